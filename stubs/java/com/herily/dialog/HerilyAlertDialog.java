// Stand-in for com.herily.dialog.HerilyAlertDialog (a styled AlertDialog library, not on Maven
// Central). The app only builds dialogs through its Builder, with AlertDialog.Builder's members.
package com.herily.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class HerilyAlertDialog {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
