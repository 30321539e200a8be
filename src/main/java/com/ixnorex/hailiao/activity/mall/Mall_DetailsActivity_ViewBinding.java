/*
 * Binds Mall_DetailsActivity's state view and share button to their views in source. unbind clears
 * both fields and the held activity, and a second unbind throws IllegalStateException.
 */
package com.ixnorex.hailiao.activity.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;

public class Mall_DetailsActivity_ViewBinding<T extends Mall_DetailsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public Mall_DetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multi_state_view, "field 'multiStateView'", HaiLiaoMultiStateView.class);
    // Throws at bind time if btn_shop_share is absent from source or is not an ImageButton.
    target.btn_shop_share = Utils.findRequiredViewAsType(source, R.id.btn_shop_share, "field 'btn_shop_share'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Mall_DetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.multiStateView = null;
    target.btn_shop_share = null;

    // Dropping target makes any later unbind fail the check above.
    this.target = null;
  }
}
