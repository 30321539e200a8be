/*
 * Manages three reminder settings: notification sound, vibration and Weixin push. Sound and
 * vibration are stored through MainApp's switch getters and setters, and turning either one on
 * plays the default notification ringtone or a short vibration as a preview. Weixin state is kept
 * on the server: datasInit queries it through setWeixinPush with "query", and the Weixin switch
 * sends "on" or "off" through the same call, updating UserManager only when the reply confirms the
 * change. The binding row opens Insure_ItemActivity with an address built from C.API_BASE.
 */
package com.ixnorex.hailiao.activity.main;

import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.MainApp;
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
import com.umeng.analytics.MobclickAgent;

public class MessageRemindActivity extends BaseRxActivity{

    /**
     * Looked up by id in viewsInit rather than bound with BindView, so they stay null until
     * viewsInit runs.
     */
    SwitchButton slideSwitchSound;
    SwitchButton slideSwitchVibration;

    @BindView(R.id.setting_switch_wechat)
    SwitchButton settingSwitchWechat;
    @BindView(R.id.wechat_setting)
    SuperTextView weChatSetting;

    /**
     * Set from the query reply's wechat field and read right away to enable or disable the Weixin
     * switch.
     */
    private boolean isBind;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_remind;
    }

    @Override
    protected void viewsInit() {
        slideSwitchSound = (SwitchButton) findViewById(R.id.setting_switch_sound);
        slideSwitchVibration = (SwitchButton) findViewById(R.id.setting_switch_vibration);
    }

    @Override
    protected void datasInit() {
        // Resolved once per datasInit and captured by the sound listener, so every switch-on plays
        // the same ringtone object.
        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final Ringtone mRintone = RingtoneManager.getRingtone(getActivity(), ringtoneUri);
        final Vibrator vibrator = (Vibrator) MainApp.getInstance().getSystemService(Service.VIBRATOR_SERVICE);
        // Vibration pattern: wait 100 ms, then vibrate 400 ms; the repeat index of -1 below plays
        // it once.
        final long[] pattern = {100, 400};

        // setProcess and setChecked both follow the saved value, with 100 for on and 0 for off;
        // this runs before the listeners are attached, so restoring saved state fires no event or
        // preview.
        slideSwitchSound.setProcess(MainApp.getInstance().getSoundSwitch() ? 100 : 0);
        slideSwitchSound.setChecked(MainApp.getInstance().getSoundSwitch());
        slideSwitchVibration.setProcess(MainApp.getInstance().getVibrationSwitch() ? 100 : 0);
        slideSwitchVibration.setChecked(MainApp.getInstance().getVibrationSwitch());

        slideSwitchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 友盟统计
                MobclickAgent.onEventValue(MainApp.getInstance(), "SoundSwitch", baseMap, 11);

                // The new state is saved through MainApp before the preview plays, and switching
                // off only saves the state.
                if (isChecked) {
                    MainApp.getInstance().setSoundSwitch(true);
                    mRintone.play();
                } else {
                    MainApp.getInstance().setSoundSwitch(false);
                }
            }
        });

        slideSwitchVibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 友盟统计
                MobclickAgent.onEventValue(MainApp.getInstance(), "VibrationSwitch", baseMap, 12);

                if (isChecked) {
                    MainApp.getInstance().setVibrationSwitch(true);
                    vibrator.vibrate(pattern, -1);
                } else {
                    MainApp.getInstance().setVibrationSwitch(false);
                }
            }
        });
        // The query starts before the Weixin listener is attached, and its reply arrives later to
        // set the switch from the server state.
        queryWeixinPush();
        settingSwitchWechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle sends a request; the switch and UserManager are set only in the
                // reply handler.
                if (isChecked) {
                    openWeixinPush();
                } else {
                    closeWeixinPush();
                }
            }
        });
        weChatSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent partyIntent = new Intent(getActivity(), Insure_ItemActivity.class);
                partyIntent.putExtra("partyName", "微信绑定");
                partyIntent.putExtra("partyUrl", C.API_BASE+"rmwx");
                startActivity(partyIntent);

            }
        });
    }

    @Override
    protected void showContent() {

    }

    private void openWeixinPush() {
        addRxDestroy(HttpApi.getInstance().service.setWeixinPush(UserManager.getInstance().getToken(), "on")
                .compose(RxSchedulersHelper.io_main())
                .compose(this.<WeixinDto>handleResult())
                .subscribe(new RxSubscriber<WeixinDto>() {
                    @Override
                    public void _onNext(WeixinDto weixinDto) {
                        // The switch is checked and the push flag saved only when the server
                        // echoes "on"; any other receive value leaves both unchanged.
                        if ("on".equals(weixinDto.getReceive())) {
                            settingSwitchWechat.setChecked(true);
                            UserManager.getInstance().setWeixinSyncPush(true);
                        }
                    }

                    @Override
                    public void _onError(String msg) {
                        // On failure only the message is shown; UserManager is not changed.
                        ToastUtil.show(msg);
                    }
                })
        );
    }

    private void closeWeixinPush() {
        addRxDestroy(HttpApi.getInstance().service.setWeixinPush(UserManager.getInstance().getToken(), "off")
                .compose(RxSchedulersHelper.io_main())
                .compose(this.<WeixinDto>handleResult())
                .subscribe(new RxSubscriber<WeixinDto>() {
                    @Override
                    public void _onNext(WeixinDto weixinDto) {
                        // Mirrors openWeixinPush: only a receive value of "off" unchecks the
                        // switch and clears the saved flag.
                        if ("off".equals(weixinDto.getReceive())) {
                            settingSwitchWechat.setChecked(false);
                            UserManager.getInstance().setWeixinSyncPush(false);
                        }
                    }

                    @Override
                    public void _onError(String msg) {
                        ToastUtil.show(msg);
                    }
                })
        );
    }

    private void queryWeixinPush() {
        // The same setWeixinPush call acts as a query when given "query"; the reply reports
        // binding in its wechat field and push in its receive field.
        addRxDestroy(HttpApi.getInstance().service.setWeixinPush(UserManager.getInstance().getToken(), "query")
                .compose(RxSchedulersHelper.io_main())
                .compose(this.<WeixinDto>handleResult())
                .subscribe(new RxSubscriber<WeixinDto>() {
                    @Override
                    public void _onNext(WeixinDto weixinDto) {
                        // Any wechat value other than "on", including null, is saved as not bound.
                        if ("on".equals(weixinDto.getWechat())) {
                            isBind=true;
                            UserManager.getInstance().setWeixinBind(true);
                        } else {
                            UserManager.getInstance().setWeixinBind(false);
                            isBind=false;
                        }
                        if ("on".equals(weixinDto.getReceive())) {
                            UserManager.getInstance().setWeixinSyncPush(true);
                        } else {
                            UserManager.getInstance().setWeixinSyncPush(false);
                        }

                        // The switch follows the receive field, and it is enabled only when the
                        // account is bound, so an unbound user cannot toggle push.
                        settingSwitchWechat.setProcess("on".equals(weixinDto.getReceive()) ? 100 : 0);
                        settingSwitchWechat.setChecked(UserManager.getInstance().getWeixinSyncPush());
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
                        // When no reply arrives, the screen falls back to the values last saved in
                        // UserManager.
                        setStatus();
                        ToastUtil.show(msg);
                    }
                })
        );
    }

    private void setStatus() {
        // Uses the same 100/0 mapping and labels as the query reply, but reads the cached flags
        // instead of server values.
        weChatSetting.setRightString(UserManager.getInstance().getWeixinBind() ? "已绑定" : "未绑定");
        settingSwitchWechat.setProcess(UserManager.getInstance().getWeixinSyncPush() ? 100 : 0);
        settingSwitchWechat.setChecked(UserManager.getInstance().getWeixinSyncPush());
    }
}
