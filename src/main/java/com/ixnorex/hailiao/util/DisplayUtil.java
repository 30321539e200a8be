/*
 * Converts between dp, sp and pixels using the display metrics of the given context.
 */
package com.ixnorex.hailiao.util;

import android.content.Context;

/**
 * dp、sp 与像素之间的换算
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // giving 5 instead of 4.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static float sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Left as a float without rounding, unlike the dp conversions.
        return spValue * fontScale;
    }
}
