/*
 * Shows each PlanDetails from the constructor's list as a two-column row, with getName on the left
 * and getText on the right, in the maindetails row layout.
 */
package com.ixnorex.hailiao.adapter.insrance;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.dto.insure.PlanDetails;

import java.util.List;

public class Insure_MainDetailsAdapater extends BaseQuickAdapter<PlanDetails> {

    public Insure_MainDetailsAdapater(List<PlanDetails> data) {
        super(R.layout.listviewitem_insure_maindetails,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanDetails item) {
        helper.setText(R.id.insure_item_left, item.getName())
            .setText(R.id.insure_item_right, item.getText());
    }
}
