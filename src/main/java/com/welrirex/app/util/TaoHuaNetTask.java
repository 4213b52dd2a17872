/*
 * Runs doInBack on a background thread and then, only if it returned without throwing, onSucceed
 * on the UI thread. A failure in either step is logged under the subclass name instead of
 * propagating.
 */
package com.welrirex.app.util;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 后台任务：doInBack 在后台线程运行，正常结束后才在UI线程调用 onSucceed。
 * 两步中抛出的异常都只记录日志。
 */
public abstract class TaoHuaNetTask extends AsyncTask<Void, Void, Boolean> {

	public TaoHuaNetTask(Context context) {
	}

	@Override
	protected final Boolean doInBackground(Void... params) {
		try {
			doInBack();
			return true;
		} catch (Exception e) {
			TLog.error(getClass().getName() + ".doInBack", e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean succeed) {
		// The null check guards the unboxing of the Boolean result.
		if (succeed != null && succeed) {
			try {
				onSucceed();
			} catch (Exception e) {
				TLog.error(getClass().getName() + ".onSucceed", e);
			}
		}
	}

	/**
	 * 后台线程中执行
	 */
	protected abstract void doInBack() throws Exception;

	/**
	 * doInBack 正常结束后在UI线程中执行
	 */
	protected abstract void onSucceed();
}
