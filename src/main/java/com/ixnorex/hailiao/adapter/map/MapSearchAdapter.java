/*
 * Lists offline map search results, with each row showing one string as the location name; the
 * adapter starts with no data.
 */
package com.ixnorex.hailiao.adapter.map;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;

public class MapSearchAdapter extends BaseQuickAdapter<String> {

    public MapSearchAdapter() {
        super(R.layout.listviewitem_map_offline_search, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        // A null entry leaves the row's text untouched.
        if (item != null) {
            holder.setText(R.id.tv_location_name, item);
        }
    }
}
