/*
 * Second registration screen: it takes a password and its confirmation and passes them on to step
 * three, together with the phone and code received from step one. Next is enabled once the first
 * password field is non-empty. Length and matching are checked only when Next is clicked.
 */
package com.ixnorex.hailiao.activity.register;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class RegisterStep2Activity extends BaseActivity {

    EditText etPassword;
    EditText etPasswordagn;
    Button btnNext;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_step2;
    }

    @Override
    protected void viewsInit() {
        this.etPassword = (EditText) findViewById(R.id.register_et_psw);
        this.etPasswordagn =(EditText) findViewById(R.id.register_et_pswagn);
        this.btnNext = (Button) findViewById(R.id.register_btn_next);
    }

    @Override
    protected void datasInit() {
        this.btnNext.setEnabled(false);
        // Only the first password field is watched, so typing in the confirmation field never
        // changes whether Next is enabled.
        this.etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnNext.setEnabled(s != null && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The intent is captured once here, and its extras are read again on each click.
        final Intent intent = getIntent();
        this.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEventValue(MainApp.getInstance(), "ActionRegist2Next", baseMap, 6);
                String phone = intent.getExtras().getString("phone");
                String code = intent.getExtras().getString("code");
                String psw = etPassword.getText().toString().trim();
                String pswagn = etPasswordagn.getText().toString().trim();
                // Accepts 6 to 20 characters inclusive, after trimming. For example, "abc12" (5)
                // is rejected, "abc123" (6) is accepted, and 21 characters are rejected. Length is
                // checked before matching, so a short, mismatched pair reports the length message.
                if(6 > psw.length() || psw.length() > 20){
                    showMsg("密码应长度必须为6~20之间");
                } else if(!psw.equals(pswagn)) {
                    showMsg("两次输入的密码不一致");
                } else{
                    // Forwards both the password and its confirmation, along with the phone and
                    // code from step one.
                    Intent intent1 = new Intent(RegisterStep2Activity.this, RegisterStep3Activity.class);
                    intent1.putExtra("phone",phone);
                    intent1.putExtra("code",code);
                    intent1.putExtra("psw",psw);
                    intent1.putExtra("pswagn",pswagn);
                    startActivity(intent1);
                }
            }
        });
    }

    @Override
    protected void showContent() {

    }
}
