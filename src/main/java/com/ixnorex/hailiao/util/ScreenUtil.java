/*
 * Converts dp to pixels by forwarding to DisplayUtil.dip2px with the same arguments.
 */
package com.ixnorex.hailiao.util;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtil {

    public static int dip2px(Context context, float dpValue) {
        return DisplayUtil.dip2px(context, dpValue);
    }
}
