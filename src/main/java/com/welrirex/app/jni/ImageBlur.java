/*
 * Declares two native blur calls, one for a Bitmap and one for a raw pixel array, both served by
 * the JNI_ImageBlur library that the static block loads when the class is first initialized.
 */
package com.welrirex.app.jni;

import android.graphics.Bitmap;

/**
 * 图片模糊 ANDROID NDK开发
 */
public class ImageBlur
{

    static
    {
        System.loadLibrary("JNI_ImageBlur");
    }

    public static native void blurBitMap(Bitmap bitmap, int radius);

    public static native void blurIntArray(int[] pixels, int width, int height, int radius);
}
