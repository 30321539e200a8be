/*
 * Supplies BaseActivity's hooks. viewsInit finds the title and the cached web view, and datasInit
 * sets the title from the intent and loads the url. The back key steps back through the page's own
 * history before it closes the screen.
 */
package com.ixnorex.hailiao.activity.webview;

import android.view.KeyEvent;
import android.widget.TextView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;

/**
 * Web page from the intent's "partyUrl" under the title "partyName", loaded in a MyCacheWebView
 * so its resources are cached between visits.
 */
public class WebviewWithCacheActivity extends BaseActivity {

    private TextView tvTitle;
    private MyCacheWebView myCacheWebView;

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
        tvTitle.setText(getIntent().getStringExtra("partyName"));
        String url = getIntent().getStringExtra("partyUrl");
        // Without a url the view stays blank, though the title is still set.
        if (url != null) {
            myCacheWebView.getWebView().loadUrl(url);
        }
    }

    @Override
    protected void showContent() {
    }

    //返回键先返回网页上一页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && myCacheWebView.getWebView().canGoBack()) {
            myCacheWebView.getWebView().goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
