/*
 * Inflates getLayoutId() in onCreateView, or falls back to Fragment's default view when the id is
 * 0. initView, initData and onClick are empty hooks that subclasses fill in.
 */
package com.welrirex.app.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：getLayoutId 不为0时 onCreateView 用它生成视图；
 * initView/initData 由子类在合适的时候调用（BaseSearchListFragment 在 onViewCreated 里调 initView）
 */
public abstract class BaseFragment extends Fragment implements BaseFragmentInterface,
		View.OnClickListener {

	protected int getLayoutId() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getLayoutId() != 0) {
			// false means not attached here: the framework adds the returned view to the container
			// itself.
			return inflater.inflate(getLayoutId(), container, false);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void initView(View view) {
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
	}
}
