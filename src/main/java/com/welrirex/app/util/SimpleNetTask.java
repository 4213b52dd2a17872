/*
 * Adds nothing to TaoHuaNetTask; subclasses supply doInBack and onSucceed.
 */
package com.welrirex.app.util;

import android.content.Context;

/**
 * 与 TaoHuaNetTask 相同的后台任务（另一个名字）
 */
public abstract class SimpleNetTask extends TaoHuaNetTask {

	public SimpleNetTask(Context context) {
		super(context);
	}
}
