/*
 * On every broadcast it receives, it creates a WeChat API object for the context and registers the
 * app with the WeChat app ID from this package's Constants.
 */
package com.welrirex.alipay.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		//将该app注册到微信
		msgApi.registerApp(Constants.APP_ID);
	}
}
