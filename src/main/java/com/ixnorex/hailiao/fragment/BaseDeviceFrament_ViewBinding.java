/*
 * Runs the BaseFragment binding first and then looks up the status bar; unbind undoes the two in
 * the opposite order.
 */
package com.ixnorex.hailiao.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.device.DeviceStatusBar;

/**
 * Binds the DeviceStatusBar view with id status_bar to the fragment field status_bar, on top of
 * BaseFragment_ViewBinding.
 */
public class BaseDeviceFrament_ViewBinding<T extends BaseDeviceFrament> extends BaseFragment_ViewBinding<T> {
  @UiThread
  public BaseDeviceFrament_ViewBinding(T target, View source) {
    // The parent constructor stores target, which unbind later reads back.
    super(target, source);

    // Throws if the layout does not contain status_bar.
    target.status_bar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'status_bar'", DeviceStatusBar.class);
  }

  @Override
  public void unbind() {
    // Target is read before super.unbind(), which clears this.target.
    T target = this.target;

    super.unbind();

    // A second unbind never reaches this line: the target is already null, so super.unbind throws
    // IllegalStateException first.
    target.status_bar = null;
  }
}
