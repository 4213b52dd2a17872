/*
 * Holds request path strings and two app constants, plus static helpers that turn an age into a
 * year, pick a bounded random integer and load bundled text assets. Each asset loader reads a
 * whole file from assets into memory and either returns it as text or parses it as a JSON array.
 * Every loader answers null when reading or parsing throws.
 */
package com.welrirex.app.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.InputStream;
import java.util.Date;
import java.util.Random;

/**
 * url
 * 
 */
public class Constant {
	/**
	 * 判断年龄
	 */
	public static int getAge(int age) {
		// Date.getYear counts years from 1900, so adding 1900 back gives the current calendar year
		// minus age.
		int nowYear = new Date().getYear();
		return nowYear - age + 1900;
	}

	/**
	 * 产生low到high之间的随机数.
	 */
	public static int randomInt(int low, int high) {
		Random rand = new Random();
		// nextInt(high) needs high above zero; its value is reduced modulo the span and shifted,
		// e.g. low 3, high 5: nextInt gives 0..4, % 3 gives 0..2, + 3 gives 3..5.
		return rand.nextInt(high) % (high - low + 1) + low;
	}

	public static final String USER_TAINFO = "user/tainfo";
	public static final String USER_LOGIN = "login/new/";
	public static final String USER_REGISTER = "user/register";
	public static final String USER_REGISTERQA = "user/registerqa";
	public static final String USER_REG_QA = "user/regQa_2";
	public static final String USER_SENDSMS = "send/sms";
	public static final String USER_SENDMSG = "msg/sendmsg";
	public static final String USER_DETAIL = "user/info";
	public static final String USER_UPDATEDETAIL = "user/updateInfo";
	public static final String USER_UPDATEFIELD = "user/updateField";
	public static final String USER_UPDATEPUSH = "user/push";
	public static final String USER_lIST = "user/list";
	public static final String USER_CHAT = "chat/info";
	public static final String USER_CHATMESSAGE = "message/info";
	public static final String USER_CHATNEWMESSAGE = "message/new";
	public static final String USER_NOTIFYMESSAGE = "notify/info";
	public static final String USER_SMSCHECK = "check/sms";
	public static final String USER_DISCOVER = "user/discover";
	public static final String USER_FOCUS_PULL = "/user/focuspull";
	public static final String USER_DOWNDETAIL = "user/downInfo";
	public static final String USER_SEARCH = "user/search";
	public static final String USER_HISAY = "sayhi";
	public static final String FEECOINRULE_LIST = "feecoin/list";
	public static final String FEEVIPRULE_LIST = "feevip/list";
	public static final String UPDATE_MESSAGE = "message/update";
	public static final String UPDATE_PHONEBUY = "buy/phone";
	public static final String CHECK_PHONEBUY = "check/phone";
	public static final String CHECK_USERLOGINS = "check/logins";
	public static final String USER_CHECK_CHAT_COIN = "user/checkchatcoin";

	public static final String RECODE_APPACTIVIT = "app/save";

	public static JSONArray getArea(Context cx) {
		try {
			InputStream in = cx.getResources().getAssets()
					.open("area.txt");
			// The buffer is sized from available() and filled by one read; an empty asset returns
			// null instead of being parsed.
			int size = in.available();
			byte[] buffer = new byte[size];
			in.read(buffer);
			in.close();
			if (buffer.length > 0) {
				return JSON.parseArray(new String(buffer));
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	public static String getKvs(Context cx) {
		try {
			InputStream in = cx.getResources().getAssets()
					.open("kvs.txt");
			int size = in.available();
			byte[] buffer = new byte[size];
			in.read(buffer);
			in.close();
			// Returns the raw text, an empty string for an empty asset, or null on any exception.
			return new String(buffer);
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONArray getSayHello(Context cx) {
		try {
			InputStream in = cx.getResources().getAssets()
					.open("sayhello.txt");
			int size = in.available();
			byte[] buffer = new byte[size];
			in.read(buffer);
			in.close();
			// Parses without an empty check; any exception gives null.
			return JSON.parseArray(new String(buffer));
		} catch (Exception e) {
			return null;
		}
	}

	public static final String PRO_ID = "1";
	public static final String KEY = "YOUR_APP_KEY_000";

}
