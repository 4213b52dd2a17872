package com.welrirex.app.widget.dialog;

import com.welrirex.app.R;

/**
 * Asks the user, who has no head image yet, to upload one. OK calls onValue (the caller closes
 * this and opens the picture dialog); cancel or back closes it and calls onCancel.
 */
public class UserHeadImageDialog extends OkCancelDialog {

    private IUserHeadImageDialogListener listener;

    public static UserHeadImageDialog newInstance() {
        return new UserHeadImageDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_upload_photo;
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

    public void setOnUserHeadImageDialogListener(IUserHeadImageDialogListener listener) {
        this.listener = listener;
    }

    public interface IUserHeadImageDialogListener {
        void onValue();

        void onCancel();
    }
}
