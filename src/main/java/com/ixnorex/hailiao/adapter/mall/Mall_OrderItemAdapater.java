/*
 * Binds OrderItem rows into listviewitem_mall_order_item through BaseQuickAdapter's per-row
 * convert. Each row gets a name, a quantity, a clickable logo, the product image and a one-line
 * selection summary. It also gets a price whose deductions depend on the rent flag fixed at
 * construction.
 */
package com.ixnorex.hailiao.adapter.mall;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.dto.mall.OrderItem;
import com.ixnorex.hailiao.util.ImageUtil;

import java.util.List;

public class Mall_OrderItemAdapater extends BaseQuickAdapter<OrderItem> {
    private boolean isRent;

    /**
     * Leaves isRent false, so rows use the purchase price formula.
     */
    public Mall_OrderItemAdapater(List<OrderItem> data) {
        super(R.layout.listviewitem_mall_order_item, data);
    }

    /**
     * isRent is true only when maiYunType equals "租用"; null or any other value gives false.
     */
    public Mall_OrderItemAdapater(List<OrderItem> data, String maiYunType) {
        super(R.layout.listviewitem_mall_order_item, data);
        if ("租用".equals(maiYunType)) {
            isRent = true;
        } else {
            isRent = false;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderItem item) {
        // This combo text is always replaced or hidden by the summary block below.
        helper.setText(R.id.order_item_name, item.getProductName())
                .setText(R.id.order_item_combo, "已选：" + item.getPlanName())
                .setText(R.id.order_item_num, "数量：" + item.getNumber())
                .addOnClickListener(R.id.order_item_logo);
        if (isRent) {
            // Rent: both deposits come off the price. For example, price 500 less ebdeposit 50
            // times 2 batteries and productDeposit 100 times 1 shows ¥300.0.
            double price = item.getPrice();
            if (item.getExBatteryNumber() > 0) {
                price -= item.getEbdeposit() * item.getExBatteryNumber();
            }
            price -= item.getProductDeposit() * item.getNumber();
            helper.setText(R.id.order_item_price, "¥" + price);
        } else {
            double price = item.getPrice();
            // Purchase: only extra batteries at ebprice are removed, and a battery count of zero
            // or less skips the deduction.
            if (item.getExBatteryNumber() > 0) {
                price -= item.getEbprice() * item.getExBatteryNumber();
            }
            helper.setText(R.id.order_item_price, "¥" + price);
        }
        ImageUtil.loadImg((ImageView) helper.getView(R.id.order_item_logo), item.getProductURL());
        String info3 = "";
        if (!TextUtils.isEmpty(item.getProductPartNames())) {
        }
        // The summary is hidden only when color, plan and part names are all empty and there are
        // no extra batteries.
        if (TextUtils.isEmpty(item.getColor()) && TextUtils.isEmpty(item.getPlanName()) && TextUtils.isEmpty(item.getProductPartNames()) && item.getExBatteryNumber() <= 0) {
            helper.setVisible(R.id.order_item_combo, false);
        } else {
            String combo = "";
            // Pieces join with a leading space, so plan "A" alone yields "已选： A ".
            if (!TextUtils.isEmpty(item.getColor())) {
                combo = item.getColor();
            }
            if (!TextUtils.isEmpty(item.getPlanName())) {
                combo = combo + " " + item.getPlanName();
            }
            if (!TextUtils.isEmpty(item.getProductPartNames())) {
                combo = combo + " " + item.getProductPartNames();
            }
            if (item.getExBatteryNumber() > 0) {
                combo = combo + " " + item.getEbname() + "X" + item.getExBatteryNumber();
            }
            helper.setText(R.id.order_item_combo, "已选：" + combo + " " + info3).setVisible(R.id.order_item_combo, true);
        }
    }
}
