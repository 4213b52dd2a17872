/*
 * Callback with no arguments that tells a listener to refresh its focus.
 */
package com.welrirex.app.service;

/**
 * 通用的服务回调处理
 */
public interface IFocusResult
{
    public void updateFocus();
}
