package net.evsavan.wsonrpc;

import java.io.IOException;

/**
 *
 * [ 连接会话 ]<br>
 * 
 */
public interface WsonrpcSession {

    /**
     * Returns the unique identifier for this session.
     * 
     * @return the unique id for this session.
     */
    String getId();
    
    /**
     * Indicates whether the connection is open or closed.
     * 
     * @return true if the connection is open.
     */
    boolean isOpen();
    
    /**
     * Close this session.
     * 
     * @throws IOException
     */
    void close() throws IOException;
    
    /**
     * Send a binary message to the server of this session.
     * 
     * @param data binary data
     * @throws IOException
     */
    void sendBinary(byte[] data) throws IOException;


    /**
     * Ping to the server of this session.
     * 
     * @throws IOException
     */
    void ping() throws IOException;
}
