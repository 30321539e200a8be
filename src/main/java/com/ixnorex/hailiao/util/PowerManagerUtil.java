/*
 * Holds at most one process-wide partial wake lock in a static field; acquire and release are
 * synchronized on the class so concurrent callers share that one lock, and release clears the
 * field so the next acquire builds a fresh one.
 */
package com.ixnorex.hailiao.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * 保持 CPU 运行（轨迹记录、设备升级期间）
 */
public class PowerManagerUtil {

    private static PowerManager.WakeLock wakeLock;

    /**
     * 申请唤醒锁；已持有时不重复申请
     */
    public static synchronized void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (pm == null) {
                return;
            }
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "hailiao:wakelock");
            wakeLock.acquire();
        }
    }

    /**
     * 释放唤醒锁
     */
    public static synchronized void releaseWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }
}
