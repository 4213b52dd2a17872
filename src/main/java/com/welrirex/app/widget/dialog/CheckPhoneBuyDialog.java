package com.welrirex.app.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welrirex.app.R;

/**
 * 领取话费条件不足时的提示：确定（onExit）去看充值送话费活动，取消（onCancel）关闭。
 * The listener dismisses the dialog, so set it before the dialog is shown.
 */
public class CheckPhoneBuyDialog extends DialogFragment implements View.OnClickListener {

	private ICheckPhoneBuyDialogListener listener;

	public static CheckPhoneBuyDialog newInstance() {
		return new CheckPhoneBuyDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AgePickerTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_exit, container, false);
		Button btnOk = (Button) v.findViewById(R.id.btn_ok);
		Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			listener.onExit();
			break;
		case R.id.btn_cancel:
			listener.onCancel();
			break;
		default:
			break;
		}
	}

	public void setCheckPhoneBuyDialogListener(ICheckPhoneBuyDialogListener listener) {
		this.listener = listener;
	}

	public interface ICheckPhoneBuyDialogListener {
		void onExit();

		void onCancel();
	}
}
