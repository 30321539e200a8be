/*
 * Adds only the not-passed case to CertificationNewActivity. datasInit tells the user, including
 * the server's code when given. showContent forces the entry form and pay button visible.
 */
package com.ixnorex.hailiao.activity.main;

import android.view.View;

/**
 * 实名认证：the certification form of CertificationNewActivity, opened when a check did not pass.
 * With the "notPass" extra the entry form is shown even if an ID card is stored, and the
 * server's "resultCode" is shown to the user.
 */
public class CertificationActivity extends CertificationNewActivity {

    @Override
    protected void showContent() {
        // The parent runs first, so these visibility settings override whatever view it chose.
        super.showContent();
        if (getIntent().getStringExtra("notPass") != null) {
            llyt_certification_ok.setVisibility(View.GONE);
            llyt_certification_not.setVisibility(View.VISIBLE);
            btnPay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void datasInit() {
        super.datasInit();
        if (getIntent().getStringExtra("notPass") != null) {
            String resultCode = getIntent().getStringExtra("resultCode");
            showMsg(resultCode == null ? "实名认证未通过，请重新提交" : "实名认证未通过(" + resultCode + ")，请重新提交");
        }
    }
}
