/*
 * Shows an activate button that sends a device activation request for the current user's card
 * number in the background and handles the JSON reply afterwards. datasInit stores the "type"
 * intent extra, and showContent compares it with CardBindResult.NOTHAILIAO to disable the button
 * before any request. A failed reply puts the button into that same disabled state. A successful
 * reply triggers the card bind unless MainApp's isBeidouLogin flag is set, then closes the screen.
 */
package com.ixnorex.hailiao.activity.device;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.dto.cardbind.CardBindResult;
import com.ixnorex.hailiao.dto.mall.MallResult;
import com.ixnorex.hailiao.netapi.Api;
import com.ixnorex.hailiao.util.ToastUtil;

import net.tsz.afinal.core.AsyncTask;

public class DeviceActivateActivity extends BaseActivity {

    @BindView(R.id.activate_button)
    Button activateButton;
    private String type;
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_active_new;
    }

    @Override
    protected void viewsInit() {
    }

    @Override
    protected void datasInit() {
        // getStringExtra gives null when the extra is absent, and any exception also leaves type
        // null, so showContent then keeps the button enabled.
        try {
            type = getIntent().getStringExtra("type");
        } catch (Exception e) {
            type = null;
            e.printStackTrace();
        }
    }

    @OnClick(R.id.activate_button)
    void verifyCode() {
        // The request runs in doInBackground and the reply is parsed in onPostExecute, so the
        // button is never touched from the worker.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return Api.getInstance().DeviceActivate(MainApp.getInstance().userCardNumber, "11111111");
            }

            @Override
            protected void onPostExecute(String result) {
                // A null reply is ignored entirely: no toast, and the button keeps its current
                // state.
                if (result != null) {
                    try {
                        MallResult<String> mallResult = new MallResult<>();
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic MallResult<String> type for Gson, and
                        // the instance created just above is replaced by the parsed one.
                        mallResult = gson.<MallResult<String>>fromJson(result, new TypeToken<MallResult<String>>() {
                        }.getType());
                        if (mallResult.isSuccess()) {
                            if (!MainApp.getInstance().isBeidouLogin) {
                                MainApp.getInstance().sendCardBind();
                            }
                            // finish() is called before the toast below, so the message is still
                            // shown as the screen closes.
                            finish();
                        } else {
                            // Disabling the button with this text blocks further attempts until
                            // the screen is opened again.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activateButton.setEnabled(false);
                                    activateButton.setText("未获得入网激活授权");
                                }
                            });

                        }
                        ToastUtil.show(mallResult.getResult_msg());
                    } catch (Exception e) {
                        // Malformed JSON, or a reply Gson parses to null, ends here with only a
                        // stack trace.
                        e.printStackTrace();
                    }
                }
            }
        }.execute((Void) null);
    }


    @Override
    protected void showContent() {
        // Calling equals on the constant keeps a null type from throwing; null simply leaves the
        // button enabled.
        if (CardBindResult.NOTHAILIAO.toString().equals(type)) {
            activateButton.setEnabled(false);
            activateButton.setText("未获得入网激活授权");
        }
    }


}
