/*
 * Connects the SOS status screen's close button to SosStatePageActivity. The constructor finds
 * btn_sos_close under the source view, stores it on the target and routes debounced clicks to
 * closeSos. unbind clears the field, detaches that listener and drops the target, and it throws if
 * called a second time.
 */
package com.ixnorex.hailiao.activity.sos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class SosStatePageActivity_ViewBinding<T extends SosStatePageActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener from the close button.
   */
  private View view2131690502;

  @UiThread
  public SosStatePageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_sos_close, "field 'btn_sos_close' and method 'closeSos'");
    target.btn_sos_close = Utils.castView(view, R.id.btn_sos_close, "field 'btn_sos_close'", Button.class);
    view2131690502 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeSos();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.btn_sos_close = null;

    view2131690502.setOnClickListener(null);
    view2131690502 = null;

    this.target = null;
  }
}
