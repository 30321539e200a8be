/*
 * Checks a purchase code for one mall product before moving on to payment. viewsInit reads the
 * product, quantity, item and part list from the intent. It also wires three things: a watcher
 * that enables the pay button only at exactly 8 characters, an apply button that opens a web page,
 * and the pay button itself. Pressing pay sends the product id and the typed code to the server in
 * the background. On success, the four intent values and the code are forwarded to
 * Mall_ConfirmPayActivity. Otherwise the server's message is shown as a toast.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.insurance.Insure_ItemActivity;
import com.ixnorex.hailiao.dto.mall.FCode;
import com.ixnorex.hailiao.dto.mall.MallProduct;
import com.ixnorex.hailiao.dto.mall.MallResult;
import com.ixnorex.hailiao.dto.mall.ProductItem;
import com.ixnorex.hailiao.dto.mall.ProductPart;
import com.ixnorex.hailiao.netapi.Api;
import com.ixnorex.hailiao.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

/**
 * 商城F码页面
 *
 * @Package com.ixnorex.hailiao.activity.mall
 */
public class Mall_FCodeActivity extends BaseActivity {

    @BindView(R.id.pay)
    Button btnPay;

    @BindView(R.id.apply)
    Button btnApply;

    @BindView(R.id.et_fcode)
    EditText fCode;

    /**
     * Taken from the intent and forwarded unchanged to the confirm screen.
     */
    private ProductItem productItem;

    /**
     * Purchase quantity, 1 when the intent has no "num" extra.
     */
    private int num;

    private MallProduct mallProduct;

    private List<ProductPart> productPartList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_fcode;
    }

    @Override
    protected void viewsInit() {
        // Each extra must have been stored as a Serializable of the cast type, or the cast throws
        // here.
        mallProduct = (MallProduct) getIntent().getSerializableExtra("mallProduct");
        num = getIntent().getIntExtra("num", 1);
        productItem = (ProductItem) getIntent().getSerializableExtra("productItem");
        productPartList = (ArrayList<ProductPart>) getIntent().getSerializableExtra("productPartList");
        fCode.addTextChangedListener(codeWatcher);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Opens Insure_ItemActivity with the page at C.API_SHOP_BASE plus "apply.html" and
                // a title under "partyUrl" and "partyName".
                bundle.putCharSequence("partyUrl", C.API_SHOP_BASE + "apply.html");
                bundle.putCharSequence("partyName", "申请购买");
                startActivity(new Intent(getActivity(), Insure_ItemActivity.class).putExtras(bundle));
            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode();
            }
        });
    }

    /**
     * 输入满8位时启用支付按钮
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Counts characters, not digits, so "1234abcd" enables paying. Lengths 7 or 9
                // disable it.
                if (fCode.getText().length() == 8) {
                    btnPay.setEnabled(true);
                } else {
                    btnPay.setEnabled(false);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    };

    private void verifyCode() {
        // The text is read on the UI thread and captured as final before the task starts, so the
        // background call never touches the EditText.
        final String code = fCode.getText().toString();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Needs mallProduct from the intent; its id is sent together with the code.
                return Api.getInstance().verifyCode(mallProduct.getId(), code);
            }

            @Override
            protected void onPostExecute(String result) {
                // A null body ends the task with no message to the user.
                if (result != null) {
                    try {
                        MallResult<FCode> responseDTO = new MallResult<>();
                        responseDTO = new Gson().fromJson(result, new TypeToken<MallResult<FCode>>() {
                        }.getType());
                        // With an invalid token, tokenInvalid runs and no screen is opened.
                        if (responseDTO.isTokenInvalid()) {
                            tokenInvalid();
                        } else {
                            // This local FCode shadows the EditText field of the same name inside
                            // this block.
                            FCode fCode = responseDTO.getResult();
                            if (fCode.isSuccess()) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("mallProduct", mallProduct);
                                // The list came from the intent as an ArrayList, so it can be put
                                // back as a Serializable.
                                bundle.putSerializable("productPartList", (Serializable) productPartList);
                                bundle.putInt("num", num);
                                bundle.putSerializable("productItem", productItem);
                                // The code goes under the key "purChaseCode", spelled exactly so,
                                // next to the four values received from the intent.
                                bundle.putString("purChaseCode", code);
                                startActivity(new Intent(Mall_FCodeActivity.this, Mall_ConfirmPayActivity.class).putExtras(bundle));
                            } else
                                ToastUtil.show(responseDTO.getResult().getMessage());
                        }
                    } catch (Exception e) {
                        // Parse failures only print the stack trace; the user sees nothing.
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * No data is loaded up front; the only request is the one made by verifyCode.
     */
    @Override
    protected void datasInit() {

    }

    @Override
    protected void showContent() {

    }

}
