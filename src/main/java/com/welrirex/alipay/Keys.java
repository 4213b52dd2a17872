package com.welrirex.alipay;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Random;

/**
 * 支付宝订单串与签名
 */
public class Keys {

	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * 创建订单信息：合作者身份、卖家、商户订单号、商品名称与详情、金额、通知地址。
	 */
	public static String getOrderInfo(String subject, String body, String price) {
		String orderInfo = "partner=" + "\"" + PayConstant.DEFAULT_PARTNER + "\"";
		orderInfo += "&seller_id=" + "\"" + PayConstant.DEFAULT_SELLER + "\"";
		orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&notify_url=" + "\"" + PayConstant.NOTIFY_URL + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		return orderInfo;
	}

	/**
	 * 商户订单号：时间加4位随机数
	 */
	private static String getOutTradeNo() {
		return System.currentTimeMillis() + String.format("%04d", new Random().nextInt(10000));
	}

	/**
	 * RSA-SHA1 signature in Base64, made with PayConstant.PRIVATE (PKCS8, Base64). PRIVATE is a
	 * placeholder and no key is made for it, so signing fails here and the sign is empty, never
	 * null: the caller URL-encodes it.
	 */
	public static String sign(String content) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
					Base64.decode(PayConstant.PRIVATE, Base64.DEFAULT));
			PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(privateKey);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e("test", "签名失败", e);
			return "";
		}
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
