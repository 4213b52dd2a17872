/*
 * Answers calls from the remote side. One returns the message with a fixed prefix, the other
 * returns a user's nickname and password.
 */
package com.chat.client;

import com.chat.api.CallClientService;
import com.welrirex.app.bean.User;

/**
 * 客户端提供的接口(PC端可以直接调用的方法,数据在服务器与PC端聊天互动后，服务器让PC端调用该接口向客户端推送)
 */
public class CallClientServiceImpl implements CallClientService {

    @Override
    public String callClient(String msg) {
        return "客户端收到的消息: " + msg;
    }

    @Override
    public String[] callClient(User user) {
        // Array order is fixed: index 0 is the nickname, index 1 the password.
        return new String[] {user.getNick_name(), user.getPassword()};
    }
}
