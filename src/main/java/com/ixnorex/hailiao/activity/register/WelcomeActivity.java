/*
 * Shows the greeting after registration. The user is named by the "name" extra, or by the phone
 * number when that extra is absent, empty or "null". The enter button and Back both run enter().
 * enter() asks MainApp to finish the three registration steps and the login screen, opens
 * MainTabActivity with the phone, and then closes itself.
 */
package com.ixnorex.hailiao.activity.register;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.LoginActivity;
import com.ixnorex.hailiao.activity.MainTabActivity;

/**
 * 注册成功欢迎页。Extras "phone", "psw", "name" from RegisterStep3Activity; entering closes the
 * registration and login screens and opens the main tabs.
 */
public class WelcomeActivity extends BaseActivity {

    private TextView tvName;
    private TextView tvPhone;
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void viewsInit() {
        tvName = (TextView) findViewById(R.id.tv_welcome_name);
        tvPhone = (TextView) findViewById(R.id.tv_welcome_phone);
        findViewById(R.id.btn_welcome_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enter();
            }
        });
    }

    @Override
    protected void datasInit() {
        // Kept in a field because enter() forwards the phone to the main tabs.
        phone = getIntent().getStringExtra("phone");
        String name = getIntent().getStringExtra("name");
        // The server may answer with the literal "null" when no nickname was kept.
        if (name == null || "".equals(name) || "null".equals(name)) {
            name = phone;
        }
        tvName.setText("欢迎您，" + name);
        tvPhone.setText(phone);
    }

    @Override
    protected void showContent() {
    }

    private void enter() {
        // Finishing the earlier screens means Back from the main tabs cannot lead into
        // registration or login. Each screen is named by its class's toString() key.
        MainApp.getInstance().finishActivity(RegisterStep1Activity.class.toString());
        MainApp.getInstance().finishActivity(RegisterStep2Activity.class.toString());
        MainApp.getInstance().finishActivity(RegisterStep3Activity.class.toString());
        MainApp.getInstance().finishActivity(LoginActivity.class.toString());
        Intent intent = new Intent(getActivity(), MainTabActivity.class);
        intent.putExtra("phone", phone);
        // If a MainTabActivity is already in the task, the activities above it are cleared rather
        // than a second copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Back does not return to the registration form; it enters the app exactly as the button does.
     */
    @Override
    public void onBackPressed() {
        enter();
    }
}
