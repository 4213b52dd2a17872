/*
 * Sends a user-info request by POST with the uid as a plain parameter, unlike LieaiApi, which
 * encrypts its payloads and uses GET.
 */
package com.welrirex.app.api.remote;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welrirex.app.api.ApiHttpClient;

public class TaoHuaApi {
	//用户详情
	public static void findTaoHuanDetail(String uid,JsonHttpResponseHandler handler){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		ApiHttpClient.post("user/info", params, handler);
	}
}
