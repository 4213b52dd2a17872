package com.welrirex.app.util;

import android.widget.Toast;

import com.welrirex.app.base.BaseApplication;

/**
 * 杂项工具
 */
public class Tools {

	/**
	 * 用全局 context 弹出短时间提示
	 */
	public static void showToast(String msg) {
		Toast.makeText(BaseApplication.context(), msg, Toast.LENGTH_SHORT).show();
	}
}
