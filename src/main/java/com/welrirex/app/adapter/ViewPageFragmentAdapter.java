/*
 * Pairs a FragmentStatePagerAdapter with a strip of title views, keeping pages and titles at
 * matching indexes. addTab appends a page description and an inflated title whose click selects
 * that index. The pager's page-change listener and addTab both call updateTabs to highlight the
 * current title. getItem creates fragments lazily and records them in mCurrent. getItemPosition
 * uses that list so fragments from before removeAll are dropped and rebuilt.
 */
package com.welrirex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrirex.app.R;

import java.util.ArrayList;

/**
 * ViewPager 的 Fragment 适配器，同时在标签栏中为每页放一个标题（点击切换，当前页高亮）
 */
public class ViewPageFragmentAdapter extends FragmentStatePagerAdapter {

	private static final int COLOR_SELECTED = Color.parseColor("#E8577D");
	private static final int COLOR_NORMAL = Color.parseColor("#616161");

	private final Context mContext;
	private final ViewGroup mTabStrip;
	private final ViewPager mViewPager;
	private final ArrayList<ViewPageInfo> mTabs = new ArrayList<ViewPageInfo>();
	// 本次 removeAll 之后创建的 Fragment；更早的在刷新时被替换
	private final ArrayList<Fragment> mCurrent = new ArrayList<Fragment>();

	public ViewPageFragmentAdapter(FragmentManager fm, ViewGroup tabStrip, ViewPager pager) {
		super(fm);
		// The pager's context is used both to inflate titles and to instantiate fragments.
		mContext = pager.getContext();
		mTabStrip = tabStrip;
		mViewPager = pager;
		// setOnPageChangeListener keeps a single listener, so this replaces any listener already
		// set on the pager.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTabs(position);
			}
		});
	}

	/**
	 * 添加一页：标题、标识、Fragment 类和它的参数
	 */
	public void addTab(String title, String tag, Class<?> clss, Bundle args) {
		mTabs.add(new ViewPageInfo(clss, args));
		// The index is captured now so that each title keeps selecting its own page.
		final int index = mTabs.size() - 1;
		View tab = LayoutInflater.from(mContext).inflate(R.layout.fragment_base_tab_item, mTabStrip, false);
		((TextView) tab.findViewById(R.id.tab_title)).setText(title);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(index);
			}
		});
		mTabStrip.addView(tab);
		// Tells the pager the count has grown before the highlight is refreshed.
		notifyDataSetChanged();
		// Re-highlights with the new title included. For example, the first addTab with current
		// item 0 marks title 0 as selected.
		updateTabs(mViewPager.getCurrentItem());
	}

	/**
	 * 移除全部页面和标题
	 */
	public void removeAll() {
		mTabs.clear();
		// Emptying mCurrent makes getItemPosition return POSITION_NONE for every existing
		// fragment, so the pager drops them on the notify below.
		mCurrent.clear();
		mTabStrip.removeAllViews();
		notifyDataSetChanged();
	}

	private void updateTabs(int position) {
		// Walks the strip's children by index. Each child added by addTab holds a tab_title
		// TextView.
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			TextView title = (TextView) mTabStrip.getChildAt(i).findViewById(R.id.tab_title);
			boolean selected = i == position;
			title.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			title.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		ViewPageInfo info = mTabs.get(position);
		// Builds a new instance from the stored class name and args. FragmentStatePagerAdapter
		// calls getItem only when it holds no fragment for that position.
		Fragment fragment = Fragment.instantiate(mContext, info.clss.getName(), info.args);
		// mCurrent grows with every call and is emptied only in removeAll.
		mCurrent.add(fragment);
		return fragment;
	}

	/**
	 * 页面只会追加，所以现有的位置不变；removeAll 之前的 Fragment 在重建时被移除
	 */
	@Override
	public int getItemPosition(Object object) {
		return mCurrent.contains(object) ? PagerAdapter.POSITION_UNCHANGED : PagerAdapter.POSITION_NONE;
	}

	private static class ViewPageInfo {
		final Class<?> clss;
		final Bundle args;

		ViewPageInfo(Class<?> clss, Bundle args) {
			this.clss = clss;
			this.args = args;
		}
	}
}
