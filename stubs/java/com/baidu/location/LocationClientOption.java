// Stand-in for com.baidu.location.LocationClientOption (Baidu location SDK, not on Maven
// Central): the settings a LocationClient locates with. Only the address setting changes what the
// stand-in reports; the others change nothing here.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Battery_Saving
    }

    private boolean needAddress;

    public void setLocationMode(LocationMode locationMode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    boolean isNeedAddress() {
        return needAddress;
    }
}
