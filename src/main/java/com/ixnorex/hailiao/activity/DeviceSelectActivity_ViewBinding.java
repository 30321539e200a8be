/*
 * Binds and releases the DeviceSelectActivity views marked with @BindView, using ButterKnife. The
 * constructor looks up each id in the source view, casts it to the field type and assigns it to
 * the target. unbind clears those fields and the stored target.
 */
package com.ixnorex.hailiao.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.MyGridView;

public class DeviceSelectActivity_ViewBinding<T extends DeviceSelectActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceSelectActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent or its view is of another type, quoting
    // the field text in the message, so a layout lacking any of these ids fails at bind time.
    target.mGVp1 = Utils.findRequiredViewAsType(source, R.id.gv_machine_p1_select, "field 'mGVp1'", MyGridView.class);
    target.mGVCarAndBoad = Utils.findRequiredViewAsType(source, R.id.gv_machine_car_select, "field 'mGVCarAndBoad'", MyGridView.class);
    target.mGvBoad = Utils.findRequiredViewAsType(source, R.id.gv_machine_boad_select, "field 'mGvBoad'", MyGridView.class);
    target.mGVSatellitePhone = Utils.findRequiredViewAsType(source, R.id.gv_machine_satellite_phone_select, "field 'mGVSatellitePhone'", MyGridView.class);
    target.mViewBack = Utils.findRequiredViewAsType(source, R.id.btn_back_device_select, "field 'mViewBack'", ViewGroup.class);
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or one after the target was cleared, throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGVp1 = null;
    target.mGVCarAndBoad = null;
    target.mGvBoad = null;
    target.mGVSatellitePhone = null;
    target.mViewBack = null;
    target.title_bar = null;

    this.target = null;
  }
}
