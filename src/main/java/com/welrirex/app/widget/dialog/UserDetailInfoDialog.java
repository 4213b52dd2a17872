/*
 * Shows a one-wheel picker over a caller-supplied list of answers, under a caller-supplied title,
 * and reports the chosen answer to a listener. newInstance stores the list and the title in the
 * fragment arguments. initPickerView reads them to fill the title and the picker, and the picker's
 * change callback copies the entry at the new index into answer. The OK button sends answer, or
 * the first entry if none was picked, and closes the dialog; cancelling calls the listener's
 * onCancel.
 */
package com.welrirex.app.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrirex.app.R;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.widget.pickerView.PickerView;

public class UserDetailInfoDialog extends DialogFragment implements View.OnClickListener {
	private String answer = "";
	private PickerView picker1;
	private IUserDetailInfoDialogListener listener;
	/**
	 * Argument key under which newInstance stores the dialog title text.
	 */
	private static String userType = "userTypeIndex";
	private TextView titleText;
	private String[] answerArry;
	/**
	 * The array has to be non-empty, because sendAnswer reads index 0 and the picker's maximum
	 * index is its length minus one.
	 */
	public static UserDetailInfoDialog newInstance(String userIndex, String[] answerArry) {
		UserDetailInfoDialog dialog = new UserDetailInfoDialog();
		Bundle bundle = new Bundle();
		bundle.putStringArray("arry", answerArry);
		bundle.putString(userType, userIndex);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AgePickerTheme);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		// Reuses the age picker layout; initPickerView overwrites its title view with the title
		// from the arguments.
		View v = inflater.inflate(R.layout.reg_dialog_age_province, container, false);
		initPickerView(v);
		return v;
	}

	private void initPickerView(View v) {
		titleText = (TextView) v.findViewById(R.id.age_dialog_title);
		// getArguments returns the bundle set by newInstance, so this dialog has to be created
		// through that factory.
		titleText.setText(getArguments().getString(userType));
		picker1 = (PickerView) v.findViewById(R.id.number_picker_1);
		picker1.setMaxValue(getAnswers().length - 1);
		picker1.setMinValue(0);
		picker1.setDisplayedValues(getAnswers());
		picker1.setFocusable(true);
		picker1.setFocusableInTouchMode(true);
		picker1.setEditTextInput(false);
		ImageView btnUp = (ImageView) v.findViewById(R.id.num_up_1);
		ImageView btnDown = (ImageView) v.findViewById(R.id.num_down_1);
		Button btnOk = (Button) v.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		btnUp.setOnClickListener(this);
		btnDown.setOnClickListener(this);
		picker1.setOnValueChangedListener(new PickerView.OnValueChangeListener() {
			@Override
			public void onValueChange(PickerView picker, int oldVal, int newVal) {
				// Reads the array again from the arguments and takes the entry at the picker
				// index, which stays within 0 to length minus one by the range set above.
				answer = getArguments().getStringArray("arry")[newVal];
			}
		});
	}

	private void sendAnswer() {
		// answer stays empty until the picker reports a change, so confirming at the starting
		// position sends the first answer.
		if (StringUtils.isEmpty(answer)){
			answer = getArguments().getStringArray("arry")[0];
		}
		if (listener != null) {
			listener.onValue(String.valueOf(answer));
		}
		dismiss();
	}

	private String[] getAnswers() {
		return getArguments().getStringArray("arry");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Adds nothing beyond the default; the list and the title come back with the fragment
		// arguments on recreation.
		super.onSaveInstanceState(outState);
	}

	@Override
	public void dismiss() {
		try {
			// Tolerates a dismiss after the host has saved its state, falling back to a plain
			// dismiss if that fails.
			super.dismissAllowingStateLoss();
		}catch(Exception e){
			e.printStackTrace();
			super.dismiss();
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancellation reaches the listener here; the OK path goes through dismiss, which does not
		// trigger onCancel.
		super.onCancel(dialog);
		if (listener != null) {
			listener.onCancel();
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Falls back to a commit that tolerates state loss when show throws IllegalStateException.
		try {
			super.show(manager, tag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();
		}
	}

	public void setOnUserDetailInfoDialogListener(IUserDetailInfoDialogListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		// OK confirms. The arrow buttons pass opposite flags to changeValueByOne, and answer
		// changes only through the picker's change listener.
		switch (v.getId()) {
			case R.id.btn_ok: {
				sendAnswer();
				break;
			}
			case R.id.num_up_1: {
				picker1.changeValueByOne(false);
				break;
			}
			case R.id.num_down_1: {
				picker1.changeValueByOne(true);
				break;
			}
		}
	}
	
	/**
	 * Implemented by the caller to receive either the confirmed answer string or the cancellation.
	 */
	public interface IUserDetailInfoDialogListener{
		public void onCancel();
		public void onValue(String value);
	}

}
