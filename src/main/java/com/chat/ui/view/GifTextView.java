/*
 * Replaces each face name in the text with an inline image. insertGif scans the string with
 * FACE_NAME, looks each match up as a drawable resource in the app's package, and sets an
 * ImageSpan of FACE_SIZE dp over the matched characters. A match with no such drawable stays as
 * plain text.
 */
package com.chat.ui.view;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示带表情的文字：文字中的表情名(f000…f076，即表情图片的文件名)显示为对应的表情图片
 */
public class GifTextView extends TextView {

    /** 表情图片的文件名 */
    private static final Pattern FACE_NAME = Pattern.compile("f\\d{3}");
    /** 表情显示的大小(dp) */
    private static final int FACE_SIZE = 24;

    public GifTextView(Context context) {
        super(context);
    }

    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 显示文字，其中的表情名替换为表情图片
     * @param content 表情已转为表情名的文字，如 "你好f023 "
     */
    public void insertGif(String content) {
        if (content == null) {
            setText("");
            return;
        }
        SpannableString spannable = new SpannableString(content);
        Context context = getContext();
        int size = Util.dip2px(context, FACE_SIZE);
        Matcher matcher = FACE_NAME.matcher(content);
        while (matcher.find()) {
            int resId = context.getResources().getIdentifier(matcher.group(), "drawable",
                    context.getPackageName());
            // getIdentifier returns 0 for a name that has no resource, so the match is left as
            // text.
            if (resId == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            if (drawable == null) {
                continue;
            }
            // Bounds have to be set here, because ImageSpan draws the drawable at its bounds, and
            // a drawable with no bounds set would draw at zero size.
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(),
                    matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
    }
}
