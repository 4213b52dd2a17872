// Stand-in for com.baidu.location.LocationClientOption (Baidu location SDK, not on Maven
// Central): the settings a LocationClient locates with. Only the address setting changes what the
// stand-in reports; the others are kept as given.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Battery_Saving
    }

    private LocationMode locationMode;
    private String coorType;
    private boolean needAddress;
    private boolean needDeviceDirect;

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    boolean isNeedAddress() {
        return needAddress;
    }
}
