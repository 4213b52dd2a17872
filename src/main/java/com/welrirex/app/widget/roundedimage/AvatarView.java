package com.welrirex.app.widget.roundedimage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name the adapters and layouts use for the round avatar; it is RoundedAvatarView.
 */
public class AvatarView extends RoundedAvatarView {

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
