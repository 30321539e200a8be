/*
 * Shows short toasts on the application context from any thread and keeps the foreground flag that
 * other code sets and reads through the static accessors.
 */
package com.ixnorex.hailiao.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixnorex.hailiao.MainApp;

/**
 * 全局的提示，以及应用是否在前台的标记（BaseActivity 在 onResume/onStop 中设置）
 */
public class ToastUtil {

    /** 1：应用在前台，0：不在前台 */
    private static int isForeground = 0;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static int getIsForeground() {
        return isForeground;
    }

    public static void setIsForeground(int foreground) {
        isForeground = foreground;
    }

    /**
     * 显示一条短提示，可在任意线程调用
     */
    public static void show(final String msg) {
        // On the main thread the toast shows at once; other threads post it to the main looper's
        // handler, because a Toast is created and shown on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MainApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
