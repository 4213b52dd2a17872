/*
 * Creates a WaitDialog and stores its message before the dialog's view exists, so
 * WaitDialog.onCreate applies the message when the dialog is first shown.
 */
package com.welrirex.app.ui.dialog;

import android.content.Context;

/**
 * 对话框辅助类
 */
public class DialogHelper {

	/**
	 * 带提示文字的等待对话框（未显示）
	 */
	public static WaitDialog getWaitDialog(Context context, String message) {
		WaitDialog dialog = new WaitDialog(context);
		dialog.setMessage(message);
		return dialog;
	}
}
