package com.chat.api;

import com.welrirex.app.bean.User;

public interface CallPosService {
    /**
     *服务端(PC端)提供的接口
     * @param userId
     * @return
     * @throws Exception
     */
    User getPosUser(String userId) throws Exception;

    /**
     * 服务器端(PC端)提供的接口.将PC端发来的消息通知客户端
     * @param msg
     * @throws Exception
     */
    void notifyMessage(String msg) throws Exception;

    /**
     * 服务器端(PC端)提供的接口.将PC端发来的room(参加或推出)更改后返回给客户端
     * @param room
     * @throws Exception
     */
    void notifyRoom(String room) throws  Exception;
}
