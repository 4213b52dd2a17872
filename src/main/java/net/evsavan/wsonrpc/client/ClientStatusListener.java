package net.evsavan.wsonrpc.client;

/**
 * 
 * [ 客户端开启关闭监听接口 ]<br>
 * 
 */
public interface ClientStatusListener {
    
    /**
     * 客户端已经开启
     * @param client 当前客户端
     */
    void onOpen(WsonrpcClient client);
    
    /**
     * 客户端已经关闭
     * @param client 当前客户端
     */
    void onClose(WsonrpcClient client);
    
}
