/*
 * Progress dialog whose message may be set before or after its layout exists. setMessage always
 * stores the text and applies it only once onCreate has found the text view; onCreate then replays
 * the stored text. Touches outside do not cancel it. show unwraps a ContextThemeWrapper one level
 * and skips showing if what remains is a finishing Activity. show and dismiss print and drop
 * runtime errors.
 */
package com.welrirex.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrirex.app.R;

/**
 * 等待对话框：转圈加一行提示文字
 */
public class WaitDialog extends Dialog {

	private TextView _messageTv;
	private CharSequence _message;

	public WaitDialog(Context context) {
		super(context, R.style.dialog_waiting);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wait);
		_messageTv = (TextView) findViewById(R.id.waiting_tv);
		setMessage(_message);
	}

	public void setMessage(CharSequence message) {
		_message = message;
		if (_messageTv != null) {
			_messageTv.setText(message);
			// Null or empty text hides the text view so only the spinner remains; for example,
			// setMessage("") hides it.
			_messageTv.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 所属的 Activity 已经结束时不再显示
	 */
	@Override
	public void show() {
		Context context = getContext();
		if (context instanceof android.view.ContextThemeWrapper)
			context = ((android.view.ContextThemeWrapper) context).getBaseContext();
		if (context instanceof Activity && ((Activity) context).isFinishing())
			return;
		try {
			super.show();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		// Runtime errors from dismissing, such as a window no longer attached, are printed and
		// dropped.
		try {
			super.dismiss();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
