/*
 * Opens the current user's share history as a web page in the cached web view, building the
 * address from the session token. Back presses step through the page history before closing the
 * screen.
 */
package com.ixnorex.hailiao.activity.online.locationupload;

import android.view.KeyEvent;

import butterknife.BindView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseRxActivity;
import com.ixnorex.hailiao.activity.webview.MyCacheWebView;

public class ShareHistoryWebActivity extends BaseRxActivity {

    @BindView(R.id.webview_share_history)
    MyCacheWebView webview_share_history;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_history_web;
    }

    @Override
    protected void datasInit() {

    }

    @Override
    protected void viewsInit() {
        // The token is read from UserManager when the views are set up and appended as the last
        // path segment, so a later token change does not reload the page.
        webview_share_history.getWebView().loadUrl("https://api.app-host.example/msg-service/web/shareHistory/" + UserManager.getInstance().getToken());
    }

    @Override
    protected void showContent() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview_share_history.getWebView().canGoBack()) {
                webview_share_history.getWebView().goBack();
            } else {
                getActivity().finish();
            }
            // Back is consumed in both branches; other keys fall through to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (webview_share_history.getWebView().canGoBack()) {
            webview_share_history.getWebView().goBack();
        } else {
            getActivity().finish();
        }
    }
}
