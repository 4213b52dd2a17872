/*
 * Shows toasts from any thread: a call on the main thread shows the toast at once, and calls from
 * other threads post it to a handler bound to the main looper.
 */
package com.chat.ui.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast统一管理类；可以在任何线程调用，Toast在主线程显示
 */
public class T {

    /**
     * Bound to the main looper when the class loads, so posting works even if the class is first
     * used from a worker thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private T() {
    }

    /**
     * 短时间显示Toast
     */
    public static void showShort(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 短时间显示Toast
     */
    public static void showShort(Context context, int message) {
        // The context must be non-null here, because the resource lookup runs before show's null
        // check.
        show(context, context.getResources().getText(message), Toast.LENGTH_SHORT);
    }

    /**
     * 自定义显示Toast时间
     */
    public static void show(final Context context, final CharSequence message, final int duration) {
        // A null context makes the call do nothing rather than fail.
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, duration).show();
        } else {
            // The runnable captures the context and the message, so the toast can appear after the
            // caller has returned.
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, duration).show();
                }
            });
        }
    }
}
