/*
 * Callback that hands a service's result back as a single untyped Object.
 */
package com.welrirex.app.service;

/**
 * 通用的处理服务回调
 */
public interface ICallbackResult
{
    public void OnBackResult(Object result);
}
