/*
 * Logs errors under one tag; the DEBUG switch decides between a full stack trace and a one-line
 * message.
 */
package com.welrirex.app.util;

import android.util.Log;

/**
 * 日志：DEBUG 为 true 时同时打出异常堆栈
 */
public class TLog {

	public static final String LOG_TAG = "welrirex";
	public static boolean DEBUG = true;

	public static void error(String msg, Throwable e) {
		if (DEBUG)
			Log.e(LOG_TAG, "" + msg, e);
		else
			Log.e(LOG_TAG, msg + ": " + e);
	}
}
