/*
 * Pages a fixed list of prebuilt views, one per emoji page. instantiateItem adds the view at that
 * position to the pager and returns the view itself as the page key, which isViewFromObject
 * matches by identity. destroyItem must detach it, because a view that still has a parent cannot
 * be added again.
 */
package com.chat.ui.adapter;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * 表情的翻页，每页一个表情格子View(viewPager 是显示它的ViewPager)
 */
public class FacePageAdeapter extends PagerAdapter {

    private final List<View> mViews;

    public FacePageAdeapter(List<View> views, ViewPager viewPager) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
