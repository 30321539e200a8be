/*
 * Loads one policy's details by the policy number from the launching intent and fills the screen
 * from the parsed response. The fetch runs off the main thread. On completion, Gson parses the
 * JSON into an OrderDetail, and its product, price, applicant, insured and plan fields become
 * label/value rows for three text item views. Any exception while parsing or filling, such as a
 * missing field or an empty insured list, is caught and replaced by a retry prompt that runs the
 * same fetch again. Tapping the product name opens the product's details screen, and the phone
 * icon opens the dialer.
 */
package com.ixnorex.hailiao.activity.insurance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.dto.insure.AppendixData;
import com.ixnorex.hailiao.dto.insure.ApplicantInfo;
import com.ixnorex.hailiao.dto.insure.HttpResult;
import com.ixnorex.hailiao.dto.insure.InsurantInfos;
import com.ixnorex.hailiao.dto.insure.InsureProduct;
import com.ixnorex.hailiao.dto.insure.OrderDetail;
import com.ixnorex.hailiao.dto.insure.PlanDetails;
import com.ixnorex.hailiao.dto.insure.PriceArgs;
import com.ixnorex.hailiao.util.CalendarUtils;
import com.ixnorex.hailiao.util.ImageUtil;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;
import com.ixnorex.hailiao.view.insure.TextItemView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

/**
 * 保险
 * 我的订单详情
 */
public class Insure_OrderDetailsActivity extends BaseActivity {
    private HaiLiaoMultiStateView multiStateView;
    private String insureNum;//保单号
    private TextView productName;//产品名称
    private TextView totalPrice;//总价格
    private TextView actualPayment;//实付款
    private ImageView companyLogo;//公司图片
    private ImageView mobileImageView;//拨打电话
    private TextView insurePeriod;//保险期限
    private TextItemView tiPlanDetails;//方案详情
    private TextItemView tiApplicant;//投保信息
    private TextItemView tiInsurant;//被保信息
    private LinearLayout premiumLayout;//保费信息

    /**
     * Set by each successful load; productInfo is also read later by the product-name click
     * handler.
     */
    private OrderDetail orderDetail;
    private InsureProduct productInfo;


    @Override
    public int getLayoutId() {
        return R.layout.activity_insure_orderdetails;
    }

    @Override
    protected void viewsInit() {
        // The policy number is read once here and reused by every load and retry.
        insureNum = getIntent().getExtras().getString("insureNum");
        productName = (TextView) findViewById(R.id.tv_insure_product_name);
        totalPrice = (TextView) findViewById(R.id.tv_insure_totalprice);
        actualPayment = (TextView) findViewById(R.id.tv_actual_payment);
        companyLogo = (ImageView) findViewById(R.id.insure_companyLogo);
        mobileImageView = (ImageView) findViewById(R.id.iv_insure_claims_mobile);
        insurePeriod = (TextView) findViewById(R.id.tv_insure_period);
        tiPlanDetails = (TextItemView) findViewById(R.id.text_item_plandetails);
        tiApplicant = (TextItemView) findViewById(R.id.text_item_applicant);
        tiInsurant = (TextItemView) findViewById(R.id.text_item_insurant);
        premiumLayout = (LinearLayout) findViewById(R.id.ll_premium);

        //多种转态切换
        multiStateView = (HaiLiaoMultiStateView) findViewById(R.id.multi_state_view);
        // State 10002 is set before the first load and again on each retry; 10001 is set only
        // after all rows are filled.
        multiStateView.setViewState(10002);


        //电话
        mobileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the number into the dialer, so no call permission is
                // needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:4000-000-000");
                intent.setData(data);
                startActivity(intent);
            }
        });
    }

    private void showError() {
        multiStateView.showError(1, "加载失败，点击重试", "重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes through datasInit, so it repeats the whole fetch and re-renders every
                // row.
                multiStateView.setViewState(10002);
                datasInit();
            }
        });
    }

    @Override
    protected void datasInit() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                // Runs on the background thread; a null return is treated as a network error.
                return MainApp.getInstance().getInureOrderDetail(insureNum);
            }

            @Override
            protected void onPostExecute(String result) {
                if (result == null) {
                    showMsg(getString(R.string.network_error));
                    showError();
                } else {
                    try {
                        // This instance is replaced by the Gson result on the next line.
                        HttpResult<OrderDetail> httpResult = new HttpResult<>();
                        Gson gson = new Gson();
                        httpResult = gson.fromJson(result, new TypeToken<HttpResult<OrderDetail>>() {
                        }.getType());
                        // If getData returns null, the next call throws NullPointerException,
                        // which the catch turns into the retry prompt.
                        orderDetail = httpResult.getData();
                        productInfo = orderDetail.getProductInfo();
                        PriceArgs priceArgs = orderDetail.getPriceArgs();
                        //设置产品信息
                        productName.setText(orderDetail.getProductName() + " " + orderDetail.getPlanName());
                        ImageUtil.loadImg(companyLogo, orderDetail.getProductInfo().getCompanyLogo());
                        // The unit price is the single price string times the product discount,
                        // rounded half up to cents: 12.5 × 0.9 gives 11.25, and with a total count
                        // of 3 the total below is 33.75.
                        BigDecimal b = new BigDecimal(Double.parseDouble(orderDetail.getSinglePrice()) * orderDetail.getProductInfo().getDiscount());
                        double price = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();//四舍五入并保留两位小数
                        // The total is the rounded unit price times the copy count, rounded to two
                        // decimals like the unit price. Both total and actual payment show the same
                        // value.
                        double total = BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(orderDetail.getTotalNum())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        // Concatenating a double prints Java's default form, so 33.75 shows as
                        // ¥33.75 but 30.00 shows as ¥30.0.
                        totalPrice.setText("¥" + total);
                        actualPayment.setText("¥" + total);
                        //日期格式化为保单到期前一天
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // sdf.parse throws ParseException for an end date not in yyyy-MM-dd form,
                        // which shows the retry prompt.
                        Date endDate = sdf.parse(orderDetail.getEndDate());
                        endDate = CalendarUtils.getNextXDay(endDate, -1);
                        // The start date is shown as received; only the end date is reformatted.
                        insurePeriod.setText("自" + orderDetail.getStartDate() + "零时起至" + sdf.format(endDate) + "二十四时止（北京时间)");
                        //设置投保人信息
                        ApplicantInfo applicantInfo = orderDetail.getApplicantInfo();
                        List<PlanDetails> applicantList = new ArrayList<>();
                        applicantList.add(new PlanDetails("投保险人姓名", applicantInfo.getCName()));
                        // Product types 1 and 2 add an English-name row; other types skip it.
                        if (productInfo.getType() == 1 || productInfo.getType() == 2) {
                            applicantList.add(new PlanDetails("投保险人英文名", applicantInfo.getEName()));
                        }
                        // The applicant's card type arrives as a string and is parsed to an
                        // integer before lookup; a non-numeric value throws NumberFormatException
                        // into the catch.
                        applicantList.add(new PlanDetails("证件类型", AppendixData.getCertificateDatas().get(Integer.parseInt(applicantInfo.getCardType()))));
                        applicantList.add(new PlanDetails("证件号码", applicantInfo.getCardCode()));
                        applicantList.add(new PlanDetails("出生日期", applicantInfo.getBirthday()));
                        applicantList.add(new PlanDetails("性别", AppendixData.getSexDatas().get(applicantInfo.getSex())));
                        applicantList.add(new PlanDetails("手机号码", applicantInfo.getMobile()));
                        tiApplicant.setPlanDetails(applicantList, 2);

                        //设置被保人信息
                        List<InsurantInfos> insurantInfosList = orderDetail.getInsurantInfo();
                        List<PlanDetails> insuredList = new ArrayList<>();
                        // Only the first insured person is shown; an empty list throws
                        // IndexOutOfBoundsException, which ends in the retry prompt.
                        insuredList.add(new PlanDetails("与被保险人关系", AppendixData.getRelationData().get(insurantInfosList.get(0).getRelationId())));
                        insuredList.add(new PlanDetails("被保险人姓名", insurantInfosList.get(0).getCName()));
                        if (productInfo.getType() == 1 || productInfo.getType() == 2) {
                            insuredList.add(new PlanDetails("被保险人英文名", insurantInfosList.get(0).getEName()));
                        }
                        // Unlike the applicant's, the insured card type is passed to the lookup
                        // without parsing.
                        insuredList.add(new PlanDetails("证件类型", AppendixData.getCertificateDatas().get(insurantInfosList.get(0).getCardType())));
                        insuredList.add(new PlanDetails("证件号码", insurantInfosList.get(0).getCardCode()));
                        insuredList.add(new PlanDetails("出生日期", insurantInfosList.get(0).getBirthday()));
                        insuredList.add(new PlanDetails("性别", AppendixData.getSexDatas().get(insurantInfosList.get(0).getSex())));
                        // Prefixing with an empty string turns the count into text.
                        insuredList.add(new PlanDetails("购买份数", "" + insurantInfosList.get(0).getCount()));
                        tiInsurant.setPlanDetails(insuredList, 2);

                        //设置方案详情
                        List<PlanDetails> detailsList = new ArrayList<>();
                        String insureAge = "";
                        // The age comes from the price gene whose key is insurantDate; if several
                        // match, the last one wins, and if none match, the row shows empty text.
                        for (PriceArgs.GenesBean genesBean : priceArgs.getGenes()) {
                            if ("insurantDate".equals(genesBean.getKey())) {
                                insureAge = genesBean.getValue();
                            }
                        }
                        detailsList.add(new PlanDetails("承保年龄", insureAge));
                        detailsList.add(new PlanDetails("承保职业", productInfo.getInsureJob()));
                        detailsList.add(new PlanDetails("保障期限", orderDetail.getDeadline()));
                        //保单状态
                        if (orderDetail.getStatus() != null) {
                            detailsList.add(new PlanDetails("保单状态", AppendixData.getStatus().get(orderDetail.getStatus())));
                        }
                        //保费
                        if ("PAID".equals(orderDetail.getStatus()) || "EFFECTIVE".equals(orderDetail.getStatus()) || "DONE".equals(orderDetail.getStatus())) {
                            premiumLayout.setVisibility(View.VISIBLE);
                        }
                        // Product plan rows are appended after the fixed rows, so the fixed rows
                        // always come first.
                        for (PlanDetails planDetails : productInfo.getPlanDetails()) {
                            detailsList.add(new PlanDetails(planDetails.getName(), planDetails.getText()));
                        }
                        tiPlanDetails.setPlanDetails(detailsList, 2);

                        // The listener is set only after a successful parse and passes the parsed
                        // product under the key product.
                        productName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("product",productInfo);
                                startActivity(new Intent(getActivity(),Insure_DetailsActivity.class).putExtras(bundle));
                            }
                        });

                        multiStateView.setViewState(10001);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError();
                    }
                }
            }
        }.execute((Void) null);
    }

    @Override
    protected void showContent() {

    }
}
