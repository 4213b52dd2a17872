/*
 * Wraps one raw message string; each subscriber parses it on its own.
 */
package com.chat.ui.bean;

/**
 * EventBus事件：服务器推送的一条聊天消息(ChatMessage的JSON)
 */
public class MessageEvet {

    private final String message;

    public MessageEvet(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
