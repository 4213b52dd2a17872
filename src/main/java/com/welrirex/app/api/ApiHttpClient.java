/*
 * Wraps one shared AsyncHttpClient. setHttpClient must run first, because it stores the client,
 * fills API_URL and CHAT_URL from manifest meta-data and sets the User-Agent. get, post and the
 * cookie helpers all use the stored client. Request paths are relative and are joined onto
 * API_URL.
 */
package com.welrirex.app.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welrirex.app.AppContext;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.Utils;

/**
 * 接口请求客户端。服务器地址来自 AndroidManifest.xml 的 meta-data：
 * api_host（接口 http://api_host/）和 chat_host（聊天 ws://chat_host/chat/）。
 */
public class ApiHttpClient {

	// 接口根地址，以 "/" 结尾
	public static String API_URL;
	// 聊天 WebSocket 地址，RegChat 在后面接上用户id
	public static String CHAT_URL;

	private static AsyncHttpClient CLIENT;

	/**
	 * 设置全局 HttpClient，同时读取服务器地址（application 的 meta-data）、设置 User-Agent
	 */
	public static void setHttpClient(AsyncHttpClient client) {
		CLIENT = client;
		AppContext appContext = AppContext.getInstance();
		String apiHost = Utils.getMetaValue(appContext, "api_host");
		String chatHost = Utils.getMetaValue(appContext, "chat_host");
		// An empty or missing meta value leaves the URL unchanged, which is null if it was never
		// set.
		if (!StringUtils.isEmpty(apiHost))
			API_URL = "http://" + apiHost + "/";
		if (!StringUtils.isEmpty(chatHost))
			CHAT_URL = "ws://" + chatHost + "/chat/";
		CLIENT.setUserAgent(ApiClientHelper.getUserAgent(appContext));
	}

	/**
	 * 接口根地址加上相对路径，路径开头的 "/" 不会重复
	 */
	public static String getAbsoluteApiUrl(String partUrl) {
		return API_URL + partUrl.replaceFirst("^/+", "");
	}

	public static void get(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
		// Throws NullPointerException if setHttpClient has not yet stored a client.
		CLIENT.get(getAbsoluteApiUrl(partUrl), params, handler);
	}

	public static void post(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
		CLIENT.post(getAbsoluteApiUrl(partUrl), params, handler);
	}

	/**
	 * 读取保存的 cookie（属性 "cookie"），没有时为null
	 */
	public static String getCookie(AppContext appContext) {
		return appContext.getProperty("cookie");
	}

	/**
	 * 之后的请求都带上这个 Cookie 头；空值不设置
	 */
	public static void setCookie(String cookie) {
		if (!StringUtils.isEmpty(cookie))
			CLIENT.addHeader("Cookie", cookie);
	}

	public static void cleanCookie() {
		// Later requests go out without a Cookie header until setCookie is called again.
		CLIENT.removeHeader("Cookie");
	}
}
