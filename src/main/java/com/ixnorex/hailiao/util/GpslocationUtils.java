/*
 * Reads the last known position from the GPS or network provider and manages live location updates
 * for each Context. addLocationListener wraps an ILocationListener in a platform LocationListener,
 * registers it and files it in listenerMap under the context. unRegisterListener takes every
 * listener filed under that context and stops its updates. Callers must unregister with the same
 * Context they registered with; until then the updates keep running and the map holds that
 * Context.
 */
package com.ixnorex.hailiao.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统定位（GPS / 网络）：取最近一次位置，注册与注销位置监听
 */
public class GpslocationUtils {

    /** 位置更新的最小间隔（毫秒） */
    private static final long MIN_TIME = 1000;
    /** 位置更新的最小距离（米） */
    private static final float MIN_DISTANCE = 1;

    /** 每个界面注册的监听，界面注销时一并移除 */
    private static final Map<Context, List<LocationListener>> listenerMap = new HashMap<>();

    /**
     * 定位结果回调
     */
    public interface ILocationListener {
        void onSuccessLocation(Location location);
    }

    private static LocationManager getLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 最近一次的 GPS 位置，没有时返回 null
     */
    public static Location getGPSLocation(Context context) {
        return getLastKnownLocation(context, LocationManager.GPS_PROVIDER);
    }

    /**
     * 最近一次的网络定位位置，没有时返回 null
     */
    public static Location getNetWorkLocation(Context context) {
        return getLastKnownLocation(context, LocationManager.NETWORK_PROVIDER);
    }

    @SuppressLint("MissingPermission")
    private static Location getLastKnownLocation(Context context, String provider) {
        if (context == null) {
            return null;
        }
        LocationManager lm = getLocationManager(context);
        // A provider the device lacks gives null here without calling getLastKnownLocation.
        if (lm == null || !lm.getAllProviders().contains(provider)) {
            return null;
        }
        try {
            // Can still be null when the provider has no stored fix.
            return lm.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            LogUtils.e("GpslocationUtils", "no location permission: " + e.getMessage());
            return null;
        }
    }

    /**
     * 注册位置监听，位置变化时回调 listener
     *
     * @param provider LocationManager.GPS_PROVIDER 或 NETWORK_PROVIDER
     */
    @SuppressLint("MissingPermission")
    public static void addLocationListener(Context context, String provider, final ILocationListener listener) {
        if (context == null) {
            return;
        }
        LocationManager lm = getLocationManager(context);
        // Same provider check as above, but registration is silently skipped.
        if (lm == null || !lm.getAllProviders().contains(provider)) {
            return;
        }
        // A new wrapper is made per call, so registering twice from one context adds two listeners
        // and both deliver updates until unregistered.
        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (listener != null) {
                    listener.onSuccessLocation(location);
                }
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
        try {
            // Updates come at most once per second and after at least one metre of movement,
            // delivered on the calling thread's Looper, so this needs a thread that has one, such
            // as the main thread.
            lm.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, locationListener);
        } catch (SecurityException e) {
            LogUtils.e("GpslocationUtils", "no location permission: " + e.getMessage());
            // Returning before the map step keeps wrappers that were never registered out of
            // listenerMap.
            return;
        }
        // The map is shared by all callers, so every access locks on it.
        synchronized (listenerMap) {
            List<LocationListener> listeners = listenerMap.get(context);
            if (listeners == null) {
                listeners = new ArrayList<>();
                listenerMap.put(context, listeners);
            }
            listeners.add(locationListener);
        }
    }

    /**
     * 注销该界面注册的全部位置监听
     */
    public static void unRegisterListener(Context context) {
        if (context == null) {
            return;
        }
        List<LocationListener> listeners;
        synchronized (listenerMap) {
            // Removing under the lock and calling removeUpdates outside it keeps the lock short; a
            // second call for the same context finds nothing and returns.
            listeners = listenerMap.remove(context);
        }
        if (listeners == null) {
            return;
        }
        LocationManager lm = getLocationManager(context);
        if (lm == null) {
            return;
        }
        for (LocationListener listener : listeners) {
            lm.removeUpdates(listener);
        }
    }
}
