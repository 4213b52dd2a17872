/*
 * Shows a one-wheel picker of ages from 18 to 65 and reports the chosen age to a listener. The age
 * to preselect is kept as text in age, which comes from setAgeValue or from the saved bundle.
 * initPickerValue parses the first two characters of that text into selectedAge and moves the
 * picker there. After that, the picker's change callback keeps selectedAge current, and the OK
 * button passes it to the listener and closes the dialog. Cancelling calls the listener's onCancel
 * instead.
 */
package com.welrirex.app.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.welrirex.app.R;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.widget.pickerView.PickerView;

public class ProvinceAgePickerDialog extends DialogFragment implements View.OnClickListener {
	/**
	 * Preselected age text; only its first two characters are parsed, so it has to start with a
	 * two-digit number.
	 */
	private String age = "24岁";
	private PickerView picker1;
	/**
	 * The age the OK button reports, in years; it equals the picker index plus 18.
	 */
	private int selectedAge = 18;
	private IProvinceAgePickerDialogListener listener;

	public static ProvinceAgePickerDialog newInstance() {
		return new ProvinceAgePickerDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the text written by onSaveInstanceState, so a recreated dialog reopens at the
		// age last selected rather than at the one passed to setAgeValue.
		if (savedInstanceState != null){
			age = savedInstanceState.getString("age");
		}
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AgePickerTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		
		if (savedInstanceState != null){
			age = savedInstanceState.getString("age");
		}
		View v = inflater.inflate(R.layout.reg_dialog_age_province, container, false);
		// The restore above has to run before this call, because initPickerView ends by applying
		// age to the picker.
		initPickerView(v);
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v instanceof ViewGroup) {
					View layoutView = ((ViewGroup) v).getChildAt(0);
					if (layoutView != null) {
						float y = event.getY();
						float x = event.getX();
						Rect rect = new Rect(layoutView.getLeft(), layoutView.getTop(), layoutView.getRight(), layoutView.getBottom());
						if (!rect.contains((int) x, (int) y)) {
						}
						rect.setEmpty();
					}
				}
				// Returning false leaves the touch unconsumed, so it still reaches the rest of the
				// view hierarchy.
				return false;
			}
		});
		return v;
	}

	private void initPickerView(View v) {
		picker1 = (PickerView) v.findViewById(R.id.number_picker_1);
		// getAgeData builds a fresh 48-item array on each call, so the range here and the labels
		// below both come from the same 48 labels, giving indices 0 to 47.
		picker1.setMaxValue(getAgeData().length - 1);
		picker1.setMinValue(0);
		picker1.setDisplayedValues(getAgeData());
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
				// Indices map to ages by an offset of 18, e.g. index 6 becomes 24.
				selectedAge = newVal + 18;
			}
		});
		
		// Runs last because it calls picker1.setValue, which needs the range and labels set above.
		initPickerValue();
	}

	private void initPickerValue() {
		if (!StringUtils.isEmpty(age)){
			try{
				// For the default text this parses 24 and selects index 6. A non-numeric prefix,
				// or text shorter than two characters, throws; the exception is caught and the
				// picker stays at its starting index.
				selectedAge = Integer.valueOf(age.substring(0, 2));
				picker1.setValue(selectedAge - 18);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	private void setAge() {
		if (listener != null) {
			// The listener gets the bare number, e.g. "24", without the suffix that the labels and
			// the saved state carry.
			listener.onValue(String.valueOf(selectedAge));
		}
		dismiss();
	}

	private String[] getAgeData() {
		// 48 labels for ages 18 through 65, each the number followed by the same suffix character.
		String[] arrs = new String[48];
		int age = 18;
		for (int i = 0; i < arrs.length; i++) {
			arrs[i] = (age++) + "岁";
		}
		return arrs;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Saved in the same number-plus-suffix form that initPickerValue parses back.
			outState.putString("age", selectedAge + "岁");
		}
	}
	
	/**
	 * age is only read when the view is built, so this has to be called before the dialog is
	 * shown; text restored from a bundle takes precedence over it.
	 */
	public void setAgeValue(String age){
		this.age = age;
	}

	@Override
	public void dismiss() {
		// Dismissing while allowing state loss avoids the exception a normal dismiss throws after
		// the host has saved its state; if that still fails, the plain dismiss is tried.
		try {
			super.dismissAllowingStateLoss();
		}catch(Exception e){
			e.printStackTrace();
			super.dismiss();
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Reached on cancellation, such as the back key, and not when OK calls dismiss, so one
		// close does not send both onValue and onCancel.
		super.onCancel(dialog);
		if (listener != null) {
			listener.onCancel();
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// show throws IllegalStateException once the manager's state is saved; the fallback adds
		// the fragment with a commit that tolerates losing that state.
		try {
			super.show(manager, tag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();
		}
	}

	public void setOnProvinceAgePickerDialogListener(IProvinceAgePickerDialogListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		// The arrow buttons pass opposite flags to changeValueByOne; only the OK button reads
		// selectedAge.
		switch (v.getId()) {
			case R.id.btn_ok: {
				setAge();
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
	 * Implemented by the caller to receive either the confirmed age or the cancellation.
	 */
	public interface IProvinceAgePickerDialogListener{
		public void onCancel();
		public void onValue(String value);
	}
}
