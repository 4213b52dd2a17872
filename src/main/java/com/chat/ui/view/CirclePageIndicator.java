/*
 * Draws one dot for each page of the attached ViewPager and fills the dot at mCurrentPage.
 * setViewPager registers this view as the pager's page-change listener and reads the current page.
 * onPageSelected updates that index and redraws. Each page event is passed on to the listener set
 * through setOnPageChangeListener, because the pager reports to this view in its place. The
 * measured height fits one dot plus padding, and the width follows the parent's spec.
 */
package com.chat.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager的圆点页码指示：每页一个圆点，当前页的圆点填充
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int PAGE_COLOR = 0xFFCCCCCC;
    private static final int FILL_COLOR = 0xFF666666;

    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The dot radius is 3 dp in pixels; dot centres are three radii apart.
     */
    private final float mRadius;
    private ViewPager mViewPager;
    /**
     * Optional; if it is null, page events are handled here and not passed on.
     */
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaintPage.setStyle(Paint.Style.FILL);
        mPaintPage.setColor(PAGE_COLOR);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(FILL_COLOR);
        mRadius = Util.dip2px(context, 3);
    }

    /**
     * No dots are drawn until this is called, because onDraw returns while mViewPager is null.
     */
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        mViewPager.setOnPageChangeListener(this);
        // Read here because onPageSelected fires only on later page changes.
        mCurrentPage = view.getCurrentItem();
        invalidate();
    }

    /**
     * 页面变化的监听，指示器收到的页面事件都转给它
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null) {
            return;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        // The count is read at draw time, so a change in the adapter's page count shows only after
        // the view is redrawn.
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        float distance = mRadius * 3;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Centres the row of dots. Example: radius 6 px and 4 pages give a distance of 18 and a
        // span of 54 px between the outer centres, so on a view 300 px wide the first centre is at
        // 123.
        float left = (getWidth() - distance * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * distance, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Two radii plus the vertical padding plus one pixel; resolveSize lets an exact or smaller
        // parent spec override this.
        int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only a page selection changes the filled dot; scroll events are passed on without a
        // redraw, so the fill jumps to the next dot instead of sliding.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
