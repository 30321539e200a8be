/*
 * Binds MallOrder rows: order number, status and total price, plus a nested list of order items.
 * The status string chooses which of three action buttons are visible and what the cancel and
 * details buttons say. All three buttons report taps through the adapter's child-click listener,
 * so the caller tells the actions apart by view id and the label currently shown.
 */
package com.ixnorex.hailiao.adapter.mall;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.adapter.base.FullyLinearLayoutManager;
import com.ixnorex.hailiao.dto.mall.MallOrder;

public class Mall_OrderAdapater extends BaseQuickAdapter<MallOrder> {

    public Mall_OrderAdapater() {
        super(R.layout.listviewitem_mall_order, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MallOrder mallOrder) {
        baseViewHolder.setText(R.id.mall_name_tv,"订单号：" + mallOrder.getOrderNo())
                .setText(R.id.mall_status_tv,mallOrder.getStatus())
                .setText(R.id.tv_totalprice,mallOrder.getTotalPrice())
                .addOnClickListener(R.id.tv_order_cancel)
                .addOnClickListener(R.id.tv_order_details)
                .addOnClickListener(R.id.tv_order_pay);
        // Each bind gives the nested list a new layout manager and a new item adapter, built from
        // this order's items and type, so a recycled row never shows another order's items.
        RecyclerView listView = (RecyclerView)baseViewHolder.getView(R.id.list_order_item);
        listView.setLayoutManager(new FullyLinearLayoutManager(mContext));
        listView.setAdapter(new Mall_OrderItemAdapater(mallOrder.getOrderItems(),mallOrder.getType()));
        // Each status branch sets the visibility of all three buttons, which resets a recycled
        // row. The labels mean: 未付款 (unpaid) shows cancel and pay; 已付款 (paid) shows a refund
        // request; 已发货 (shipped) and 待收货 (awaiting receipt) show view logistics; 已完成 (completed)
        // adds refund/after-sale.
        if ("未付款".equals(mallOrder.getStatus())) {
            baseViewHolder.setText(R.id.tv_order_cancel,"取消订单");
            baseViewHolder.setVisible(R.id.tv_order_cancel,true);
            baseViewHolder.setVisible(R.id.tv_order_details,false);
            baseViewHolder.setVisible(R.id.tv_order_pay,true);
        } else if ("已付款".equals(mallOrder.getStatus())) {
            baseViewHolder.setText(R.id.tv_order_cancel,"申请退款");
            baseViewHolder.setVisible(R.id.tv_order_cancel,true);
            baseViewHolder.setVisible(R.id.tv_order_details,false);
            baseViewHolder.setVisible(R.id.tv_order_pay,false);
        } else if ("已发货".equals(mallOrder.getStatus())) {
            baseViewHolder.setText(R.id.tv_order_cancel,"查看物流");
            baseViewHolder.setVisible(R.id.tv_order_cancel,true);
            baseViewHolder.setVisible(R.id.tv_order_details,false);
            baseViewHolder.setVisible(R.id.tv_order_pay,false);
        } else if ("待收货".equals(mallOrder.getStatus())) {
            baseViewHolder.setText(R.id.tv_order_cancel,"查看物流");
            baseViewHolder.setVisible(R.id.tv_order_cancel,true);
            baseViewHolder.setVisible(R.id.tv_order_details,false);
            baseViewHolder.setVisible(R.id.tv_order_pay,false);
        } else if ("已完成".equals(mallOrder.getStatus())) {
            baseViewHolder.setText(R.id.tv_order_cancel,"查看物流");
            baseViewHolder.setText(R.id.tv_order_details,"退款/售后");
            baseViewHolder.setVisible(R.id.tv_order_cancel,true);
            baseViewHolder.setVisible(R.id.tv_order_details,true);
            baseViewHolder.setVisible(R.id.tv_order_pay,false);
        } else if ("待还件".equals(mallOrder.getStatus())) {
            baseViewHolder.setText(R.id.tv_order_details,"返还");
            baseViewHolder.setVisible(R.id.tv_order_cancel,false);
            baseViewHolder.setVisible(R.id.tv_order_details,true);
            baseViewHolder.setVisible(R.id.tv_order_pay,false);
        } else {
            baseViewHolder.setVisible(R.id.tv_order_cancel,false);
            baseViewHolder.setVisible(R.id.tv_order_details,false);
            baseViewHolder.setVisible(R.id.tv_order_pay,false);
        }
    }
}
