/*
 * Shows one mall product and runs its order popup. datasInit fetches the product as JSON, parses
 * it with Gson into mallProduct, and builds a two-page vertical pager. It also derives rental or
 * purchase mode, the combo list with its per-day combo index, and a color list that runs parallel
 * to the product items. The pay button opens a bottom PopupWindow, or Mall_ConfigActivity for some
 * purchase products. In the popup, the color and combo tags, the plus and minus buttons and three
 * TextWatchers all feed totalRentPrice and totalDepositPrice, which read the current EditTexts and
 * the adapters' checked positions. Every popup path reads the lists filled by datasInit, so the
 * load must succeed first.
 */
package com.ixnorex.hailiao.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.LoginActivity;
import com.ixnorex.hailiao.activity.insurance.Insure_ItemActivity;
import com.ixnorex.hailiao.adapter.mall.MAll_ComboAdapter;
import com.ixnorex.hailiao.adapter.mall.MAll_TagAdapter;
import com.ixnorex.hailiao.dto.mall.Combo;
import com.ixnorex.hailiao.dto.mall.MallProduct;
import com.ixnorex.hailiao.dto.mall.MallResult;
import com.ixnorex.hailiao.dto.mall.ProductItem;
import com.ixnorex.hailiao.fragment.BaseFragment;
import com.ixnorex.hailiao.netapi.Api;
import com.ixnorex.hailiao.util.CollectionUtils;
import com.ixnorex.hailiao.util.ImageUtil;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.util.umeng.UmengShareUtils;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;
import com.ixnorex.hailiao.view.viewpager.FragmentPagerAdapter;
import com.ixnorex.hailiao.view.viewpager.MutipleTouchVerticalViewPager;
import com.ixnorex.hailiao.view.viewpager.MyOverScrollview;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

/**
 * 商品详情页
 */
public class Mall_DetailsActivity extends BaseActivity implements MyOverScrollview.ScrollViewListener,View.OnClickListener {


    private static final String TAG = "Mall_DetailsActivity";
    /**
     * Height of the title bar in pixels, measured once after its first layout and 0 before that;
     * onScrollChanged fades the bar in over this scroll distance.
     */
    private int height;
    private RelativeLayout titleLayout;
    private TextView titleTextView;
    private MutipleTouchVerticalViewPager verticalViewPager;
    /**
     * Page titles; their count is the pager's page count, and each title is copied into the title
     * bar when its page becomes primary.
     */
    private String[] mTabs;
    private MyAdapter myAdapter;

    /**
     * Created lazily by MyAdapter.getItem on first request and then reused; onScrollChanged reads
     * detailsFragment's scroll height to decide who handles touches.
     */
    private Mall_DetailsFragment detailsFragment;
    private Mall_InfoFragment infoFragment;
    private Button payNow;
    /**
     * True only when the parsed product type equals "租用" (rent); switches the popup layout and all
     * price arithmetic into rental mode.
     */
    private boolean isRent;
    private String productId;
    private MallProduct mallProduct;
    /**
     * Combo tag adapter rebuilt on each popup opening; its last checked position picks the combo
     * used in prices and sent to payment.
     */
    MAll_ComboAdapter tagAdapter;

    /**
     * Index of the combo priced per day (type 0), or -1 when there is none; with several type-0
     * combos, the last one found wins.
     */
    private int rentPos = -1;
    /**
     * After a successful load this is never null; a product without plans gets an empty list.
     */
    private List<Combo> comboList;
    private EditText tvNum;
    private Combo rentCombo;
    TextView rent;
    TextView deposit;
    //订单总租金
    private double totalRentPrice;
    //订单总押金
    private double totalDepositPrice;

    /**
     * Stock of the currently chosen item; textWatcher clamps the typed quantity to it.
     */
    private int storage;
    /**
     * Price passed in with the intent (0 when absent); it overwrites the parsed product's price
     * after loading.
     */
    private double Price;
    /**
     * Parsed product items; index i here matches index i of colorList and position i of the color
     * tags.
     */
    private List<ProductItem> productItemList ;
    /**
     * One Combo per product item, carrying a display name and that item's stock.
     */
    private List<Combo> colorList;
    MAll_TagAdapter colorAdapter ;

    /**
     * Working values for the price methods; rentPrice holds only the combo rent, and
     * extraRentPrice holds only the battery share.
     */
    private double depositPrice;
    private double rentPrice;
    private double extraRentPrice;
    private EditText tvDayNum;
    EditText extraNum;
    @BindView(R.id.multi_state_view)
    HaiLiaoMultiStateView multiStateView;
    @BindView(R.id.btn_shop_share)
    ImageButton btn_shop_share;



    @Override
    protected int getLayoutId() {
        // Sets the keyboard mode as a side effect before returning the layout: the window pans
        // instead of resizing, and the keyboard stays hidden when the screen opens.
        int mode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        getWindow().setSoftInputMode(mode);
        return R.layout.activity_mall_details;
    }

    @Override
    public void viewsInit() {

        // Reads the "ProductId" and "Price" extras; the id is sent to the server and also
        // forwarded to Mall_ConfigActivity.
        productId = getIntent().getStringExtra("ProductId");

        Price = getIntent().getDoubleExtra("Price", 0D);

        verticalViewPager = (MutipleTouchVerticalViewPager) findViewById(R.id.vertical_viewpager);
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_toolbar);
        payNow = (Button) findViewById(R.id.pay_now);
        // The title text starts at alpha 0 so that onScrollChanged can fade it in.
        titleTextView.setTextColor(Color.argb(0, 47, 47, 47));

        ViewTreeObserver vto = titleLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The listener removes itself on its first callback, so the height is read once,
                // after the bar has been laid out; before that, getHeight would return 0.
                titleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = titleLayout.getHeight();
            }
        });
        // Holds the multi-state view in state 10002 until datasInit's result arrives; showError's
        // retry sets the same state again before reloading.
        multiStateView.setViewState(10002);
        payNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showViewType();
            }
        });
        btn_shop_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads share data from mallProduct, which is set only after datasInit's request
                // and parse succeed.
                UmengShareUtils umengShareUtils = new UmengShareUtils(getActivity(),mallProduct.getShareTitle(),mallProduct.getShareDesc(),mallProduct.getWebLink(),mallProduct.getImgURLOne());
                umengShareUtils.share();
            }
        });
    }

    public void showViewType() {
        // Rental products always get the popup; purchase products go to Mall_ConfigActivity for
        // view type 1 or to the popup for type 2, and any other type does nothing.
        if(isRent){
            showPopwindow();
        }else{
            if(mallProduct.getViewType()==1){
                startActivity(new Intent(this, Mall_ConfigActivity.class).putExtra("ProductId",productId));
            }else if(mallProduct.getViewType()==2){
                showPopwindow();
            }
        }
    }

    public void setTitleText(String _title) {
        titleTextView.setText(_title);
    }

    public void setPage(int i) {
        // Always moves to page index 1, the image-text page, without animation.
        verticalViewPager.setCurrentItem(1, false);
    }

    @Override
    protected void datasInit() {

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                // Returns the raw response string; onPostExecute treats null as a network failure.
                return Api.getInstance().queryProductInfo(productId);

            }

            @Override
            protected void onPostExecute(String s) {

                // Leaves the result unused when another activity has become current, so a closed
                // screen's views are not touched.
                if (MainApp.getInstance().isCurrentActivityChanged(getActivity())) {
                    return;
                }
                if (s == null) {
                    showMsg(getString(R.string.network_error));
                    showError();
                } else {
                    try {
                        MallResult<MallProduct> result = new MallResult<>();
                        // The TypeToken keeps the generic argument, so the result field parses as
                        // MallProduct; a parse failure, or any exception thrown later in this
                        // block, ends in the catch and shows the retry view.
                        result = new Gson().fromJson(s, new TypeToken<MallResult<MallProduct>>() {
                        }.getType());
                        mallProduct = result.getResult();
                        // A deleted product (isDelete 1) shows the deleted message instead, and
                        // the pager is never built.
                        if(mallProduct.getIsDelete()==1){
                            showDelete();
                        }else {
                            mTabs = new String[]{"商品详情", "图文详情"};

                            mallProduct.setPrice(Price);

                            myAdapter = new MyAdapter(getSupportFragmentManager(), mTabs);
                            verticalViewPager.setAdapter(myAdapter);

                            // "租用" marks a rental; any other type keeps isRent false and labels
                            // the button "立即购买" (buy now).
                            if ("租用".equals(mallProduct.getType())) {
                                isRent = true;
                                rentCombo = new Combo();
                            } else {
                                payNow.setText("立即购买");
                            }

                            comboList = mallProduct.getPlanDtos();
                            if (CollectionUtils.isEmpty(comboList)) {
                                comboList = new ArrayList<>();
                            }
                            // Marks every type-0 combo with 5 default rent days and records its
                            // index; for example, types [1, 0, 2] give rentPos 1.
                            for (int i = 0; i < comboList.size(); i++) {
                                if (comboList.get(i).getType() == 0) {
                                    comboList.get(i).setDefaultRentDays(5);
                                    rentPos = i;
                                }
                            }
                            colorList = new ArrayList<>();
                            productItemList = mallProduct.getProductItemDtos();
                            // Builds the color name as "version color", or the color alone when
                            // the version is null or empty; for example, version "V2" and color
                            // "Red" give "V2 Red".
                            for (ProductItem productItem: productItemList) {
                                String name = "";
                                if (productItem.getVersion() != null && !"".equals(productItem.getVersion())) {
                                    name = productItem.getVersion() + " ";
                                }
                                Combo combo = new Combo(name+productItem.getColor(), productItem.getStock());
                                colorList.add(combo);

                            }
                            // A status containing "立即购买" keeps the button as it is; any other
                            // status replaces the button text, and the button stays enabled only
                            // when the status contains "预售" (presale).
                            if (!mallProduct.getStatus().contains("立即购买")) {
                                if (mallProduct.getStatus().contains("预售")) {
                                    payNow.setEnabled(true);
                                } else {
                                    payNow.setEnabled(false);
                                }
                                payNow.setText(mallProduct.getStatus());
                            }
                            // Switches to state 10001 only after every step above has completed
                            // without an exception.
                            multiStateView.setViewState(10001);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError();
                    }
                }
            }
        }.execute();
    }

    private void showDelete() {
        // The title bar is made fully opaque here because no scrollable content is shown to drive
        // the fade.
        titleLayout.setBackgroundColor(Color.argb(255, 235, 235, 235));
        titleTextView.setTextColor(Color.argb(255, 47, 47, 47));
        multiStateView.showError(1, "该商品已不存在", "点击返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showError(){
        titleLayout.setBackgroundColor(Color.argb(255, 235, 235, 235));
        titleTextView.setTextColor(Color.argb(255, 47, 47, 47));
        multiStateView.showError(1, "加载失败，点击重试", "重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the whole load, including a new adapter; the fragments cached in
                // the activity fields are reused.
                multiStateView.setViewState(10002);
                datasInit();
            }
        });
    }

    @Override
    protected void showContent() {
    }


    /**
     * Pager adapter over the title array; it drives the title bar text and hands out the two
     * cached fragments.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        String[] _titles;

        public MyAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            _titles = titles;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }


        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Runs whenever a page becomes primary, so the bar title follows the user's swipes.
            setTitleText(_titles[position]);
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return _titles[position];
        }


        @Override
        public int getCount() {
            return _titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the details page built from the whole product; position 1 gets only
            // the product's used-detail value.
            BaseFragment fragment = null;
            switch (position) {
                case 0: {
                    if (detailsFragment == null) {
                        detailsFragment = Mall_DetailsFragment.newInstance(mallProduct);
                    }
                    fragment = detailsFragment;
                    break;

                }
                case 1: {
                    if (infoFragment == null) {
                        infoFragment = Mall_InfoFragment.newInstance(mallProduct.getUsedDetail());
                    }
                    fragment = infoFragment;
                    break;

                }

            }
            return fragment;
        }

    }


    /**
     * Builds a new popup on every call. It rebinds tvNum, tvDayNum, extraNum, rent and deposit to
     * the new views, so the price methods always update the most recently opened popup.
     */
    public void showPopwindow() {

        final int[] count = {0};
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.popupwindow_mall, null);
        final PopupWindow window = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow可获取焦点
        window.setFocusable(true);

        // Gives the popup a fully transparent background drawable; PopupWindow relies on having a
        // background to close on an outside touch or Back.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        window.setBackgroundDrawable(dw);

        // Dims the whole activity window to 0.7 alpha while the popup is open; the dismiss
        // listener restores 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        /** 设置窗口坐标 */
        lp.x = 0;
        lp.y = 0;
        /** 设置屏幕透明度 */
        lp.alpha = 0.7f;
        getActivity().getWindow().setAttributes(lp);

        window.setAnimationStyle(R.style.ActionListDialogAnimation);  //设置动画

        // The popup sits at the bottom of the screen; payNow only supplies the window to attach
        // to.
        window.showAtLocation(payNow, Gravity.BOTTOM, 0, 0);
        Button btnPay = (Button) view.findViewById(R.id.btn_popwin_pay);
        Button btnCancel = (Button) view.findViewById(R.id.btn_popwin_close);
        Button btnSubtract = (Button) view.findViewById(R.id.mall_subtract);
        Button btnPlus = (Button) view.findViewById(R.id.mall_plus);
        Button btnDaySubtract = (Button) view.findViewById(R.id.mall_day_subtract);
        Button btnDayPlus = (Button) view.findViewById(R.id.mall_day_plus);
        TextView rentTextView = (TextView) view.findViewById(R.id.combo_rent_tv);
        rent = (TextView) view.findViewById(R.id.combo_rent);
        deposit = (TextView) view.findViewById(R.id.combo_deposit);
        TextView combo = (TextView) view.findViewById(R.id.combo_combo);
        TagFlowLayout flowLayout = (TagFlowLayout) view.findViewById(R.id.flowlayout);
        LinearLayout rentDayLayout = (LinearLayout) view.findViewById(R.id.ll_mall_rentday);
        ImageView icon = (ImageView) view.findViewById(R.id.product_icon);
        TagFlowLayout colorFlowLayout = (TagFlowLayout) view.findViewById(R.id.flowlayout_color);
        tvNum = (EditText) view.findViewById(R.id.mall_num);
        tvDayNum = (EditText) view.findViewById(R.id.mall_day_num);

        LinearLayout extraLayout = (LinearLayout) view.findViewById(R.id.ll_mall_extra);
        Button extraSubtract = (Button) view.findViewById(R.id.mall_extra_subtract);
        Button extraPlus = (Button) view.findViewById(R.id.mall_extra_plus);
        TextView extraName = (TextView) view.findViewById(R.id.mall_extra_name);
        extraNum = (EditText) view.findViewById(R.id.mall_extra_num);
        ImageView extraImg = (ImageView) view.findViewById(R.id.mall_extra_img);

        LinearLayout depositLayout = (LinearLayout) view.findViewById(R.id.ll_combo_deposit);
        LinearLayout comboLayout = (LinearLayout)view.findViewById(R.id.ll_combo_combo);
        LinearLayout canbuyLayout = (LinearLayout)view.findViewById(R.id.ll_canbuy);


        //附件
        if(mallProduct.getExtraBattery()==1){
            extraLayout.setVisibility(View.VISIBLE);
            extraName.setText(mallProduct.getExtraBatteryDto().getName());
            extraImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("partyUrl", mallProduct.getExtraBatteryDto().getDescriptionURL());
                    bundle.putCharSequence("partyName", "配件简介");
                    startActivity(new Intent(getActivity(), Insure_ItemActivity.class).putExtras(bundle));
                }
            });
        }else{
            extraLayout.setVisibility(View.GONE);
        }


        // The watchers are attached before the default values below are written, so every later
        // setText also reruns both price methods.
        tvNum.addTextChangedListener(textWatcher);
        tvDayNum.addTextChangedListener(dayWatcher);
        extraNum.addTextChangedListener(extraWatcher);
        ImageUtil.loadImg(icon,mallProduct.getImgThumbnailURL());

        // Fresh adapters mean that the color and combo choices reset each time the popup opens.
        tagAdapter = new MAll_ComboAdapter(comboList, true);
        colorAdapter = new MAll_TagAdapter(colorList, true);
        colorFlowLayout.setAdapter(colorAdapter);
        // A checked position of -1 means no color has been chosen yet, so pay stays disabled and
        // the quantity starts at 1.
        if(colorAdapter.getLastCheckedPosition()==-1){
            btnPay.setEnabled(false);
            canbuyLayout.setEnabled(false);
            tvNum.setText("1");
        }
        // Until a color is tapped, the stock limit and the displayed deposit come from the first
        // product item.
        storage = productItemList.get(0).getStock();

        depositPrice = productItemList.get(0).getDeposit();

        deposit.setText("¥" + depositPrice);

        colorFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // An out-of-stock color (stock below 1) is refused by returning false, so its tag
                // does not become checked; an off-shelf product ("下架") also disables pay.
                if(productItemList.get(position).getStock()<1){
                    return false;
                }else{
                    if("下架".equals(mallProduct.getStatus())){
                        btnPay.setEnabled(false);
                        return false;
                    }else {
                        btnPay.setEnabled(true);
                        canbuyLayout.setEnabled(true);
                        // A quantity of 0 is raised to 1 once a valid color is chosen.
                        if(Integer.parseInt(tvNum.getText().toString()) ==0){
                            tvNum.setText("1");
                        }

                        colorAdapter.setLastCheckedPosition(position);
                        storage = productItemList.get(position).getStock();
                        colorAdapter.notifyDataChanged();

                        if (isRent) {
                            // In rental mode the summary label joins the color name with the
                            // currently checked combo's name.
                            combo.setText(colorList.get(position).getName() + " " + comboList.get(tagAdapter.getLastCheckedPosition()).getName());
                            //type ==租用
                            int num = Integer.parseInt(tvNum.getText().toString());


                            totalDepositPrice();
                            depositPrice = productItemList.get(position).getDeposit();
                        } else {
                            combo.setText(colorList.get(position).getName());
                            // In purchase mode the label shows the chosen item's unit price.
                            rent.setText("¥" + productItemList.get(colorAdapter.getLastCheckedPosition()).getPrice());
                        }
                        return true;
                    }
                }
            }
        });
        //判断是否有套餐
        if (isRent && !CollectionUtils.isEmpty(comboList)) {
            flowLayout.setAdapter(tagAdapter);
            totalRentPrice();
            totalDepositPrice();

            // Before any tap, the summary uses the first color and the first combo.
            combo.setText(colorList.get(0).getName() + " " + comboList.get(0).getName());
            if (isRent) {
                // The day-count row starts visible only when the per-day combo is the first one.
                if (rentPos == 0) {
                    rentDayLayout.setVisibility(View.VISIBLE);
                } else {
                    rentDayLayout.setVisibility(View.GONE);
                }
            }
            flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Combos with status 0 are unavailable and cannot be checked.
                    if (comboList.get(position).getStatus() == 0) {
                        return false;
                    }
                    tagAdapter.setLastCheckedPosition(position);

                    tagAdapter.notifyDataChanged();
                    int rentNum = Integer.parseInt(tvNum.getText().toString());
                    int daytNum = Integer.parseInt(tvDayNum.getText().toString());

                    combo.setText(colorList.get(colorAdapter.getLastCheckedPosition()).getName() + " " + comboList.get(position).getName());


                    if (isRent) {
                        // Picking the per-day combo shows the day-count row, and any other combo
                        // hides it; both totals are then recomputed for the new combo.
                        if (position == rentPos) {
                            rentNum = rentNum * daytNum;
                            rentDayLayout.setVisibility(View.VISIBLE);
                        } else {
                            rentDayLayout.setVisibility(View.GONE);
                        }
                    }
                    totalRentPrice();
                    totalDepositPrice();
                    return true;
                }
            });

        } else {
            view.findViewById(R.id.ll_package).setVisibility(View.GONE);
        }
        // In purchase mode the deposit row is hidden, the label becomes "价格：" (price), and the
        // price comes from the checked item.
        if ("购买".equals(mallProduct.getType())) {
            depositLayout.setVisibility(View.GONE);
            if(!CollectionUtils.isEmpty(colorList)){
                combo.setText(colorList.get(0).getName());
            }else{
                comboLayout.setVisibility(View.GONE);
            }
            rentTextView.setText("价格：");
            rent.setText("¥" + productItemList.get(colorAdapter.getLastCheckedPosition()).getPrice());
        }
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the "Mall_Combo" analytics event with value 3 on every tap, before any
                // checks run.
                MobclickAgent.onEventValue(MainApp.getInstance(),  "Mall_Combo", baseMap,3);
                // An empty stored password counts as logged out and opens LoginActivity; otherwise
                // the token is refreshed, and the order checks run only after that succeeds.
                if(!"".equals(MainApp.getInstance().getPassword())){
                    UserManager.getInstance().upgradeToken(new UserManager.upgradeTokenListener() {
                        @Override
                        public void onSucceed() {
                            // The checks run in a fixed order: stock of the chosen color, combo
                            // status, empty quantity, zero quantity, then a day count that is
                            // empty or below 5. Only the first failure is shown.
                            if(productItemList.get(colorAdapter.getLastCheckedPosition()).getStock()<1){
                                ToastUtil.show("当前颜色已售空，请选择其它颜色");
                            }else if(!CollectionUtils.isEmpty(comboList) && comboList.get(tagAdapter.getLastCheckedPosition()).getStatus() == 0){
                                ToastUtil.show("当前套餐已下架，请选择其它套餐");
                            }else if("".equals(tvNum.getText().toString()) ){
                                ToastUtil.show("请输入正确的数量");
                            }else if("0".equals(tvNum.getText().toString())){
                                ToastUtil.show("请输入大于0的数字");
                            }else if("".equals(tvDayNum.getText().toString()) ||(Integer.parseInt(tvDayNum.getText().toString()) < 5)){
                                ToastUtil.show("租用天数请输入大于5的数字");
                            }else {
                                // The confirm screen receives the product, the quantity, the combo
                                // (only when there are combos), the chosen item and, when present,
                                // the battery entry with its count set.
                                int num = Integer.parseInt(tvNum.getText().toString());
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("mallProduct", mallProduct);
                                bundle.putInt("num", num);
                                if (!CollectionUtils.isEmpty(comboList)) {
                                    bundle.putSerializable("Combo", comboList.get(tagAdapter.getLastCheckedPosition()));
                                }
                                bundle.putSerializable("productItem", productItemList.get(colorAdapter.getLastCheckedPosition()));
                                if(mallProduct.getExtraBattery()==1){
                                    int extraBatteryNum = Integer.parseInt(extraNum.getText().toString());
                                    mallProduct.getExtraBatteryDto().setNum(extraBatteryNum);
                                    bundle.putSerializable("ExtraBatteryDto", mallProduct.getExtraBatteryDto());
                                }
                                getActivity().startActivity(new Intent(getActivity(), Mall_ConfirmPayActivity.class).putExtras(bundle));
                            }

                        }

                        @Override
                        public void onFailure() {
                            ToastUtil.show(getResources().getString(R.string.network_error));
                        }
                    });
                }else{
                    startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class).putExtra("isInsure", true));
                }

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs however the popup closes, so the dimming is always undone.
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        btnSubtract.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // An empty field counts as 1, and the quantity never goes below 1; rentals also
                // recompute the deposit, while purchases only need the price total.
                String numStr = tvNum.getText().toString();
                if ("".equals(numStr)) {
                    numStr = "1";
                }
                int num = Integer.parseInt(numStr);
                if (num > 1) {
                    num = num - 1;
                    tvNum.setText(num + "");
                    if (isRent) {
                        totalDepositPrice();
                        totalRentPrice();
                    } else {
                        totalRentPrice();
                    }
                }
            }
        });
        btnPlus.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // An empty field counts as 0. The quantity grows only while it is below the chosen
                // item's stock, and also below limitBuy unless limitBuy is -1 (no limit). For
                // example, with stock 10 and a limit of 3, pressing at 3 shows "限购3个" (limited to
                // 3).
                String numStr = tvNum.getText().toString();
                if ("".equals(numStr)) {
                    numStr = "0";
                }
                int num = Integer.parseInt(numStr);

                if (num < productItemList.get(colorAdapter.getLastCheckedPosition()).getStock()) {
                    if (mallProduct.getLimitBuy() != -1 && num >= mallProduct.getLimitBuy()) {
                        ToastUtil.show("该商品限购" + mallProduct.getLimitBuy() + "个");
                    } else if (mallProduct.getLimitBuy() != -1 && num < mallProduct.getLimitBuy()) {
                        num = num + 1;
                        tvNum.setText(num + "");
                        if (isRent) {
                            totalDepositPrice();
                            totalRentPrice();
                        } else {
                            totalRentPrice();
                        }
                    } else if (mallProduct.getLimitBuy() == -1) {
                        num = num + 1;
                        tvNum.setText(num + "");
                        if (isRent) {
                            totalDepositPrice();
                            totalRentPrice();
                        } else {
                            totalRentPrice();
                        }
                    }
                }
            }
        });
        btnDaySubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The day count never drops below 5; the new value is also stored on the per-day
                // combo, which travels to payment in the bundle.
                int num = Integer.parseInt(tvDayNum.getText().toString());
                if (num > 5) {
                    --num;
                    tvDayNum.setText(num + "");
                    comboList.get(rentPos).setDefaultRentDays(num);
                    totalRentPrice();
                }
            }
        });
        btnDayPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no cap here, but setText fires dayWatcher, which clamps the value at
                // 999.
                int num = Integer.parseInt(tvDayNum.getText().toString());
                ++num;
                tvDayNum.setText(num + "");
                comboList.get(rentPos).setDefaultRentDays(num);
                totalRentPrice();
            }
        });

        extraSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The battery count stops at 0 and has no upper bound; both totals depend on it.
                int num = Integer.parseInt(extraNum.getText().toString());
                if (num > 0) {
                    --num;
                    extraNum.setText(num + "");
                    totalRentPrice();
                    totalDepositPrice();
                }
            }
        });
        extraPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(extraNum.getText().toString());
                ++num;
                extraNum.setText(num + "");
                totalRentPrice();
                totalDepositPrice();
            }
        });

//        如果type ==租用,combo为空时都不可用
        if((isRent && CollectionUtils.isEmpty(comboList)) || "下架".equals(mallProduct.getStatus())){
            btnPay.setEnabled(false);
            canbuyLayout.setEnabled(false);
            tvNum.setText("1");
        }
        if(!CollectionUtils.isEmpty(productItemList) && productItemList.get(0).getStock()<1){
            btnPay.setEnabled(false);
            canbuyLayout.setEnabled(false);
            tvNum.setText("1");
        }

    }

    /**
     * Writes the price total to the rent label. For a rental it is the checked combo's price times
     * the quantity, and for the per-day combo times the days as well: price 2, quantity 3 and 5
     * days give 30. A purchase uses the item price times the quantity. Every parsed field must
     * hold digits, which the watchers keep by turning empty text into "0".
     */
    void totalRentPrice() {
        int num = Integer.parseInt(tvNum.getText().toString());
        if (isRent) {
            if (tagAdapter.getLastCheckedPosition() == rentPos) {
                num = Integer.parseInt(tvNum.getText().toString()) * Integer.parseInt(tvDayNum.getText().toString());
            }


            rentPrice = comboList.get(tagAdapter.getLastCheckedPosition()).getDefaultPrice() * num;

            if(mallProduct.getExtraBattery() == 1){
                if (tagAdapter.getLastCheckedPosition() == rentPos) {
                    // The battery price scales by the typed days for the per-day combo and by the
                    // combo's default rent days otherwise; price 1, count 2 and 5 days add 10.
                    extraRentPrice = (mallProduct.getExtraBatteryDto().getPrice() * Integer.parseInt(extraNum.getText().toString()))* Integer.parseInt(tvDayNum.getText().toString());
                }else{
                    extraRentPrice = (mallProduct.getExtraBatteryDto().getPrice() * Integer.parseInt(extraNum.getText().toString()))
                            * comboList.get(tagAdapter.getLastCheckedPosition()).getDefaultRentDays();
                }
            }else{
                extraRentPrice = 0d;
            }

            totalRentPrice = rentPrice + extraRentPrice;
        }else{
            if(mallProduct.getExtraBattery() == 1){
                // For purchases the battery adds its price times the count, with no day factor.
                extraRentPrice = mallProduct.getExtraBatteryDto().getPrice() * Integer.parseInt(extraNum.getText().toString());
            }else{
                extraRentPrice = 0d;
            }
            totalRentPrice = productItemList.get(colorAdapter.getLastCheckedPosition()).getPrice() * num + extraRentPrice;
        }



        rent.setText("¥" + totalRentPrice);
    }

    /**
     * Computes the deposit as the chosen item's deposit times the quantity, plus the battery
     * deposit times the battery count; for example, 100 × 2 + 20 × 1 gives 220. It stores the
     * result in totalDepositPrice and shows it.
     */
    void totalDepositPrice() {
        double depositPrice = productItemList.get(colorAdapter.getLastCheckedPosition()).getDeposit() * Integer.parseInt(tvNum.getText().toString());
        double extraDepositPrice = 0d;

        if(mallProduct.getExtraBattery() == 1) {
            extraDepositPrice = mallProduct.getExtraBatteryDto().getDeposit() * Integer.parseInt(extraNum.getText().toString());
        }

        totalDepositPrice = depositPrice + extraDepositPrice;

        deposit.setText("¥" + totalDepositPrice);

    }

    /**
     * Quantity watcher. Typed values are clamped to the stock and then to limitBuy, unless
     * limitBuy is -1. Each setText here fires the watcher again with the clamped value, and text
     * that is not a number is ignored by the catch.
     */
    private TextWatcher textWatcher = new TextWatcher() {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                int num = Integer.parseInt(tvNum.getText().toString());

                if (num > storage) {
                    tvNum.setText(storage + "");
                    tvNum.setSelection(tvNum.getText().length());
                }
                if (mallProduct.getLimitBuy() != -1) {
                    if (num > mallProduct.getLimitBuy()) {
                        tvNum.setText(mallProduct.getLimitBuy() + "");
                        tvNum.setSelection(tvNum.getText().length());
                    } else {
                        ToastUtil.show("该商品限购" + mallProduct.getLimitBuy() + "个");
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Drops one leading zero ("05" becomes "5") and replaces empty text with "0", so
            // parseInt in the price methods sees digits; these Editable edits fire the watcher
            // again before the totals are recomputed.
            String text = s.toString();

            if (text.length() > 1) {

                String firstNum = text.substring(0, 1);
                if ("0".equals(firstNum)) {
                    s.delete(0, 1);
                }
            }

            if ("".equals(text)) {
                text = "0";
                s.clear();
                s.append(text);
            }


            totalRentPrice();
            totalDepositPrice();

        }
    };
    /**
     * Battery-count watcher: the same zero and empty handling as the quantity, with no clamping,
     * followed by a recomputation of both totals.
     */
    private TextWatcher extraWatcher = new TextWatcher() {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String text = s.toString();

            if (text.length() > 1) {

                String firstNum = text.substring(0, 1);
                if ("0".equals(firstNum)) {
                    s.delete(0, 1);
                }
            }

            if ("".equals(text)) {
                text = "0";
                s.clear();
                s.append(text);
            }


            totalRentPrice();
            totalDepositPrice();

        }
    };

    /**
     * Day-count watcher: it caps values at 999 as they are typed, then applies the same
     * leading-zero and empty handling as the other fields.
     */
    private TextWatcher dayWatcher = new TextWatcher() {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                int num = Integer.parseInt(tvDayNum.getText().toString());
                if (num > 999) {
                    tvDayNum.setText("999");
                    tvDayNum.setSelection(tvDayNum.getText().length());
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();

            if (text.length() > 1) {

                String firstNum = text.substring(0, 1);
                if ("0".equals(firstNum)) {
                    s.delete(0, 1);
                }
            }

            if ("".equals(text)) {
                text = "0";
                s.clear();
                s.append(text);
            }
            totalRentPrice();
            totalDepositPrice();
        }
    };


    @Override
    public void onClick(View v) {
        // The activity is a click listener, but this switch has no cases, so clicks routed here do
        // nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onScrollChanged(MyOverScrollview scrollView, int x, int y, int oldx, int oldy) {
        // Within the first bar-height of scrolling, the alpha is 255·y/height; with height 200 and
        // y 50 it is 63. Past the bar height, the title bar and text stay fully opaque.
        if (y <= height && y >= 0) {
            float scale = (float) y / height;
            float alpha = 255 * scale;
            titleLayout.setBackgroundColor(Color.argb((int) alpha, 235, 235, 235));
            titleTextView.setTextColor(Color.argb((int) alpha, 47, 47, 47));
        }

        if (y > height) {
            titleLayout.setBackgroundColor(Color.argb(255, 235, 235, 235));
            titleTextView.setTextColor(Color.argb(255, 47, 47, 47));
        }
        // Once the scroll reaches the details fragment's scroll height, the parent may intercept
        // touches again so the vertical pager can move on; before that, the scroll view keeps
        // them.
        if(detailsFragment!=null && y>= detailsFragment.getScrollViewHeight()) {
            scrollView.getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            scrollView.getParent().requestDisallowInterceptTouchEvent(true);

        }
    }

    @Override
    public void srollToBottom() {
        // Reaching the bottom of the details scroll switches straight to the second page without
        // animation.
        verticalViewPager.setCurrentItem(1, false);

    }

}
