/*
 * Shows each InsureMain from the constructor's list as a two-column row, with the name on the left
 * and getDeadline on the right. The list passed in is the adapter's data.
 */
package com.ixnorex.hailiao.adapter.insrance;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.dto.insure.InsureMain;

import java.util.List;

public class Insure_DetailsAdapater extends BaseQuickAdapter<InsureMain> {

    public Insure_DetailsAdapater(List<InsureMain> list) {
        super(R.layout.listviewitem_insure_details,list);
    }

    @Override
    protected void convert(BaseViewHolder helper, InsureMain item) {
        helper.setText(R.id.insure_item_left, item.getName())
                .setText(R.id.insure_item_right, item.getDeadline());
    }
}
