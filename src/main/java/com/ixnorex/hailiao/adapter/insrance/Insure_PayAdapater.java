/*
 * Payment-option list seeded at construction with DataServer.getSampleData(1). It keeps the
 * selected row's position in lastCheckedPosition for callers to read and set.
 */
package com.ixnorex.hailiao.adapter.insrance;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.dto.insure.DataServer;
import com.ixnorex.hailiao.dto.insure.InsureMain;

public class Insure_PayAdapater extends BaseQuickAdapter<InsureMain> {

    public Insure_PayAdapater() {
        super(R.layout.listviewitem_insure_pay, DataServer.getSampleData(1));
    }

    /**
     * Starts at 0, the first row. setLastCheckedPosition only stores the value and refreshes no
     * row, so a caller that wants the list redrawn must notify the adapter itself.
     */
    private int lastCheckedPosition = 0;

    @Override
    protected void convert(BaseViewHolder helper, InsureMain item) {

        if (lastCheckedPosition != helper.getAdapterPosition()){

        }
    }

    /**
     * 获取最后的位置
     *
     * @return
     */
    public int getLastCheckedPosition() {
        return lastCheckedPosition;
    }

    /**
     * 设置最后的条目
     *
     * @param lastCheckedPosition
     */
    public void setLastCheckedPosition(int lastCheckedPosition) {
        this.lastCheckedPosition = lastCheckedPosition;
    }
}
