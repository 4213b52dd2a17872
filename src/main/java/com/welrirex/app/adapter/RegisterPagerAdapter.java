/*
 * Passes the given page views to FacePageAdeapter with null as its second argument, and adds
 * nothing else.
 */
package com.welrirex.app.adapter;

import android.view.View;

import com.chat.ui.adapter.FacePageAdeapter;

import java.util.ArrayList;

/**
 * 注册问答页的 ViewPager 适配器：每页是一个现成的 View（与表情翻页的适配器相同）
 */
public class RegisterPagerAdapter extends FacePageAdeapter {

	public RegisterPagerAdapter(ArrayList<View> views) {
		super(views, null);
	}
}
