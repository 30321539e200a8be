/*
 * Butter Knife binding for DeviceActivateActivity: the constructor finds activate_button, stores
 * it in the activity's field and sends debounced clicks to verifyCode, and unbind undoes this
 * exactly once.
 */
package com.ixnorex.hailiao.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class DeviceActivateActivity_ViewBinding<T extends DeviceActivateActivity> implements Unbinder {
  protected T target;

  private View verifyCodeView;

  @UiThread
  public DeviceActivateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.activate_button, "field 'activateButton' and method 'verifyCode'");
    target.activateButton = Utils.castView(view, R.id.activate_button, "field 'activateButton'", Button.class);
    // Kept so unbind can remove the listener, which holds a reference to the activity.
    verifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.verifyCode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activateButton = null;

    verifyCodeView.setOnClickListener(null);
    verifyCodeView = null;

    this.target = null;
  }
}
