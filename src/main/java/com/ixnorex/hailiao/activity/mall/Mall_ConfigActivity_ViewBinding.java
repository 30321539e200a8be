/*
 * Butter Knife view binding for Mall_ConfigActivity. The constructor looks up each bound id in the
 * source view and assigns it to the matching field on the activity, failing if a view is missing
 * or has the wrong type. unbind() later nulls those fields and drops the target so views are not
 * held after teardown.
 */
package com.ixnorex.hailiao.activity.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;
import com.zhy.view.flowlayout.TagFlowLayout;

public class Mall_ConfigActivity_ViewBinding<T extends Mall_ConfigActivity> implements Unbinder {
  protected T target;

  @UiThread
  public Mall_ConfigActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flowlayout, "field 'flowLayout'", TagFlowLayout.class);
    target.colorFlowLayout = Utils.findRequiredViewAsType(source, R.id.flowlayout_color, "field 'colorFlowLayout'", TagFlowLayout.class);
    target.btnPay = Utils.findRequiredViewAsType(source, R.id.pay_now, "field 'btnPay'", Button.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multi_state_view, "field 'multiStateView'", HaiLiaoMultiStateView.class);
    target.productIcon = Utils.findRequiredViewAsType(source, R.id.product_icon, "field 'productIcon'", ImageView.class);
    target.productName = Utils.findRequiredViewAsType(source, R.id.product_name, "field 'productName'", TextView.class);
    target.combo = Utils.findRequiredViewAsType(source, R.id.combo_combo, "field 'combo'", TextView.class);
    target.payment = Utils.findRequiredViewAsType(source, R.id.tv_payment_amount, "field 'payment'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() finds target already null and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flowLayout = null;
    target.colorFlowLayout = null;
    target.btnPay = null;
    target.recyclerView = null;
    target.multiStateView = null;
    target.productIcon = null;
    target.productName = null;
    target.combo = null;
    target.payment = null;

    // Clearing the reference is what makes a repeated unbind() detectable.
    this.target = null;
  }
}
