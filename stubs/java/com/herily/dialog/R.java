// Stand-in for the R class of the herily dialog library. A library's resources are merged into
// the app's, so its ic_launcher is the app's drawable with the same id.
package com.herily.dialog;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = com.welrirex.app.R.drawable.ic_launcher;
    }
}
