/*
 * Opens the private SharedPreferences file named by the caller and keeps it for the life of this
 * object.
 */
package com.chat.ui.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天推送消息的SharedPreferences(按文件名)
 */
public class SharePreferenceUtil {

    private final SharedPreferences mSharedPreferences;

    public SharePreferenceUtil(Context context, String file) {
        mSharedPreferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }
}
