/*
 * Keeps a one-way used flag in a private preferences file: writing sets it true, reading returns
 * it.
 */
package com.welrirex.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferencesUtil {

	/**
	 * 保存是否为第一次使用的标志位
	 */
	public static void writeIsFirstUse(Context context) {
		// Uses its own "welrirex" file, not the default preferences that BasePreferences reads.
		SharedPreferences preferences = context.getSharedPreferences(
				"welrirex", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("isUse", true);
		// commit writes synchronously; its result is ignored.
		editor.commit();
	}

	/**
	 * 读取是否为第一次使用的标志
	 */
	public static boolean readIsFirstUse(Context context) {

		SharedPreferences preferences = context.getSharedPreferences(
				"welrirex", Context.MODE_PRIVATE);
		// False until writeIsFirstUse has run once, since nothing here clears it.
		return preferences.getBoolean("isUse", false);

	}

}
