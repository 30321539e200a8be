/*
 * Loads a fixed settings guide page into the cached web view bound from the layout. Both the back
 * key and onBackPressed step back through the page history, and the screen closes only when no
 * earlier page remains.
 */
package com.ixnorex.hailiao.activity.online.locationupload;

import android.view.KeyEvent;

import butterknife.BindView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseRxActivity;
import com.ixnorex.hailiao.activity.webview.MyCacheWebView;

public class SettingGuideWebActivity extends BaseRxActivity {

    @BindView(R.id.webview_setting_guide)
    MyCacheWebView webview_setting_guide;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settingguide_web;
    }

    @Override
    protected void datasInit() {

    }

    @Override
    protected void viewsInit() {
        // The page loads once, in viewsInit; the wrapper exposes its inner WebView through
        // getWebView().
        webview_setting_guide.getWebView().loadUrl("https://oss.app-host.example/mob/home/mobile_sys_config.html");
    }

    @Override
    protected void showContent() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview_setting_guide.getWebView().canGoBack()) {
                webview_setting_guide.getWebView().goBack();
            } else {
                getActivity().finish();
            }
            // Returning true consumes the back key in both branches, so the default back handling
            // never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (webview_setting_guide.getWebView().canGoBack()) {
            webview_setting_guide.getWebView().goBack();
        } else {
            getActivity().finish();
        }
    }
}
