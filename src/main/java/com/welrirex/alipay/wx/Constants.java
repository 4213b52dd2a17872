/*
 * Holds the WeChat open-platform app ID, payment merchant number and API key as shared strings.
 */
package com.welrirex.alipay.wx;

/**
 * 常用静态变量
 */
public class Constants {

	public static final String APP_ID = "YOUR_WX_APP_ID"; //开放平台注册的APPID
	public static final String MCH_ID = "YOUR_MCH_ID"; //微信支付分配的商户号
	public static final String API_KEY = "YOUR_API_KEY"; //商户号中设置的API秘钥
}
