/*
 * Builds the User-Agent string from the app version, Android release, device model and app id,
 * joined by slashes.
 */
package com.welrirex.app.api;

import android.os.Build;

import com.welrirex.app.AppContext;

public class ApiClientHelper {

	/**
	 * 得到user-agent
	 */
	public static String getUserAgent(AppContext appContext) {
		StringBuilder ua = new StringBuilder("WelriRex");
		// Version name and code are joined by an underscore, for example WelriRex/2.1_21.
		ua.append('/' + appContext.getPackageInfo().versionName + '_'
				+ appContext.getPackageInfo().versionCode);// app版本信息
		ua.append("/Android");// 手机系统平台
		ua.append("/" + Build.VERSION.RELEASE);// 手机系统版本
		ua.append("/" + Build.MODEL); // 手机型号
		ua.append("/" + appContext.getAppId());// 客户端唯一标识
		return ua.toString();
	}

}
