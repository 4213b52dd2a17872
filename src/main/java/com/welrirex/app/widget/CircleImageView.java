/*
 * A circular avatar image. The image is drawn by ImageView under a circular clip whose radius
 * depends on whether the ring overlays it, and the ring is then stroked unclipped on top.
 */
package com.welrirex.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welrirex.app.R;

/**
 * 圆形头像. The image is center-cropped and clipped to the largest circle that fits the view,
 * with an optional ring (attrs border_width, border_color). With border_overlay the image runs
 * under the ring, otherwise it stops inside it.
 */
public class CircleImageView extends ImageView {

    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth;
    private boolean borderOverlay;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The TypedArray must be recycled after reading, as done below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
        borderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        // Center-crop fills the whole square around the circle, so the clip never shows empty
        // corners.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The circle fits the shorter side inside the padding, e.g. 100x80 with no padding gives
        // radius 40.
        float radius = Math.min(width, height) / 2f;

        clipPath.reset();
        // Without overlay the image ends where the ring starts, e.g. radius 40 and border 4 give
        // 36.
        clipPath.addCircle(cx, cy, borderOverlay ? radius : radius - borderWidth, Path.Direction.CW);
        int saved = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring before the ring is drawn keeps the ring out of the image's clip.
        canvas.restoreToCount(saved);

        if (borderWidth > 0) {
            // A stroke is centred on its path, so at radius - border/2 the ring spans from radius
            // - border to radius and stays inside the view.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
