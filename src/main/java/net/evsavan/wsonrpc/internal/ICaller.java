/*
 * Sends calls to a named service method over a session; requests yield a Future, notifications
 * nothing.
 */
package net.evsavan.wsonrpc.internal;

import java.lang.reflect.Type;
import java.util.concurrent.Future;

import net.evsavan.wsonrpc.WsonrpcSession;

/**
 * 内部接口，需要实现
 */
public interface ICaller {
    
    long getTimeout();
    
    /**
     * The result arrives asynchronously, typed by returnType.
     */
    Future<Object> request(WsonrpcSession session, String service, String method,
            Object params, Type returnType) throws Exception;
    
    /**
     * No Future is returned, so no result reaches the caller.
     */
    void notify(WsonrpcSession session, String service, String method,
            Object params) throws Exception;
}
