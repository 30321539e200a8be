/*
 * Binds PlanDetails the same way as Insure_MainDetailsAdapater and with the same row layout. It
 * goes through CommonAdapter, whose constructor takes a context, the data list and the layout id
 * in that order.
 */
package com.ixnorex.hailiao.adapter.insrance;

import android.content.Context;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.adapter.base.CommonAdapter;
import com.ixnorex.hailiao.adapter.base.ViewHolder;
import com.ixnorex.hailiao.dto.insure.PlanDetails;

import java.util.List;

public class Insure_PlanDetailsAdapater extends CommonAdapter<PlanDetails> {

    public Insure_PlanDetailsAdapater(Context context, List<PlanDetails> data) {
        super(context, data, R.layout.listviewitem_insure_maindetails);
    }

    @Override
    public void convert(ViewHolder helper, PlanDetails item, int position) {
        helper.setText(R.id.insure_item_left, item.getName())
                .setText(R.id.insure_item_right, item.getText());
    }
}
