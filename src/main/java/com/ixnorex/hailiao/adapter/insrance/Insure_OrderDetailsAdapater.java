/*
 * Shows each PlanDetails of an order as a two-column row, with the name on the left and the text
 * on the right. It binds the same fields as Insure_MainDetailsAdapater but in the orderdetails row
 * layout.
 */
package com.ixnorex.hailiao.adapter.insrance;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.dto.insure.PlanDetails;

import java.util.List;

public class Insure_OrderDetailsAdapater extends BaseQuickAdapter<PlanDetails> {

    public Insure_OrderDetailsAdapater(List<PlanDetails> data) {
        super(R.layout.listviewitem_insure_orderdetails,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanDetails item) {
        helper.setText(R.id.insure_item_left, item.getName())
                .setText(R.id.insure_item_right, item.getText());
    }
}
