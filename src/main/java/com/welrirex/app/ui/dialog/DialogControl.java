/*
 * Lets a screen show a wait dialog, with optional text or resource id, and hide it.
 */
package com.welrirex.app.ui.dialog;

/**
 * dialog接口
 */
public interface DialogControl {

	public void hideWaitDialog();

	public WaitDialog showWaitDialog();

	public WaitDialog showWaitDialog(int resid);

	public WaitDialog showWaitDialog(String text);
}
