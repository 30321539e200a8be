/*
 * Binds the phone label mTvPhone of SatellitePhoneUnbindActivity and wires the unbind button to
 * call the activity's bind() method. The button view is kept in a field only so that unbind() can
 * later detach its listener. unbind() clears the label, the listener and the target in that order,
 * and is allowed once.
 */
package com.ixnorex.hailiao.activity.satellite;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

/**
 * View binding for SatellitePhoneUnbindActivity: binds the bound number's label and routes unbind
 * button clicks to bind().
 */
public class SatellitePhoneUnbindActivity_ViewBinding<T extends SatellitePhoneUnbindActivity> implements Unbinder {
  protected T target;

  private View btnSatelliteUnbindView;

  @UiThread
  public SatellitePhoneUnbindActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails with an error naming mTvPhone if the view is missing or is not a TextView.
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_satellite_phone_unbind, "field 'mTvPhone'", TextView.class);
    // The "method 'bind'" text only labels the error raised when the button is absent from the
    // layout.
    view = Utils.findRequiredView(source, R.id.btn_satellite_unbind, "method 'bind'");
    btnSatelliteUnbindView = view;
    // The debouncing listener drops rapid repeated taps, so one double tap opens one confirm
    // dialog.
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
    // unbind may be called only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvPhone = null;

    // Clearing the listener drops its reference to the target activity.
    btnSatelliteUnbindView.setOnClickListener(null);
    btnSatelliteUnbindView = null;

    this.target = null;
  }
}
