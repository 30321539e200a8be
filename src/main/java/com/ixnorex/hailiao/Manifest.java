/*
 * Declares two custom permission name constants, each prefixed with the app's package name.
 */
package com.ixnorex.hailiao;

public final class Manifest {

    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.ixnorex.hailiao.permission.MIPUSH_RECEIVE";

        public static final String C2D_MESSAGE = "com.ixnorex.hailiao.permission.C2D_MESSAGE";
    }
}
