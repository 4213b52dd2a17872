/*
 * A square crop frame over a draggable, pinch-zoomable picture; the frame's position is derived
 * from the layout size by frame() every time it is needed. The inner image view keeps its own
 * matrix and, after every drag step or zoom step, shifts the picture back so the frame stays
 * covered. The border view paints the dimmed surround from the same frame() result. clip() renders
 * the image view into a bitmap and cuts out the frame's rectangle, so it must run only after
 * layout.
 */
package com.welrirex.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 头像剪切. A picture that can be dragged and pinch-zoomed under a square frame; outside the
 * frame the picture is dimmed. The picture always covers the frame, and clip() returns what the
 * frame shows.
 */
public class ClipImageLayout extends RelativeLayout {

    /** Space between the frame and the left and right edges, in dp. */
    private static final int FRAME_MARGIN_DP = 20;
    /** How far the picture can be enlarged beyond just covering the frame. */
    private static final float MAX_ZOOM = 4f;

    private final ClipZoomImageView zoomImageView;
    private final int frameMargin;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels, e.g. at density 3 the margin is 60 px.
        frameMargin = (int) (FRAME_MARGIN_DP * getResources().getDisplayMetrics().density);
        zoomImageView = new ClipZoomImageView(context);
        addView(zoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added second, so the dimming is drawn above the picture; being a plain non-clickable
        // view it does not consume touches, which then reach the picture underneath.
        addView(new ClipBorderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getmZoomImageView() {
        return zoomImageView;
    }

    /**
     * The part of the picture inside the frame, at screen resolution.
     */
    public Bitmap clip() {
        // Both children fill this layout, so the image view's coordinates match those of frame();
        // before layout the width is 0 and createBitmap throws IllegalArgumentException.
        Bitmap whole = Bitmap.createBitmap(zoomImageView.getWidth(), zoomImageView.getHeight(),
                Bitmap.Config.ARGB_8888);
        zoomImageView.draw(new Canvas(whole));
        Rect frame = frame();
        return Bitmap.createBitmap(whole, frame.left, frame.top, frame.width(), frame.height());
    }

    /**
     * The square frame, centred, as wide as the view less the margins (or as high, if smaller).
     */
    private Rect frame() {
        // For a 1080x1920 view with a 60 px margin: size 960, left 60, top 480. The floor of 1
        // keeps the rect non-empty when the view is smaller than twice the margin.
        int size = Math.max(1, Math.min(getWidth(), getHeight()) - 2 * frameMargin);
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }

    private class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

        /**
         * The picture's current transform, changed in place by drags and zooms; values is scratch
         * space for reading it back.
         */
        private final Matrix matrix = new Matrix();
        private final float[] values = new float[9];
        private final ScaleGestureDetector scaleDetector;
        /** The scale at which the picture just covers the frame. */
        private float minScale = 1f;
        private float lastX, lastY;
        /**
         * Finger count of the previous event; a change re-anchors lastX and lastY.
         */
        private int lastPointerCount;

        ClipZoomImageView(Context context) {
            super(context);
            // Without MATRIX the image matrix set below would be ignored.
            setScaleType(ScaleType.MATRIX);
            scaleDetector = new ScaleGestureDetector(context, this);
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            super.setImageDrawable(drawable);
            fitToFrame();
        }

        @Override
        public void setImageResource(int resId) {
            super.setImageResource(resId);
            fitToFrame();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Also covers a drawable set before layout, which fitToFrame skipped while the width
            // was 0.
            fitToFrame();
        }

        /**
         * Scales the picture so that it just covers the frame and centres it.
         */
        private void fitToFrame() {
            Drawable d = getDrawable();
            if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
                return;
            }
            Rect frame = frame();
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();
            // Takes the larger ratio so both sides reach the frame, e.g. a 2000x1000 picture in a
            // 960 frame gives max(0.48, 0.96) = 0.96, a 1920x960 result.
            minScale = Math.max(frame.width() / (float) dw, frame.height() / (float) dh);
            matrix.reset();
            matrix.postScale(minScale, minScale);
            // Centres the scaled picture; in the example above, in a 1080x1920 view, the shift is
            // (-420, 480).
            matrix.postTranslate((getWidth() - dw * minScale) / 2f, (getHeight() - dh * minScale) / 2f);
            setImageMatrix(matrix);
        }

        /**
         * Moves the picture back so that no part of the frame is left uncovered.
         */
        private void keepFrameCovered() {
            Drawable d = getDrawable();
            // Callers only reach here with a drawable set, since onTouchEvent returns before the
            // detector sees the event when there is none.
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(r);
            Rect frame = frame();
            float dx = 0, dy = 0;
            // Because the scale never drops below minScale, the picture is at least as large as
            // the frame, so on each axis at most one side can show a gap; e.g. r.left 100 against
            // frame.left 60 gives dx = -40.
            if (r.left > frame.left) {
                dx = frame.left - r.left;
            } else if (r.right < frame.right) {
                dx = frame.right - r.right;
            }
            if (r.top > frame.top) {
                dy = frame.top - r.top;
            } else if (r.bottom < frame.bottom) {
                dy = frame.bottom - r.bottom;
            }
            matrix.postTranslate(dx, dy);
            setImageMatrix(matrix);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (getDrawable() == null) {
                return false;
            }
            // The detector runs first so that a pinch in this event has already changed the matrix
            // before the drag step is applied.
            scaleDetector.onTouchEvent(event);
            // Drags follow the centre of all fingers; it is re-anchored when a finger is added.
            float x = 0, y = 0;
            int count = event.getPointerCount();
            for (int i = 0; i < count; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            x /= count;
            y /= count;
            // Without re-anchoring, a finger landing or lifting would move the centre and make the
            // picture jump by that distance.
            if (count != lastPointerCount) {
                lastX = x;
                lastY = y;
                lastPointerCount = count;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    matrix.postTranslate(x - lastX, y - lastY);
                    keepFrameCovered();
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Forces a re-anchor on the next event; otherwise a fresh single-finger touch
                    // would look like the same count and jump from the previous gesture's last
                    // position.
                    lastPointerCount = 0;
                    break;
                default:
                    break;
            }
            // Consuming every event, including ACTION_DOWN, is what keeps the following moves
            // coming to this view.
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            matrix.getValues(values);
            // The matrix only ever gets uniform scales and translations, so the X scale is the
            // whole zoom.
            float scale = values[Matrix.MSCALE_X];
            // Clamps to between minScale and four times it, e.g. minScale 0.96, scale 3.5 and
            // factor 1.2 give 4.2, cut to 3.84, so the applied factor is 3.84 / 3.5, about 1.097.
            float target = Math.max(minScale, Math.min(minScale * MAX_ZOOM, scale * detector.getScaleFactor()));
            float factor = target / scale;
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            // Zooming around the fingers' focus can pull an edge inside the frame.
            keepFrameCovered();
            // Returning true tells the detector the factor was used, so the next factor is
            // measured from this event.
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning false here would stop onScale from being called for this gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    /**
     * Dims everything outside the frame and outlines the frame.
     */
    private class ClipBorderView extends View {

        private final Paint maskPaint = new Paint();
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClipBorderView(Context context) {
            super(context);
            // Black at alpha 0xAA of 0xFF, so the picture still shows through the dimmed area.
            maskPaint.setColor(Color.argb(0xAA, 0, 0, 0));
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Rect frame = frame();
            // Full-width bands above and below the frame, then side strips only between frame.top
            // and frame.bottom, so no area is dimmed twice.
            canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
            canvas.drawRect(frame, borderPaint);
        }
    }
}
