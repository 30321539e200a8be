/*
 * Looks up drawables by name within the app's own package and loads them with bounds ready for
 * compound drawables.
 */
package com.ixnorex.hailiao.util.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 资源查找
 */
public class ResourceUtil {

    /**
     * 按名称取 drawable 的资源 id；没有时返回 0
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * 取 drawable 并设好边界（固有尺寸），可直接用于 setCompoundDrawables
     */
    public static Drawable getDrawable(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's bounds, which start empty, so they
            // are set to the intrinsic size here.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
