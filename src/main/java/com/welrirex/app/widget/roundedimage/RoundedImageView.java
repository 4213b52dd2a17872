/*
 * Clips the normal ImageView drawing to a round-cornered rectangle or an oval inside the padding,
 * then strokes an optional border along the same shape. The constructor reads the styled
 * attributes once into the fields and the paint. onDraw rebuilds the clip path from the current
 * size on every draw, so a size change needs no separate handling.
 */
package com.welrirex.app.widget.roundedimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welrirex.app.R;

/**
 * 圆角图片. Draws the image clipped to a rounded rectangle (attr riv_corner_radius) or, with
 * riv_oval, to the oval that fills the view, and an optional border (riv_border_width,
 * riv_border_color) along that outline.
 */
public class RoundedImageView extends ImageView {

    /**
     * The path and rect are reused on every draw to avoid allocating in onDraw, and each is reset
     * or set before use.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cornerRadius;
    private int borderWidth;
    private boolean oval;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without attributes the corners are square (radius 0), there is no border, the border
        // colour is black and the shape is not an oval.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_border_width, 0);
        borderPaint.setColor(a.getColor(R.styleable.RoundedImageView_riv_border_color, Color.BLACK));
        oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shape excludes padding: a 100x100 view with 10px padding on each side gives bounds
        // from 10,10 to 90,90.
        bounds.set(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        clipPath.reset();
        if (oval) {
            clipPath.addOval(bounds, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // Saving and restoring around the clip keeps it from also cutting the border drawn
        // afterwards.
        int saved = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);

        if (borderWidth > 0) {
            // The stroke is centred on the outline, so inset by half of it to keep it inside.
            float half = borderWidth / 2f;
            // Shrinks bounds in place, which doesn't build up over draws because bounds is set
            // afresh each time. With a 4px border the rect shrinks 2px per side, so the stroke
            // runs from the edge inward.
            bounds.inset(half, half);
            if (oval) {
                canvas.drawOval(bounds, borderPaint);
            } else {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
            }
        }
    }
}
