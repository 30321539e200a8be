/*
 * Shows a web page in a WebView with JavaScript on. The page address and title come from the
 * partyUrl and partyName Intent extras, and the user's phone number from MainApp is added as the
 * username query parameter.
 */
package com.ixnorex.hailiao.activity;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.WebViewWithProgress;

public class PartyActivity_1 extends BaseActivity{
	private WebViewWithProgress mWebViewWithProgress;
	private WebView mWebView;
	TextView tvParty;
	private String myUrl="";
	private String partyName="";
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_webview_party_1;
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
		myUrl = getIntent().getStringExtra("partyUrl");
		if(partyName!=null){
			partyName = getIntent().getStringExtra("partyName");
		}
		tvParty.setText(partyName);
	}

	@Override
	protected void showContent() {
			mWebView.loadUrl(myUrl  + "?username=" + MainApp.getInstance().getUserPhone());
	}
	
	//重写返回键监听返回网页上一个页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// Back moves through the WebView history and finishes the activity only once there is no
		// earlier page. Both cases return true so the key is consumed, and any other key goes to
		// the base handler.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(mWebView.canGoBack()){
				mWebView.goBack();
				b=true;
			}else{
				getActivity().finish();
				b=true;
			}
		}else{
			b=super.onKeyDown(keyCode, event);
		}
		return b;
	}
}
