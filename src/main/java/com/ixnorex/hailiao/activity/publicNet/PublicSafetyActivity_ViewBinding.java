/*
 * Binds the views of a PublicSafetyActivity layout into that activity's fields and wires two click
 * handlers, then undoes all of it in unbind. The constructor looks up each required view in source
 * and assigns it to target. It keeps the two clickable views in fields so that unbind can detach
 * their listeners later. Call unbind at most once: the second call finds target null and throws.
 */
package com.ixnorex.hailiao.activity.publicNet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.LongPressButton;
import com.ixnorex.hailiao.view.device.DeviceStatusBar;

public class PublicSafetyActivity_ViewBinding<T extends PublicSafetyActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the setting layout view so that unbind can clear its click listener.
   */
  private View view2131689790;

  /**
   * Keeps the solution text view, which is bound only for its click handler and has no field on
   * target.
   */
  private View view2131689818;

  @UiThread
  public PublicSafetyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.Safetybutton = Utils.findRequiredViewAsType(source, R.id.device_safety_button, "field 'Safetybutton'", LongPressButton.class);
    view = Utils.findRequiredView(source, R.id.setting_layout, "field 'setting_layout' and method 'toSetContactActivity'");
    target.setting_layout = Utils.castView(view, R.id.setting_layout, "field 'setting_layout'", ViewGroup.class);
    view2131689790 = view;
    // The debouncing listener suppresses repeated clicks in quick succession, so a double tap does
    // not call toSetContactActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSetContactActivity();
      }
    });
    target.status_bar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'status_bar'", DeviceStatusBar.class);
    target.tv_peace_location = Utils.findRequiredViewAsType(source, R.id.tv_peace_location, "field 'tv_peace_location'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_solution, "method 'toCheck'");
    view2131689818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toCheck();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because this.target is cleared at the end, a second unbind fails here instead of touching
    // views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.Safetybutton = null;
    target.setting_layout = null;
    target.status_bar = null;
    target.tv_peace_location = null;

    // The listeners are removed before the references are dropped, so these views stop holding the
    // anonymous listeners, which capture target.
    view2131689790.setOnClickListener(null);
    view2131689790 = null;
    view2131689818.setOnClickListener(null);
    view2131689818 = null;

    this.target = null;
  }
}
