/*
 * Creates dynamic proxies for service interfaces, so that calling an interface method sends a
 * JSON-RPC message through the client's caller. Methods returning void go out as notifications and
 * return null at once. Other methods become requests: the proxy waits on the returned Future for
 * the caller's timeout, and the reply is decoded into the method's generic return type. equals,
 * hashCode and toString are answered locally and never go over the wire.
 */
package net.evsavan.wsonrpc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.evsavan.wsonrpc.client.WsonrpcClient;
import net.evsavan.wsonrpc.internal.ICaller;

/**
 *
 * [ 远端服务 ]<br>
 * 
 */
public class WsonrpcRemote {

    /**
     * [ 把接口方法的调用转为对远端的JSON-RPC调用 ]<br>
     * 服务名为接口的完整类名，参数为JSON数组；无返回值的方法以通知发送，不等待回复。
     */
    public static class Executor {

        private final WsonrpcClient client;

        private Executor(WsonrpcClient client) {
            this.client = client;
        }

        public static Executor create(WsonrpcClient client) {
            return new Executor(client);
        }

        @SuppressWarnings("unchecked")
        public <T> T getService(final Class<T> serviceInterface) {
            final String service = serviceInterface.getName();
            return (T) Proxy.newProxyInstance(serviceInterface.getClassLoader(),
                    new Class<?>[] { serviceInterface }, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (method.getDeclaringClass() == Object.class) {
                                return invokeLocal(proxy, method, args, service);
                            }
                            // A method with no arguments gets null args from the proxy machinery.
                            // Substituting an empty array makes it go out as params [].
                            Object[] params = args == null ? new Object[0] : args;
                            ICaller caller = client.getCaller();
                            if (method.getReturnType() == void.class) {
                                caller.notify(client, service, method.getName(), params);
                                return null;
                            }
                            Future<Object> future = caller.request(client, service, method.getName(), params,
                                    method.getGenericReturnType());
                            try {
                                // Blocks the calling thread until the reply or the timeout, which
                                // is 10000 ms with the client's caller.
                                return future.get(caller.getTimeout(), TimeUnit.MILLISECONDS);
                            } catch (ExecutionException e) {
                                // Unwraps the cause, such as the Exception built from an error
                                // reply or the IOException from a closed connection. A checked
                                // cause that the interface method doesn't declare reaches the
                                // caller wrapped in UndeclaredThrowableException by the proxy.
                                throw e.getCause();
                            } catch (TimeoutException e) {
                                // Cancelling removes the id from the client's pending map, so a
                                // reply that arrives later is dropped.
                                future.cancel(true);
                                throw e;
                            }
                        }
                    });
        }

        private static Object invokeLocal(Object proxy, Method method, Object[] args, String service) {
            if ("equals".equals(method.getName())) {
                // Identity comparison, so a proxy equals only itself.
                return proxy == args[0];
            } else if ("hashCode".equals(method.getName())) {
                return System.identityHashCode(proxy);
            }
            return "WsonrpcRemote(" + service + ")";
        }
    }
}
