/*
 * Shows the usedDetail text from the fragment's arguments in a cached web view: an http or https
 * address is loaded as a page, and any other text is rendered as HTML.
 */
package com.ixnorex.hailiao.activity.mall;

import android.os.Bundle;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.webview.MyCacheWebView;
import com.ixnorex.hailiao.fragment.BaseFragment;

/**
 * 商品详情第二页：商品的使用说明(usedDetail)，为网页地址时加载该页，否则按HTML显示。
 */
public class Mall_InfoFragment extends BaseFragment {

    private static final String ARG_USED_DETAIL = "usedDetail";

    private MyCacheWebView webView;

    /**
     * The text goes into the arguments Bundle rather than a field, so it is still there when the
     * fragment is recreated.
     */
    public static Mall_InfoFragment newInstance(String usedDetail) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_USED_DETAIL, usedDetail);
        Mall_InfoFragment fragment = new Mall_InfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_info;
    }

    @Override
    protected void viewsInit() {
        webView = (MyCacheWebView) rootView.findViewById(R.id.webview_mall_info);
    }

    @Override
    protected void datasInit() {
        String usedDetail = getArguments() == null ? null : getArguments().getString(ARG_USED_DETAIL);
        // A missing argument leaves the web view blank.
        if (usedDetail == null) {
            return;
        }
        if (usedDetail.startsWith("http://") || usedDetail.startsWith("https://")) {
            webView.getWebView().loadUrl(usedDetail);
        } else {
            webView.getWebView().loadDataWithBaseURL(null, usedDetail, "text/html", "utf-8", null);
        }
    }
}
