/*
 * Shows the privacy policy in the cached web view screen by giving it a fixed title and URL.
 */
package com.ixnorex.hailiao.activity;

import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.activity.webview.WebviewWithCacheActivity;

/**
 * 隐私政策：显示服务器上的隐私政策页面。
 */
public class PrivacyPolicyActivity extends WebviewWithCacheActivity {

    /**
     * The policy page, under the API base like the app's other server pages.
     */
    public static final String PRIVACY_POLICY_URL = C.API_BASE + "privacy.html";

    @Override
    protected void datasInit() {
        // The extras go into this screen's own intent before super.datasInit, which reads them as
        // if a caller had sent them.
        getIntent().putExtra("partyName", "隐私政策").putExtra("partyUrl", PRIVACY_POLICY_URL);
        super.datasInit();
    }
}
