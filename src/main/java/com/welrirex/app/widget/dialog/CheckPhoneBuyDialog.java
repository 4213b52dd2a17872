/*
 * An OkCancelDialog subclass that maps OK to onExit and cancel to onCancel, using its own layout
 * and a frameless themed style in place of the parent's.
 */
package com.welrirex.app.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.welrirex.app.R;

/**
 * 领取话费条件不足时的提示：确定（onExit）去看充值送话费活动，取消或返回（onCancel）关闭。
 * Set the listener before the dialog is shown.
 */
public class CheckPhoneBuyDialog extends OkCancelDialog {

	private ICheckPhoneBuyDialogListener listener;

	public static CheckPhoneBuyDialog newInstance() {
		return new CheckPhoneBuyDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after the parent's setStyle in super.onCreate, so this style replaces it.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AgePickerTheme);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_exit;
	}

	@Override
	protected void onOk() {
		// The parent does not close the dialog on OK, so the listener's onExit has to.
		listener.onExit();
	}

	@Override
	protected void onCancelled() {
		listener.onCancel();
	}

	public void setCheckPhoneBuyDialogListener(ICheckPhoneBuyDialogListener listener) {
		this.listener = listener;
	}

	public interface ICheckPhoneBuyDialogListener {
		void onExit();

		void onCancel();
	}
}
