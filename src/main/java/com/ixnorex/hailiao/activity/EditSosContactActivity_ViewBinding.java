/*
 * Binds the status bar and title bar views of EditSosContactActivity by id, checking each view's
 * type, and on unbind clears those two fields after the base binding is released.
 */
package com.ixnorex.hailiao.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.device.DeviceStatusBar;

public class EditSosContactActivity_ViewBinding<T extends EditSosContactActivity> extends BaseDeviceActivity_ViewBinding<T> {
  @UiThread
  public EditSosContactActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.status_bar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'status_bar'", DeviceStatusBar.class);
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.status_bar = null;
    target.title_bar = null;
  }
}
