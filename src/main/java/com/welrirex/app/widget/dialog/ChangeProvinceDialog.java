/*
 * A yes/no fragment dialog built on AlertDialog. Both cities travel in the arguments bundle and
 * are read back when the dialog is built, and the listener is told the user's choice.
 */
package com.welrirex.app.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.welrirex.app.R;

/**
 * Asks whether the profile city should follow the located one: the change button calls
 * onChanged, cancel or back calls onCancel.
 */
public class ChangeProvinceDialog extends DialogFragment {

    private static final String KEY_OLD_CITY = "oldCity";
    private static final String KEY_NEW_CITY = "newCity";

    private IChangeProvinceDialogListener listener;

    /**
     * Cities go into the arguments so they are still there when the fragment is re-created.
     */
    public static ChangeProvinceDialog newInstance(String oldCity, String newCity) {
        ChangeProvinceDialog dialog = new ChangeProvinceDialog();
        Bundle args = new Bundle();
        args.putString(KEY_OLD_CITY, oldCity);
        args.putString(KEY_NEW_CITY, newCity);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires creation through newInstance; without arguments getArguments() is null here.
        String oldCity = getArguments().getString(KEY_OLD_CITY);
        String newCity = getArguments().getString(KEY_NEW_CITY);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.city_title)
                .setMessage("定位显示您现在在" + newCity + "，是否把所在地由" + oldCity + "改为" + newCity + "？")
                .setPositiveButton(R.string.city_change, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is held only in a field and not saved, so after a
                        // re-creation it is null until set again and the click does nothing more
                        // than close.
                        if (listener != null) {
                            listener.onChanged();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void setChangeProvinceDialogListener(IChangeProvinceDialogListener listener) {
        this.listener = listener;
    }

    public interface IChangeProvinceDialogListener {
        void onChanged();

        void onCancel();
    }
}
