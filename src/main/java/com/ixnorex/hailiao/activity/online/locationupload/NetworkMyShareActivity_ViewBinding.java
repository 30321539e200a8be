/*
 * Looks up the required TextView tv_cutoffline1 in the source view and stores it on the target
 * activity. unbind() clears that field and then the target reference, so it may run only once,
 * after the constructor.
 */
package com.ixnorex.hailiao.activity.online.locationupload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

/**
 * Binds the divider label tv_cutoffline1 to NetworkMyShareActivity.
 */
public class NetworkMyShareActivity_ViewBinding<T extends NetworkMyShareActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NetworkMyShareActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the layout lacks this id or
    // the view is not a TextView.
    target.tv_cutoffline1 = Utils.findRequiredViewAsType(source, R.id.tv_cutoffline1, "field 'tv_cutoffline1'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind is rejected, because target was set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_cutoffline1 = null;

    this.target = null;
  }
}
