/*
 * Builds FlowLayout tag chips for a list of Combo options and highlights the one at
 * lastCheckedPosition. When haveStock is true, options whose status is 0 are drawn disabled and
 * can never become or show as the selection. getView reads both fields each time it inflates a
 * chip, so a new selection only appears once the chips are rebuilt.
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

public class MAll_ComboAdapter extends TagAdapter<Combo> {
    /**
     * The highlighted index starts at the first option, so with haveStock on and option 0 at
     * status 0, no chip shows as selected until a valid index is set.
     */
    private int lastCheckedPosition = 0;
    /**
     * Set only by the two-argument constructor; the other constructors leave it false, and then
     * every option is selectable.
     */
    private boolean haveStock;




    public MAll_ComboAdapter(List<Combo> datas) {
        super(datas);
    }

    public MAll_ComboAdapter(List<Combo> datas, boolean haveStock) {
        super(datas);
        this.haveStock = haveStock;
    }
    public MAll_ComboAdapter(Combo[] datas) {
        super(datas);
    }

    @Override
    public View getView(FlowLayout parent, int position, Combo combo) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridviewitem_mall_combo, parent, false);
        TextView name = (TextView) view.findViewById(R.id.combo_name);
        if (lastCheckedPosition != position) {
            name.setSelected(false);
        } else {
            // An index that points at an unavailable option still renders unselected, so the
            // highlight never sits on a disabled chip.
            if (haveStock && combo.getStatus() == 0) {
                name.setSelected(false);
            } else {
                name.setSelected(true);
            }
        }
        if (haveStock && combo.getStatus() == 0) {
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
        // The parameter shadows the field, so the check reads the newly requested option. A
        // request for a status-0 option is ignored and the old selection stays.
        if (!haveStock || getItem(lastCheckedPosition).getStatus() != 0) {
            this.lastCheckedPosition = lastCheckedPosition;
        }
    }
}
