/*
 * Binds AfterSale rows into a list that starts empty. Each row shows the after-sale number after
 * the 订单号 label (order number), then the status, type, creation time and description exactly as
 * the AfterSale returns them.
 */
package com.ixnorex.hailiao.adapter.mall;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.dto.mall.AfterSale;

public class Mall_AfterSaleAdapater extends BaseQuickAdapter<AfterSale> {
    public Mall_AfterSaleAdapater() {
        super(R.layout.listviewitem_mall_after_sale, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AfterSale afterSale) {
        baseViewHolder.setText(R.id.tv_mall_no, "订单号：" + afterSale.getAfterSaleNo())
                .setText(R.id.tv_mall_status, afterSale.getStatus())
                .setText(R.id.tv_order_after_type, afterSale.getType())
                .setText(R.id.tv_order_after_time, afterSale.getCreateTime())
                .setText(R.id.tv_order_after_description, afterSale.getDescription());
    }
}
