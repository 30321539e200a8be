/*
 * Keeps one LocationClient for the process, configured once with GPS on, no address and the first
 * caller's scan interval. A registered listener stores every non-null fix in a volatile field, so
 * getLocation can read it from any thread without locking, and start and stop are guarded by the
 * client's own started state.
 */
package com.ixnorex.hailiao.service.location.util;

import android.app.Service;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One Baidu location client for the network upload service: startMonitor starts it, each fix is
 * kept, getLocation returns the latest one (null before the first), stopMonitor stops it.
 */
public class BaiduLocationUtil {

    /**
     * Created by the first getInstance call and never cleared.
     */
    private static BaiduLocationUtil instance;

    private final LocationClient locationClient;
    /**
     * volatile because the listener writes fixes that callers read on other threads.
     */
    private volatile BDLocation lastLocation;

    private BaiduLocationUtil(Service service, int scanSpan) {
        locationClient = new LocationClient(service);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // the upload service converts the fix from GCJ-02 back to WGS-84
        option.setCoorType("gcj02");
        option.setScanSpan(scanSpan);
        option.setIsNeedAddress(false);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Null fixes are skipped, so getLocation keeps returning the previous fix instead.
                if (location != null) {
                    lastLocation = location;
                }
            }
        });
    }

    /**
     * @param scanSpan ms between fixes; below 1000 each startMonitor asks for a single fix
     */
    public static synchronized BaiduLocationUtil getInstance(Service service, int scanSpan) {
        // Later calls return the existing instance and ignore their service and scanSpan
        // arguments.
        if (instance == null) {
            instance = new BaiduLocationUtil(service, scanSpan);
        }
        return instance;
    }

    public void startMonitor() {
        // Checking isStarted means repeated startMonitor calls do nothing while the client runs.
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    public void stopMonitor() {
        if (locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    /**
     * Stopping does not clear the stored fix, so the last one stays readable after stopMonitor.
     */
    public BDLocation getLocation() {
        return lastLocation;
    }
}
