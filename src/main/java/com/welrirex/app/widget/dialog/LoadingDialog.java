/*
 * A modal progress dialog. The message view is looked up once the layout is set, and a back press
 * first reports to the listener and then lets Dialog close it.
 */
package com.welrirex.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;

import com.welrirex.app.R;

/**
 * Spinner with a message while the screen waits for the server. Back closes it and first tells
 * the back-cancel listener.
 */
public class LoadingDialog extends Dialog {

    private final TextView message;
    private IOnBackCancelListener onBackCancelListener;

    public LoadingDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog_layout);
        // A touch outside does not close it; back still does.
        setCanceledOnTouchOutside(false);
        // Only findable after setContentView has inflated the layout.
        message = (TextView) findViewById(R.id.loading_message);
    }

    public void setLoadText(String text) {
        message.setText(text);
    }

    @Override
    public void onBackPressed() {
        if (onBackCancelListener != null) {
            // Called before super.onBackPressed, so the listener runs while the dialog is still
            // showing.
            onBackCancelListener.onBackCancel(this);
        }
        // Cancels and closes the dialog when it is cancelable, the default.
        super.onBackPressed();
    }

    public void setOnBackCancelListener(IOnBackCancelListener listener) {
        onBackCancelListener = listener;
    }

    public interface IOnBackCancelListener {
        void onBackCancel(DialogInterface dialog);
    }
}
