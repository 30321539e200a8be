/*
 * Attaches RechargeActivity's multi-state view in the constructor and detaches it in unbind, which
 * may run only once.
 */
package com.ixnorex.hailiao.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;

/**
 * Binds the HaiLiaoMultiStateView with id multi_state_view to RechargeActivity's multiStateView.
 */
public class RechargeActivity_ViewBinding<T extends RechargeActivity> implements Unbinder {
  /**
   * Held only until unbind sets it to null.
   */
  protected T target;

  @UiThread
  public RechargeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout does not contain multi_state_view or it is of another type.
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multi_state_view, "field 'multiStateView'", HaiLiaoMultiStateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the field drops the activity's reference to the view.
    target.multiStateView = null;

    this.target = null;
  }
}
