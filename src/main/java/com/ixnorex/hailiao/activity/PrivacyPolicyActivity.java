package com.ixnorex.hailiao.activity;

import android.view.KeyEvent;
import android.widget.TextView;

import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.webview.MyCacheWebView;

/**
 * 隐私政策：显示服务器上的隐私政策页面。
 */
public class PrivacyPolicyActivity extends BaseActivity {

    /**
     * The policy page, under the API base like the app's other server pages.
     */
    public static final String PRIVACY_POLICY_URL = C.API_BASE + "privacy.html";

    private MyCacheWebView myCacheWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_with_cache;
    }

    @Override
    protected void viewsInit() {
        ((TextView) findViewById(R.id.tv_webview_title)).setText("隐私政策");
        myCacheWebView = (MyCacheWebView) findViewById(R.id.webview_cache);
    }

    @Override
    protected void datasInit() {
        myCacheWebView.getWebView().loadUrl(PRIVACY_POLICY_URL);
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
