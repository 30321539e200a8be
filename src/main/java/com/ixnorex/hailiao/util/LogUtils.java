/*
 * Logging front end: debug builds write to android.util.Log and other builds to BuglyLog, both
 * with the same level and tag. Overloads without a tag use the calling class's simple name as the
 * tag.
 */
package com.ixnorex.hailiao.util;

import android.util.Log;

import com.ixnorex.hailiao.MainApp;
import com.tencent.bugly.crashreport.BuglyLog;

/**
 * 任何打印信息，调试信息
 */

public class LogUtils {

    private static String getClassName() {
        String result;
        // Frame 0 is this method and frame 1 is the LogUtils method, so frame 2 is its caller;
        // this only holds when the LogUtils method is called directly. "com.x.MainActivity" yields
        // "MainActivity".
        StackTraceElement thisMethodStack = new Exception().getStackTrace()[2];
        result = thisMethodStack.getClassName();
        int lastIndex = result.lastIndexOf(".");
        result = result.substring(lastIndex + 1, result.length());
        return result;
    }

    private static final String TAG = "HaiLiaoLog";

    /**
     * Read once when the class loads, so every call in a process goes to the same sink.
     */
    private static final boolean IS_DEBUG = MainApp.isApkDebug();

    public static void w(String logString) {
        if (IS_DEBUG) {
            // Prefixing "" turns a null message into the text "null" before it reaches the logger.
            Log.w(getClassName(), "" + logString);
        } else {
            BuglyLog.w(getClassName(), "" + logString);
        }
    }

    public static void d(String tag, String msg) {
        if (IS_DEBUG) {
            Log.d(tag, "" + msg);
        } else {
            BuglyLog.d(tag, "" + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (IS_DEBUG) {
            Log.e(tag, "" + msg);
        } else {
            BuglyLog.e(tag, "" + msg);
        }
    }

    public static void d(String msg) {
        if (IS_DEBUG) {
            Log.d(getClassName(), "" + msg);
        } else {
            BuglyLog.d(getClassName(), "" + msg);
        }
    }

    public static void i(String msg) {
        if (IS_DEBUG) {
            Log.i(getClassName(), "" + msg);
        } else {
            BuglyLog.i(getClassName(), "" + msg);
        }
    }

    public static void e(String msg) {
        if (IS_DEBUG) {
            Log.e(getClassName(), "" + msg);
        } else {
            BuglyLog.e(getClassName(), "" + msg);
        }
    }

    public static void i(String tag, String logString) {
        if (IS_DEBUG) {
            Log.i(tag, "" + logString);
        } else {
            BuglyLog.i(tag, "" + logString);
        }
    }

    public static void w(String tag, String logString) {
        if (IS_DEBUG) {
            Log.w(tag, "" + logString);
        } else {
            BuglyLog.w(tag, "" + logString);
        }
    }
}
