/*
 * viewsInit sets up a WebView with JavaScript, DOM storage and no caching, and datasInit loads the
 * intent's url. loadFailed is cleared before each load and set by a main-frame error.
 * onPageFinished reads it to choose between the page and the error view. reload repeats the
 * current page, or the intent's url when none is current. The back key walks page history first.
 */
package com.ixnorex.hailiao.activity.webview;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;

/**
 * Web page from the intent's "partyUrl" under the title "partyName", always loaded from the
 * network. A failed load shows the error view, whose button reloads the page.
 */
public class WebviewWithoutCacheActivity extends BaseActivity {

    ViewGroup llyt_webview_error;
    Button btn_error;

    private TextView tvTitle;
    private WebView webView;
    private String url;
    /**
     * Read only at page end, so a main-frame error anywhere during the load shows the error view
     * once the load finishes.
     */
    private boolean loadFailed;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_without_cache;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void viewsInit() {
        tvTitle = (TextView) findViewById(R.id.tv_webview_title);
        webView = (WebView) findViewById(R.id.webview_no_cache);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link, whatever its scheme, loads inside this view.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the page itself counts, not of an image or script in it.
                if (request.isForMainFrame()) {
                    loadFailed = true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The error view is decided only at page end, so it does not appear while a
                // failing load is still running.
                llyt_webview_error.setVisibility(loadFailed ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void datasInit() {
        tvTitle.setText(getIntent().getStringExtra("partyName"));
        url = getIntent().getStringExtra("partyUrl");
        if (url != null) {
            loadFailed = false;
            webView.loadUrl(url);
        }
    }

    @Override
    protected void showContent() {
    }

    /**
     * 重新加载
     */
    void reload() {
        // Cleared before retrying so that a successful retry hides the error view at page end.
        loadFailed = false;
        llyt_webview_error.setVisibility(View.GONE);
        // When the WebView has no current url, the one from the intent is loaded instead.
        if (webView.getUrl() != null) {
            webView.reload();
        } else if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
