/*
 * Binds OrderItem rows into listviewitem_mall_order_item like Mall_OrderItemAdapater. It reads the
 * extra battery from getExtraBatteryDto, the image from the thumbnail URL and the part names from
 * the ProductPart list. Rent mode deducts deposits; purchase mode shows the item price unchanged.
 */
package com.ixnorex.hailiao.adapter.mall;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.dto.mall.OrderItem;
import com.ixnorex.hailiao.dto.mall.ProductPart;
import com.ixnorex.hailiao.util.CollectionUtils;
import com.ixnorex.hailiao.util.ImageUtil;

import java.util.List;

public class Mall_OrderItemAdapater2 extends BaseQuickAdapter<OrderItem> {
    private boolean isRent;

    public Mall_OrderItemAdapater2(List<OrderItem> data) {
        // isRent stays false here, so prices are shown without deductions.
        super(R.layout.listviewitem_mall_order_item, data);
    }

    public Mall_OrderItemAdapater2(List<OrderItem> data, String maiYunType) {
        // isRent is true only when maiYunType equals "租用"; null gives false.
        super(R.layout.listviewitem_mall_order_item, data);
        if ("租用".equals(maiYunType)) {
            isRent = true;
        } else {
            isRent = false;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderItem item) {
        helper.setText(R.id.order_item_name, item.getProductName())
                .setText(R.id.order_item_combo, "已选：" + item.getPlanName())
                .setText(R.id.order_item_num, "数量：" + item.getNumber())
                .addOnClickListener(R.id.order_item_logo);
        if (isRent) {
            // Rent: the battery deposit times the battery count comes off the price, only when a
            // battery DTO exists, and then the item deposit times the quantity. For example, price
            // 400 less 30 times 2 less 100 times 1 shows ¥240.0.
            double price = item.getPrice();
            if (item.getExtraBatteryDto() != null) {
                price -= item.getExtraBatteryDto().getDeposit() * item.getExBatteryNumber();
            }
            price -= item.getDeposit() * item.getNumber();
            helper.setText(R.id.order_item_price, "¥" + price);
        } else {
            double price = item.getPrice();
            if (item.getExtraBatteryDto() != null) {
            }
            helper.setText(R.id.order_item_price, "¥" + price);
        }
        ImageUtil.loadImg((ImageView) helper.getView(R.id.order_item_logo), item.getImgThumbnailURL());
        String info3 = "";
        // Part names are concatenated, each with a leading space, so parts A and B give " A B".
        if (!CollectionUtils.isEmpty(item.getProductPartDtos())) {
            for (ProductPart productPart : item.getProductPartDtos()) {
                info3 = info3 + " " + productPart.getName();
            }
        }
        // The summary shows only when a color is set; without one it is hidden even if a plan,
        // parts or a battery exist. Color Red, plan P and parts A, B give "已选：Red P  A B".
        if (!TextUtils.isEmpty(item.getColor())) {
            String combo = "";
            combo = item.getColor();
            if (!TextUtils.isEmpty(item.getPlanName())) {
                combo = combo + " " + item.getPlanName();
            }
            if (item.getExtraBatteryDto() != null) {
                combo = combo + " " + item.getExtraBatteryDto().getName() + "X" + item.getExBatteryNumber();
            }
            helper.setText(R.id.order_item_combo, "已选：" + combo + " " + info3).setVisible(R.id.order_item_combo, true);
        } else {
            helper.setVisible(R.id.order_item_combo, false);
        }
    }
}
