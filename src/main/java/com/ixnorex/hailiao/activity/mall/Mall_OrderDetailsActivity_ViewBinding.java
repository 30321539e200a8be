/*
 * Binds thirteen views of the order details activity by id and assigns them to its fields. The
 * express text view is looked up once and serves both as a field and as a click target, which
 * calls `orderExpress` through a debouncing listener. `unbind` nulls every field, removes that
 * click listener and drops the target, so a second call throws.
 */
package com.ixnorex.hailiao.activity.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;
import com.ixnorex.hailiao.view.insure.SuperTextView;

public class Mall_OrderDetailsActivity_ViewBinding<T extends Mall_OrderDetailsActivity> implements Unbinder {
    protected T target;
    
    /**
     * Kept apart from the target's field so that `unbind` can still remove the listener.
     */
    private View tvOrderExpressView;
    
    @UiThread
    public Mall_OrderDetailsActivity_ViewBinding(final T target, View source) {
        this.target = target;
        
        target.tvConsignee = Utils.findRequiredViewAsType(source, R.id.mall_consignee_name_tv, "field 'tvConsignee'", TextView.class);
        target.tvConsigneeMobile = Utils.findRequiredViewAsType(source, R.id.mall_consignee_mobile_tv, "field 'tvConsigneeMobile'", TextView.class);
        target.tvConsigneeAddress = Utils.findRequiredViewAsType(source, R.id.mall_consignee_address_tv, "field 'tvConsigneeAddress'", TextView.class);
        target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.mall_order_no, "field 'tvOrderNo'", TextView.class);
        target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.mall_order_status, "field 'tvOrderStatus'", TextView.class);
        // The view is fetched as a plain `View` first, and then cast for the field and reused for
        // the click binding. The description names both uses, so a lookup failure reports both.
        View view = Utils.findRequiredView(source, R.id.tv_order_express, "field 'tvOrderExpress' and method 'orderExpress'");
        target.tvOrderExpress = Utils.castView(view, R.id.tv_order_express, "field 'tvOrderExpress'", TextView.class);
        tvOrderExpressView = view;
        // A click that arrives before the previous debounced click has been reset on the main
        // thread is ignored. A quick double tap therefore opens the express screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.orderExpress();
            }
        });
        target.totalPrice = Utils.findRequiredViewAsType(source, R.id.order_details_totalprice, "field 'totalPrice'", SuperTextView.class);
        target.deposit = Utils.findRequiredViewAsType(source, R.id.order_details_deposit, "field 'deposit'", SuperTextView.class);
        target.amountPaid = Utils.findRequiredViewAsType(source, R.id.order_details_amount_paid, "field 'amountPaid'", SuperTextView.class);
        target.tvPayWay = Utils.findRequiredViewAsType(source, R.id.st_pay_way, "field 'tvPayWay'", SuperTextView.class);
        target.tvPayTime = Utils.findRequiredViewAsType(source, R.id.st_pay_time, "field 'tvPayTime'", SuperTextView.class);
        target.orderItemListView = Utils.findRequiredViewAsType(source, R.id.list_order_item, "field 'orderItemListView'", RecyclerView.class);
        target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multi_state_view, "field 'multiStateView'", HaiLiaoMultiStateView.class);
    }
    
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Reached on a second call, because the target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        
        target.tvConsignee = null;
        target.tvConsigneeMobile = null;
        target.tvConsigneeAddress = null;
        target.tvOrderNo = null;
        target.tvOrderStatus = null;
        target.tvOrderExpress = null;
        target.totalPrice = null;
        target.deposit = null;
        target.amountPaid = null;
        target.tvPayWay = null;
        target.tvPayTime = null;
        target.orderItemListView = null;
        target.multiStateView = null;
        
        // Removing the listener stops later taps on this view from calling into the released
        // activity.
        tvOrderExpressView.setOnClickListener(null);
        tvOrderExpressView = null;
        this.target = null;
    }
}
