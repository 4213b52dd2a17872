/*
 * A two-choice picture source dialog that only reports the choice. Its listener starts the camera
 * or album itself, and both cancel routes end in the listener's onCancel.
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
 * Choice between taking a photo and picking one from the album; the caller starts either and
 * closes this. Cancel or back closes it and calls onCancel.
 */
public class OpenPictureDialog extends DialogFragment implements View.OnClickListener {

    private IOpenImageDialogListener listener;

    public static OpenPictureDialog newInstance() {
        return new OpenPictureDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the layout of the insert-picture dialog, so the same three ids must be present.
        View v = inflater.inflate(R.layout.insert_picture_dialog_layout, container, false);
        v.findViewById(R.id.take_picture).setOnClickListener(this);
        v.findViewById(R.id.local_picture).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_picture:
                if (listener != null) {
                    // Does not dismiss; the dialog stays until the caller closes it.
                    listener.takePhoto();
                }
                break;
            case R.id.local_picture:
                if (listener != null) {
                    listener.imagePick();
                }
                break;
            case R.id.cancel:
                // dismiss does not route through onCancel below, so onCancel reaches the listener
                // once.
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

    /**
     * The listener is not saved, so after a re-creation the null checks leave clicks with no
     * callback until it is set again.
     */
    public void setOpenImageDialogListener(IOpenImageDialogListener listener) {
        this.listener = listener;
    }

    public interface IOpenImageDialogListener {
        void takePhoto();

        void imagePick();

        void onCancel();
    }
}
