/*
 * Receives a result intent from WeChat, passes it to the WeChat SDK and reports the outcome to the
 * user. handleIntent dispatches to onReq or onResp on this activity. onResp shows a toast only for
 * responses of type 5, choosing the message from the error code, and then closes the activity.
 */
package com.ixnorex.hailiao.util.umeng;

import android.os.Bundle;
import android.widget.Toast;

import com.ixnorex.hailiao.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler{

    private IWXAPI api;

    private final String WXAppId = "WX_APP_ID_PLACEHOLDER";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //接收到分享以及登录的intent传递handleIntent方法，处理结果

        api = WXAPIFactory.createWXAPI(this, WXAppId, false);

        // Needs api created above; it reads the launching intent and calls back onReq or onResp on
        // this handler.
        api.handleIntent(getIntent(), this);
    }

    /**
     * Requests are ignored, and unlike onResp this does not finish the activity.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Other response types skip the toast but still reach finish below.
        if(baseResp.getType() == 5){
            int stringId;
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    stringId = R.string.errcode_success;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    stringId = R.string.errcode_cancel;
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    stringId = R.string.errcode_deny;
                    break;
                default:
                    stringId = R.string.errcode_unknown;
                    break;
            }
            Toast.makeText(this, stringId, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
