/*
 * Abstract base holding the JSON-RPC protocol version shared by messages.
 */
package net.evsavan.jsonrpc.message;

/**
 *
 * [ JSON-RPC消息基类 ]<br>
 * 
 */
public abstract class JsonRpcMessage {
    
    
    /**
     * Defaults to "2.0"; no setter exists.
     */
    private String jsonrpc = "2.0";
    
    
    /**
     * 版本号
     * @return 版本号
     */
    public String getJsonrpc() {
        return jsonrpc;
    }

}
