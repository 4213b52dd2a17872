/*
 * Gives each screen a fixed start-up sequence and shared dialog helpers. Subclasses supply a
 * layout id and override init, initView, initData and onClick. onClick receives clicks from any
 * view they register with this activity. The loading dialog belongs to this activity: it is
 * created on first use and dismissed in onDestroy. The wait dialog is handed off to AppContext.
 */
package com.welrirex.app.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import butterknife.ButterKnife;

import com.welrirex.app.AppContext;
import com.welrirex.app.AppManager;
import com.welrirex.app.R;
import com.welrirex.app.ui.dialog.DialogControl;
import com.welrirex.app.ui.dialog.WaitDialog;
import com.welrirex.app.widget.dialog.LoadingDialog;

/**
 * Activity 基类。onCreate 的顺序：setContentView(getLayoutId())、ButterKnife.inject、
 * init(Bundle)、initView()、initData()。getLayoutId 为0的子类自己 setContentView。
 * 创建时加入 AppManager，销毁时移出。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,
		DialogControl, BaseViewInterface {

	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any subclass hook runs, so AppManager.finishAllActivity covers this
		// activity from the start.
		AppManager.getAppManager().addActivity(this);
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
			// 注入要在 init/initView 之前，它们会用到注入的控件
			ButterKnife.inject(this);
		}
		init(savedInstanceState);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a showing dialog from outliving the activity's window.
		dismissLoadingDialog();
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 布局id；返回0时基类不设置内容视图
	 */
	protected int getLayoutId() {
		return 0;
	}

	/**
	 * 在 initView 之前调用，子类可取 Intent 参数等
	 */
	protected void init(Bundle savedInstanceState) {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 显示本页面的加载对话框
	 */
	public LoadingDialog showLoadingDialog(String text) {
		// While finishing, this returns the current dialog, which may be null, without showing
		// anything.
		if (isFinishing())
			return mLoadingDialog;
		// The dialog is reused across calls. Only the text changes, and show is skipped if it is
		// already visible.
		if (mLoadingDialog == null)
			mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setLoadText(text);
		if (!mLoadingDialog.isShowing())
			mLoadingDialog.show();
		return mLoadingDialog;
	}

	public void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			try {
				mLoadingDialog.dismiss();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 本页面的加载对话框，还没显示过时为null
	 */
	public LoadingDialog getLoadingDialog() {
		return mLoadingDialog;
	}

	/**
	 * 等待对话框是 AppContext 全局共用的那个，所以 AppContext.hideWaitDialog 也能关掉它
	 */
	@Override
	public WaitDialog showWaitDialog() {
		// Each overload reduces to the String version: default resource, then resource id, then
		// text.
		return showWaitDialog(R.string.loading);
	}

	@Override
	public WaitDialog showWaitDialog(int resid) {
		return showWaitDialog(getString(resid));
	}

	@Override
	public WaitDialog showWaitDialog(String text) {
		// This activity is passed as the dialog's owner.
		return AppContext.getInstance().showWaitDialog(text, this);
	}

	@Override
	public void hideWaitDialog() {
		AppContext.getInstance().hideWaitDialog();
	}
}
