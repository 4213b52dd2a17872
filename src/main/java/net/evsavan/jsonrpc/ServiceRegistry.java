package net.evsavan.jsonrpc;

/**
 *
 * [ 设置JSON-RPC提供的服务 ]<br>
 * 
 */
public interface ServiceRegistry {

    /**
     * 注册服务
     * @param service 服务
     */
    void register(Object service);
    
    /**
     * 注册服务
     * @param identity 服务标识（非空）
     * @param service 服务
     */
    void register(String identity, Object service);
}
