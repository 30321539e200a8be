/*
 * Screen for WeChat binding and WeChat push notifications. datasInit first queries the current
 * state, then wires the switch to send "on" or "off" requests, and the row opens a binding web
 * page. All three requests go through setWeixinPush with the user's token, then io_main and
 * handleResult, and each subscription is handed to addRxDestroy. Each reply updates the switch.
 * The query reply also sets isBind, which enables the switch only when an account is bound and
 * sets the row's status text.
 */
package com.ixnorex.hailiao.activity.device;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseRxActivity;
import com.ixnorex.hailiao.activity.insurance.Insure_ItemActivity;
import com.ixnorex.hailiao.dto.weixin.WeixinDto;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.netapi.RxSchedulersHelper;
import com.ixnorex.hailiao.netapi.RxSubscriber;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.view.insure.SuperTextView;
import com.ixnorex.hailiao.view.insure.SwitchButton;

public class DeviceWeChatBindActivity extends BaseRxActivity {

    @BindView(R.id.wechat_setting)
    SuperTextView weChatSetting;
    @BindView(R.id.setting_switch_wechat)
    SwitchButton settingSwitchWechat;
    /**
     * Set only by the query reply: true when the reply's wechat field is "on".
     */
    private boolean isBind;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_wechat_bind;
    }


    @Override
    protected void viewsInit() {


    }

    @Override
    protected void datasInit() {
        // The query is sent before the listener is attached. Its reply arrives later and sets the
        // switch state, whether it is enabled, and the row text.
        queryWeixinPush();
        settingSwitchWechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each user toggle sends one request. The switch has already moved before the
                // server answers, and on error only a toast is shown, so the switch keeps the
                // user's position.
                if(isChecked){
                    openWeixinPush();
                } else {
                    closeWeixinPush();
                }
            }
        });

        weChatSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the binding page in Insure_ItemActivity, passing a title and a URL built
                // from C.API_BASE plus "rmwx".
                Intent partyIntent=new Intent(getActivity(),Insure_ItemActivity.class);
                partyIntent.putExtra("partyName","微信绑定");
                partyIntent.putExtra("partyUrl", C.API_BASE+"rmwx");
                startActivity(partyIntent);
            }
        });

    }

    @Override
    protected void showContent() {

    }

    private void openWeixinPush() {
        // Sends mode "on". The io_main and handleResult transformers are applied before
        // subscribing, and the subscription is handed to addRxDestroy.
        addRxDestroy(HttpApi.getInstance().service.setWeixinPush(UserManager.getInstance().getToken(), "on")
                .compose(RxSchedulersHelper.<WeixinDto>io_main())
                .compose(this.<WeixinDto>handleResult())
                .subscribe(new RxSubscriber<WeixinDto>() {
                    @Override
                    public void _onNext(WeixinDto weixinDto) {
                        // Only a reply whose receive field is "on" checks the switch; any other
                        // value leaves it as it is.
                        if("on".equals(weixinDto.getReceive())){
                            settingSwitchWechat.setChecked(true);
                        }
                    }

                    @Override
                    public void _onError(String msg) {
                        ToastUtil.show(msg);
                    }
                }));
    }

    private void closeWeixinPush() {
        addRxDestroy(HttpApi.getInstance().service.setWeixinPush(UserManager.getInstance().getToken(), "off")
                .compose(RxSchedulersHelper.<WeixinDto>io_main())
                .compose(this.<WeixinDto>handleResult())
                .subscribe(new RxSubscriber<WeixinDto>() {
                    @Override
                    public void _onNext(WeixinDto weixinDto) {
                        // Only a reply whose receive field is "off" unchecks the switch; any other
                        // value leaves it unchanged.
                        if("off".equals(weixinDto.getReceive())){
                            settingSwitchWechat.setChecked(false);
                        }
                    }

                    @Override
                    public void _onError(String msg) {
                        ToastUtil.show(msg);
                    }
                }));
    }

    private void queryWeixinPush() {
        // The same setWeixinPush call, with mode "query", is used to read the current binding and
        // push state.
        addRxDestroy(HttpApi.getInstance().service.setWeixinPush(UserManager.getInstance().getToken(), "query")
                .compose(RxSchedulersHelper.<WeixinDto>io_main())
                .compose(this.<WeixinDto>handleResult())
                .subscribe(new RxSubscriber<WeixinDto>() {
                    @Override
                    public void _onNext(WeixinDto weixinDto) {
                        // Example: wechat "on" and receive "off" give isBind true, an unchecked
                        // but enabled switch, and the text 已绑定. Any other wechat value disables
                        // the switch and shows 未绑定, so push cannot be toggled until an account is
                        // bound.
                        if ("on".equals(weixinDto.getWechat())) {
                            isBind = true;
                        } else {
                            isBind = false;
                        }

                        if ("on".equals(weixinDto.getReceive())) {
                            settingSwitchWechat.setChecked(true);
                        } else {
                            settingSwitchWechat.setChecked(false);
                        }

                        if (isBind) {
                            settingSwitchWechat.setEnabled(true);
                            weChatSetting.setRightString("已绑定");
                        } else {
                            settingSwitchWechat.setEnabled(false);
                            weChatSetting.setRightString("未绑定");
                        }
                    }

                    @Override
                    public void _onError(String msg) {
                        ToastUtil.show(msg);
                    }
                }));
    }

}
