package com.chat.api;

import com.welrirex.app.bean.User;

public interface CallClientService {
    /**
     * 客户端提供的接口
     * @param msg
     * @return
     */
    String callClient(String msg);

    /**
     * 客户端提供的接口callClient(在想手机连接成功后，服务器主动要求客户端传递信息)
     * @param user
     * @return
     */
    String[] callClient(User user);

}
