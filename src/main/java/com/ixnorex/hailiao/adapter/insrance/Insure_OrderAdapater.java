/*
 * Fills an insurance order row with product and plan name, insurant, coverage period, real price,
 * order number and application date. It also sets a status icon and action buttons chosen from
 * getStatus. The cancel button's text changes with status, so a click handler for tv_order_cancel
 * has to read the row's status to tell cancel, refund and delete apart.
 */
package com.ixnorex.hailiao.adapter.insrance;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.dto.insure.OrderSearch;
import com.ixnorex.hailiao.util.CalendarUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Insure_OrderAdapater extends BaseQuickAdapter<OrderSearch> {

    public Insure_OrderAdapater() {
        super(R.layout.listviewitem_insure_order, null);
    }
    /**
     * One instance per adapter serves both parsing and formatting, so the shown end date keeps the
     * input's yyyy-MM-dd pattern.
     */
    private SimpleDateFormat endDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The status checks at the end of convert index into this array, and the comments name each
     * icon's status. Reordering the array changes which icon each status shows.
     */
    public final int[] statusIcon = new int[]{
            R.drawable.icon_ensuring,//承保中
            R.drawable.icon_past,//已过期
            R.drawable.icon_payed,//待承保
            R.drawable.icon_refunded,//已退保
            R.drawable.icon_refunding,//退款中
            R.drawable.icon_unpayed,//待支付
            R.drawable.icon_unrefund,//退款失败
            R.drawable.icon_cancle//取消订单
    };
    @Override
    protected void convert(BaseViewHolder helper, OrderSearch item) {
        String endDate;
        try {
            // The end date is parsed, passed with -1 to getNextXDay, and reformatted. If parsing
            // fails, the raw getEndDate string is shown instead.
            Date date = CalendarUtils.getNextXDay(endDateFormat.parse(item.getEndDate()),-1);
            endDate = endDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            endDate = item.getEndDate();
        }
        // Each branch sets the visibility of both buttons because row views are recycled. Only
        // WAITPAID shows the pay button, and any status outside the three listed hides both
        // buttons.
        if ("WAITPAID".equals(item.getStatus())){
            helper.setText(R.id.tv_order_cancel,"取消订单");
            helper.setVisible(R.id.tv_order_cancel,true);
            helper.setVisible(R.id.tv_order_pay,true);
        } else if ("PAID".equals(item.getStatus())){
            helper.setText(R.id.tv_order_cancel,"申请退款");
            helper.setVisible(R.id.tv_order_cancel,true);
            helper.setVisible(R.id.tv_order_pay,false);
        } else if ("CANCELORDER".equals(item.getStatus())){
            helper.setText(R.id.tv_order_cancel,"删除订单");
            helper.setVisible(R.id.tv_order_cancel,true);
            helper.setVisible(R.id.tv_order_pay,false);
        } else {
            helper.setVisible(R.id.tv_order_cancel,false);
            helper.setVisible(R.id.tv_order_pay,false);
        }
        // The details, cancel and pay views are all registered as child clicks, which are reported
        // with the row position.
        helper.setText(R.id.insure_name_tv, item.getProductName()+" "+ item.getPlanName())
                .setText(R.id.insured_tv, item.getInsurant())
                .setText(R.id.insurance_period_tv, item.getStartDate() +"至"+ endDate)
                .setText(R.id.tv_singleprice, "¥"+ item.getRealPrice())
                .setText(R.id.tv_order_number, item.getInsureNum())
                .setText(R.id.tv_payment_time, item.getApplicationDate())
                .addOnClickListener(R.id.tv_order_details)
                .addOnClickListener(R.id.tv_order_cancel)
                .addOnClickListener(R.id.tv_order_pay);//保单事件点击监听
        // Each of the eight statuses maps to one icon index. Any other status leaves iv_status
        // unchanged.
        if ("WAITPAID".equals(item.getStatus())){
            helper.setImageResource(R.id.iv_status,statusIcon[5]);//待付款
        } else if ("PAID".equals(item.getStatus())){
            helper.setImageResource(R.id.iv_status,statusIcon[2]);//待承保
        } else if ("EFFECTIVE".equals(item.getStatus())){
            helper.setImageResource(R.id.iv_status,statusIcon[0]);//承保中
        } else if ("CANCELORDER".equals(item.getStatus())){
            helper.setImageResource(R.id.iv_status,statusIcon[7]);//取消订单
        } else if ("REFUNDFAIL".equals(item.getStatus())){
            helper.setImageResource(R.id.iv_status,statusIcon[6]);//退款失败
        } else if ("DONE".equals(item.getStatus())){
            helper.setImageResource(R.id.iv_status,statusIcon[1]);//已过期
        } else if ("REBATES".equals(item.getStatus())){
            helper.setImageResource(R.id.iv_status,statusIcon[4]);//退款中
        } else if ("REFUNDED".equals(item.getStatus())){
            helper.setImageResource(R.id.iv_status,statusIcon[3]);//已退保
        }
    }
}
