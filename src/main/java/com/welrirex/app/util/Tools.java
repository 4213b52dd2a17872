/*
 * Shows short toasts through T.showShort with the application-wide context, so callers need no
 * Context.
 */
package com.welrirex.app.util;

import com.chat.ui.common.util.T;
import com.welrirex.app.base.BaseApplication;

/**
 * 杂项工具
 */
public class Tools {

	/**
	 * 用全局 context 弹出短时间提示
	 */
	public static void showToast(String msg) {
		T.showShort(BaseApplication.context(), msg);
	}
}
