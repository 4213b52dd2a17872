/*
 * Keeps one process-wide WebSocket JSON-RPC connection in static fields. Constructing a RegChat
 * builds and connects the client if none is open, exposes the local call implementations to the
 * remote side and obtains a RegisterService proxy for calls to it. getRegService hands out that
 * proxy, rebuilding the connection when the socket is closed, and CancelService unregisters and
 * closes it.
 */
package com.chat.client;

import com.chat.api.RegisterService;
import com.chat.ui.common.util.NetUtil;
import com.chat.ui.common.util.T;
import com.welrirex.app.AppContext;
import com.welrirex.app.api.ApiHttpClient;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.evsavan.jsonrpc.GsonJsonContext;
import net.evsavan.jsonrpc.JsonRpcLogger;
import net.evsavan.wsonrpc.ExceptionProcessor;
import net.evsavan.wsonrpc.WsonrpcConfig;
import net.evsavan.wsonrpc.WsonrpcRemote;
import net.evsavan.wsonrpc.client.WsonrpcClient;
import net.evsavan.wsonrpc.client.support.JavaWebsocketConnector;

/**
 * 与服务器端连接类,包含连接服务器的websocket代码
 */
public class RegChat {
    //客户端ID
    private static String clientIndex = null;
    //WebSocket客户端(一个实例代表已经连线的一个客户端)
    private static WsonrpcClient client = null;
    //客户端向服务器发送websocket方法实例
    private static RegisterService regService = null;
    /**
     * Each RegChat instance creates its own cached thread pool, which the connection's config uses
     * as its executor.
     */
    private  ExecutorService execService = Executors.newCachedThreadPool();


    public RegChat(String clientIndex){
        try {
            // Because client is static, constructing a RegChat while a connection is open does
            // nothing, and the passed clientIndex is ignored.
            if(client == null || !client.isOpen()){
                RegChat.clientIndex = clientIndex;
                GsonJsonContext jsonContext = new GsonJsonContext();
                // Prints every JSON frame read or written to standard error.
                jsonContext.setLogger(new JsonRpcLogger() {
                    @Override
                    public void onRead(String json) {
                        System.err.println("onRead: " + json);
                    }

                    @Override
                    public void onWrite(String json) {
                        System.err.println("onWrite: " + json);
                    }
                });
                WsonrpcConfig config = WsonrpcConfig.Builder.create()
                        .jsonContext(jsonContext)
                        .build(execService);
                // The client id is appended to CHAT_URL, so for id "42" the URI is CHAT_URL
                // followed by "42". An invalid result throws, and the catch below handles it.
                URI uri = new URI(ApiHttpClient.CHAT_URL + clientIndex);
                client = WsonrpcClient.Builder.create(uri)
                        .connector(new JavaWebsocketConnector())
                        .build(config);

                //将一个服务注册在服务器. PC端可以拿刀ClientServiceImpl对象中方法
                client.getServiceRegistry().register(new CallClientServiceImpl());
                //这里将CallPosService对象注册在服务器(CallPosService方法由远端服务器提供)
                client.getServiceRegistry().register(new CallPosServiceImpl());

                //server端没有连接客户端时，不用处理当中的exception
                client.setExceptionProcessor(new ExceptionProcessor() {
                    @Override
                    public void onError(Throwable throwable, Object... objects) {

                    }
                });

                // When offline, the client is built but never connected, and regService keeps its
                // previous value.
                if(!NetUtil.isNetConnected(AppContext.getInstance())){
                    T.showShort(AppContext.context(),"请检查网络...");
                }else{
                    //连接远程(PC端)服务器.这一行一定要在注册完客户端提供的方法之后
                    client.connect();
                    // The proxy is created only after connect, and registerPos then sends this
                    // client's id to the remote side.
                    regService = WsonrpcRemote.Executor.create(client).getService(RegisterService.class);
                    //将用户登入服务器信息传递给服务器
                    regService.registerPos(clientIndex);
                }
            }
        }catch (Exception e){
            //关闭客户端
            CancelService(clientIndex);
        }
    }

    public static WsonrpcClient getClient(){
        return client;
    }

    public static RegisterService getRegService(){
        RegisterService registerService = null;
        // Returns null when offline. Otherwise it returns the cached proxy, reconnecting first if
        // the socket is closed.
        if(!NetUtil.isNetConnected(AppContext.getInstance())){
            T.showShort(AppContext.context(),"请检查网络...");
        }else if(client.isOpen()){
            registerService =  regService;
        }else{
            //将服务器连接上
            new RegChat(clientIndex);
            // If reconnection failed, the constructor swallowed the error and regService still
            // holds the earlier proxy.
            registerService = regService;
        }
        return registerService;
    }


    public static void CancelService(String clientId){
        try {
            // Unregistering is tried only when the network is up, and any failure is swallowed so
            // that the close below still runs.
            if(NetUtil.isNetConnected(AppContext.getInstance())){
                regService.cancelRegUser(clientId);
            }
        }catch (Exception e){}
        try {
            client.close();
        }catch (Exception e){}
    }
}
