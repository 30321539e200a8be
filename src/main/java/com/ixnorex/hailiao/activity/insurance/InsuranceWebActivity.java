/*
 * Shows the insurance claims page in a cached web view and lets page scripts call back into the
 * app through a JavaScript object named App; its buyInsurance method opens a WeChat mini program.
 * The back key and back press first step back through the page history and close the screen only
 * when no history is left. The call button dials a fixed service number. When the CALL_PHONE
 * permission is not yet granted it asks for it first, and then dials from the permission callback
 * once it is granted.
 */
package com.ixnorex.hailiao.activity.insurance;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseRxActivity;
import com.ixnorex.hailiao.activity.webview.MyCacheWebView;
import com.ixnorex.hailiao.util.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class InsuranceWebActivity extends BaseRxActivity {
    /**
     * Request code passed to requestPermissions in tvCall and matched in
     * onRequestPermissionsResult, which ignores any other code.
     */
    private static final int MY_PERMISSION_REQUEST_CALL_PHONE = 1;
    @BindView(R.id.webview_insurance)
    MyCacheWebView webview_insurance;

    @BindView(R.id.tv_call)
    TextView tv_call;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_insurance_web;
    }

    @Override
    protected void viewsInit() {
        webview_insurance.getWebView().loadUrl("https://static.example/mob/home/insuranceclaims.html");
        // Registers this activity under the script name App, so page JavaScript can reach the
        // methods marked @JavascriptInterface, here only buyInsurance.
        webview_insurance.getWebView().addJavascriptInterface(this,"App");
    }

    @Override
    protected void datasInit() {

    }

    @Override
    protected void showContent() {

    }

    /**
     * 立即购买
     */
    @JavascriptInterface
    public void buyInsurance() {
        // Runs when page script calls App.buyInsurance(); WebView invokes such methods on its own
        // background thread, not the UI thread. Each call creates a new WeChat API handle and
        // requests the release build of the mini program named by req.userName.
        String appId = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINIPROGRAM_ID";
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (returns true) whether it steps back in the page or finishes the
        // activity. Every other key goes to the superclass, and its result is returned.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview_insurance.getWebView().canGoBack()) {
                webview_insurance.getWebView().goBack();
            } else {
                getActivity().finish();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        if (webview_insurance.getWebView().canGoBack()) {
            webview_insurance.getWebView().goBack();
        } else {
            getActivity().finish();
        }
    }

    @OnClick(R.id.tv_call)
    public void tvCall() {
        // From Android 6.0 this permission is granted at run time. When it is missing, dialing
        // waits for onRequestPermissionsResult instead of happening here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSION_REQUEST_CALL_PHONE);
        } else {
            callPhone();
        }
    }

    private void callPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + "4000000000");
        intent.setData(data);
        // On API 22 and below there is no runtime prompt, so the user is only told to enable the
        // dialing permission in case the call fails. The call is still attempted.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            showMsg("如拨打失败，请设置拨打电话权限");
        }
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSION_REQUEST_CALL_PHONE) {
            // An empty result array means the request was cancelled, which is handled the same as
            // a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            } else {
                ToastUtil.show("获取拨号权限失败");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
