/*
 * Grid adapter that shows each Combo's name and marks only the item at lastCheckedPosition as
 * selected. Unlike the FlowLayout combo adapters, it has no stock or status check, so any index is
 * accepted. Callers change the index through the setter, and the highlight moves on the next bind.
 */
package com.ixnorex.hailiao.adapter.mall;

import android.content.Context;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.adapter.base.CommonAdapter;
import com.ixnorex.hailiao.adapter.base.ViewHolder;
import com.ixnorex.hailiao.dto.mall.Combo;

import java.util.List;

public class Mall_ComboAdapater extends CommonAdapter<Combo> {
    /**
     * Defaults to the first item, so the first cell shows as selected until the setter is called.
     */
    private int lastCheckedPosition = 0;

    public Mall_ComboAdapater(Context context) {
        super(context, null, R.layout.gridviewitem_mall_combo);
    }

    public Mall_ComboAdapater(Context context, List<Combo> comboList) {
        super(context, comboList, R.layout.gridviewitem_mall_combo);
    }
    @Override
    public void convert(ViewHolder holder, Combo combo, int position) {
        // Both branches set the state explicitly because holders are reused, and a recycled cell
        // would otherwise keep an old highlight.
        if (lastCheckedPosition != position) {
            holder.getView(R.id.combo_name).setSelected(false);
        } else {
            holder.getView(R.id.combo_name).setSelected(true);
        }
        holder.setText(R.id.combo_name, combo.getName());
    }

    public int getLastCheckedPosition() {
        return lastCheckedPosition;
    }

    public void setLastCheckedPosition(int lastCheckedPosition) {
        this.lastCheckedPosition = lastCheckedPosition;
    }
}
