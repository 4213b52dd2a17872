package com.welrirex.app.widget.pickerView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Scrolling wheel of values (the platform NumberPicker) with a change listener that receives this
 * type, a step method for external up and down buttons, and a switch for typing a value.
 */
public class PickerView extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(PickerView picker, int oldVal, int newVal);
    }

    private OnValueChangeListener onValueChangeListener;

    public PickerView(Context context) {
        super(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        onValueChangeListener = listener;
        super.setOnValueChangedListener(listener == null ? null : new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onValueChangeListener.onValueChange(PickerView.this, oldVal, newVal);
            }
        });
    }

    /**
     * Moves one value down the list (increment) or up, wrapping round when the wheel wraps, and
     * tells the listener as a scroll by the user would.
     */
    public void changeValueByOne(boolean increment) {
        int oldVal = getValue();
        int newVal = oldVal + (increment ? 1 : -1);
        if (newVal > getMaxValue()) {
            newVal = getWrapSelectorWheel() ? getMinValue() : getMaxValue();
        } else if (newVal < getMinValue()) {
            newVal = getWrapSelectorWheel() ? getMaxValue() : getMinValue();
        }
        if (newVal != oldVal) {
            setValue(newVal);
            if (onValueChangeListener != null) {
                onValueChangeListener.onValueChange(this, oldVal, newVal);
            }
        }
    }

    /**
     * With false the value can only be scrolled or stepped; the text field takes no focus, so no
     * keyboard opens.
     */
    public void setEditTextInput(boolean enabled) {
        setDescendantFocusability(enabled ? FOCUS_AFTER_DESCENDANTS : FOCUS_BLOCK_DESCENDANTS);
    }
}
