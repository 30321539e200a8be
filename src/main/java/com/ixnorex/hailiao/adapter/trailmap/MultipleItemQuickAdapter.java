/*
 * Lists importable trail files by file name; rows whose type is not 1 also take their checkbox
 * state from the item's data.
 */
package com.ixnorex.hailiao.adapter.trailmap;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.entity.trail.MultipleItem;

import java.util.List;

/**
 * 本地 -> 轨迹导入 适配器
 */

public class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<MultipleItem> {

    public MultipleItemQuickAdapter(List<MultipleItem> data) {
        super(data);
        // Both item types share one layout; the type only decides in convert whether the checkbox
        // state is applied.
        addItemType(1, R.layout.item_trail_import);
        addItemType(2, R.layout.item_trail_import);
    }
    @Override
    protected void convert(BaseViewHolder helper, MultipleItem item) {
        helper.setText(R.id.tv_trail_import_name, item.getData().getFileName());

        if (item.getItemType() != 1) {
            // 设置是否是选中状态
            helper.setChecked(R.id.cb_choose_trail_import, item.getData().getIsCheck());
        }
    }
}
