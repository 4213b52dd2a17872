// Stand-in for com.baidu.location.LocationClient (Baidu location SDK, not on Maven Central), a
// device service: there is no positioning here. start() hands one fix to every registered
// listener on the main thread, as the SDK does for a single request. The fix is Beijing unless
// the system properties location.latitude, location.longitude, location.province and
// location.city give another; province and city are only filled when the option asks for an
// address.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        final BDLocation fix = currentFix();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation currentFix() {
        double latitude = Double.parseDouble(System.getProperty("location.latitude", "39.9042"));
        double longitude = Double.parseDouble(System.getProperty("location.longitude", "116.4074"));
        if (!option.isNeedAddress()) {
            return new BDLocation(latitude, longitude, null, null);
        }
        return new BDLocation(latitude, longitude,
                System.getProperty("location.province", "北京市"),
                System.getProperty("location.city", "北京市"));
    }
}
