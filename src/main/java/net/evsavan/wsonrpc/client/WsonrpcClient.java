/*
 * Runs JSON-RPC 2.0 in both directions over one WebSocket connection made by the connector.
 * Outgoing requests get a rising id and a ResultFuture kept in pendings until a reply, onClose or
 * cancel removes it. Notifications get neither. onMessage parses each frame. Messages with a
 * method are queued and run one at a time on the config's executor against the registered
 * services. Messages with only an id complete the matching future. The client is itself a
 * WsonrpcSession that forwards to the session given in onOpen, so sending fails with "Not
 * connected" until then.
 */
package net.evsavan.wsonrpc.client;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import net.evsavan.jsonrpc.GsonJsonContext;
import net.evsavan.jsonrpc.JsonRpcLogger;
import net.evsavan.jsonrpc.ServiceRegistry;
import net.evsavan.wsonrpc.ExceptionProcessor;
import net.evsavan.wsonrpc.WsonrpcConfig;
import net.evsavan.wsonrpc.WsonrpcSession;
import net.evsavan.wsonrpc.internal.ICaller;

/**
 *
 * [ WebSocket JSON-RPC 客户端 ]<br>
 * 每一帧是一条UTF-8编码的JSON-RPC 2.0消息（二进制帧）。
 * 请求：{"jsonrpc":"2.0","id":"1","method":"接口完整类名.方法名","params":[...]}，通知没有id；
 * 回复：{"jsonrpc":"2.0","id":"1","result":...} 或 {"jsonrpc":"2.0","id":"1","error":{"code":..,"message":..}}。
 * 远端也可以按同样格式调用本端注册的服务。
 */
public class WsonrpcClient implements WsonrpcSession {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * These are JSON-RPC 2.0 error codes: method not found, invalid params, and the first code of
     * the server error range.
     */
    private static final int METHOD_NOT_FOUND = -32601;
    private static final int INVALID_PARAMS = -32602;
    private static final int SERVER_ERROR = -32000;

    private final URI uri;
    private final WebsocketConnector connector;
    private final WsonrpcConfig config;
    private final GsonJsonContext jsonContext;
    /** 服务标识 -> 服务 */
    private final Map<String, ServiceEntry> services = new ConcurrentHashMap<String, ServiceEntry>();
    /** 请求id -> 等待回复的Future */
    private final Map<String, ResultFuture> pendings = new ConcurrentHashMap<String, ResultFuture>();
    /**
     * Ids start at 1 and are sent as strings. A reply whose id is the number 1 still matches,
     * because getAsString turns it into "1".
     */
    private final AtomicLong idSequence = new AtomicLong();
    private final Caller caller = new Caller();
    /** 等待执行的远端调用，serving 为真时已有线程在逐个执行 */
    private final ArrayDeque<JsonObject> calls = new ArrayDeque<JsonObject>();
    /**
     * Read and written only under the calls lock. It is true from the moment a drain task is
     * scheduled until that task finds the queue empty.
     */
    private boolean serving;
    /**
     * Volatile because onOpen and the senders can run on different threads. Each reader copies it
     * to a local once, so its null check and its use see the same session.
     */
    private volatile WsonrpcSession session;
    private ExceptionProcessor exceptionProcessor;

    private final ServiceRegistry serviceRegistry = new ServiceRegistry() {

        @Override
        public void register(Object service) {
            // 以服务实现的每个接口的完整类名作为标识
            for (Class<?> type : service.getClass().getInterfaces()) {
                // A service implementing two interfaces gets two entries for the same object. Only
                // interfaces declared directly on its class count. Registering another service
                // under the same name replaces the earlier one.
                services.put(type.getName(), new ServiceEntry(type, service));
            }
        }

        @Override
        public void register(String identity, Object service) {
            // Here the entry type is the concrete class, so handleCall can match any public method
            // of the class, including those inherited from Object.
            services.put(identity, new ServiceEntry(service.getClass(), service));
        }
    };

    private WsonrpcClient(URI uri, WebsocketConnector connector, WsonrpcConfig config) {
        this.uri = uri;
        this.connector = connector;
        this.config = config;
        this.jsonContext = config.getJsonContext();
    }

    public ServiceRegistry getServiceRegistry() {
        return serviceRegistry;
    }

    public void setExceptionProcessor(ExceptionProcessor exceptionProcessor) {
        this.exceptionProcessor = exceptionProcessor;
    }

    public ICaller getCaller() {
        return caller;
    }

    /**
     * 连接服务器，连接成功后返回，失败时抛出异常
     */
    public void connect() throws Exception {
        connector.connectToServer(this, uri);
    }

    // ====================== 连接器回调 ======================

    /**
     * 连接已打开
     * @param session 底层连接
     */
    public void onOpen(WsonrpcSession session) {
        this.session = session;
    }

    /**
     * 收到一帧消息
     */
    public void onMessage(byte[] data) {
        String text = new String(data, UTF8);
        JsonRpcLogger logger = jsonContext.getLogger();
        if (logger != null) {
            logger.onRead(text);
        }
        final JsonObject message;
        try {
            // A malformed frame goes to the exception processor with its raw text and is otherwise
            // dropped, with no error reply.
            message = jsonContext.parse(text);
        } catch (RuntimeException e) {
            onError(e, text);
            return;
        }
        // A message with a method counts as a call even if it also has an id. A message with
        // neither is ignored. Replies are completed on the connector's thread, calls on the
        // executor.
        if (message.has("method")) {
            serveInOrder(message);
        } else if (message.has("id")) {
            handleReply(message);
        }
    }

    /**
     * 远端的调用在配置的线程池里依到达的顺序逐个执行（消息的先后不变）
     */
    private void serveInOrder(JsonObject message) {
        // Only the caller that turns serving from false to true schedules a task, so at most one
        // task drains the queue and calls run in arrival order. Other callers only enqueue.
        synchronized (calls) {
            calls.add(message);
            if (serving) {
                return;
            }
            serving = true;
        }
        config.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    JsonObject next;
                    // Clears serving under the same lock as poll, so a message added just after
                    // the queue empties sees false and schedules a new task instead of waiting
                    // forever.
                    synchronized (calls) {
                        next = calls.poll();
                        if (next == null) {
                            serving = false;
                            return;
                        }
                    }
                    try {
                        handleCall(next);
                    } catch (RuntimeException e) {
                        // Reports the failure and continues, so one bad call doesn't stop the
                        // calls queued after it.
                        onError(e, next);
                    }
                }
            }
        });
    }

    /**
     * 连接已关闭，等待中的调用都失败
     */
    public void onClose() {
        // Iterates a copy of the keys, and the null check skips any id that a concurrent reply or
        // cancel already removed.
        for (String id : new ArrayList<String>(pendings.keySet())) {
            ResultFuture future = pendings.remove(id);
            if (future != null) {
                future.fail(new IOException("Connection closed"));
            }
        }
    }

    /**
     * params gives context: the raw text for parse errors, the call for failures while serving,
     * the response for failed sends. With no processor set, errors are dropped.
     */
    public void onError(Throwable error, Object... params) {
        ExceptionProcessor processor = exceptionProcessor;
        if (processor != null) {
            processor.onError(error, params);
        }
    }

    // ====================== WsonrpcSession ======================

    @Override
    public String getId() {
        WsonrpcSession current = session;
        return current == null ? null : current.getId();
    }

    @Override
    public boolean isOpen() {
        WsonrpcSession current = session;
        return current != null && current.isOpen();
    }

    @Override
    public void close() throws IOException {
        WsonrpcSession current = session;
        if (current != null) {
            current.close();
        }
    }

    @Override
    public void sendBinary(byte[] data) throws IOException {
        WsonrpcSession current = session;
        if (current == null) {
            throw new IOException("Not connected");
        }
        current.sendBinary(data);
    }

    @Override
    public void ping() throws IOException {
        WsonrpcSession current = session;
        if (current == null) {
            throw new IOException("Not connected");
        }
        current.ping();
    }

    // ====================== 内部实现 ======================

    private void send(WsonrpcSession target, JsonObject message) throws IOException {
        String text = message.toString();
        JsonRpcLogger logger = jsonContext.getLogger();
        if (logger != null) {
            logger.onWrite(text);
        }
        // Each message goes out as one binary frame of UTF-8 bytes, after the logger has seen the
        // text.
        target.sendBinary(text.getBytes(UTF8));
    }

    private void handleReply(JsonObject message) {
        // Ignores unknown or already removed ids, such as a reply that arrives after its request
        // timed out and was cancelled.
        ResultFuture future = pendings.remove(message.get("id").getAsString());
        if (future == null) {
            return;
        }
        JsonElement error = message.get("error");
        // An error object takes precedence over any result: {"code":-32601,"message":"Method not
        // found: a.B.c"} fails the future with "JSON-RPC error -32601: Method not found: a.B.c".
        if (error != null && !error.isJsonNull()) {
            JsonObject err = error.getAsJsonObject();
            future.fail(new Exception("JSON-RPC error " + err.get("code") + ": "
                    + (err.has("message") ? err.get("message").getAsString() : "")));
            return;
        }
        try {
            JsonElement result = message.get("result");
            Object value = null;
            // Void return types skip decoding, and a missing result completes the future with
            // null.
            if (future.returnType != void.class && future.returnType != Void.class && result != null) {
                value = jsonContext.fromJson(result, future.returnType);
            }
            future.succeed(value);
        } catch (RuntimeException e) {
            // A result that can't be converted to the expected type fails the future instead of
            // throwing on the connector's thread.
            future.fail(e);
        }
    }

    /**
     * 远端调用本端服务：按方法名和参数个数找方法，再找参数能转换的那一个（例如重载的callClient）
     */
    private void handleCall(JsonObject message) {
        JsonElement id = message.get("id");
        String fullName = message.get("method").getAsString();
        // Splits at the last dot: "com.x.Chat.callClient" gives service "com.x.Chat" and method
        // "callClient". A name with no dot, or whose only dot is the first character, isn't found.
        int dot = fullName.lastIndexOf('.');
        ServiceEntry entry = dot > 0 ? services.get(fullName.substring(0, dot)) : null;
        if (entry == null) {
            reply(id, null, METHOD_NOT_FOUND, "Method not found: " + fullName);
            return;
        }
        String methodName = fullName.substring(dot + 1);
        JsonElement paramsElement = message.get("params");
        JsonArray params = paramsElement != null && paramsElement.isJsonArray()
                ? paramsElement.getAsJsonArray() : new JsonArray();
        List<Method> candidates = new ArrayList<Method>();
        // Keeps methods with this name and exactly as many parameters as params has, in getMethods
        // order. That order is not specified, so among several overloads that accept the params,
        // whichever comes first runs.
        for (Method method : entry.type.getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == params.size()) {
                candidates.add(method);
            }
        }
        if (candidates.isEmpty()) {
            reply(id, null, METHOD_NOT_FOUND, "Method not found: " + fullName);
            return;
        }
        // Only the first candidate whose params convert is invoked. If it throws, no other
        // overload is tried.
        for (Method method : candidates) {
            Object[] args = toArgs(method, params);
            if (args == null) {
                continue;
            }
            try {
                Object result = method.invoke(entry.service, args);
                // A void method replies with a null result. Otherwise the return value is
                // serialized with the shared Gson.
                reply(id, method.getReturnType() == void.class ? JsonNull.INSTANCE
                        : jsonContext.toJsonTree(result), 0, null);
            } catch (InvocationTargetException e) {
                // Unwraps the service's own exception so that its message goes into the error
                // reply.
                Throwable cause = e.getCause() == null ? e : e.getCause();
                onError(cause, message);
                reply(id, null, SERVER_ERROR, String.valueOf(cause.getMessage()));
            } catch (Exception e) {
                onError(e, message);
                reply(id, null, SERVER_ERROR, String.valueOf(e.getMessage()));
            }
            return;
        }
        // Reached only when every overload with the right parameter count rejected the params.
        reply(id, null, INVALID_PARAMS, "Invalid params: " + fullName);
    }

    /**
     * 参数转为方法的参数类型，不能转换时返回null
     */
    private Object[] toArgs(Method method, JsonArray params) {
        Type[] types = method.getGenericParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            JsonElement param = params.get(i);
            // Refuses a JSON primitive for a non-simple parameter, such as "5" for a parameter of
            // an object type, so that overload rejects the call before Gson is asked.
            if (param.isJsonPrimitive() && !isSimple(method.getParameterTypes()[i])) {
                return null;
            }
            try {
                args[i] = jsonContext.fromJson(param, types[i]);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return args;
    }

    private static boolean isSimple(Class<?> type) {
        // Primitives, boxed numbers, Boolean, Character, String and Object accept JSON primitives.
        // Object takes any value.
        return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
                || type == Boolean.class || type == Character.class || type == Object.class;
    }

    /**
     * 回复远端的请求；通知（没有id）不回复
     */
    private void reply(JsonElement id, JsonElement result, int code, String errorMessage) {
        // A notification, with no id or a JSON null id, gets no response, even when the call
        // failed.
        if (id == null || id.isJsonNull()) {
            return;
        }
        JsonObject response = new JsonObject();
        response.addProperty("jsonrpc", "2.0");
        response.add("id", id);
        // Chooses the error form by errorMessage, not by code: success is passed as code 0 with a
        // null message.
        if (errorMessage == null) {
            response.add("result", result == null ? JsonNull.INSTANCE : result);
        } else {
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("message", errorMessage);
            response.add("error", error);
        }
        try {
            // Replies use this client's own session. A failed send can only be reported locally.
            send(this, response);
        } catch (IOException e) {
            onError(e, response);
        }
    }

    private JsonObject newCall(String service, String method, Object params) {
        JsonObject call = new JsonObject();
        call.addProperty("jsonrpc", "2.0");
        call.addProperty("method", service + "." + method);
        // WsonrpcRemote passes the argument array, so params becomes a JSON array such as [1,"x"],
        // and null becomes [].
        JsonElement array = jsonContext.toJsonTree(params == null ? new Object[0] : params);
        call.add("params", array);
        return call;
    }

    /**
     * 本端调用远端服务
     */
    private class Caller implements ICaller {

        @Override
        public long getTimeout() {
            // Every request waits the fixed 10000 ms default.
            return WsonrpcConfig.DEFAULT_TIMEOUT;
        }

        @Override
        public Future<Object> request(WsonrpcSession session, String service, String method,
                Object params, Type returnType) throws Exception {
            String id = String.valueOf(idSequence.incrementAndGet());
            JsonObject call = newCall(service, method, params);
            call.addProperty("id", id);
            ResultFuture future = new ResultFuture(id, returnType);
            // Registers the future before sending, so a very fast reply on the connector thread
            // still finds it. If the send fails, the future is removed again so it doesn't wait
            // for a reply that won't come.
            pendings.put(id, future);
            try {
                send(session, call);
            } catch (IOException e) {
                pendings.remove(id);
                throw e;
            }
            return future;
        }

        @Override
        public void notify(WsonrpcSession session, String service, String method,
                Object params) throws Exception {
            // No id is set, so the remote never replies and nothing is kept in pendings.
            send(session, newCall(service, method, params));
        }
    }

    private static class ServiceEntry {
        final Class<?> type;
        final Object service;

        ServiceEntry(Class<?> type, Object service) {
            this.type = type;
            this.service = service;
        }
    }

    /**
     * 等待一个回复的Future
     */
    private class ResultFuture implements Future<Object> {

        private final String id;
        private final Type returnType;
        private final CountDownLatch done = new CountDownLatch(1);
        private volatile Object value;
        private volatile Throwable error;
        private volatile boolean cancelled;

        ResultFuture(String id, Type returnType) {
            this.id = id;
            this.returnType = returnType;
        }

        void succeed(Object value) {
            this.value = value;
            done.countDown();
        }

        void fail(Throwable error) {
            this.error = error;
            done.countDown();
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // A finished future can't be cancelled. Otherwise the id leaves pendings so a late
            // reply is ignored, and waiters wake to a CancellationException. mayInterruptIfRunning
            // has no effect because no task runs here.
            if (isDone()) {
                return false;
            }
            pendings.remove(id);
            cancelled = true;
            done.countDown();
            return true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public boolean isDone() {
            return done.getCount() == 0;
        }

        @Override
        public Object get() throws InterruptedException, ExecutionException {
            done.await();
            return result();
        }

        @Override
        public Object get(long timeout, TimeUnit unit)
                throws InterruptedException, ExecutionException, TimeoutException {
            // Throws TimeoutException naming the request id; the proxy in WsonrpcRemote cancels
            // the future and rethrows it.
            if (!done.await(timeout, unit)) {
                throw new TimeoutException("No reply to request " + id);
            }
            return result();
        }

        private Object result() throws ExecutionException {
            // Checks cancellation first, then a recorded error, so a cancelled future throws
            // CancellationException even if a value was also set.
            if (cancelled) {
                throw new java.util.concurrent.CancellationException();
            }
            if (error != null) {
                throw new ExecutionException(error);
            }
            return value;
        }
    }

    public static class Builder {

        private final URI uri;
        private WebsocketConnector connector;

        private Builder(URI uri) {
            this.uri = uri;
        }

        public static Builder create(URI uri) {
            return new Builder(uri);
        }

        public Builder connector(WebsocketConnector connector) {
            this.connector = connector;
            return this;
        }

        /**
         * connect uses the connector, so it must be set before build for connect to work.
         */
        public WsonrpcClient build(WsonrpcConfig config) {
            return new WsonrpcClient(uri, connector, config);
        }
    }
}
