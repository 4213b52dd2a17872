package com.welrirex.app.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrirex.app.R;

/**
 * Asks the user, who has no head image yet, to upload one. OK calls onValue (the caller closes
 * this and opens the picture dialog); cancel or back closes it and calls onCancel.
 */
public class UserHeadImageDialog extends DialogFragment implements View.OnClickListener {

    private IUserHeadImageDialogListener listener;

    public static UserHeadImageDialog newInstance() {
        return new UserHeadImageDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_user_upload_photo, container, false);
        v.findViewById(R.id.btn_ok).setOnClickListener(this);
        v.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                if (listener != null) {
                    listener.onValue();
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void setOnUserHeadImageDialogListener(IUserHeadImageDialogListener listener) {
        this.listener = listener;
    }

    public interface IUserHeadImageDialogListener {
        void onValue();

        void onCancel();
    }
}
