package com.welrirex.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welrirex.app.base.BaseApplication;

/**
 * 设备信息
 */
public class TDevice {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean hasInternet() {
		ConnectivityManager cm = (ConnectivityManager) BaseApplication.context()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}

	/**
	 * 当前安装包的 versionCode，取不到时为 -1
	 */
	public static int getVersionCode() {
		Context context = BaseApplication.context();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}
