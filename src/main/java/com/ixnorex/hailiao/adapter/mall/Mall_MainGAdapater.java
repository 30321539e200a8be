/*
 * Grid adapter that shows MallProduct cells: price, name, title, banner image, and a row of colour
 * dots parsed from the product's JSON colour string. The list starts empty. Colour parsing follows
 * the same path as the mixed mall list: # becomes FF, each object's values are collected, and each
 * value is parsed as hex to an int.
 */
package com.ixnorex.hailiao.adapter.mall;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.adapter.base.CommonAdapter;
import com.ixnorex.hailiao.adapter.base.ViewHolder;
import com.ixnorex.hailiao.dto.mall.MallProduct;
import com.ixnorex.hailiao.util.DisplayUtil;
import com.ixnorex.hailiao.util.ImageUtil;
import com.ixnorex.hailiao.view.ShopDotView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mall_MainGAdapater extends CommonAdapter<MallProduct> {

    public Mall_MainGAdapater(Context context) {
        super(context,new ArrayList<MallProduct>(), R.layout.gridviewitem_shop_item);
    }


    @Override
    public void convert(ViewHolder holder, MallProduct item, int position) {
        // The span enlarges the price digits after ¥; toString drops spans, so setText receives
        // plain ¥ plus the price.
        SpannableString msp2 = new SpannableString("¥" + item.getPrice());
        msp2.setSpan(new RelativeSizeSpan(2.0f), 1, String.valueOf(item.getPrice()).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.mall_product_price, msp2.toString())
                .setText(R.id.mall_product_name, item.getName())
                .setText(R.id.mall_product_title, item.getTitle());
        ImageUtil.loadImg((ImageView) holder.getView(R.id.iv_mall_shopbanner), item.getImgDetailURL());
        List<String> colorList = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(item.getColor())) {
                // Every # in the string is replaced, so #E8673F becomes FFE8673F, an opaque ARGB
                // hex value; the values of every key in each array object become dots.
                String colorStr = item.getColor().replaceAll("#", "FF");
                JSONArray jsonArray = new JSONArray(colorStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Iterator<String> sIterator = jsonObject.keys();
                    while (sIterator.hasNext()) {
                        String key = sIterator.next();
                        String value = jsonObject.getString(key);
                        colorList.add(value);
                        System.out.println("key: " + key + ",value" + value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinearLayout dot_container = holder.getView(R.id.dot_container);
        // Cells are reused, so earlier dots are cleared before new ones are added.
        dot_container.removeAllViews();
        for (int i = 0; i < colorList.size(); i++) {
            ShopDotView dot = new ShopDotView(mContext);
            // An 8-digit hex value can exceed int range, so it is parsed as a long and narrowed by
            // intValue, which keeps the ARGB bits.
            dot.setColor(Long.valueOf(Long.parseLong(colorList.get(i), 16)).intValue());
            int dotSize = DisplayUtil.dip2px(mContext, 7);
            int dotMargin = DisplayUtil.dip2px(mContext, 2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(dotMargin, 0, dotMargin, 0);
            dot.setLayoutParams(params);
            dot_container.addView(dot);
        }
    }
}
