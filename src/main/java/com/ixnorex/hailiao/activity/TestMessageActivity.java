/*
 * Sends a test message through MainApp.sendWebMessage using a sender, a recipient and a content
 * field. Two radio buttons switch between a system mode, where the sender field is locked to a
 * fixed number, and a normal mode with an editable sender. The mode string only decides which
 * validation checks apply. On send, inputValid runs first, then the network check, then a
 * background task whose JSON reply decides the message shown.
 */
package com.ixnorex.hailiao.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.util.HailiaoMethod;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送测试短信的类
 */
public class TestMessageActivity extends BaseActivity implements View.OnClickListener {

    private EditText editTextFromMob;
    private EditText editTexttoMob;
    private EditText editTextContent;
    private RadioButton radioButtonSystem;
    private RadioButton radioButtonNormal;
    /**
     * The default is the system mode, matching the locked sender field that viewsInit sets at its
     * end. The radio listeners switch this value between the two modes.
     */
    private String chatMessageTypeStr = "DATA_SYSTEMTOBD";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_testmessage;
    }


    @Override
    protected void viewsInit() {
        findViewById(R.id.testmessage_button_send).setOnClickListener(this);
        editTextFromMob = (EditText) findViewById(R.id.testmessage_editText_frommob);
        editTexttoMob = (EditText) findViewById(R.id.testmessage_editText_tomob);
        editTextContent = (EditText) findViewById(R.id.testmessage_editText_content);
        radioButtonSystem = (RadioButton) findViewById(R.id.textmessage_radio_system);
        radioButtonNormal = (RadioButton) findViewById(R.id.textmessage_radio_normal);
        // Only the button being checked acts. Selecting system sets the mode and locks the sender
        // field with the fixed number, while selecting normal unlocks it and clears it for manual
        // input.
        radioButtonSystem
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            chatMessageTypeStr = "DATA_SYSTEMTOBD";
                            editTextFromMob.setEnabled(false);
                            editTextFromMob.setText("10000000000");
                        }
                    }
                });
        radioButtonNormal
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            chatMessageTypeStr = "DATA_MOBTOBD";
                            editTextFromMob.setEnabled(true);
                            editTextFromMob.setText("");
                        }
                    }
                });
        // Puts the sender field into the system-mode state directly, so the screen matches the
        // default mode value from the start.
        editTextFromMob.setEnabled(false);
        editTextFromMob.setText("10000000000");
    }


    @Override
    protected void datasInit() {

    }

    @Override
    protected void showContent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.testmessage_button_send:
                // The three fields are read only after validation passes. Without network only a
                // message is shown and nothing is sent.
                if (inputValid()) {
                    final String fromMob = editTextFromMob.getText().toString();
                    final String toMob = editTexttoMob.getText().toString();
                    final String content = editTextContent.getText().toString();
                    if (HailiaoMethod.getInstance().isOpenNetwork(this)) {
                        new AsyncTask<Void, Void, String>() {

                            @Override
                            protected String doInBackground(Void... params) {
                                // Runs off the UI thread and returns the response body as a
                                // string, or null on failure.
                                return MainApp.getInstance().sendWebMessage(fromMob, toMob,
                                        content);
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                // Null is shown as a network error. Otherwise a JSON status of
                                // "OK" shows success, and any other status shows the server's
                                // message. A JSONException is only printed, so no message appears
                                // in that case.
                                if (s == null) {
                                    showMsg(getString(R.string.network_error));
                                } else {
                                    try {
                                        JSONObject obj = new JSONObject(s);
                                        if (obj.getString("status").equals("OK"))
                                            showMsg("发送成功");
                                        else
                                            showMsg("发送失败：" + obj.getString("message"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }.execute((Void) null);

                    } else
                        showMsg("当前无网络，请查看网络设置");
                }
                break;

        }

    }

    /**
     * 验证数据的有效性
     *
     * @return boolean
     */
    private boolean inputValid() {
        // Checks run in order and the first failure shows a toast and returns false. The sender is
        // checked for emptiness and phone-number format only in normal mode, because system mode
        // uses the fixed number. The recipient and content are always checked. Any exception shows
        // a generic error and returns false.
        boolean isValid = false;
        try {
            if (TextUtils.isEmpty(editTextFromMob.getText().toString().trim())
                    && chatMessageTypeStr.equals("DATA_MOBTOBD"))
                Toast.makeText(TestMessageActivity.this, "请输入发送者", Toast.LENGTH_SHORT).show();
            else if (TextUtils.isEmpty(editTexttoMob.getText().toString().trim()))
                Toast.makeText(TestMessageActivity.this, "请输入接收者", Toast.LENGTH_SHORT).show();
            else if (TextUtils.isEmpty(editTextContent.getText().toString().trim()))
                Toast.makeText(TestMessageActivity.this, "请输入短信内容", Toast.LENGTH_SHORT).show();
            else if (!CommonMethod.isMobile(editTextFromMob.getText().toString()) && chatMessageTypeStr.equals("DATA_MOBTOBD"))
                Toast.makeText(TestMessageActivity.this, "发送者手机号码格式不正确", Toast.LENGTH_SHORT).show();
            else if (!CommonMethod.isMobile(editTexttoMob.getText().toString()))
                Toast.makeText(TestMessageActivity.this, "接收者手机号码格式不正确", Toast.LENGTH_SHORT).show();
            else
                isValid = true;
        } catch (Exception e) {
            Toast.makeText(TestMessageActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
        }


        return isValid;
    }
}
