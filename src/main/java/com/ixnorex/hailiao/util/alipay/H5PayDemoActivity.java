/*
 * Opens a payment page in the cached web view screen by copying the "url" extra to "partyUrl",
 * with "支付" as "partyName", before super.datasInit() runs.
 */
package com.ixnorex.hailiao.util.alipay;

import com.ixnorex.hailiao.activity.webview.WebviewWithCacheActivity;

/**
 * H5支付：在应用内打开extras中"url"指定的支付页面。
 */
public class H5PayDemoActivity extends WebviewWithCacheActivity {

    @Override
    protected void datasInit() {
        getIntent().putExtra("partyName", "支付").putExtra("partyUrl", getIntent().getStringExtra("url"));
        super.datasInit();
    }
}
