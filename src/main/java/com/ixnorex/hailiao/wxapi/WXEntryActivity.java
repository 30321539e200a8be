/*
 * Receives the callback intent this activity is started with, passes it to the WeChat SDK's
 * IWXAPI, and shows a toast for a payment result before closing. onCreate builds the API object
 * from the app id field and calls handleIntent, which hands the parsed request or response back to
 * onReq or onResp on this handler. onResp maps the result code to a string resource and then
 * finishes the activity.
 */
package com.ixnorex.hailiao.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.ixnorex.hailiao.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private final String WXAppId = "YOUR_WX_APP_ID";

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, WXAppId, false);

        // Passing this as the handler is what routes a response into onResp; onReq does nothing
        // and does not call finish.
        api.handleIntent(getIntent(), this);

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay responses show a toast; every other type closes without feedback.
        if(baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int tips;
            // Three codes get their own message; any other errCode falls through to
            // errcode_unknown.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    tips = R.string.errcode_success;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    tips = R.string.errcode_cancel;
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    tips = R.string.errcode_deny;
                    break;
                default:
                    tips = R.string.errcode_unknown;
                    break;
            }
            Toast.makeText(this, tips,
                    Toast.LENGTH_LONG).show();
        }

        finish();
    }
}
