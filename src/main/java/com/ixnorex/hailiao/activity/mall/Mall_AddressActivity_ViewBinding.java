/*
 * Connects Mall_AddressActivity's multiStateView and swipeToLoadLayout fields to views found under
 * a given root view, and clears them again on unbind.
 */
package com.ixnorex.hailiao.activity.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;

public class Mall_AddressActivity_ViewBinding<T extends Mall_AddressActivity> implements Unbinder {
  protected T target;

  @UiThread
  public Mall_AddressActivity_ViewBinding(T target, View source) {
    this.target = target;
    // findRequiredViewAsType throws if the id is absent or the view is of another type. The
    // description string names the field in that error.
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multi_state_view, "field 'multiStateView'",
      HaiLiaoMultiStateView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'",
      SwipeToLoadLayout.class);

  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind fails here, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.multiStateView = null;
    target.swipeToLoadLayout = null;
    this.target = null;
  }
}
