package com.welrirex.app.widget.dialog;

import com.welrirex.app.R;

/**
 * Tells the user that the profile is not complete enough (资料完整度不足) for this. OK calls
 * onValue (the caller closes this and opens the profile editor); cancel or back closes it and
 * calls onCancel.
 */
public class UserInfoLevelDialog extends OkCancelDialog {

    private IUserInfoLevelDialogListener listener;

    public static UserInfoLevelDialog newInstance() {
        return new UserInfoLevelDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_infolevel;
    }

    @Override
    protected void onOk() {
        if (listener != null) {
            listener.onValue();
        }
    }

    @Override
    protected void onCancelled() {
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
