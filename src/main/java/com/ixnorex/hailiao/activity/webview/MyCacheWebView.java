/*
 * Builds, in every constructor through init, a full-size WebView with a thin horizontal progress
 * bar laid over its top edge. The WebViewClient keeps http and https navigation inside the view
 * and hands every other scheme to the system. The WebChromeClient drives the bar and asks the user
 * before a page gets the location. When a page finishes, the bar is hidden and canGoBack is passed
 * to the listener, if one has been set.
 */
package com.ixnorex.hailiao.activity.webview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ixnorex.hailiao.listner.HideBackBtnListener;

/**
 * 带缓存的WebView：页面资源按默认缓存策略缓存，顶部显示加载进度。
 * The inner WebView is reached through getWebView(); a HideBackBtnListener is told after each page
 * whether the page has its own history to go back through.
 */
public class MyCacheWebView extends FrameLayout {

    private WebView webView;
    private ProgressBar progressBar;
    private HideBackBtnListener hideBackBtnListener;

    public MyCacheWebView(Context context) {
        super(context);
        init(context);
    }

    public MyCacheWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyCacheWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        webView = new WebView(context);
        // Added first, so the progress bar added next draws on top of the page.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // Three dp converted to pixels; for example, density 2.0 gives 6 px.
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        WebSettings settings = webView.getSettings();
        // Page requests for the location are answered by the dialog in the chrome client below.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        // Cached pages are used while valid, otherwise loaded from the network.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true below for every URL means the WebView never navigates on its own.
                // Web links are loaded here explicitly and everything else leaves as an intent.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                } else {
                    // tel:, mailto: and app schemes go to whichever app handles them.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK lets the intent start from getContext() even when that context
                        // is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is hidden both here and when progress reaches 100, whichever comes
                // first.
                progressBar.setVisibility(View.GONE);
                if (hideBackBtnListener != null) {
                    // The listener gets true when the WebView holds an earlier page to return to.
                    hideBackBtnListener.isHideBackBtn(view.canGoBack());
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Progress runs from 0 to 100, matching setMax in init.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                new AlertDialog.Builder(getContext())
                        .setMessage(origin + " 请求获取您的位置")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The final false means the choice is not retained, so the same
                                // origin is asked again on its next request.
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing without a button denies, so the callback is answered
                                // on every path out of the dialog.
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Callers load pages and navigate through this view; the clients set in init stay in place.
     */
    public WebView getWebView() {
        return webView;
    }

    public void setHideBackBtnListener(HideBackBtnListener listener) {
        this.hideBackBtnListener = listener;
    }
}
