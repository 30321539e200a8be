/*
 * Collects applicant details for a mall purchase, checks the card number locally, posts a
 * certification request, and on one specific server result code forwards the purchase data plus
 * the applicant details to Mall_ConfirmPayActivity. viewsInit reads the product, quantity, item
 * and part list from the launching intent. It also attaches one text watcher to the name and
 * card-number fields so the purchase button is enabled only while both are non-empty. Clicking the
 * button runs verifyCode, which validates, then requests on a background AsyncTask and handles the
 * reply in onPostExecute on the UI thread. The intent values read in viewsInit are re-sent under
 * the same keys in the bundle for the next screen.
 */
package com.ixnorex.hailiao.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseRxActivity;
import com.ixnorex.hailiao.dto.mall.MallProduct;
import com.ixnorex.hailiao.dto.mall.ProductItem;
import com.ixnorex.hailiao.dto.mall.ProductPart;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.IdcardUtils;
import com.ixnorex.hailiao.view.TextProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Mall_PurchaseApplyActivity extends BaseRxActivity {

    /**
     * Bound by the generated Mall_PurchaseApplyActivity_ViewBinding; its enabled state is driven
     * only by codeWatcher.
     */
    @BindView(R.id.btn_purchase)
    Button btnPay;

    /**
     * These four values come from the launching intent in viewsInit and are passed on unchanged
     * when navigating to the payment screen.
     */
    private MallProduct mallProduct;
    private int num;
    private ProductItem productItem;
    private List<ProductPart> productPartList;

    /**
     * Created once in viewsInit and reused on every submit: shown before the request, cancelled
     * first thing in onPostExecute.
     */
    TextProgressDialog dlg;

    @BindView(R.id.etv_apply_company)
    EditText etv_apply_company;

    @BindView(R.id.etv_apply_id)
    EditText etv_apply_id;

    @BindView(R.id.etv_apply_name)
    EditText etv_apply_name;

    @BindView(R.id.etv_apply_cardnumber)
    EditText etv_apply_cardnumber;

    @BindView(R.id.etv_apply_content)
    EditText etv_apply_content;


    /**
     * Both watched fields share this watcher, so an edit in either rechecks the current text of
     * both fields rather than the edited Editable; e.g. name "A" with an empty card number leaves
     * the button disabled.
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            try {
                if ((etv_apply_cardnumber.getText().length() > 0) && (etv_apply_name.getText().length() > 0)) {
                    btnPay.setEnabled(true);
                } else {
                    btnPay.setEnabled(false);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_purchase_apply;
    }

    @Override
    protected void viewsInit() {
        mallProduct = (MallProduct) getIntent().getSerializableExtra("mallProduct");
        // Falls back to a quantity of 1 when the launcher sent no "num" extra.
        num = getIntent().getIntExtra("num", 1);
        productItem = (ProductItem) getIntent().getSerializableExtra("productItem");
        // getSerializableExtra returns null when the extra is absent, so productPartList may be
        // null and is forwarded as such.
        productPartList = (ArrayList<ProductPart>) getIntent().getSerializableExtra("productPartList");

        etv_apply_cardnumber.addTextChangedListener(codeWatcher);
        etv_apply_name.addTextChangedListener(codeWatcher);

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                verifyCode();
            }
        });
        dlg = new TextProgressDialog(getActivity());
        dlg.setTextView("正在提交...");
    }


    @Override
    protected void datasInit() {

    }

    @Override
    protected void showContent() {

    }

    /**
     * All five fields are copied into final strings at click time, so the background task and
     * callback use a snapshot even if the user keeps typing.
     */
    private void verifyCode() {
        final String company = etv_apply_company.getText().toString();
        final String id = etv_apply_id.getText().toString();
        final String name = etv_apply_name.getText().toString();
        final String cardnumber = etv_apply_cardnumber.getText().toString();
        final String content = etv_apply_content.getText().toString();
        // Local validation comes first; when IdcardUtils.validateIdCard18 returns false a message
        // is shown and no network check or request happens.
        if (!IdcardUtils.validateIdCard18(cardnumber.toString()))
            showMsg("身份证号码输入不正确");
        else {
            // Without a network the dialog is never shown and only a message appears.
            if (HailiaoMethod.isOpenNetwork(this)) {
                dlg.show();
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        // Only the user's phone, the name and the card number are sent; the other
                        // three arguments are null. A null return is treated below as a network
                        // failure.
                        return MainApp.getInstance().postCertification(MainApp.getInstance().getUserPhone(), name, null, cardnumber, null, null);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        dlg.cancel();
                        // The dialog is already cancelled, but all result handling, including the
                        // auth flag and navigation, is skipped when isCurrentActivityChanged
                        // reports true for this screen.
                        if (!MainApp.getInstance().isCurrentActivityChanged(getActivity())) {
                            if (s == null) {
                                showMsg(getString(R.string.network_error));
                                // A null reply also clears the auth flag through setAuth(false).
                                MainApp.getInstance().setAuth(false);
                            } else {
                                JSONObject obj;
                                try {
                                    obj = new JSONObject(s);
                                    String code = obj.getString("result_code");
                                    // Only the literal code "10003" leads onward; any other code
                                    // does nothing further here, and missing keys end in the
                                    // JSONException handler with no message to the user.
                                    if ("10003".equals(code)) {
                                        JSONObject result = obj.getJSONObject("result");
                                        // The server-returned IDCard and realName are stored in
                                        // UserManager before the next screen starts.
                                        UserManager.getInstance().setIDCard(result.getString("IDCard"));
                                        UserManager.getInstance().setRealName(result.getString("realName"));

                                        // Fields are joined with '?' in the fixed order company,
                                        // id, name, card number, content, e.g.
                                        // "Acme?42?Li?1234?note"; empty fields keep their
                                        // separators ("??Li?1234?"), so readers must split by
                                        // position.
                                        String enterprise=company+"?"+id+"?"+name+"?"+cardnumber+"?"+content;
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("mallProduct", mallProduct);
                                        // putSerializable needs a Serializable, and the field is
                                        // typed as List, so the cast is required; the object
                                        // itself is the ArrayList taken from the intent.
                                        bundle.putSerializable("productPartList", (Serializable) productPartList);
                                        bundle.putInt("num", num);
                                        bundle.putSerializable("productItem", productItem);
                                        bundle.putString("enterprise",enterprise);

                                        startActivity(new Intent(Mall_PurchaseApplyActivity.this, Mall_ConfirmPayActivity.class)
                                                .putExtras(bundle));

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                }.execute();
            } else
                showMsg("请开启网络");
        }
    }

}
