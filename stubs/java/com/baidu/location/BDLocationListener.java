// Stand-in for com.baidu.location.BDLocationListener (Baidu location SDK, not on Maven Central):
// receives the fixes a LocationClient hands out.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
