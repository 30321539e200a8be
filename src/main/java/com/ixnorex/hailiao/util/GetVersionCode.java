/*
 * Reads this app's own versionCode from the package manager, returning 0 when the package lookup
 * fails.
 */
package com.ixnorex.hailiao.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用版本号
 */
public class GetVersionCode {

    /**
     * 已安装应用的 versionCode；读取失败时返回 0
     */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 asks for the basic PackageInfo, which already holds versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
