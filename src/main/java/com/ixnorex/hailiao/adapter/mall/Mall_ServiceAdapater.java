/*
 * Fills listviewitem_mall_service rows with plain strings through the project's CommonAdapter.
 */
package com.ixnorex.hailiao.adapter.mall;

import android.content.Context;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.adapter.base.CommonAdapter;
import com.ixnorex.hailiao.adapter.base.ViewHolder;

import java.util.List;

public class Mall_ServiceAdapater extends CommonAdapter<String> {

    public Mall_ServiceAdapater(Context context, List<String> mDatas) {
        super(context, mDatas, R.layout.listviewitem_mall_service);
    }

    /**
     * Each list string goes unchanged into the mall_service text view.
     */
    @Override
    public void convert(ViewHolder holder, String item, final int position) {
        holder.setText(R.id.mall_service, item);
    }
}
