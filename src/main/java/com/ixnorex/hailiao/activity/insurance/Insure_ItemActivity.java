/*
 * Web page screen. viewsInit finds the title label and the cached web view, datasInit fills them
 * from the intent extras, and the back key walks the page history before leaving the screen.
 */
package com.ixnorex.hailiao.activity.insurance;

import android.view.KeyEvent;
import android.widget.TextView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.webview.MyCacheWebView;

/**
 * 条款/说明等网页：显示intent中"partyUrl"的页面，标题为"partyName"。
 * Subclasses may give another layout through getLayoutId(); it must hold the same views.
 */
public class Insure_ItemActivity extends BaseActivity {

    protected TextView tvTitle;
    protected MyCacheWebView myCacheWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_with_cache;
    }

    @Override
    protected void viewsInit() {
        tvTitle = (TextView) findViewById(R.id.tv_webview_title);
        myCacheWebView = (MyCacheWebView) findViewById(R.id.webview_cache);
    }

    @Override
    protected void datasInit() {
        // Callers put the extras either directly or as CharSequences in a bundle.
        CharSequence name = getIntent().getCharSequenceExtra("partyName");
        CharSequence url = getIntent().getCharSequenceExtra("partyUrl");
        // A missing partyName gives an empty title. A missing partyUrl loads nothing, so the page
        // stays blank.
        tvTitle.setText(name);
        if (url != null) {
            myCacheWebView.getWebView().loadUrl(url.toString());
        }
    }

    @Override
    protected void showContent() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web history while there is any; only then does the activity
        // handle the key normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && myCacheWebView.getWebView().canGoBack()) {
            myCacheWebView.getWebView().goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
