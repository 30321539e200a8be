/*
 * Butter Knife binder for BaseDeviceActivity. The constructor looks up the required status_bar
 * view in the source layout and stores it in the activity's statusBar field. unbind clears that
 * field and the target, so calling unbind a second time throws IllegalStateException.
 */
package com.ixnorex.hailiao.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.device.DeviceStatusBar;

public class BaseDeviceActivity_ViewBinding<T extends BaseDeviceActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BaseDeviceActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", DeviceStatusBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.statusBar = null;

    this.target = null;
  }
}
