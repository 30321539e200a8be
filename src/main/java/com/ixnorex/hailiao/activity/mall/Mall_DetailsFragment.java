/*
 * Shows one mall product inside Mall_DetailsActivity. newInstance packs the product into the
 * fragment's arguments, and viewsInit reads it back to fill the name, price, service tags, feature
 * bullets and image banner. The product's type and status decide what is shown: a purchase product
 * hides the rental block, and a status without immediate purchase or presale hides the rental
 * terms row and the combo row. The fragment reaches its host by casting getActivity(), so it only
 * works inside Mall_DetailsActivity. It passes scroll events to the host, asks it to change page
 * or call showViewType, and records the scroll view's height after first layout.
 */
package com.ixnorex.hailiao.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.insurance.Insure_ItemActivity;
import com.ixnorex.hailiao.dto.insure.PlanDetails;
import com.ixnorex.hailiao.dto.mall.Combo;
import com.ixnorex.hailiao.dto.mall.MallProduct;
import com.ixnorex.hailiao.fragment.BaseFragment;
import com.ixnorex.hailiao.util.CollectionUtils;
import com.ixnorex.hailiao.view.insure.GotoLayout;
import com.ixnorex.hailiao.view.insure.SimpleImageBanner;
import com.ixnorex.hailiao.view.insure.SuperTextView;
import com.ixnorex.hailiao.view.insure.TextItemView;
import com.ixnorex.hailiao.view.viewpager.MyOverScrollview;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class Mall_DetailsFragment extends BaseFragment implements View.OnClickListener {
    private String TAG = Mall_DetailsFragment.class.getSimpleName();

    /**
     * Read from the arguments in viewsInit; every helper below reads it, so none of them may run
     * before viewsInit.
     */
    private MallProduct mallProduct;

    private MyOverScrollview scrollView;
    /**
     * Stays zero until scrollView has finished its first global layout; see the listener in
     * viewsInit.
     */
    private int scrollViewHeight;

    private SimpleImageBanner imageBanner;

    @BindView(R.id.mall_product_name)
    TextView nameTextView;

    @BindView(R.id.mall_product_price)
    TextView priceTextView;

    @BindView(R.id.flowlayout)
    TagFlowLayout flowLayout;

    @BindView(R.id.goto_rent)
    GotoLayout rentDetailLayout;

    @BindView(R.id.ll_pull_up)
    LinearLayout pullUpLayout;

    @BindView(R.id.mall_combo)
    SuperTextView comboLayout;

    @BindView(R.id.ll_mall_rent)
    LinearLayout rentLinearLayout;

    private TextItemView productIntroduce;

    private String text;

    private List<Combo> comboList;


    /**
     * The "MallProduct" key must match the one viewsInit reads; the product travels in the Bundle
     * as a Serializable.
     */
    public static Mall_DetailsFragment newInstance(MallProduct mallProduct) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("MallProduct", mallProduct);
        Mall_DetailsFragment fragment = new Mall_DetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_details;
    }

    @Override
    protected void datasInit() {
    }

    @Override
    public void viewsInit() {

        mallProduct = (MallProduct) getArguments().getSerializable("MallProduct");
        scrollView = (MyOverScrollview) rootView.findViewById(R.id.mall_scrollView);
        imageBanner = (SimpleImageBanner) rootView.findViewById(R.id.sib_mall_details);
        productIntroduce = (TextItemView) rootView.findViewById(R.id.ti_product_introduce);

        nameTextView.setText(mallProduct.getName());

        // Rental products (type "租用", rent) get the per-day suffix "/天"; other types show the bare
        // price.
        String rent = "";
        if ("租用".equals(mallProduct.getType())) {
            rent = "/天";
        }

        SpannableString msp = new SpannableString("¥" + mallProduct.getPrice() + rent);
        // Doubles only the price digits: the span starts after the one-character "¥" and ends
        // after the price. For a rental priced 88 the text is "¥88/天", and indices 1 to 3 cover
        // "88".
        msp.setSpan(new RelativeSizeSpan(2.0f), 1, String.valueOf(mallProduct.getPrice()).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTextView.setText(msp);

        // getTabs rebuilds its list on each call, so this check and the adapter below each split
        // the tab string on their own.
        if (CollectionUtils.isEmpty(getTabs())) {
            flowLayout.setVisibility(View.GONE);
        }

        // Purchase products ("购买", buy) hide the rental block and relabel the combo row to ask for
        // colour and quantity ("选择 颜色 数量").
        if ("购买".equals(mallProduct.getType())) {
            rentLinearLayout.setVisibility(View.GONE);
            comboLayout.setLeftString("选择 颜色 数量");
        }

        flowLayout.setAdapter(new TagAdapter<String>(getTabs()) {
            @Override
            public View getView(FlowLayout parent, int position, String string) {
                // Inflated without attaching, so the TagFlowLayout adds each tag view itself.
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listviewitem_mall_service, flowLayout, false);
                TextView tv = (TextView) view.findViewById(R.id.mall_service);
                tv.setText(string);
                return view;
            }
        });

        productIntroduce.setPlanDetails(getPlanDetails());
        imageBanner.setSource(getDatas()).startScroll();
        // The cast also requires the host to be accepted as MyOverScrollview's scroll listener.
        scrollView.setScrollViewListener((Mall_DetailsActivity) getActivity());
        comboLayout.setOnClickListener(this);

        ViewTreeObserver vto = scrollView.getViewTreeObserver();
        // The height is only known after layout, so it is read in a one-shot layout listener.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so the height is taken from the first layout only and not
                // overwritten by later ones.
                scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                scrollViewHeight = scrollView.getHeight();
            }
        });

        //非立即购买和预售的 不显示最下方布局
        if (!mallProduct.getStatus().contains("立即购买") && !mallProduct.getStatus().contains("预售")) {
            // Status is matched by substring, so a status containing either phrase keeps both rows
            // visible.
            rentDetailLayout.setVisibility(View.GONE);
            comboLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showContents() {

    }

    public int getScrollViewHeight() {
        return scrollViewHeight;
    }

    public void setScrollViewHeight(int scrollViewHeight) {
        this.scrollViewHeight = scrollViewHeight;
    }

    /**
     * Appends the per-day suffix whatever the product type. The span rule is the same as in
     * viewsInit: "12" becomes "¥12/天" with "12" doubled.
     */
    public void setPrice(String price) {
        String rent = "/天";
        SpannableString msp = new SpannableString("¥" + price + rent);
        msp.setSpan(new RelativeSizeSpan(2.0f), 1, price.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTextView.setText(msp);
    }

    @OnClick(R.id.goto_rent)
    void rentDetail() {
        Bundle bundle = new Bundle();
        bundle.putCharSequence("partyUrl", mallProduct.getRentDetail());
        bundle.putCharSequence("partyName", "租用细则");
        startActivity(new Intent(getActivity(), Insure_ItemActivity.class).putExtras(bundle));
    }

    @OnClick(R.id.ll_pull_up)
    void pullUp() {
        ((Mall_DetailsActivity) getActivity()).setPage(1);
    }

    /**
     * Collects up to five image URLs in slot order and skips null or empty ones; a product with no
     * images gives the banner an empty list.
     */
    public List<String> getDatas() {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(mallProduct.getImgURLOne())) {
            list.add(mallProduct.getImgURLOne());
        }

        if (!TextUtils.isEmpty(mallProduct.getImgURLTwo())) {
            list.add(mallProduct.getImgURLTwo());
        }

        if (!TextUtils.isEmpty(mallProduct.getImgURLThree())) {
            list.add(mallProduct.getImgURLThree());
        }

        if (!TextUtils.isEmpty(mallProduct.getImgURLFour())) {
            list.add(mallProduct.getImgURLFour());
        }

        if (!TextUtils.isEmpty(mallProduct.getImgURLFive())) {
            list.add(mallProduct.getImgURLFive());
        }

        return list;
    }

    /**
     * Builds up to four introduction lines from the special fields, skipping empty ones. Each line
     * is prefixed with "•" and paired with an empty second string.
     */
    public List<PlanDetails> getPlanDetails() {
        List<PlanDetails> list = new ArrayList<>();
        if (!TextUtils.isEmpty(mallProduct.getSpecialOne())) {
            list.add(new PlanDetails("•" + mallProduct.getSpecialOne(), ""));
        }

        if (!TextUtils.isEmpty(mallProduct.getSpecialTwo())) {
            list.add(new PlanDetails("•" + mallProduct.getSpecialTwo(), ""));
        }

        if (!TextUtils.isEmpty(mallProduct.getSpecialThree())) {
            list.add(new PlanDetails("•" + mallProduct.getSpecialThree(), ""));
        }

        if (!TextUtils.isEmpty(mallProduct.getSpecialFour())) {
            list.add(new PlanDetails("•" + mallProduct.getSpecialFour(), ""));
        }
        return list;
    }

    /**
     * Splits the comma-separated tabs string, so "a,b" gives [a, b]. A null or empty string gives
     * an empty list, and String.split drops trailing empty pieces.
     */
    public List<String> getTabs() {
        List<String> list;
        if (!TextUtils.isEmpty(mallProduct.getTabs())) {
            String[] strings = mallProduct.getTabs().split(",");
            list = new ArrayList<>();
            if (!TextUtils.isEmpty(mallProduct.getTabs())) {
                for (String string : strings) {
                    list.add(string);
                }
            }
        } else {
            list = new ArrayList<>();
        }

        return list;
    }

    @Override
    public void onClick(View v) {
        // Only the combo row is handled here; it calls showViewType on the host activity.
        switch (v.getId()) {
            case R.id.mall_combo:
                Mall_DetailsActivity mallDetailsActivity = (Mall_DetailsActivity) getActivity();
                mallDetailsActivity.showViewType();
                break;
        }
    }
}
