/*
 * Activity screen for insurance claims that supplies only its layout resource and leaves the view,
 * data and content hooks empty.
 */
package com.ixnorex.hailiao.activity.webview;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseRxActivity;

/**
 * 保险理赔
 */
public class InsuranceClaimsActivity extends BaseRxActivity  {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_insurance_claims;
    }

    @Override
    protected void viewsInit() {

    }

    @Override
    protected void datasInit() {

    }

    @Override
    protected void showContent() {

    }
}
