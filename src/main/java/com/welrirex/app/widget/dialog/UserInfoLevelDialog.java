package com.welrirex.app.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrirex.app.R;

/**
 * Tells the user that the profile is not complete enough (资料完整度不足) for this. OK calls
 * onValue (the caller closes this and opens the profile editor); cancel or back closes it and
 * calls onCancel.
 */
public class UserInfoLevelDialog extends DialogFragment implements View.OnClickListener {

    private IUserInfoLevelDialogListener listener;

    public static UserInfoLevelDialog newInstance() {
        return new UserInfoLevelDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_user_infolevel, container, false);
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

    public void setOnUserInfoLevelDialogListener(IUserInfoLevelDialogListener listener) {
        this.listener = listener;
    }

    public interface IUserInfoLevelDialogListener {
        void onValue();

        void onCancel();
    }
}
