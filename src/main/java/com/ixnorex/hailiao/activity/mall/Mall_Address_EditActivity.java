/*
 * Creates a shipping address, or edits the one passed as the "address" extra. datasInit fills the
 * form from that extra. save checks the fields, sends an add or edit request on a background task
 * and parses the reply as a MallResult<String>. Only a successful reply sets RESULT_OK and closes
 * the screen. On any other outcome the screen stays open with the typed values, so save can simply
 * be tapped again.
 */
package com.ixnorex.hailiao.activity.mall;

import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.dto.mall.Address;
import com.ixnorex.hailiao.dto.mall.MallResult;
import com.ixnorex.hailiao.netapi.Api;
import com.ixnorex.hailiao.util.ToastUtil;

/**
 * 新建/编辑收货地址。With the "address" extra the given address is edited, otherwise a new one
 * is added; the address list reloads when this screen closes.
 */
public class Mall_Address_EditActivity extends BaseActivity {

    private EditText etvConsignee;
    private EditText etvPhone;
    private EditText etvArea;
    private EditText etvDetail;
    private EditText etvPostCode;
    private CheckBox cbDefault;

    /**
     * Null means a new address; it decides both the title and which API call save makes.
     */
    private Address address;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_address_edit;
    }

    @Override
    protected void viewsInit() {
        etvConsignee = (EditText) findViewById(R.id.etv_address_consignee);
        etvPhone = (EditText) findViewById(R.id.etv_address_phone);
        etvArea = (EditText) findViewById(R.id.etv_address_area);
        etvDetail = (EditText) findViewById(R.id.etv_address_detail);
        etvPostCode = (EditText) findViewById(R.id.etv_address_postcode);
        cbDefault = (CheckBox) findViewById(R.id.cb_address_default);
        findViewById(R.id.btn_address_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void datasInit() {
        address = (Address) getIntent().getSerializableExtra("address");
        if (address != null) {
            ((TextView) findViewById(R.id.tv_address_edit_title)).setText("编辑收货地址");
            etvConsignee.setText(address.getConsignee());
            etvPhone.setText(address.getConsigneePhone());
            etvArea.setText(address.getArea());
            etvDetail.setText(address.getDetailAddress());
            etvPostCode.setText(address.getPostCode());
            // Only the value 1 checks the box; any other value leaves it unchecked.
            cbDefault.setChecked(address.getDefaultAddress() == 1);
        } else {
            ((TextView) findViewById(R.id.tv_address_edit_title)).setText("新建收货地址");
        }
    }

    @Override
    protected void showContent() {
    }

    /**
     * Reads the fields afresh on each tap, trimmed. The post code may stay empty, and the checkbox
     * becomes "1" or "0".
     */
    private void save() {
        final String consignee = etvConsignee.getText().toString().trim();
        final String phone = etvPhone.getText().toString().trim();
        final String area = etvArea.getText().toString().trim();
        final String detail = etvDetail.getText().toString().trim();
        final String postCode = etvPostCode.getText().toString().trim();
        final String def = cbDefault.isChecked() ? "1" : "0";
        // Consignee, phone, area and detail are required; the check runs on trimmed text, so
        // spaces alone count as empty.
        if ("".equals(consignee) || "".equals(phone) || "".equals(area) || "".equals(detail)) {
            showMsg("请先填写完整的收货信息");
            return;
        }
        if (!CommonMethod.isMobile(phone)) {
            showMsg("请正确填写手机号码");
            return;
        }
        // The progress is dismissed first thing in onPostExecute, on every path.
        showProgress("正在保存...");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The existing address's id tells the server which address to change.
                if (address == null) {
                    return Api.getInstance().addAddress(consignee, phone, def, area, detail, postCode);
                }
                return Api.getInstance().editAddress(consignee, phone, def, area, detail, postCode, address.getId());
            }

            @Override
            protected void onPostExecute(String result) {
                dismissProgress();
                // A null reply shows the network error and keeps the form.
                if (result == null) {
                    showMsg(getString(R.string.network_error));
                    return;
                }
                try {
                    MallResult<String> mResult = new Gson().fromJson(result, new TypeToken<MallResult<String>>() {
                    }.getType());
                    // A token-invalid reply goes to tokenInvalid without showing its message.
                    // Otherwise the server's message is shown whether or not it succeeded.
                    if (mResult.isTokenInvalid()) {
                        tokenInvalid();
                    } else {
                        ToastUtil.show(mResult.getResult_msg());
                        if (mResult.isSuccess()) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    // Any failure while parsing or reading the reply, such as a null result from
                    // Gson, ends here with a retry hint.
                    e.printStackTrace();
                    showMsg("保存失败，请重试");
                }
            }
        }.execute();
    }
}
