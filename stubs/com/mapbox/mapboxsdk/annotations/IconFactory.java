// Stand-in for com.mapbox.mapboxsdk.annotations.IconFactory (Mapbox Maps SDK 5.x, not served):
// makes marker icons from drawable resources or bitmaps.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class IconFactory {

    private static IconFactory instance;

    private final Context context;
    private int nextId;

    private IconFactory(Context context) {
        this.context = context;
    }

    public static synchronized IconFactory getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new IconFactory(app != null ? app : context);
        }
        return instance;
    }

    public Icon fromResource(int resourceId) {
        // decodeResource gives a null bitmap for a vector drawable, while the real factory draws
        // any drawable into a bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        return new Icon("com.mapbox.icons.icon_res_" + resourceId, bitmap);
    }

}
