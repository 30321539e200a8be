/*
 * Builds FlowLayout tag chips for a list of Combo options and highlights the one at
 * lastCheckedPosition. It works like the status-based combo adapter, but availability comes from
 * stock instead. When haveStock is on, options with stock below 1 are drawn disabled and refused
 * as the selection. Chips show a new selection only after getView runs again.
 */
package com.ixnorex.hailiao.adapter.mall;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.dto.mall.Combo;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class MAll_TagAdapter extends TagAdapter<Combo> {
    private int lastCheckedPosition = 0;
    private boolean haveStock;




    public MAll_TagAdapter(List<Combo> datas) {
        super(datas);
    }

    public MAll_TagAdapter(List<Combo> datas, boolean haveStock) {
        super(datas);
        this.haveStock = haveStock;
    }
    public MAll_TagAdapter(Combo[] datas) {
        super(datas);
    }

    @Override
    public View getView(FlowLayout parent, int position, Combo combo) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridviewitem_mall_combo, parent, false);
        TextView name = (TextView) view.findViewById(R.id.combo_name);
        if (lastCheckedPosition != position) {
            name.setSelected(false);
        } else {
            // A selected index pointing at an out-of-stock option renders unselected, so a
            // disabled chip is never highlighted.
            if (haveStock && combo.getStock() < 1) {
                name.setSelected(false);
            } else {
                name.setSelected(true);
            }
        }
        if (haveStock && combo.getStock() < 1) {
            name.setEnabled(false);
            name.setTextColor(0xFFCDCDCD);
        } else {
            name.setEnabled(true);
            name.setTextColor(0xFF828282);
        }
        name.setText(combo.getName());
        return view;
    }

    public int getLastCheckedPosition() {
        return lastCheckedPosition;
    }

    public void setLastCheckedPosition(int lastCheckedPosition) {
        // The parameter shadows the field, so the requested option's own stock is tested. For
        // example, stock 0 is rejected and the old index kept, while stock 1 is accepted; without
        // haveStock any index is stored.
        if (!haveStock || getItem(lastCheckedPosition).getStock() >= 1) {
            this.lastCheckedPosition = lastCheckedPosition;
        }
    }
}
