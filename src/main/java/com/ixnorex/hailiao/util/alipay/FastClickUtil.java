/*
 * Throttles clicks with one static timestamp shared by every caller.
 */
package com.ixnorex.hailiao.util.alipay;

/**
 * 防止重复点击：两次点击间隔不足1秒时后一次不生效。
 */
public class FastClickUtil {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * True when at least one second has passed since the last accepted click, so the click may
     * act; false for a repeated click within that second.
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        // The timestamp starts at 0, so the first call is accepted; rejected clicks leave it
        // alone, so clicks at 0, 600 and 1000 ms give true, false, true.
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            return true;
        }
        return false;
    }
}
