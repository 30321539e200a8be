/*
 * Wraps the platform orientation sensor: start registers this object once, and onSensorChanged
 * compares the azimuth in values[0] with the last reported value, passing only changes of at least
 * MIN_CHANGE on to the listener. stop unregisters, and start may be called again afterwards.
 */
package com.ixnorex.hailiao.listner;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 手机朝向监听：由方向传感器得到方位角（顺时针 0-360 度，0 为正北），
 * 变化超过 1 度时回调。start() 开始监听，stop() 停止。
 */
public class MyOrientationListener implements SensorEventListener {

    /** 回调的最小角度变化 */
    private static final float MIN_CHANGE = 1.0f;

    private final SensorManager mSensorManager;
    private OnOrientationListener mOnOrientationListener;
    /**
     * True only after registerListener succeeded; it keeps start from registering twice and stop
     * from unregistering nothing.
     */
    private boolean registered = false;
    /**
     * NaN until the first reading, so that reading is always reported; stop does not reset it.
     */
    private float lastX = Float.NaN;

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }

    public MyOrientationListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        mOnOrientationListener = onOrientationListener;
    }

    /**
     * 开始监听方向传感器
     */
    @SuppressWarnings("deprecation")
    public void start() {
        if (registered || mSensorManager == null) {
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) {
            // A failed registration leaves registered false, so a later start tries again.
            registered = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * 停止监听
     */
    public void stop() {
        if (registered) {
            mSensorManager.unregisterListener(this);
            registered = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        // The reading is compared with the last reported value, not the previous reading: from
        // 10.0, readings of 10.4 and 10.8 are dropped and 11.0 is reported. Crossing north from
        // 359.6 to 0.2 counts as a 359.4 change and is reported.
        if (Float.isNaN(lastX) || Math.abs(x - lastX) >= MIN_CHANGE) {
            lastX = x;
            if (mOnOrientationListener != null) {
                mOnOrientationListener.onOrientationChanged(x);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
