package com.ixnorex.hailiao.view.device;

import android.content.Context;

/**
 * Makes the red dots of the device screens.
 */
public class BadgeFactory {

    /** A small dot (6dp). */
    public static BadgeView createLittleDot(Context context) {
        return new BadgeView(context, 6);
    }

    /** A larger dot (9dp). */
    public static BadgeView createSuperDot(Context context) {
        return new BadgeView(context, 9);
    }
}
