/*
 * Binds the shipment tracking entries as a timeline. Each row shows a time and a message beside a
 * MallDotView. The row at adapter position 0 is styled apart: highlight colours, a larger dot and
 * its top connector hidden, which makes it the start of the line.
 */
package com.ixnorex.hailiao.adapter.mall;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.dto.mall.ExpressMessage;
import com.ixnorex.hailiao.view.insure.MallDotView;

public class Mall_ExpressAdapater extends BaseQuickAdapter<ExpressMessage> {

    public Mall_ExpressAdapater() {
        super(R.layout.listviewitem_mall_express, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ExpressMessage expressMessage) {
        baseViewHolder.setText(R.id.express_time, expressMessage.getTime())
                .setText(R.id.express_message, expressMessage.getContent());
        MallDotView left_dotview = baseViewHolder.getView(R.id.left_dotview);
        // Only position 0 gets the highlight. INVISIBLE hides the top view but keeps its space, so
        // the first row's dot lines up with the dots below.
        if (baseViewHolder.getAdapterPosition() == 0) {
            baseViewHolder.setTextColor(R.id.express_time,mContext.getResources().getColor(R.color.orange_gold_mall))
                    .setTextColor(R.id.express_message,mContext.getResources().getColor(R.color.orange_gold_mall));
            baseViewHolder.getView(R.id.top).setVisibility(View.INVISIBLE);
            left_dotview.setColorSize(0xFFE8673F,5);
        } else {
            // The else branch resets the colours, the top view's visibility and the dot on every
            // other row, so a holder that once showed position 0 does not carry the highlight
            // over.
            baseViewHolder.setTextColor(R.id.express_time,mContext.getResources().getColor(R.color.gray_82))
                    .setTextColor(R.id.express_message,mContext.getResources().getColor(R.color.gray_82))
                    .setVisible(R.id.top,true);
            left_dotview.setColorSize(0xFF838383,3);
        }
    }
}
