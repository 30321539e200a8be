package com.ixnorex.hailiao.view.device;

/**
 * Codes passed to ExpoInterpolator; any other value makes it return 0.
 */
public class EasingType {
    /** Ease In */
    public static final int IN = 0;
    /** Ease Out */
    public static final int OUT = 1;
    /** Ease In Out */
    public static final int INOUT = 2;
}
