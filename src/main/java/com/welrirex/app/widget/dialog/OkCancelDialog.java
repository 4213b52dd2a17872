/*
 * Base for two-button fragment prompts. Subclasses give the layout and two callbacks; the base
 * wires the buttons and routes cancel by button and cancel by back to the same onCancelled.
 */
package com.welrirex.app.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrirex.app.R;

/**
 * A prompt with btn_ok and btn_cancel in its layout. OK calls onOk (the caller closes it); cancel or
 * back closes it and calls onCancelled.
 */
abstract class OkCancelDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The layout must contain btn_ok and btn_cancel, or the lookups in onCreateView return null
     * and setting their listeners throws.
     */
    protected abstract int getLayoutId();

    protected abstract void onOk();

    protected abstract void onCancelled();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), container, false);
        v.findViewById(R.id.btn_ok).setOnClickListener(this);
        v.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Not dismissed here; the subclass's callback decides whether the dialog closes.
                onOk();
                break;
            case R.id.btn_cancel:
                // dismiss does not call onCancel, so onCancelled below runs once for this button.
                dismiss();
                onCancelled();
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onCancelled();
    }
}
