/*
 * Reads device and install facts through application-wide objects, so callers need no Context:
 * network state via NetUtil, and the versionCode from AppContext's package info.
 */
package com.welrirex.app.util;

import com.chat.ui.common.util.NetUtil;
import com.welrirex.app.AppContext;
import com.welrirex.app.base.BaseApplication;

/**
 * 设备信息
 */
public class TDevice {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean hasInternet() {
		return NetUtil.isNetConnected(BaseApplication.context());
	}

	/**
	 * 当前安装包的 versionCode
	 */
	public static int getVersionCode() {
		return AppContext.getInstance().getPackageInfo().versionCode;
	}
}
