/*
 * Binds TrailExportActivity's views when constructed and clears them on unbind. The constructor
 * looks up the two export rows and the title view under the given root and stores them on the
 * target. Clicks on the rows go to exportKml and exportGpx. unbind nulls those fields, removes
 * both click listeners and drops the target, so a second call throws IllegalStateException.
 */
package com.ixnorex.hailiao.activity.trailmap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class TrailExportActivity_ViewBinding<T extends TrailExportActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener from the KML row.
     */
    private View view2131690616;

    /**
     * Kept only so unbind can remove the click listener from the GPX row.
     */
    private View view2131690617;

    @UiThread
    public TrailExportActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A missing view makes the lookup fail with an error built from the description string,
        // which names the field and the method.
        view = Utils.findRequiredView(source, R.id.rlyt_trail_kml, "field 'rlyt_trail_kml' and method 'exportKml'");
        target.rlyt_trail_kml = Utils.castView(view, R.id.rlyt_trail_kml, "field 'rlyt_trail_kml'", ViewGroup.class);
        view2131690616 = view;
        // DebouncingOnClickListener ignores rapid repeated clicks, so one tap starts one
        // permission request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.exportKml();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlyt_trail_gpx, "field 'rlyt_trail_gpx' and method 'exportGpx'");
        target.rlyt_trail_gpx = Utils.castView(view, R.id.rlyt_trail_gpx, "field 'rlyt_trail_gpx'", ViewGroup.class);
        view2131690617 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.exportGpx();
            }
        });
        target.tv_trail_export_title = Utils.findRequiredViewAsType(source, R.id.tv_trail_export_title, "field 'tv_trail_export_title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rlyt_trail_kml = null;
        target.rlyt_trail_gpx = null;
        target.tv_trail_export_title = null;

        view2131690616.setOnClickListener(null);
        view2131690616 = null;
        view2131690617.setOnClickListener(null);
        view2131690617 = null;

        this.target = null;
    }
}
