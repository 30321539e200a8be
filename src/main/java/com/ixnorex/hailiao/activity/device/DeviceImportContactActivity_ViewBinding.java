/*
 * ButterKnife binding for one view: the constructor looks up the required title bar in the source
 * view and stores it in the activity's title_bar field, and unbind clears that field and drops the
 * target. The constructor must run first, and unbind may run only once.
 */
package com.ixnorex.hailiao.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

/**
 * Binds the title bar with id title_bar to DeviceImportContactActivity's title_bar.
 */
public class DeviceImportContactActivity_ViewBinding<T extends DeviceImportContactActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceImportContactActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup fails at once if the source has no view with this id or if that view is not a
    // RelativeLayout.
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind is rejected, because target was set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_bar = null;

    this.target = null;
  }
}
