/*
 * Shows a web page in a WebView with JavaScript on, reading both its address and its title from
 * getters on the MainApp singleton rather than from the Intent.
 */
package com.ixnorex.hailiao.activity;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.WebViewWithProgress;

public class PartyActivity_2 extends BaseActivity{
	private WebViewWithProgress mWebViewWithProgress;
	private WebView mWebView;
	TextView tvParty;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_webview_party_2;
	}
	
	@Override
	protected void viewsInit() {
		tvParty = (TextView) findViewById(R.id.tv_party);
		mWebViewWithProgress = (WebViewWithProgress) findViewById(R.id.detail_webview);
		mWebView = mWebViewWithProgress.getWebView();
		mWebView.getSettings().setJavaScriptEnabled(true);
	    mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);                                    //设置滚动条的样式
	}

	@Override
	protected void datasInit() {
		tvParty.setText(MainApp.getInstance().getPartyName_2());
	}

	@Override
	protected void showContent() {
			mWebView.loadUrl(MainApp.getInstance().getPartyUrl_2());
	}
	
	//重写返回键监听返回网页上一个页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous web page and consumes the key while history exists. With no
		// history it finishes the activity and still passes the event on to super.onKeyDown, as
		// every other key is.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(mWebView.canGoBack()){
				mWebView.goBack();
				return true;
			}else{
				getActivity().finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
