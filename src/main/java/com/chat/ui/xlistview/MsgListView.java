/*
 * Adds a pull-down header and an optional tap-to-load footer to a ListView. The header is a
 * LinearLayout whose layout height equals the pull distance, starting at zero. onTouchEvent grows
 * that height while the list is at its top and the finger moves down. On release it either
 * collapses the header or, when pulled past mHeaderHeight, holds it at that height, sets
 * mPullRefreshing and calls onRefresh. Later pulls are ignored until the caller runs stopRefresh.
 * setPullLoadEnable adds or removes the footer, and a tap on the footer calls onLoadMore.
 */
package com.chat.ui.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chat.ui.view.Util;

/**
 * 聊天消息列表：在顶部下拉并松开时回调 onRefresh(加载更早的消息)，
 * 开启 setPullLoadEnable 时底部有"加载更多"，点击回调 onLoadMore
 */
public class MsgListView extends ListView {

    /** 下拉距离与头部显示高度之比 */
    private static final float OFFSET_RADIO = 1.8f;
    private static final int HEADER_HEIGHT_DP = 50;

    private IXListViewListener mListViewListener;
    /** 头部：高度随下拉变化 */
    private LinearLayout mHeaderView;
    private TextView mHeaderHint;
    private ProgressBar mHeaderProgress;
    /**
     * The pixel height that triggers a refresh and that the header keeps while loading; the footer
     * uses it as its height too.
     */
    private int mHeaderHeight;
    private TextView mFooterView;
    /**
     * -1 means no touch is being tracked; it is reset on any action other than down or move.
     */
    private float mLastY = -1;
    /**
     * While this is true, pulls and releases do not change the header; only stopRefresh clears it.
     */
    private boolean mPullRefreshing = false;

    public MsgListView(Context context) {
        super(context);
        init(context);
    }

    public MsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MsgListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mHeaderHeight = Util.dip2px(context, HEADER_HEIGHT_DP);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setOrientation(LinearLayout.HORIZONTAL);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderView.addView(mHeaderProgress);
        mHeaderHint = new TextView(context);
        mHeaderHint.setTextColor(Color.GRAY);
        mHeaderHint.setPadding(Util.dip2px(context, 8), 0, 0, 0);
        mHeaderView.addView(mHeaderHint);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Added as not selectable, so taps on the header do nothing.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextColor(Color.GRAY);
        mFooterView.setText("加载更多");
        mFooterView.setHeight(mHeaderHeight);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListViewListener != null) {
                    mListViewListener.onLoadMore();
                }
            }
        });
    }

    /**
     * 是否显示底部的"加载更多"
     */
    public void setPullLoadEnable(boolean enable) {
        // Removing first means repeated enable calls never add the footer twice; removing a footer
        // that is not present just returns false.
        removeFooterView(mFooterView);
        if (enable) {
            addFooterView(mFooterView, null, false);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    /**
     * 加载结束，收起头部
     */
    public void stopRefresh() {
        // Must be called after each onRefresh, or no further pull can trigger a refresh.
        mPullRefreshing = false;
        mHeaderProgress.setVisibility(View.GONE);
        setVisibleHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Covers a move whose down event never reached this method; the delta then starts
                // at zero.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // A pull counts only when no refresh is running, the first row is visible, and
                // either the header is already open or the finger moves down, so an upward move
                // over an open header shrinks it.
                if (!mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getVisibleHeight() > 0 || deltaY > 0)) {
                    setVisibleHeight((int) (getVisibleHeight() + deltaY / OFFSET_RADIO));
                    mHeaderHint.setText(getVisibleHeight() > mHeaderHeight ? "松开加载更多消息" : "下拉加载更多消息");
                    // Keeps the list at its top while the header grows.
                    setSelection(0);
                    // Consuming the move keeps the list from scrolling as well while the header is
                    // being pulled.
                    return true;
                }
                break;
            default:
                // Up, cancel and every other action end the drag here.
                mLastY = -1;
                if (!mPullRefreshing && getVisibleHeight() > 0) {
                    // Example: a 50 dp header at density 2 gives 100 px, so a release at 120 px
                    // starts loading and settles at 100 px, while a release at 80 px collapses the
                    // header.
                    if (getVisibleHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        mHeaderHint.setText("加载中...");
                        mHeaderProgress.setVisibility(View.VISIBLE);
                        setVisibleHeight(mHeaderHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        setVisibleHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private int getVisibleHeight() {
        // The header's layout-params height is the whole pull state, so nothing else has to be
        // kept in step with it.
        return mHeaderView.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
        // Clamped so an upward drag can shrink the header to zero but never below it.
        params.height = Math.max(0, height);
        mHeaderView.setLayoutParams(params);
    }

    /**
     * 下拉加载与加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
