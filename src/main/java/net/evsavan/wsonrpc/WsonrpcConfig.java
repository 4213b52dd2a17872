/*
 * Holds a JSON context and an executor, both fixed once built. The executor is passed straight to
 * Builder.build. The context stays null unless jsonContext was called. The client reads the
 * context once at construction and runs incoming remote calls on the executor.
 */
package net.evsavan.wsonrpc;

import java.util.concurrent.ExecutorService;

import net.evsavan.jsonrpc.GsonJsonContext;

/**
 *
 * [ 客户端配置 ]<br>
 * 
 */
public class WsonrpcConfig {

    /**
     * 等待远端回复的时间（毫秒）
     */
    public static final long DEFAULT_TIMEOUT = 10000;

    private final GsonJsonContext jsonContext;
    private final ExecutorService executor;

    private WsonrpcConfig(GsonJsonContext jsonContext, ExecutorService executor) {
        this.jsonContext = jsonContext;
        this.executor = executor;
    }

    public GsonJsonContext getJsonContext() {
        return jsonContext;
    }

    /**
     * 执行远端调用本地服务的线程池
     */
    public ExecutorService getExecutor() {
        return executor;
    }

    public static class Builder {

        private GsonJsonContext jsonContext;

        public static Builder create() {
            return new Builder();
        }

        public Builder jsonContext(GsonJsonContext jsonContext) {
            this.jsonContext = jsonContext;
            return this;
        }

        public WsonrpcConfig build(ExecutorService executor) {
            return new WsonrpcConfig(jsonContext, executor);
        }
    }
}
