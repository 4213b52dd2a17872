/*
 * Converts dp to pixels using the screen density and rounds to the nearest pixel: 3 dp at density
 * 1.5 gives (int)(4.5 + 0.5) = 5.
 */
package com.chat.ui.view;

import android.content.Context;

/**
 * 尺寸换算
 */
public class Util {

    private Util() {
    }

    /**
     * dp 转为 px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
