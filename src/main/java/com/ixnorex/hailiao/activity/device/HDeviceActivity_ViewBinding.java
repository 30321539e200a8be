/*
 * Binds the title TextView and the change-type ImageButton of an HDeviceActivity to its fields
 * through required view lookups, and clears both fields on unbind.
 */
package com.ixnorex.hailiao.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class HDeviceActivity_ViewBinding<T extends HDeviceActivity> implements Unbinder {
    protected T target;

    @UiThread
    public HDeviceActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.tv_Title= Utils.findRequiredViewAsType(source, R.id.connect_textview_title, "field 'tv_Title'", TextView.class);
        target.ibtn_change_type = Utils.findRequiredViewAsType(source, R.id.ibtn_change_type, "field 'ibtn_change_type'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_Title = null;
        target.ibtn_change_type = null;

        this.target = null;
    }
}
