/*
 * Each instance registers its own GPS listener in the constructor, with callbacks on the main
 * looper, and stores every fix in a volatile field. getLocation reads that field or falls back to
 * the provider's last known fix, and closeGPS removes the listener, after which the stored fix is
 * still returned.
 */
package com.ixnorex.hailiao.service.location.util;

import android.app.Service;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.ixnorex.hailiao.util.LogUtils;

/**
 * GPS fixes for the Beidou upload service: listens to the GPS provider from creation on and hands
 * out the latest fix (or the provider's last known one) to any thread; closeGPS stops listening.
 */
public class GpsUtil {

    /** Minimum time (ms) and distance (m) between fixes asked of the provider. */
    private static final long MIN_TIME = 1000;
    private static final float MIN_DISTANCE = 0;

    /**
     * Null when the system service is missing; every use checks for that.
     */
    private final LocationManager locationManager;
    private volatile Location lastLocation;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Overwritten on every fix with no filtering; the main looper writes it and any thread
            // may read it.
            lastLocation = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public GpsUtil(Service service) {
        locationManager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Without a GPS provider nothing is requested, and getLocation then ends up returning
            // null.
            if (locationManager != null && locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
                // Passing the main looper makes callbacks arrive on the main thread even when the
                // constructor runs on a thread without a looper.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE,
                        listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Missing permission is logged and the object is still built; getLocation then depends
            // on the fallback.
            LogUtils.e("GpsUtil", "no location permission: " + e.getMessage());
        }
    }

    /** The latest GPS fix, else the provider's last known one; null when there is none. */
    public Location getLocation() {
        Location location = lastLocation;
        if (location == null && locationManager != null) {
            try {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } catch (SecurityException | IllegalArgumentException e) {
                location = null;
            }
        }
        return location;
    }

    public void closeGPS() {
        if (locationManager != null) {
            // Stops updates but leaves lastLocation as it was.
            locationManager.removeUpdates(listener);
        }
    }
}
