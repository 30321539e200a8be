/*
 * Feeds a mixed mall list from MallProduct items, choosing one of three layouts by item type: 2
 * for a section title, 1 for a full-width product card, and 0 for a grid product cell. Product
 * rows show the price with the number drawn at twice the size, or a blank price when isPriceView
 * is 1. Grid cells also read a JSON colour list from the product, parse each entry to an ARGB int
 * and add one small dot per colour. The bottom flag then picks the cell's background and bottom
 * margin.
 */
package com.ixnorex.hailiao.adapter.mall;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;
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

public class Mall_MainAdapater extends BaseMultiItemQuickAdapter<MallProduct> {

    /**
     * Both constructors register the same three type-to-layout pairs; a MallProduct whose type is
     * not 2, 1 or 0 has no layout.
     */
    public Mall_MainAdapater() {
        super(null);
        addItemType(2, R.layout.listviewitem_mall_maintitle);
        addItemType(1, R.layout.listviewitem_mall_item1);
        addItemType(0, R.layout.gridviewitem_shop_item);
    }

    public Mall_MainAdapater(List<MallProduct> data) {
        super(data);
        addItemType(2, R.layout.listviewitem_mall_maintitle);
        addItemType(1, R.layout.listviewitem_mall_item1);
        addItemType(0, R.layout.gridviewitem_shop_item);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MallProduct mallProduct) {
        // The view type, not a field read here, picks the branch, so it has to match the type each
        // MallProduct reports.
        switch (baseViewHolder.getItemViewType()) {
            case 2:
                baseViewHolder.setText(R.id.mall_title,mallProduct.getTitle());
                break;
            case 1:
                SpannableString msp;
                // For a presale item the prefix 预售价：¥ is five characters, so the enlarged span
                // starts at index 5. It ends after the price digits; for example, price 99.5 gives
                // 预售价：¥99.5 with span 5 to 9. String.valueOf gives the same text the concatenation
                // used, so the lengths agree.
                if(mallProduct.getIsAdvance()==1){
                    msp = new SpannableString("预售价："+"¥" + mallProduct.getPrice());
                    msp.setSpan(new RelativeSizeSpan(2.0f), 5, String.valueOf(mallProduct.getPrice()).length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else{
                    msp = new SpannableString("¥" + mallProduct.getPrice());
                    // For a normal item, only ¥ comes before the price, so the span runs from 1;
                    // ¥99.5 enlarges indices 1 to 5.
                    msp.setSpan(new RelativeSizeSpan(2.0f), 1, String.valueOf(mallProduct.getPrice()).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // An isPriceView of 1 blanks the price; the span is built either way but then not
                // used.
                if (mallProduct.getIsPriceView()==1) {
                    baseViewHolder.setText(R.id.mall_product_price, "");
                } else {
                    baseViewHolder.setText(R.id.mall_product_price, msp);
                }
                baseViewHolder.setText(R.id.mall_product_name, mallProduct.getName())
                        .setText(R.id.mall_product_title, mallProduct.getTitle())
                        .addOnClickListener(R.id.mall1_layout);
                ImageUtil.loadImg((ImageView) baseViewHolder.getView(R.id.iv_mall_shopbanner), mallProduct.getImgDetailURL());
                break;
            case 0:
                // An empty id marks a placeholder cell; the else branch clears every field so a
                // recycled holder shows nothing from an earlier product.
                if (!TextUtils.isEmpty(mallProduct.getId())) {
                    SpannableString msp2 = new SpannableString("¥" + mallProduct.getPrice());
                    msp2.setSpan(new RelativeSizeSpan(2.0f), 1, String.valueOf(mallProduct.getPrice()).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (mallProduct.getIsPriceView()==1) {
                        baseViewHolder.setText(R.id.mall_product_price, "");
                    } else {
                        baseViewHolder.setText(R.id.mall_product_price, msp2);
                    }
                    baseViewHolder.setText(R.id.mall_product_name, mallProduct.getName())
                            .setText(R.id.mall_product_title, mallProduct.getTitle())
                            .addOnClickListener(R.id.mall2_left);
                    ImageUtil.loadImg((ImageView) baseViewHolder.getView(R.id.iv_mall_shopbanner), mallProduct.getImgDetailURL());
                    List<String> colorList = new ArrayList<>();
                    try {
                        if (!TextUtils.isEmpty(mallProduct.getColor())) {
                            // Every # in the whole colour string becomes FF, so an entry such as
                            // #E8673F turns into FFE8673F, a fully opaque ARGB hex value. The
                            // values of every key in each array object are collected in iteration
                            // order.
                            String colorStr = mallProduct.getColor().replaceAll("#", "FF");
                            JSONArray jsonArray = new JSONArray(colorStr);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Iterator<String> sIterator = jsonObject.keys();
                                while (sIterator.hasNext()) {
                                    String key = sIterator.next();
                                    String value = jsonObject.getString(key);
                                    colorList.add(value);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LinearLayout dot_container = baseViewHolder.getView(R.id.dot_container);
                    // Dots from the previous binding are removed first, because the container is
                    // reused and would otherwise keep stacking dots.
                    dot_container.removeAllViews();
                    for (int i = 0; i < colorList.size(); i++) {
                        ShopDotView dot = new ShopDotView(mContext);
                        // FFxxxxxx is larger than an int can hold, so it is parsed as a long and
                        // intValue keeps the low 32 bits, which is the ARGB colour int setColor
                        // expects.
                        dot.setColor(Long.valueOf(Long.parseLong(colorList.get(i), 16)).intValue());
                        int dotSize = DisplayUtil.dip2px(mContext, 7);
                        int dotMargin = DisplayUtil.dip2px(mContext, 2);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                        params.setMargins(dotMargin, 0, dotMargin, 0);
                        dot.setLayoutParams(params);
                        dot_container.addView(dot);
                    }
                } else {
                    baseViewHolder.setText(R.id.mall_product_price, "").setText(R.id.mall_product_name, "").setText(R.id.mall_product_title, "").setImageBitmap(R.id.iv_mall_shopbanner, null);
                    ((LinearLayout) baseViewHolder.getView(R.id.dot_container)).removeAllViews();
                }
                // Bottom 1 and 2 pick the left and right bottom backgrounds and add a 7dp bottom
                // margin; any other value uses the centre background with no margin. Every branch
                // sets the height to 259dp and resets both the background and the margins, so
                // recycled cells do not keep an old edge style.
                if (mallProduct.getBottom() == 1) {
                    baseViewHolder.getConvertView().setBackground(mContext.getResources().getDrawable(R.drawable.mall_left_bottom_background));
                    int margin = DisplayUtil.dip2px(mContext, 7);
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 259));
                    layoutParams2.setMargins(0, 0, 0, margin);
                    baseViewHolder.getConvertView().setLayoutParams(layoutParams2);
                } else if (mallProduct.getBottom() == 2) {
                    baseViewHolder.getConvertView().setBackground(mContext.getResources().getDrawable(R.drawable.mall_right_bottom_background));
                    int margin = DisplayUtil.dip2px(mContext, 7);
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 259));
                    layoutParams2.setMargins(0, 0, 0, margin);
                    baseViewHolder.getConvertView().setLayoutParams(layoutParams2);
                } else {
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 259));
                    layoutParams2.setMargins(0, 0, 0, 0);
                    baseViewHolder.getConvertView().setLayoutParams(layoutParams2);
                    baseViewHolder.getConvertView().setBackground(mContext.getResources().getDrawable(R.drawable.mall_center_bottom_background));
                }
                break;
        }
    }
}
