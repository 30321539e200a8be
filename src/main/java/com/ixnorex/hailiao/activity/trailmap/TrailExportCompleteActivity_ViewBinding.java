/*
 * Binds the two text views of TrailExportCompleteActivity when constructed and clears them on
 * unbind. Lookups use findRequiredViewAsType, which fails when a view is missing or has another
 * type. unbind nulls both fields and the target, so a second call throws IllegalStateException.
 */
package com.ixnorex.hailiao.activity.trailmap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class TrailExportCompleteActivity_ViewBinding<T extends TrailExportCompleteActivity> implements Unbinder {
    protected T target;

    @UiThread
    public TrailExportCompleteActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.tv_trail_export_name = Utils.findRequiredViewAsType(source, R.id.tv_trail_export_name, "field 'tv_trail_export_name'", TextView.class);
        target.tv_trail_export_location = Utils.findRequiredViewAsType(source, R.id.tv_trail_export_location, "field 'tv_trail_export_location'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_trail_export_name = null;
        target.tv_trail_export_location = null;

        this.target = null;
    }
}
