/*
 * Passes pushes from the remote side to the UI through the default EventBus. A plain message is
 * posted as a MessageEvet, and a room string is parsed from JSON into a Chat and posted as a
 * MainChatEvent.
 */
package com.chat.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.chat.api.CallPosService;
import com.chat.ui.bean.Chat;
import com.chat.ui.bean.MainChatEvent;
import com.chat.ui.bean.MessageEvet;
import com.welrirex.app.bean.User;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * 本类提供可供PC端调用的方法
 */
public class CallPosServiceImpl extends Service implements CallPosService {

    public static final String ACTION = "com.chat.client.CallPosServiceImpl";

    /**
     * PC端(server)调用的方法
     * @param msg
     */
    @Override
    public void notifyMessage(String msg) {
        try {
            System.out.println("来自服务器的消息: " + msg);
            // An EventBusException here is caught and only logged, so the remote caller sees no
            // error.
            EventBus.getDefault().post(new MessageEvet(msg));
        }catch (EventBusException eb){
            eb.printStackTrace();
            System.out.println("消息接收错误，当前UI已经关闭");
        }
    }

    /**
     * PC端(server)调用的方法
     * @param room
     * @throws Exception
     */
    @Override
    public void notifyRoom(String room) throws Exception {
        try {
            System.out.println("来自服务器的room: " + room);
            // A malformed room string makes fastjson throw an exception that is not an
            // EventBusException, so it propagates to the caller.
            Chat chat = JSON.parseObject(room,Chat.class);
            EventBus.getDefault().post(new MainChatEvent(chat));
        }catch (EventBusException eb){
            eb.printStackTrace();
            System.out.println("消息接收错误，当前UI已经关闭");
        }
    }

    @Override
    public User getPosUser(String userId) throws Exception {
        // Each call builds a new User whose nickname is the requested id.
        User client_user = new User();
        client_user.setNick_name(userId);
        client_user.setPassword("123456");
        return client_user;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means Android components cannot bind to this service.
        return null;
    }
}
