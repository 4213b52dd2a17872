package net.evsavan.wsonrpc;

/**
 *
 * [ 异常处理 ]
 *
 */
public interface ExceptionProcessor {
    
    /**
     * 当发生异常时
     */
    void onError(Throwable error, Object... params);

}
