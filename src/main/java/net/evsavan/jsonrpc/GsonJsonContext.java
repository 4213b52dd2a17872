package net.evsavan.jsonrpc;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 *
 * [ 基于Gson的JSON处理上下文 ]<br>
 * 
 */
public class GsonJsonContext {

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private JsonRpcLogger logger;

    /**
     * 设置日志记录
     * @param logger 日志记录（可为空）
     */
    public void setLogger(JsonRpcLogger logger) {
        this.logger = logger;
    }

    public JsonRpcLogger getLogger() {
        return logger;
    }

    /**
     * 对象转为JSON树
     */
    public JsonElement toJsonTree(Object value) {
        return gson.toJsonTree(value);
    }

    /**
     * JSON树转为指定类型的对象
     */
    public Object fromJson(JsonElement json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * 解析一条JSON-RPC消息
     */
    public JsonObject parse(String text) {
        // Throws Gson's parse exception on malformed text, or IllegalStateException if the top
        // level isn't an object. Both are RuntimeExceptions.
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
