/*
 * Displays the bundled help.html asset in a WebView with JavaScript enabled; datasInit and
 * showContent do nothing.
 */
package com.ixnorex.hailiao.activity;

import android.webkit.WebView;

import com.ixnorex.hailiao.R;

public class HelpActivity extends BaseActivity {

    WebView wvGuide;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void viewsInit() {
        wvGuide = (WebView) findViewById(R.id.webview_guide);
        wvGuide.getSettings().setJavaScriptEnabled(true);
        wvGuide.loadUrl("file:///android_asset/help.html");
    }

    @Override
    protected void datasInit() {

    }

    @Override
    protected void showContent() {

    }
}
