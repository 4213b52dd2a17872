/*
 * Logs under one fixed tag; String.valueOf turns a null message into the text "null" instead of
 * throwing.
 */
package com.chat.ui.common.util;

import android.util.Log;

/**
 * Log统一管理类
 */
public class L {

    private static final String TAG = "chat";

    private L() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
