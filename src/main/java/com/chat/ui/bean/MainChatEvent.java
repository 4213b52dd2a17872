/*
 * Wraps one Chat row so an event bus can deliver it to its subscribers.
 */
package com.chat.ui.bean;

/**
 * EventBus事件：服务器推送的会话(房间)更新
 */
public class MainChatEvent {

    private final Chat room;

    public MainChatEvent(Chat room) {
        this.room = room;
    }

    public Chat getRoom() {
        return room;
    }
}
