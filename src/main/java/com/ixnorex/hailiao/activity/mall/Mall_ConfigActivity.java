/*
 * Shows the purchase configuration screen for one mall product. It fetches the product JSON in the
 * background and groups the product items by version into MallConfig entries with summed stock.
 * Versions and colors are shown as two tag flow layouts, and optional parts as a list. Tapping a
 * version rebuilds the color adapter for that version; tapping a version, a color or a part reruns
 * getPart, which rebuilds the "已选择" summary and sets the total to item price plus chosen parts.
 * The listeners read configList, the two adapters' checked positions, isSelector and price, which
 * are only filled by a successful load, so the pay button stays disabled until then.
 */
package com.ixnorex.hailiao.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.LoginActivity;
import com.ixnorex.hailiao.activity.insurance.Insure_ItemActivity;
import com.ixnorex.hailiao.view.recycleview.DividerItemDecoration;
import com.ixnorex.hailiao.adapter.mall.MAll_TagAdapter;
import com.ixnorex.hailiao.dto.mall.Combo;
import com.ixnorex.hailiao.dto.mall.MallConfig;
import com.ixnorex.hailiao.dto.mall.MallProduct;
import com.ixnorex.hailiao.dto.mall.MallResult;
import com.ixnorex.hailiao.dto.mall.ProductItem;
import com.ixnorex.hailiao.dto.mall.ProductPart;
import com.ixnorex.hailiao.netapi.Api;
import com.ixnorex.hailiao.util.CollectionUtils;
import com.ixnorex.hailiao.util.ImageUtil;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

public class Mall_ConfigActivity extends BaseActivity {
    @BindView(R.id.flowlayout)
    TagFlowLayout flowLayout;
    @BindView(R.id.flowlayout_color)
    TagFlowLayout colorFlowLayout;
    @BindView(R.id.pay_now)
    Button btnPay;
    @BindView(R.id.list)
    RecyclerView recyclerView;
    @BindView(R.id.multi_state_view)
    HaiLiaoMultiStateView multiStateView;
    @BindView(R.id.product_icon)
    ImageView productIcon;
    @BindView(R.id.product_name)
    TextView productName;
    @BindView(R.id.combo_combo)
    TextView combo;
    @BindView(R.id.tv_payment_amount)
    TextView payment;


    /**
     * One Combo per distinct version, carrying the version's summed stock; its indexes match
     * configList and the version tag positions.
     */
    private List<Combo> versionList;
    /**
     * Reassigned by every getProductItem call, so it holds the colors of whichever version was
     * last passed to it.
     */
    private List<Combo> colorList;
    private MAll_TagAdapter tagAdapter;
    private MAll_TagAdapter colorAdapter;
    private String productId;
    private boolean isRent;
    /**
     * One MallConfig per distinct version in first-seen order, each holding its items and their
     * summed stock.
     */
    private List<MallConfig> configList;
    private List<Combo> comboList;
    /**
     * Slot 0 is the label, 1 the version name, 2 the color name and 3 the chosen part names; they
     * are joined with spaces into the combo text.
     */
    private String[] ComboStrs = {"已选择：", "", "", ""};        //选择描述
    private double price;    //所选细项价格
    private double partPrice;   //配件价格
    private double totalPrice; //总价
    /**
     * Stays -1 when no plan has type 0; if several do, the last one's index is kept.
     */
    private int rentPos = -1;   //租用位置
    private List<ProductItem> productItemList; //商品细项
    /**
     * Indexed like getProductPartDtos(); only optional parts are toggled, and mandatory parts
     * count as chosen regardless of their entry.
     */
    private boolean[] isSelector;   //可选配件是否被选中
    /**
     * Stock of the currently chosen item, refreshed on each version or color tap.
     */
    private int storage;//库存
    private MallProduct mallProduct;

    /**
     * Sets the soft input mode as a side effect before the layout id is handed back.
     */
    @Override
    protected int getLayoutId() {
        // 隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_mall_config;
    }

    @Override
    public void viewsInit() {
        Intent intent = getIntent();
        productId = intent.getStringExtra("ProductId");
        recyclerView.setFocusable(false);
        // 10002 is the same state that the retry in showError sets before reloading; 10001 is set
        // once loading succeeds.
        multiStateView.setViewState(10002);
        // Kept disabled because the pay handler indexes configList and both adapters, which are
        // null until onPostExecute builds them.
        btnPay.setEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View v, int position) {
                // Only optional parts (isMandatory 0) toggle; the row view's selected flag and
                // isSelector are flipped together, and the summary is recomputed on every tap.
                if (mallProduct.getProductPartDtos().get(position).getIsMandatory() == 0) {
                    if (v.isSelected()) {
                        isSelector[position] = false;
                        v.setSelected(false);
                    } else {
                        isSelector[position] = true;
                        v.setSelected(true);
                    }
                }

                getPart();
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter baseQuickAdapter, View v, int position) {

            }

            // Fired by the select_image2 child registered in convert; it opens the part's
            // description page.
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View v, int position) {
                Bundle data = new Bundle();
                data.putCharSequence("partyUrl", mallProduct.getProductPartDtos().get(position).getDescriptionURL());
                data.putCharSequence("partyName", "配件简介");
                startActivity(new Intent(getActivity(), Insure_ItemActivity.class).putExtras(data));
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a non-empty stored password, the token is refreshed first and routing
                // happens in its callback; otherwise the login screen opens with isInsure set.
                if (!"".equals(MainApp.getInstance().getPassword())) {
                    UserManager.getInstance().upgradeToken(new UserManager.upgradeTokenListener() {
                        @Override
                        public void onSucceed() {
                            // Rejects the purchase when the chosen color item or its whole version
                            // has stock below 1.
                            if (configList.get(tagAdapter.getLastCheckedPosition()).getProductItems().get(colorAdapter.getLastCheckedPosition()).getStock() < 1 || configList.get(tagAdapter.getLastCheckedPosition()).getStock() < 1) {
                                ToastUtil.show("请选择配置");
                            } else {
                                List<ProductPart> productPartList = new ArrayList<>();
                                for (int i = 0; i < mallProduct.getProductPartDtos().size(); i++) {
                                    // Same chosen-part rule as getPart: every mandatory part plus
                                    // each toggled optional one.
                                    if (mallProduct.getProductPartDtos().get(i).getIsMandatory() == 1 || isSelector[i]) {
                                        productPartList.add(mallProduct.getProductPartDtos().get(i));
                                    }
                                }
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("mallProduct", mallProduct);
                                bundle.putSerializable("productPartList", (Serializable) productPartList);
                                bundle.putInt("num", 1);
                                bundle.putSerializable("productItem", configList.get(tagAdapter.getLastCheckedPosition()).getProductItems().get(colorAdapter.getLastCheckedPosition()));
                                // purCodeInNeed 1 goes to the code entry screen. Value 2 goes to
                                // the purchase application only when certification failed and no
                                // ID card is stored. Every other case goes straight to payment
                                // confirmation.
                                if (mallProduct.getPurCodeInNeed() == 1) {
                                    startActivity(new Intent(Mall_ConfigActivity.this, Mall_FCodeActivity.class).putExtras(bundle));
                                } else {
                                    if (!MainApp.getInstance().isCertificationSuccess() && UserManager.getInstance().getIDCard() == null && mallProduct.getPurCodeInNeed() == 2) {
                                        startActivity(new Intent(Mall_ConfigActivity.this, Mall_PurchaseApplyActivity.class).putExtras(bundle));
                                    } else {
                                        startActivity(new Intent(Mall_ConfigActivity.this, Mall_ConfirmPayActivity.class).putExtras(bundle));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure() {
                            ToastUtil.show(getResources().getString(R.string.network_error));
                        }
                    });

                } else {
                    startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class).putExtra("isInsure", true));
                }

            }
        });
    }

    @Override
    protected void datasInit() {
        // The request runs off the main thread; a null response is treated as a network failure.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void[] objects) {
                return Api.getInstance().queryProductInfo(productId);
            }

            @Override
            protected void onPostExecute(String s) {
                if (s == null) {
                    showMsg(getString(R.string.network_error));
                    showError();
                } else {
                    try {
                        MallResult<MallProduct> mallResult = new MallResult<>();
                        Gson gson = new Gson();
                        // A TypeToken is needed because Gson cannot recover the generic
                        // MallProduct parameter from MallResult alone.
                        Type collectionType = new TypeToken<MallResult<MallProduct>>() {
                        }.getType();
                        mallResult = gson.fromJson(s, collectionType);
                        mallProduct = mallResult.getResult();
                        productName.setText(mallProduct.getName());
                        ImageUtil.loadImg(productIcon, mallProduct.getImgThumbnailURL());

                        if ("租用".equals(mallProduct.getType())) {
                            isRent = true;
                        }

                        comboList = mallProduct.getPlanDtos();
                        if (CollectionUtils.isEmpty(comboList)) {
                            comboList = new ArrayList<>();
                        }

                        // The type-0 plan gets the product's base price and a default of one rent
                        // day.
                        for (int i = 0; i < comboList.size(); i++) {
                            if (comboList.get(i).getType() == 0) {
                                comboList.get(i).setDefaultPrice(mallProduct.getPrice());
                                comboList.get(i).setDefaultRentDays(1);
                                rentPos = i;
                            }
                        }
                        colorList = new ArrayList<>();
                        productItemList = mallProduct.getProductItemDtos();
                        for (ProductItem productItem : productItemList) {
                            Combo combo1 = new Combo(productItem.getColor(), productItem.getStock());
                            colorList.add(combo1);
                        }

                        configList = new ArrayList<>();
                        colorList = new ArrayList<>();
                        versionList = new ArrayList<>();
                        // Linear scan deduplicates versions while keeping first-seen order, e.g.
                        // items with versions A, B, A give configList [A, B].
                        for (ProductItem productItem : productItemList) {
                            boolean isSame = false;
                            for (int i = 0; i < configList.size(); i++) {
                                if (configList.get(i).getVersion().equals(productItem.getVersion())) {
                                    isSame = true;
                                }
                            }
                            if (!isSame) {
                                configList.add(new MallConfig(productItem.getVersion()));
                            }
                        }

                        // Second pass files each item under its version and adds up stock, e.g.
                        // two A items with stock 2 and 3 give A a stock of 5.
                        for (ProductItem productItem : productItemList) {
                            for (MallConfig mallConfig : configList) {
                                if (mallConfig.getVersion().equals(productItem.getVersion())) {
                                    mallConfig.getProductItems().add(productItem);
                                    mallConfig.setStock(mallConfig.getStock() + productItem.getStock());//合并库存
                                }
                            }
                        }

                        for (MallConfig mallConfig : configList) {
                            versionList.add(new Combo(mallConfig.getVersion(), mallConfig.getStock()));
                        }

                        // Both tag rows start on version 0; an empty item list makes get(0) throw,
                        // which the catch below turns into the error view.
                        tagAdapter = new MAll_TagAdapter(versionList, true);
                        colorAdapter = new MAll_TagAdapter(getProductItem(0), true);
                        flowLayout.setAdapter(tagAdapter);
                        colorFlowLayout.setAdapter(colorAdapter);
                        storage = getProductItem(0).get(0).getStock();
                        colorFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

                            @Override
                            public boolean onTagClick(View view, int position, FlowLayout parent) {
                                // Returning false for an out-of-stock color leaves the previous
                                // color checked.
                                if (configList.get(tagAdapter.getLastCheckedPosition()).getProductItems().get(position).getStock() < 1) {
                                    return false;
                                } else {
                                    colorAdapter.setLastCheckedPosition(position);
                                    storage = configList.get(tagAdapter.getLastCheckedPosition()).getProductItems().get(colorAdapter.getLastCheckedPosition()).getStock();
                                    price = configList.get(tagAdapter.getLastCheckedPosition()).getProductItems().get(colorAdapter.getLastCheckedPosition()).getPrice();
                                    colorAdapter.notifyDataChanged();
                                    ComboStrs[2] = getProductItem(tagAdapter.getLastCheckedPosition()).get(position).getName();
                                    combo.setText(ComboStrs[0] + " " + ComboStrs[1] + " " + ComboStrs[2] + " " + ComboStrs[3]);
                                    getPart();
                                    return true;
                                }
                            }
                        });
                        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                            @Override
                            public boolean onTagClick(View view, int position, FlowLayout parent) {
                                // A version is only selectable when its summed stock is at least
                                // 1.
                                if (configList.get(position).getStock() < 1) {
                                    return false;
                                } else {
                                    tagAdapter.setLastCheckedPosition(position);
                                    // A fresh color adapter resets the color choice to the
                                    // version's first item, so storage, the summary and price are
                                    // all taken from item 0.
                                    colorAdapter = new MAll_TagAdapter(getProductItem(position), true);
                                    colorFlowLayout.setAdapter(colorAdapter);
                                    colorAdapter.setLastCheckedPosition(0);
                                    storage = getProductItem(position).get(0).getStock();
                                    tagAdapter.notifyDataChanged();
                                    ComboStrs[1] = versionList.get(position).getName();
                                    ComboStrs[2] = getProductItem(tagAdapter.getLastCheckedPosition()).get(0).getName();
                                    combo.setText(ComboStrs[0] + " " + ComboStrs[1] + " " + ComboStrs[2] + " " + ComboStrs[3]);
                                    price = configList.get(tagAdapter.getLastCheckedPosition()).getProductItems().get(colorAdapter.getLastCheckedPosition()).getPrice();
                                    getPart();
                                    return true;
                                }
                            }
                        });
                        // initAdapter must run before initComboStr because getPart reads
                        // isSelector, which initAdapter allocates.
                        initAdapter();
                        initComboStr();
                        btnPay.setEnabled(true);
                        multiStateView.setViewState(10001);

                    } catch (Exception e) {
                        e.printStackTrace();
                        showError();
                    }
                }
            }
        }.execute();
    }

    /**
     * Retry puts the view back into its loading state and reruns datasInit, which refetches the
     * product and rebuilds every list and adapter.
     */
    private void showError() {
        multiStateView.showError(1, "加载失败，点击重试", "重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(10002);
                datasInit();
            }
        });
    }

    @Override
    protected void showContent() {

    }

    //初始化可选配件适配器
    void initAdapter() {
        // A new all-false array, so every optional part starts unselected after each load.
        isSelector = new boolean[mallProduct.getProductPartDtos().size()];
        recyclerView.setAdapter(new BaseQuickAdapter<ProductPart>(R.layout.listviewitem_mall_accessories, mallProduct.getProductPartDtos()) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, ProductPart productPart) {
                // The price is shown as the raw double with a "+¥" prefix, e.g. 99.0 renders as
                // "+¥99.0".
                baseViewHolder.setText(R.id.part_price, "+¥" + productPart.getPrice()).setText(R.id.part_name, productPart.getName());
                ImageView imageView = baseViewHolder.getView(R.id.select_image);
                if (productPart.getIsMandatory() == 1) {
                    imageView.setEnabled(false);
                } else {
                    imageView.setEnabled(true);
                }
                // Child clicks on select_image2 are routed to onItemChildClick in viewsInit.
                baseViewHolder.addOnClickListener(R.id.select_image2);

            }
        });
    }

    //设置初始Combo
    boolean initSelect() {
        for (int i = 0; i < versionList.size(); i++) {
            if (versionList.get(i).getStock() < 1) {
                if (i + 1 == versionList.size()) return false;
                else tagAdapter.setLastCheckedPosition(i + 1);
            }
        }
        return true;
    }

    void initComboStr() {
        // A name is only shown when stock exceeds 1, so a stock of exactly 1 leaves the slot
        // empty. In the color line, the getProductItem call in the condition refills colorList for
        // the checked version before colorList.get reads it.
        ComboStrs[1] = versionList.get(tagAdapter.getLastCheckedPosition()).getStock() > 1 ? versionList.get(tagAdapter.getLastCheckedPosition()).getName() : "";
        ComboStrs[2] = getProductItem(tagAdapter.getLastCheckedPosition()).get(colorAdapter.getLastCheckedPosition()).getStock() > 1 ? colorList.get(colorAdapter.getLastCheckedPosition()).getName() : "";
        price = configList.get(tagAdapter.getLastCheckedPosition()).getProductItems().get(colorAdapter.getLastCheckedPosition()).getPrice();
        getPart();
    }

    /**
     * Recomputes from scratch on every call. For example, item price 2999.0 with chosen parts at
     * 99.0 and 49.0 gives partPrice 148.0 and shows "¥3147.0".
     */
    void getPart() {
        partPrice = 0.0;
        ComboStrs[3] = "";
        for (int i = 0; i < isSelector.length; i++) {
            if (mallProduct.getProductPartDtos().get(i).getIsMandatory() == 1 || isSelector[i]) {
                ComboStrs[3] += " " + mallProduct.getProductPartDtos().get(i).getName();
                partPrice += mallProduct.getProductPartDtos().get(i).getPrice();

            }
        }
        combo.setText(ComboStrs[0] + " " + ComboStrs[1] + " " + ComboStrs[2] + " " + ComboStrs[3]);
        totalPrice = price + partPrice;
        payment.setText("¥" + totalPrice);

    }

    /**
     * Besides returning the colors of the given version with their stock, this replaces the
     * colorList field with that same new list.
     */
    private List<Combo> getProductItem(int version) {
        colorList = new ArrayList<>();
        for (ProductItem productItem : configList.get(version).getProductItems()) {
            colorList.add(new Combo(productItem.getColor(), productItem.getStock()));
        }
        return colorList;
    }
}
