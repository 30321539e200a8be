/*
 * Wires a Mall_ConfirmPayActivity to its layout with ButterKnife. The constructor finds eight
 * views in source by resource id and stores each in the matching activity field. unbind clears
 * those same fields. The binding holds the activity in target between the two calls, so it binds
 * once and unbinds once.
 */
package com.ixnorex.hailiao.activity.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;
import com.ixnorex.hailiao.view.insure.SuperTextView;

public class Mall_ConfirmPayActivity_ViewBinding<T extends Mall_ConfirmPayActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here means the bindings were already
   * released.
   */
  protected T target;

  @UiThread
  public Mall_ConfirmPayActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the stated class,
    // so a layout that loses one of these ids fails at bind time. The quoted string names the
    // field in that error.
    target.noConsignee = Utils.findRequiredViewAsType(source, R.id.mall_no_consignee, "field 'noConsignee'", SuperTextView.class);
    target.invoiceTitle = Utils.findRequiredViewAsType(source, R.id.mall_invoiceTitle, "field 'invoiceTitle'", SuperTextView.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multi_state_view, "field 'multiStateView'", HaiLiaoMultiStateView.class);
    target.paymentTextView = Utils.findRequiredViewAsType(source, R.id.tv_payment_amount, "field 'paymentTextView'", TextView.class);
    target.imgImageView = Utils.findRequiredViewAsType(source, R.id.iv_mall_img, "field 'imgImageView'", ImageView.class);
    target.numTextView = Utils.findRequiredViewAsType(source, R.id.tv_mall_num, "field 'numTextView'", TextView.class);
    target.idCadrLayout = Utils.findRequiredViewAsType(source, R.id.ll_mall_idcard, "field 'idCadrLayout'", LinearLayout.class);
    target.idCadr = Utils.findRequiredViewAsType(source, R.id.mall_idcard, "field 'idCadr'", SuperTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Mall_ConfirmPayActivity target = this.target;
    // A second unbind finds target null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.noConsignee = null;
    target.invoiceTitle = null;
    target.multiStateView = null;
    target.paymentTextView = null;
    target.imgImageView = null;
    target.numTextView = null;
    target.idCadrLayout = null;
    target.idCadr = null;

    this.target = null;
  }
}
