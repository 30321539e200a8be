/*
 * Shows the about screen. viewsInit binds the version label and two tappable rows, and datasInit
 * fills the label from MainApp.versionName. A tap on the privacy row opens the privacy policy
 * screen, and a tap on the update row starts an update check through MainApp.updateApp.
 */
package com.ixnorex.hailiao.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.util.HailiaoMethod;

/**
 * @Description 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener{
    TextView tvVersion;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void viewsInit() {
        tvVersion = (TextView)findViewById(R.id.aboutus_tv_version);
        findViewById(R.id.aboutus_lay_update).setOnClickListener(this);
        findViewById(R.id.rl_privacy).setOnClickListener(this);
    }

    @Override
    protected void datasInit() {
        tvVersion.setText("版本号:"+MainApp.versionName);
    }

    @Override
    protected void showContent() { }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_privacy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
            case R.id.aboutus_lay_update:
                // The update check runs only when HailiaoMethod reports an open network; otherwise
                // the user gets a short message and nothing else happens.
                if(!HailiaoMethod.getInstance().isOpenNetwork(this)){
                    MainApp.getInstance().showMsg("当前无网络，无法检查更新");
                } else {
                    MainApp.getInstance().updateApp(this);
                }
                break;
            default:
                break;
        }
    }
}
