package com.ixnorex.hailiao.util.alipay;

import android.view.KeyEvent;
import android.widget.TextView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.webview.MyCacheWebView;

/**
 * H5支付：在应用内打开extras中"url"指定的支付页面。
 */
public class H5PayDemoActivity extends BaseActivity {

    private MyCacheWebView myCacheWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_with_cache;
    }

    @Override
    protected void viewsInit() {
        ((TextView) findViewById(R.id.tv_webview_title)).setText("支付");
        myCacheWebView = (MyCacheWebView) findViewById(R.id.webview_cache);
    }

    @Override
    protected void datasInit() {
        String url = getIntent().getExtras() == null ? null : getIntent().getExtras().getString("url");
        if (url != null) {
            myCacheWebView.getWebView().loadUrl(url);
        }
    }

    @Override
    protected void showContent() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && myCacheWebView.getWebView().canGoBack()) {
            myCacheWebView.getWebView().goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
