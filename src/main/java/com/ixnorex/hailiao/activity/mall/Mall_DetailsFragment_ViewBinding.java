/*
 * Binds Mall_DetailsFragment's fields to views in source, on top of the base fragment binding. It
 * also attaches click handlers to the rental terms row and the pull-up row. The two clickable
 * views are kept in fields so unbind can detach their listeners before dropping them.
 */
package com.ixnorex.hailiao.activity.mall;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.fragment.BaseFragment_ViewBinding;
import com.ixnorex.hailiao.view.insure.GotoLayout;
import com.ixnorex.hailiao.view.insure.SuperTextView;
import com.zhy.view.flowlayout.TagFlowLayout;

public class Mall_DetailsFragment_ViewBinding<T extends Mall_DetailsFragment> extends BaseFragment_ViewBinding<T> {
  private View view2131690916;

  private View view2131690918;

  @UiThread
  public Mall_DetailsFragment_ViewBinding(final T target, View source) {
    super(target, source);

    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flowlayout, "field 'flowLayout'", TagFlowLayout.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.mall_product_name, "field 'nameTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.mall_product_price, "field 'priceTextView'", TextView.class);
    View view;
    // The view is found once, then cast into the field and given a listener that calls rentDetail;
    // a missing id or wrong type throws here.
    view = Utils.findRequiredView(source, R.id.goto_rent, "field 'rentDetailLayout' and method 'rentDetail'");
    target.rentDetailLayout = Utils.castView(view, R.id.goto_rent, "field 'rentDetailLayout'", GotoLayout.class);
    view2131690916 = view;
    // ButterKnife's debouncing listener ignores a click that follows another too closely, so a
    // double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rentDetail();
      }
    });
    target.comboLayout = Utils.findRequiredViewAsType(source, R.id.mall_combo, "field 'comboLayout'", SuperTextView.class);
    target.rentLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_mall_rent, "field 'rentLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_pull_up, "field 'pullUpLayout' and method 'pullUp'");
    target.pullUpLayout = Utils.castView(view, R.id.ll_pull_up, "field 'pullUpLayout'", LinearLayout.class);
    view2131690918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pullUp();
      }
    });
  }

  @Override
  public void unbind() {
    // Takes target into a local before super.unbind runs, then clears this class's own fields with
    // it.
    T target = (T) this.target;
    super.unbind();

    target.flowLayout = null;
    target.nameTextView = null;
    target.priceTextView = null;
    target.rentDetailLayout = null;
    target.comboLayout = null;
    target.rentLinearLayout = null;
    target.pullUpLayout = null;

    // Detaching the listeners drops the anonymous handlers, which hold references to the fragment.
    view2131690916.setOnClickListener(null);
    view2131690916 = null;
    view2131690918.setOnClickListener(null);
    view2131690918 = null;
  }
}
