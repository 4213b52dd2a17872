/*
 * Declares two parameterless setup hooks, one for views and one for data.
 */
package com.welrirex.app.base;

public interface BaseViewInterface {

	void initView();

	void initData();

}
