/*
 * Shared constants: splash and guide delays in milliseconds, a guide-flag key, the AES key for
 * server replies, and the app name.
 */
package com.welrirex.app.config;

public class Constants {
	
	//启动页时间
	public static final int TIME_DELAY_WELCOME = 2000;
	//是否已引导页面
	public static final String IS_USE = "isUse";
	//客户端的安全key(用于加密)
	public static final String KEY = "YOUR_AES_KEY_16B";
	//引导页时间
	public static final int TIME_DELAY_GUIDE = 2000;
	
	public static final String APP_NAME = "welrirex";
	
	
}
