package com.chat.api;

import com.welrirex.app.bean.User;

public interface RegisterService {
    /**
     * 注册用户.向远端PC注册用户.
     * @param user
     * @return
     * @throws Exception
     */
    User registerUser(User user) throws Exception;

    /**
     * 注册(连接)客户端
     * @param clientId
     * @throws Exception
     */
    void registerPos(String clientId) throws Exception;

    /**
     * 发送信息字符串的形式发送。室内聊天使用
     * @param msg
     * @throws Exception
     */
    void sendMessage(String msg) throws Exception;

    /**
     * 向后台发送一个string类型的问题各式(方式1),改问题各式遵循json方式，由problem，type组成
     * @param question
     * @return
     * @throws Exception
     */
    String sendQuestionMessage(String question) throws Exception;

    /**
     * 向后台发送一个string类型的问题各式(方式2),改问题各式遵循json方式，由problem，type组成
     * @param question
     * @return
     * @throws Exception
     */
    String sendQuestionMessage_3(String question) throws Exception;

    /**
     * 取消注册
     * @param clientId
     * @throws Exception
     */
    void cancelRegUser(String clientId) throws Exception;
}
