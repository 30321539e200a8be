/*
 * Renders insurance products as list cards with a discounted price, a struck-through original
 * price and a company logo loaded by ImageUtil. It also shows a coverage label built from a
 * comma-separated insure date. The adapter starts with no data list.
 */
package com.ixnorex.hailiao.adapter.insrance;

import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.dto.insure.InsureProduct;
import com.ixnorex.hailiao.util.ImageUtil;

import java.math.BigDecimal;

public class Insure_MainAdapater extends BaseQuickAdapter<InsureProduct> {

    public Insure_MainAdapater() {
        super(R.layout.listviewitem_insure_main, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, InsureProduct item) {
        // The sale price is getPrice times getDiscount, rounded half-up to two decimals and
        // printed as a double, so trailing zeros drop. For example, 99 and 0.5 show as "¥ 49.5".
        BigDecimal mPrice = new BigDecimal(item.getPrice()*item.getDiscount());
        double doubleprice = mPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        helper.setText(R.id.insure_name_tv, item.getCustomName())
                .setText(R.id.tv_insureage_customname, "名称："+item.getName()+" "+item.getPlanName())
                .setText(R.id.tv_price, "¥ " + String.valueOf(doubleprice))
                .setText(R.id.tv_introduction, item.getIntroduction())
                .setText(R.id.tv_insureage, "承保年龄：" + item.getInsureAge());
        TextView textView = (TextView) helper.getView(R.id.tv_cost_price);
        textView.getPaint().setAntiAlias(true);//抗锯齿
        textView.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG ) ; //中划线
        textView.setText("原价:"+"¥ "+String.valueOf(item.getPrice()));
        ImageView ivCompanyLogo = (ImageView) helper.getView(R.id.insure_companyLogo);
        ImageUtil.loadImg(ivCompanyLogo,item.getCompanyLogo());

        // getInsureDate must hold at least three comma-separated fields, and any field equal to
        // "0" is skipped. Field two gets a dash and the day suffix, and field three gets the year
        // suffix, with a comma between them when both are present. For example, "1,30,1" builds
        // "1-30天,1年".
        String[] insuredate = item.getInsureDate().split(",");
        String insureDate = "";
        int index = 0;
        if (!"0".equals(insuredate[0])) {
            insureDate = insuredate[0];
            index++;
        }
        if (!"0".equals(insuredate[1])) {
            insureDate = insureDate+"-"+insuredate[1]+"天";
            index++;
            if (!"0".equals(insuredate[2]))
                insureDate = insureDate+",";
        }
        if (!"0".equals(insuredate[2])) {
            insureDate = insureDate+insuredate[2]+"年";
            index++;
        }
        // index counts the non-zero fields, and more than one appends the optional suffix. The
        // example above therefore becomes "1-30天,1年可选".
        if (index > 1)
            insureDate = insureDate+"可选";
        helper.setText(R.id.tv_insuredate,"保障期限："+insureDate);
    }
}
