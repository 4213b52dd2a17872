/*
 * Callback that receives each new BDLocation from the Baidu location client.
 */
package com.welrirex.app.service;

import com.baidu.location.BDLocation;

/**
 * 定位回调
 */
public interface LocationUpdate
{
    public void update(BDLocation location);
}
