/*
 * Binds Address rows for a consignee list that starts empty (null data): name, phone, and the area
 * joined to the detail address. The default address is marked with an outlined background.
 */
package com.ixnorex.hailiao.adapter.mall;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.dto.mall.Address;

public class Mall_AddressAdapater extends BaseQuickAdapter<Address> {
    public Mall_AddressAdapater() {
        super(R.layout.listviewitem_mall_address, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Address address) {
        // Area and detail address are concatenated with no separator; taps on the edit control go
        // through the adapter's child-click listener.
        baseViewHolder.setText(R.id.mall_consignee_name_tv, address.getConsignee())
                .setText(R.id.mall_consignee_mobile_tv, address.getConsigneePhone())
                .setText(R.id.mall_consignee_address_tv, address.getArea() + address.getDetailAddress())
                .addOnClickListener(R.id.mall_address_edit);
        // Both branches set the background so a recycled row does not keep the outline; only a
        // value of exactly 1 counts as default.
        if (address.getDefaultAddress() == 1) {
            baseViewHolder.setBackgroundRes(R.id.rl_mall_consignee,R.drawable.mall_shape_stroke);
        } else {
            baseViewHolder.setBackgroundRes(R.id.rl_mall_consignee,R.color.white);
        }
    }
}
