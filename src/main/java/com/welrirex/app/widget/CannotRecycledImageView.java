package com.welrirex.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for the splash animation. A frame whose bitmap was already recycled ("Canvas: trying
 * to use a recycled bitmap") is skipped instead of crashing the launch screen.
 */
public class CannotRecycledImageView extends ImageView {

    public CannotRecycledImageView(Context context) {
        super(context);
    }

    public CannotRecycledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CannotRecycledImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
