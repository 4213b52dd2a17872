/*
 * Hooks that receive raw JSON-RPC message text on read and write.
 */
package net.evsavan.jsonrpc;

/**
 *
 * [ 远程调用日志记录 ]<br>
 */
public interface JsonRpcLogger {
    
    void onRead(String content);

    void onWrite(String content);
}
