/*
 * Shows one insurance product's detail page and lets the user price it and go on to buy it. The
 * InsureProduct comes in through the intent. datasInit loads the product tip, then defaultTrial
 * loads the restrict genes and default priceArgs, then initAdapter builds the benefit rows and
 * runs a first OrderTrial for the default term. Each age or term the user picks runs OrderTrial
 * again, which rewrites the shared priceArgs, singlePrice, day and isOrderTrial. The insure button
 * checks login and real-name certification before SubmitOrder passes those fields to
 * SubmitOrderActivity.
 */
package com.ixnorex.hailiao.activity.insurance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.LoginActivity;
import com.ixnorex.hailiao.activity.main.CertificationActivity;
import com.ixnorex.hailiao.adapter.base.CommonAdapter;
import com.ixnorex.hailiao.adapter.base.ViewHolder;
import com.ixnorex.hailiao.dao.AdminDao;
import com.ixnorex.hailiao.dto.insure.CheckProduct;
import com.ixnorex.hailiao.dto.insure.DefaultTrial;
import com.ixnorex.hailiao.dto.insure.HttpResult;
import com.ixnorex.hailiao.dto.insure.InsureProduct;
import com.ixnorex.hailiao.dto.insure.InsureType;
import com.ixnorex.hailiao.dto.insure.OrderTrial;
import com.ixnorex.hailiao.dto.insure.OrderTrialrRes;
import com.ixnorex.hailiao.dto.insure.PlanDetails;
import com.ixnorex.hailiao.dto.insure.PriceArgs;
import com.ixnorex.hailiao.dto.insure.Values;
import com.ixnorex.hailiao.entity.Admin;
import com.ixnorex.hailiao.util.CalendarUtils;
import com.ixnorex.hailiao.util.DisplayUtil;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.ImageUtil;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.view.BenefitsLayout;
import com.ixnorex.hailiao.view.TextProgressDialog;
import com.ixnorex.hailiao.view.insure.GotoLayout;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Insure_DetailsActivity extends BaseActivity implements View.OnClickListener {

    private GotoLayout gotoInsureItem, gotoClaim, gotoInsureCase, gotoProblem,gotoTip;
    private LinearLayout containerItems,containerDetails;
    /**
     * Benefit rows in the order getDeailsDatas returns them, so index 0 is the age row and index 2
     * is the term row; the pickers in initAdapter rely on these positions.
     */
    private List<BenefitsLayout> benefitsLayoutList;
    private TextView insureName, insureSubtotal, insurePrice, insure,tipText;
    private InsureProduct product;
    private HaiLiaoMultiStateView multiStateView;
    private AlertDialog myDialog;
    /**
     * DateLimitValues holds the term choices from the insurantDateLimit gene, with each range
     * entry already expanded into single values; its indices match the term picker's positions.
     */
    private List<Values> dayList,DateLimitValues;
    private boolean isChoosable, isAgeChoosable;
    private List<InsureType> ageList;
    /**
     * Undiscounted price from the last successful trial; the discount is applied only for display,
     * and SubmitOrder passes this raw value on.
     */
    private double singlePrice;
    /**
     * Cover length in days: the chosen term's max, times 365 when its unit is years.
     */
    private  int day,buyQuota;
    private  String Birthday;
    private ImageView logo;
    /**
     * False while a trial is pending or after a new choice, and set once a trial response has been
     * handled; SubmitOrder refuses to go on while it is false.
     */
    private boolean isOrderTrial;
    /**
     * Current gene values used for pricing; OrderTrial edits it in place before sending and then
     * replaces it with the server's copy.
     */
    private PriceArgs priceArgs;
    private DefaultTrial defaultTrial;
    /**
     * Slots 0, 1 and 2 hold the problem, case and claim texts, the same order as the "postion"
     * extras sent from onClick.
     */
    private String[] insureNoticeArray = new String[3], insureDateStrArray;
    private OrderTrial orderTrial;
    private CheckProduct checkProduct;
    /**
     * Restrict genes picked out by key in defaultTrial; insurantJob may stay null when the server
     * sends no job gene.
     */
    private DefaultTrial.RestrictGenesBean insurantJob,insurantDateLimit,insurantDate;
    private TextProgressDialog orderTrialDlg,checkCertificatDlg;

    @Override
    public int getLayoutId() {
        return R.layout.activity_insure_details;
    }

    @Override
    protected void viewsInit() {
        // Every later step reads this product, so the activity expects the "product" extra to be
        // present.
        product = (InsureProduct) getIntent().getSerializableExtra("product");
        benefitsLayoutList = new ArrayList<>();
        dayList = new ArrayList<>();
        containerItems = (LinearLayout) findViewById(R.id.container_items);
        containerDetails = (LinearLayout) findViewById(R.id.container_details);
        insure = (TextView) findViewById(R.id.insure);
        insureName = (TextView) findViewById(R.id.insure_name_tv);
        logo = (ImageView) findViewById(R.id.insure_companyLogo);
        insureSubtotal = (TextView) findViewById(R.id.insure_subtotal_tv);
        insurePrice = (TextView) findViewById(R.id.insure_price_tv);
        tipText = (TextView) findViewById(R.id.tip_text);
        gotoInsureItem = (GotoLayout) findViewById(R.id.goto_insureitem);
        gotoClaim = (GotoLayout) findViewById(R.id.goto_claim);
        gotoInsureCase = (GotoLayout) findViewById(R.id.goto_insurecase);
        gotoProblem = (GotoLayout) findViewById(R.id.goto_problem);
        gotoTip = (GotoLayout) findViewById(R.id.goto_tip);
        gotoTip = (GotoLayout) findViewById(R.id.goto_tip);
        multiStateView = (HaiLiaoMultiStateView) findViewById(R.id.multi_state_view);
        // Same state that the retry in showError sets before it reloads.
        multiStateView.setViewState(10002);

        // The pricing dialog cannot be cancelled, so the user waits until OrderTrial's callback
        // dismisses it.
        orderTrialDlg = new TextProgressDialog(getActivity());
        orderTrialDlg.setCancelable(false);
        orderTrialDlg.setCanceledOnTouchOutside(false);
        orderTrialDlg.setTextView("正在计算价格...");

        checkCertificatDlg = new TextProgressDialog(getActivity());
        checkCertificatDlg.setTextView("查询实名验证结果...");
        // Returns true for every key, which blocks the default handling. Only a back key release
        // cancels the dialog.
        checkCertificatDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    checkCertificatDlg.cancel();
                }
                return true;
            }
        });

        ImageUtil.loadImg(logo, product.getCompanyLogo());
        insureNoticeArray[0] = product.getProblem();
        insureNoticeArray[1] = product.getInsureCase();
        insureNoticeArray[2] = product.getClaim();
        insureName.setText(product.getName() + " " + product.getPlanName());
        // Starting price is list price times discount, rounded half-up to two places; for example
        // 99.9 and 0.8 give about 79.92 and show "¥79.92" until a trial replaces it.
        BigDecimal decimal = new BigDecimal(product.getPrice() * product.getDiscount());
        double price = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        insureSubtotal.setText("¥" + price);
        insurePrice.setText("¥" + price);

        gotoInsureItem.setOnClickListener(this);
        gotoClaim.setOnClickListener(this);
        gotoInsureCase.setOnClickListener(this);
        gotoProblem.setOnClickListener(this);
        gotoTip.setOnClickListener(this);

        insure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored password means no login, so the user goes to LoginActivity with
                // the isInsure flag instead of buying.
                if (MainApp.getInstance().getPassword().equals("")) {
                    startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class).putExtra("isInsure", true));
                } else {
                    // Certification is checked against the server only when the app has no cached
                    // success. A cached success goes straight to SubmitOrder.
                    if (!MainApp.getInstance().isCertificationSuccess()) {
                        if (HailiaoMethod.isOpenNetwork(getActivity())) {
                            checkCertificatDlg.show();
                            // Ten-second timeout: if the dialog is still up, it closes with a
                            // network failure message. The AsyncTask below is not stopped, so its
                            // result can still arrive later.
                            delayHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (checkCertificatDlg.isShowing()) {
                                        checkCertificatDlg.cancel();
                                        MainApp.getInstance().showMsg("查询失败，请检查网络");
                                    }
                                }
                            }, 10 * 1000);
                            new AsyncTask<Void, Void, String>() {
                                @Override
                                protected String doInBackground(Void... params) {
                                    return MainApp.getInstance().checkCertifaton(MainApp.getInstance().getUserPhone());
                                }

                                @Override
                                protected void onPostExecute(String s) {
                                    // A null response is treated as a network failure, but the
                                    // message shows only if the timeout has not already closed the
                                    // dialog.
                                    if (s == null) {
                                        if (checkCertificatDlg.isShowing()) {
                                            checkCertificatDlg.cancel();
                                            MainApp.getInstance().showMsg("查询失败，请检查网络");
                                        }
                                    } else {
                                        try {
                                            JSONObject obj = new JSONObject(s);
                                            // 10003：实名验证通过
                                            if (obj.getString("result_code").equals("10003")) {
                                                // The success branch saves the result and calls
                                                // SubmitOrder even if the timeout or the back key
                                                // has already closed the dialog.
                                                if (checkCertificatDlg.isShowing()) checkCertificatDlg.cancel();
                                                MainApp.getInstance().setCertificationResult(true);
                                                // The identity fields from "result" go into the
                                                // local Admin record for this phone, which is
                                                // created when none exists and updated otherwise.
                                                Admin admin = AdminDao.getInstance().getAdminByPhone(MainApp.getInstance().getUserPhone());
                                                JSONObject result = obj.getJSONObject("result");
                                                if (admin == null) {
                                                    Admin admin1 = new Admin();
                                                    admin1.setPhone(MainApp.getInstance().getUserPhone());
                                                    admin1.setCertificateNumber(result.getString("cardNumber"));
                                                    admin1.setSex(result.getString("gender"));
                                                    admin1.setName(result.getString("name"));
                                                    admin1.setIsCertificaSuccess(true);
                                                    AdminDao.getInstance().saveUserAdmin(admin1);
                                                } else {
                                                    admin.setCertificateNumber(result.getString("cardNumber"));
                                                    admin.setSex(result.getString("gender"));
                                                    admin.setName(result.getString("name"));
                                                    admin.setIsCertificaSuccess(true);
                                                    AdminDao.getInstance().updateUserAdmin(admin);
                                                }
                                                SubmitOrder();
                                            } else {
                                                // Any other result code opens CertificationActivity
                                                // with the code, but only while the dialog is still
                                                // showing. A late reply after the timeout just
                                                // records the failed certification.
                                                if (checkCertificatDlg.isShowing()) {
                                                    checkCertificatDlg.cancel();
                                                    Intent intent = new Intent(getActivity(), CertificationActivity.class);
                                                    intent.putExtra("notPass", "notPass");
                                                    intent.putExtra("resultCode", obj.getString("result_code"));
                                                    startActivity(intent);
                                                }
                                                MainApp.getInstance().setCertificationResult(false);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }.execute();
                        } else {
                            // With no network the server check is skipped and the user is sent
                            // straight to certification.
                            startActivity(new Intent(getActivity(), CertificationActivity.class));
                        }
                    } else {
                        SubmitOrder();
                    }
                }
            }
        });
    }

    //提交订单
    private void SubmitOrder() {
        // Both a finished trial and a confirmed certification are required. The bundle carries the
        // undiscounted singlePrice, the trial's priceArgs and the day count.
        if (isOrderTrial && MainApp.getInstance().isCertificationSuccess()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("product", product);
            bundle.putDouble("SinglePrice", singlePrice);
            bundle.putSerializable("priceArgs", priceArgs);
            bundle.putInt("day", day);
            startActivity(new Intent(Insure_DetailsActivity.this, SubmitOrderActivity.class).putExtras(bundle));
        } else {
            showMsg("正在计算价格，请稍后再试");
        }
    }

    //试算价格
    private void OrderTrial(final String key, String value, final int position) {
        // Keeps a copy of the gene's value from before the change; the request sends it next to
        // the full updated gene list. If no gene matches the key, the copy stays empty and nothing
        // in priceArgs changes.
        final PriceArgs.GenesBean oldRestrictGene = new PriceArgs.GenesBean();
        for (PriceArgs.GenesBean genesBean : priceArgs.getGenes()) {
            if (key.equals(genesBean.getKey())) {
                oldRestrictGene.setValue(genesBean.getValue());
                oldRestrictGene.setKey(genesBean.getKey());
                oldRestrictGene.setSort(genesBean.getSort());
                // Changes the shared priceArgs in place before the request, so the new value stays
                // there even if the trial fails.
                genesBean.setValue(value);
            }
        }
        orderTrialDlg.show();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return MainApp.getInstance().getInureOrderTrial(product.getCaseCode(), new Gson().toJson(oldRestrictGene), new Gson().toJson(priceArgs.getGenes()));
            }

            @Override
            protected void onPostExecute(String s) {
                // The response is dropped when MainApp reports that the current activity has
                // changed. The dialog is then left as it is.
                if (!MainApp.getInstance().isCurrentActivityChanged(getActivity())) {
                    // A null response disables buying and shows dashes. isOrderTrial stays false,
                    // so SubmitOrder keeps asking the user to wait.
                    if (s == null) {
                        showMsg(getString(R.string.network_error));
                        insure.setEnabled(false);
                        insureSubtotal.setText("----");
                        insurePrice.setText("----");
                        orderTrialDlg.dismiss();
                    } else {
                        try {
                            HttpResult<OrderTrialrRes> result = new HttpResult<>();
                            result = new Gson().fromJson(s, new TypeToken<HttpResult<OrderTrialrRes>>() {
                            }.getType());
                            // The server's priceArgs replaces the local copy, so later trials
                            // build on the values it returns.
                            priceArgs = result.getData().getPriceArgs();
                            singlePrice = result.getData().getPrice();
                            BigDecimal decimal = new BigDecimal(singlePrice * product.getDiscount());
                            double price = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            insureSubtotal.setText("¥" + price);
                            insurePrice.setText("¥" + price);
                            // day is only recomputed after a term trial; an age trial leaves the
                            // last term's day count.
                            if ("insurantDateLimit".equals(key)) {
                                if ("年".equals(DateLimitValues.get(position).getUnit())) {
                                    Calendar cal = Calendar.getInstance();
                                    cal.set(Calendar.YEAR, CalendarUtils.getCurrentYear() + 1);
                                    LogUtils.d(cal.getActualMaximum(Calendar.DAY_OF_YEAR) + "");
                                    // For a yearly term, day is max times 365: a 1-year choice
                                    // gives 365 and 2 years gives 730. The calendar lookup above
                                    // is only logged.
                                    day = DateLimitValues.get(position).getMax() * 365;
                                } else {
                                    // For any other unit, max is used as the day count, so a
                                    // 30-day term gives 30.
                                    day = DateLimitValues.get(position).getMax();
                                }
                            }
                            insure.setEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            insure.setEnabled(false);
                            insureSubtotal.setText("----");
                            insurePrice.setText("----");
                        }
                        // Set even after a parse failure; in that case the button has already been
                        // disabled, so SubmitOrder cannot be reached from it.
                        isOrderTrial = true;
                        orderTrialDlg.dismiss();
                    }
                }
            }
        }.execute();
    }

    @Override
    protected void datasInit() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // First of two chained loads: the tip must come back before defaultTrial is
                // started.
                return MainApp.getInstance().getProductTip(product.getCaseCode());
            }

            @Override
            protected void onPostExecute(String s) {
                if (s == null) {
                    showMsg(getString(R.string.network_error));
                    showError();
                } else {
                    try {
                        JSONObject obj = new JSONObject(s);
                        // The tip is read from data.tip; a missing key throws into the catch and
                        // shows the error view.
                        String tip = obj.getJSONObject("data").getString("tip");
                        product.setTip(tip);
                        tipText.setText(product.getTip());
                        defaultTrial();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError();
                    }
                }
            }
        }.execute();
    }


    private void defaultTrial() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return MainApp.getInstance().getDefaultTrial(product.getCaseCode());
            }

            @Override
            protected void onPostExecute(String s) {
                if (s == null) {
                    showMsg(getString(R.string.network_error));
                    showError();
                } else {
                    try {
                        HttpResult<DefaultTrial> result = new HttpResult<>();
                        result = new Gson().fromJson(s, new TypeToken<HttpResult<DefaultTrial>>() {
                        }.getType());
                        defaultTrial = result.getData();
                        // These default priceArgs are what every later OrderTrial edits.
                        priceArgs = defaultTrial.getPriceArgs();
                        for (DefaultTrial.RestrictGenesBean restrictGenesBean : defaultTrial.getRestrictGenes()) {
                            if ("insurantDateLimit".equals(restrictGenesBean.getKey())) {
                                insurantDateLimit = restrictGenesBean;
                                DateLimitValues = new ArrayList<>();
                                for (Values values : insurantDateLimit.getValues()) {
                                    // A type "2" entry is a range, expanded into one value per
                                    // step; min 1, max 5, step 2 gives 1, 3 and 5, each with the
                                    // range's unit. Other entries are copied as they are.
                                    if ("2".equals(values.getType())) {
                                        for (int i = values.getMin(); i <= values.getMax(); i += values.getStep()) {
                                            DateLimitValues.add(new Values(i + "", values.getUnit(), i));
                                        }
                                    } else {
                                        DateLimitValues.add(values);
                                    }
                                }
                            } else if ("insurantDate".equals(restrictGenesBean.getKey())) {
                                insurantDate = restrictGenesBean;
                            } else if ("insurantJob".equals(restrictGenesBean.getKey())) {
                                insurantJob = restrictGenesBean;
                            }
                        }
                        // initAdapter needs insurantDate, insurantDateLimit and a non-empty
                        // DateLimitValues set here. If any is missing, the exception is caught and
                        // the error view is shown.
                        initAdapter();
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
     * Disables buying and blanks both prices; the retry button starts again from datasInit with
     * the tip load.
     */
    private void showError() {
        insure.setEnabled(false);
        insureSubtotal.setText("----");
        insurePrice.setText("----");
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

    /**
     * Builds the benefit rows and intro rows, makes the age and term rows clickable where there is
     * a choice, then prices the default term. Each retry after an error calls it again.
     */
    private void initAdapter() {
        List<PlanDetails> detailsList = getDeailsDatas();
        initDayDatas();
        // Pricing is marked pending until the trial at the end of this method comes back. day
        // starts at the first term's max, for example 30 for a 30-day first term.
        isOrderTrial = false;
        day = DateLimitValues.get(0).getMax();
        for (int i = 0; i < detailsList.size(); i++) {
            final BenefitsLayout benefitsLayout = new BenefitsLayout(this);
            PlanDetails planDetails = detailsList.get(i);
            benefitsLayout.setPlanDetails(planDetails);
            //给出投保年龄的选择
            if (i == 0 && isAgeChoosable) {
                benefitsLayout.setImgVisibility(View.VISIBLE);
                benefitsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog = new AlertDialog.Builder(Insure_DetailsActivity.this).create();
                        myDialog.show();
                        myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        myDialog.getWindow().setContentView(R.layout.alert_listview_dialog);
                        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics metrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(metrics);
                        // When the screen height is below px2dip(480), the dialog is 279dp wide
                        // with wrap-content height (-2); otherwise its height is fixed at 480dp.
                        if (metrics.heightPixels < DisplayUtil.px2dip(Insure_DetailsActivity.this,480)) {
                            myDialog.getWindow().setLayout(DisplayUtil.dip2px(Insure_DetailsActivity.this,279), -2);
                        } else {
                            myDialog.getWindow().setLayout(DisplayUtil.dip2px(Insure_DetailsActivity.this,279), DisplayUtil.dip2px(Insure_DetailsActivity.this,480));
                        }
                        ListView listView = (ListView) myDialog.getWindow().findViewById(R.id.list_dialog);
                        listView.setAdapter(new CommonAdapter<Values>(Insure_DetailsActivity.this, insurantDate.getValues(), R.layout.listviewitem_listdialog) {
                            @Override
                            public void convert(ViewHolder holder, Values valuesBean, int position) {
                                holder.setText(R.id.listdialog_item, valuesBean.getValue() + valuesBean.getUnit());
                            }
                        });
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Updates the label of row 0 first, then marks pricing pending so
                                // the buy button waits for the new trial.
                                benefitsLayoutList.get(0).setPlanDetails(new PlanDetails("承包年龄", insurantDate.getValues().get(position).getValue() + insurantDate.getValues().get(position).getUnit()));
                                isOrderTrial = false;
                                OrderTrial("insurantDate",insurantDate.getValues().get(position).getValue() + insurantDate.getValues().get(position).getUnit(),position);
                                myDialog.dismiss();
                            }
                        });
                    }
                });
            }

            //保险期限
            if (i == 2 && DateLimitValues.size() > 1) {
                benefitsLayout.setImgVisibility(View.VISIBLE);
                benefitsLayout.setPlanDetails(new PlanDetails("保障期限", this.insurantDateLimit.getDefaultValue()));
                benefitsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog = new AlertDialog.Builder(Insure_DetailsActivity.this).create();
                        myDialog.show();
                        myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        myDialog.getWindow().setContentView(R.layout.alert_listview_dialog);
                        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics metrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(metrics);
                        if (metrics.heightPixels < DisplayUtil.px2dip(Insure_DetailsActivity.this,480)) {
                            myDialog.getWindow().setLayout(DisplayUtil.dip2px(Insure_DetailsActivity.this,279), -2);
                        } else {
                            myDialog.getWindow().setLayout(DisplayUtil.dip2px(Insure_DetailsActivity.this,279), DisplayUtil.dip2px(Insure_DetailsActivity.this,480));
                        }
                        ListView listView = (ListView) myDialog.getWindow().findViewById(R.id.list_dialog);
                        listView.setAdapter(new CommonAdapter<Values>(Insure_DetailsActivity.this, DateLimitValues, R.layout.listviewitem_listdialog) {
                            @Override
                            public void convert(ViewHolder holder, Values valuesBean, int position) {
                                holder.setText(R.id.listdialog_item, valuesBean.getValue() + valuesBean.getUnit());
                            }
                        });
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The picker position is also passed to OrderTrial, which uses it
                                // to read the unit and max from DateLimitValues when it computes
                                // day.
                                benefitsLayoutList.get(2).setPlanDetails(new PlanDetails("保障期限", DateLimitValues.get(position).getValue() + DateLimitValues.get(position).getUnit()));
                                isOrderTrial = false;
                                OrderTrial("insurantDateLimit",DateLimitValues.get(position).getValue() + DateLimitValues.get(position).getUnit(),position);
                                myDialog.dismiss();
                            }
                        });
                    }
                });
            }
            benefitsLayoutList.add(benefitsLayout);
            containerDetails.addView(benefitsLayout);
        }
        //保险简介
        for (int i = 0; i < product.getPlanDetails().size(); i++) {
            BenefitsLayout benefitsLayout = new BenefitsLayout(Insure_DetailsActivity.this);
            benefitsLayout.setPlanDetails(product.getPlanDetails().get(i));
            containerItems.addView(benefitsLayout);
        }
        //首次按默认期限获取价格
        OrderTrial("insurantDateLimit",DateLimitValues.get(0).getValue() + DateLimitValues.get(0).getUnit(),0);
    }

    /**
     * 投保信息：承保年龄、承保职业、保障期限、限购份数
     */
    public List<PlanDetails> getDeailsDatas() {
        // Sets isAgeChoosable when insureAge splits into more than one comma-separated entry; a
        // value with no comma leaves it false.
        String insureAge = product.getInsureAge();
        List<PlanDetails> list = new ArrayList<>();
        final String[] insureAgeStrArray = insureAge.split(",");
        if (insureAgeStrArray.length > 1) {
            isAgeChoosable = true;
            ageList = new ArrayList<>();
            for (int i = 0; i < insureAgeStrArray.length; i++) {
                ageList.add(new InsureType(i, insureAgeStrArray[i]));
            }
        }
        // The row order age, job, term, quota fixes the indices 0 and 2 that initAdapter uses. The
        // age and term values come from genes that defaultTrial sets before this runs.
        list.add(new PlanDetails("承保年龄",insurantDate.getDefaultValue()));
        // Uses the job gene's default when the server supplied one, otherwise the product's own
        // job text.
        if(insurantJob!=null){
            list.add(new PlanDetails("承保职业",insurantJob.getDefaultValue()));
        }else {
            list.add(new PlanDetails("承保职业",product.getInsureJob()));
        }
        list.add(new PlanDetails("保障期限",insurantDateLimit.getDefaultValue()));
        list.add(new PlanDetails("限购份数","1"));
        return list;
    }

    public void initDayDatas() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.goto_insureitem:
                Bundle bundle = new Bundle();
                // The terms screen gets the product's item URL and a fixed title.
                bundle.putCharSequence("partyUrl", product.getInsureItem());
                bundle.putCharSequence("partyName", "产品条款");
                startActivity(new Intent(this, Insure_ItemActivity.class).putExtras(bundle));
                break;
            case R.id.goto_problem:
                // Problem, case and claim open the same notice screen with positions 0, 1 and 2
                // and the product's case code.
                startActivity(new Intent(this, Insure_NoticeActivity.class).putExtra("CaseCode", product.getCaseCode()).putExtra("postion", 0));
                break;
            case R.id.goto_insurecase:
                startActivity(new Intent(this, Insure_NoticeActivity.class).putExtra("CaseCode", product.getCaseCode()).putExtra("postion", 1));
                break;
            case R.id.goto_claim:
                startActivity(new Intent(this, Insure_NoticeActivity.class).putExtra("CaseCode", product.getCaseCode()).putExtra("postion", 2));
                break;
            case R.id.goto_tip:
                // The tip screen gets the tip text that datasInit stored on the product, so it is
                // set only after that load has succeeded.
                startActivity(new Intent(this, Insure_NoticeActivity.class).putExtra("tips", product.getTip()).putExtra("isTips", true));
                break;
        }
    }
}
