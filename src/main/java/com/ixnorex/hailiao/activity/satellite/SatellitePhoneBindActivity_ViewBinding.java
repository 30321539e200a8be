/*
 * Connects SatellitePhoneBindActivity's annotated fields and its bind() method to views found
 * under a given root view, and undoes that in unbind(). The constructor looks up the two text
 * fields and the back layout, then wires the bind button to target.bind(). unbind() clears every
 * field and the listener, and it can run only once.
 */
package com.ixnorex.hailiao.activity.satellite;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class SatellitePhoneBindActivity_ViewBinding<T extends SatellitePhoneBindActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the bind button so that unbind() can remove its click listener.
   */
  private View view2131690425;

  @UiThread
  public SatellitePhoneBindActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing view or a view of the wrong type throws instead of
    // leaving the field null.
    target.etv_satellite_phone = Utils.findRequiredViewAsType(source, R.id.etv_satellite_phone, "field 'etv_satellite_phone'", EditText.class);
    target.etv_mobile_phone = Utils.findRequiredViewAsType(source, R.id.etv_mobile_phone, "field 'etv_mobile_phone'", EditText.class);
    target.goback = Utils.findRequiredViewAsType(source, R.id.goback, "field 'goback'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_satellite_bind, "method 'bind'");
    view2131690425 = view;
    // DebouncingOnClickListener filters out rapid repeated taps, so a quick double tap does not
    // run bind() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bind();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etv_satellite_phone = null;
    target.etv_mobile_phone = null;
    target.goback = null;

    // The listener is removed before the view reference is dropped.
    view2131690425.setOnClickListener(null);
    view2131690425 = null;

    this.target = null;
  }
}
