/*
 * Once the view exists, finds the tab strip and pager from fragment_base_viewpage and links them
 * through one ViewPageFragmentAdapter. It then lets the subclass add its pages, and runs initView
 * and initData in that order.
 */
package com.welrirex.app.base;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.welrirex.app.R;
import com.welrirex.app.adapter.ViewPageFragmentAdapter;

/**
 * 带标签栏的 ViewPager Fragment 基类：子类在 onSetupTabAdapter 里添加页面
 */
public abstract class BaseViewPagerFragment extends BaseFragment {

	protected ViewGroup mTabStrip;
	protected ViewPager mViewPager;
	protected ViewPageFragmentAdapter mTabsAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_base_viewpage;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mTabStrip = (ViewGroup) view.findViewById(R.id.pager_tabstrip);
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		// 子页面属于本 Fragment，用 child FragmentManager
		mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mTabStrip, mViewPager);
		// 先设置适配器，onSetupTabAdapter 里会 setCurrentItem
		mViewPager.setAdapter(mTabsAdapter);
		// Pages are added after setAdapter, so each addTab's notifyDataSetChanged reaches the
		// pager.
		onSetupTabAdapter(mTabsAdapter);
		// Called here, after the pages exist, because BaseFragment never calls initView itself.
		initView(view);
		initData();
	}

	/**
	 * 子类添加页面
	 */
	protected abstract void onSetupTabAdapter(ViewPageFragmentAdapter adapter);
}
