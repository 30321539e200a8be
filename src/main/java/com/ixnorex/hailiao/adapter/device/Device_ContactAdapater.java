/*
 * Binds each DeviceContact to the shared contact row. It builds a circular head from the name,
 * fills in the name and phone text, and sends clicks on the delete button to the adapter's
 * child-click callback.
 */
package com.ixnorex.hailiao.adapter.device;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.dto.device.DeviceContact;
import com.ixnorex.hailiao.util.CircleView;

import java.util.ArrayList;

public class Device_ContactAdapater extends BaseQuickAdapter<DeviceContact> {

    public Device_ContactAdapater() {
        super(R.layout.listviewitem_mass_contact, new ArrayList<DeviceContact>());

    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceContact item) {
        CircleView photo = (CircleView)helper.getView(R.id.circleiv_head);
        photo.setHeadView(item.getName());
        photo.setHeadColorConstant(2131624079L);
        helper.setText(R.id.importContact_title, item.getName())
                .setText(R.id.importContact_tv_number, item.getPhone());
        // Every row hides the selection checkbox and catalog header that the shared layout
        // provides.
        helper.setVisible(R.id.cb_choose_contact,false);
        helper.setVisible(R.id.importContact_catalog, false);
        helper.addOnClickListener(R.id.ivbtn_delete);
    }
}
