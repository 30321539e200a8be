/*
 * Lets the user request after-sale service for the item whose id comes in the launching Intent.
 * The user picks one of two tags, types a phone number and a description, then submits. viewsInit
 * wires the tags and the button. applyAfterSale checks the phone, calls the API off the main
 * thread and parses the JSON reply in onPostExecute. The adapter's last checked position links tag
 * clicks to the option that gets sent.
 */
package com.ixnorex.hailiao.activity.mall;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.valledex.util.CommonMethod;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.adapter.mall.MAll_TagAdapter;
import com.ixnorex.hailiao.dto.mall.Combo;
import com.ixnorex.hailiao.dto.mall.MallResult;
import com.ixnorex.hailiao.event.InsureEvent;
import com.ixnorex.hailiao.netapi.Api;
import com.ixnorex.hailiao.util.ToastUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import org.greenrobot.eventbus.EventBus;

public class Mall_AfterSaleActivity extends BaseActivity {

    @BindView(R.id.flowlayout)
    TagFlowLayout flowLayout;
    @BindView(R.id.et_description)
    EditText descriptionEditText;   // 售后描述
    @BindView(R.id.et_address_mobile)
    EditText phoneEditText; // 联系电话
    @BindView(R.id.submit)
    Button submitBtn;

    private String id;
    /**
     * Options sent to the server; the tag at position i shows ComboStrs[i], so a tag position is
     * also an index into this array.
     */
    private String[] ComboStrs = {"维修", "退款"};
    private MAll_TagAdapter tagAdapter;

    @Override
    protected int getLayoutId() {
        // Keeps the keyboard hidden when the screen opens, and pans the window instead of resizing
        // it when an input gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return R.layout.activity_mall_after_sale;
    }

    @Override
    public void viewsInit() {
        // Order id used by every submit from this screen; it is null when the Intent lacks the
        // extra.
        id = getIntent().getStringExtra("id");
        List<Combo> comboList = new ArrayList<>();
        // The spaces only widen the displayed tag; the request sends the unpadded string.
        comboList.add(new Combo("   " + ComboStrs[0] + "   "));
        comboList.add(new Combo("   " + ComboStrs[1] + "   "));
        tagAdapter = new MAll_TagAdapter(comboList);
        flowLayout.setAdapter(tagAdapter);
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Records the choice that submit reads: tapping the second tag stores 1, so
                // applyAfterSale sends 退款.
                tagAdapter.setLastCheckedPosition(position);
                tagAdapter.notifyDataChanged();
                return true;
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAfterSale(id);
            }
        });
    }

    @Override
    protected void datasInit() {

    }

    @Override
    protected void showContent() {

    }

    /**
     * 申请售后
     */
    private void applyAfterSale(final String id) {
        // The phone check runs on the UI thread before any request, so an invalid number never
        // reaches the API.
        if (!CommonMethod.isMobile(phoneEditText.getText().toString())) {
            showMsg("手机号码输入不正确");
            return;
        }
        // The texts are copied into finals here because the background task must not read the
        // views.
        final String phone = phoneEditText.getText().toString();
        final String description = descriptionEditText.getText().toString();

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Runs off the main thread and returns the raw JSON body for onPostExecute.
                return Api.getInstance().applyAfterSale(id, ComboStrs[tagAdapter.getLastCheckedPosition()], description, phone);
            }

            @Override
            protected void onPostExecute(String s) {
                // A null response is dropped with no message to the user.
                if (s != null) {
                    try {
                        MallResult<String> result = new MallResult<>();
                        Gson gson = new Gson();
                        result = gson.fromJson(s, new TypeToken<MallResult<String>>() {
                        }.getType());
                        // An invalid token goes to tokenInvalid and no server message is shown;
                        // otherwise the server message is toasted whether or not the call
                        // succeeded.
                        if (result.isTokenInvalid()) {
                            tokenInvalid();
                        } else {
                            ToastUtil.show(result.getResult_msg());
                            if (result.isSuccess()) {
                                // Only a successful reply notifies subscribers, with code 1.
                                EventBus.getDefault().post(new InsureEvent(1));
                            }
                        }
                    } catch (Exception e) {
                        // A malformed reply is only logged, and the user sees no feedback.
                        e.printStackTrace();
                    }

                }
            }
        }.execute();
    }
}
