/*
 * Declares two fragment setup hooks: loading data and initialising views from a root view.
 */
package com.welrirex.app.base;

import android.view.View;

public interface BaseFragmentInterface {

	void initData();

	void initView(View view);
}
