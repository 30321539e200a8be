/*
 * Binds SosCoordinatorModel items to rows of one layout through BaseQuickAdapter, which creates
 * the rows and calls convert with a holder for each item shown.
 */
package com.ixnorex.hailiao.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.bean.SosCoordinatorModel;
import com.ixnorex.hailiao.util.ImageUtil;

import java.util.List;

/**
 * SOS platform coordinators: portrait, name and the region each one is in charge of.
 */
public class SosPlatformRvAdapter extends BaseQuickAdapter<SosCoordinatorModel> {

    public SosPlatformRvAdapter(List<SosCoordinatorModel> data) {
        super(R.layout.listviewitem_sos_coordinator, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SosCoordinatorModel item) {
        // Name and region are set through the holder's chained setters. The avatar address goes to
        // ImageUtil.loadCircleImg as stored, null included.
        helper.setText(R.id.tv_sos_coordinator_name, item.getName())
                .setText(R.id.tv_sos_coordinator_region, item.getRegion());
        ImageView portrait = helper.getView(R.id.iv_sos_coordinator_portrait);
        // Without a portrait URL the default head shows.
        ImageUtil.loadCircleImg(portrait, item.getAvatar());
    }
}
