/*
 * First registration screen: it collects a phone number, asks the server for a verification code
 * on a background task, and forwards the phone and the typed code to step two. Next stays enabled
 * only while the code field holds exactly six digits. After the server confirms the send,
 * startCodeThread disables the get-code button. It then counts down on a worker thread, posting
 * each label change to the UI thread, and re-enables the button when the count reaches zero.
 */
package com.ixnorex.hailiao.activity.register;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.constant.MobKey;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterStep1Activity extends BaseActivity {

    EditText etPhone;
    Button btnGetCode;
    EditText etCode;
    Button btnNext;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_step1;
    }

    @Override
    protected void viewsInit() {
        this.etPhone = (EditText) findViewById(R.id.register_et_phone);
        this.btnGetCode = (Button) findViewById(R.id.register_btn_getCode);
        this.etCode = (EditText) findViewById(R.id.register_et_code);
        this.btnNext = (Button) findViewById(R.id.register_btn_next);
    }

    @Override
    protected void datasInit() {
        // Starts disabled; only the text watcher below enables it, and it is the only check on the
        // code before moving on.
        this.btnNext.setEnabled(false);
        this.etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Requires exactly six ASCII digits. For example, "12345" and "1234567" keep the
                // button disabled, while "123456" enables it. The phone field is not rechecked
                // here.
                btnNext.setEnabled(s != null && s.toString().matches("^[0-9]{6}$"));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        this.btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEventValue(MainApp.getInstance(), "ActionRegistGetCode", baseMap, 6);
                // Read on the UI thread and captured as a final local, so the background task uses
                // the country code as it was at click time.
                final String countryCode = MainApp.getInstance().countryCodeType.toString();
                final String phone = etPhone.getText().toString().trim();
                // Only a phone that passes CommonMethod.isMobile triggers a request; any other
                // input shows a prompt and sends nothing.
                if (CommonMethod.isMobile(phone)) {
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            // Runs off the UI thread; onPostExecute treats a null return as a
                            // network failure.
                            return MainApp.getInstance().getCode(countryCode, phone, MobKey.MOBKEY_REGISTER);
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            if (s == null) {
                                showMsg("获取验证码失败，请检查是否在公网环境下");
                            } else {
                                try {
                                    JSONObject obj = new JSONObject(s);
                                    // The reply is JSON with a boolean "result". True starts the
                                    // countdown; false shows the server's "message". Malformed
                                    // JSON or a missing key is only logged by the catch below.
                                    boolean b = obj.getBoolean("result");
                                    if (b) {
                                        startCodeThread();
                                        showMsg("验证码已发送");
                                    } else {
                                        showMsg(obj.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.execute();
                } else {
                    showMsg("请先正确填写手机号码");
                }
            }
        });

        this.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEventValue(MainApp.getInstance(), "ActionRegist1Next", baseMap, 6);
                String phone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                // Step two receives the phone and code as extras; registration itself happens in
                // step three.
                Intent intent = new Intent(RegisterStep1Activity.this, RegisterStep2Activity.class);
                intent.putExtra("phone",phone);
                intent.putExtra("code",code);
                startActivity(intent);
            }
        });
    }


    /**
     * Runs the resend countdown on its own thread, so that the one-second sleeps never block the
     * UI thread.
     */
    private void startCodeThread() {
        new Thread() {
            // The counter belongs to this thread object, so each call to startCodeThread starts a
            // fresh countdown from zero.
            int seconds = 0;

            @Override
            public void run() {
                if (seconds == 0) {
                    seconds = 60;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnGetCode.setEnabled(false);
                        }
                    });
                    // roll calls itself once per second. Starting at 60, the first post shows
                    // "59s" and later posts count down to "0s". One second after that, seconds is
                    // 0 and the else branch restores the button, about sixty seconds in all.
                    roll();
                }
            }

            private void roll() {
                if (seconds > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The decrement happens inside the posted runnable on the UI thread.
                            // The worker's next seconds > 0 check relies on that runnable having
                            // run during the one-second sleep.
                            btnGetCode.setText(--seconds + "s");
                        }
                    });
                    try {
                        Thread.sleep(1000);
                        roll();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnGetCode.setEnabled(true);
                            btnGetCode.setText("获取验证码");
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    protected void showContent() {

    }
}
