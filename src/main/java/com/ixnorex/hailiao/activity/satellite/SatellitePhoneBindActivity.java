/*
 * Checks a satellite phone number and a smart-card number typed by the user, sends them to the
 * server as a bind request, and on success records the binding locally and switches the app into
 * satellite-phone mode. A tap on the bind button runs bind(), which validates the inputs in order
 * and only then calls lsatphoneBinding. When the request succeeds, the callback updates the
 * UserManager and ServerManager singletons, posts a device-switch event and opens the main tab
 * screen. A number beginning with "1" first shows a warning dialog, and the main screen opens only
 * after the user confirms it.
 */
package com.ixnorex.hailiao.activity.satellite;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseRxActivity;
import com.ixnorex.hailiao.activity.MainTabActivity;
import com.ixnorex.hailiao.activity.home.bean.Moudle;
import com.ixnorex.hailiao.dto.user.SatelliteBindDto;
import com.ixnorex.hailiao.event.MessageEvent;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.netapi.RxSchedulersHelper;
import com.ixnorex.hailiao.netapi.RxSubscriber;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;

import org.greenrobot.eventbus.EventBus;

public class SatellitePhoneBindActivity extends BaseRxActivity {

    @BindView(R.id.etv_satellite_phone)
    EditText etv_satellite_phone;
    @BindView(R.id.etv_mobile_phone)
    EditText etv_mobile_phone;
    @BindView(R.id.goback) LinearLayout goback;

    /**
     * The checks run in order and stop at the first failure: empty satellite number, satellite
     * number shorter than 11 characters after trimming, then empty card number. For example, "
     * 1234567890 " trims to 10 characters, so only the length toast is shown and no request is
     * sent. The length check has no upper limit and does not test for digits.
     */
    @OnClick(R.id.btn_satellite_bind) void bind() {
        if ("".equals(etv_satellite_phone.getText().toString().trim())) {
            ToastUtil.show("电话号码不能为空");
        } else {
            if (etv_satellite_phone.getText().toString().trim().length() < 11) {
                ToastUtil.show("电话号码不能小于11位");
            } else {
                if ("".equals(etv_mobile_phone.getText().toString().trim())) {
                    ToastUtil.show("智能卡号不能为空");
                } else {
                    lsatphoneBinding(etv_satellite_phone.getText().toString().trim(),
                        etv_mobile_phone.getText().toString().trim());
                }
            }
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_satellite_phone_bind;
    }

    @Override protected void datasInit() {
    }

    @Override protected void viewsInit() {
        // Leaving the screen through the back control marks the user as public again, matching the
        // state that a successful bind clears, and closes the screen.
        goback.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                UserManager.getInstance().setIsPublic(true);
                finish();
            }
        });
    }

    @Override protected void showContent() {
    }

    /**
     * The progress dialog opened here is dismissed in both _onNext and _onError, so each outcome
     * has to dismiss it. The subscription is passed to the base class through addRxDestroy.
     */
    private void lsatphoneBinding(final String satelliteNumber, final String smartCard) {
        showProgress("请等待...");
        // The user token is sent together with the two trimmed inputs.
        addRxDestroy(HttpApi.getInstance().service.lsatphoneBinding(UserManager.getInstance().getToken(),
            satelliteNumber, smartCard)
            .compose(RxSchedulersHelper.io_main())
            .compose(handleResult())
            .subscribe(new RxSubscriber<String>() {
                // The result string itself is not used. On success the steps run in a fixed order:
                // dismiss the progress dialog, mark the user non-public, store the bind details,
                // post the event, set the server flags, and then navigate.
                @Override public void _onNext(String stringMallResult) {
                    dismissProgress();
                    ToastUtil.show("绑定成功");
                    UserManager.getInstance().setIsPublic(false);

                    //设置绑定信息
                    SatelliteBindDto satelliteBindDto = new SatelliteBindDto();
                    satelliteBindDto.setBinded(true);
                    satelliteBindDto.setSatellitePhoneNumber(satelliteNumber);
                    satelliteBindDto.setPin(smartCard);
                    // The card number is stored under pin. SatellitePhoneUnbindActivity later
                    // reads the satellite number back from this same object to show it.
                    UserManager.getInstance().setSatelliteBindDto(satelliteBindDto);

                    //发送设备切换消息
                    EventBus.getDefault().post(new MessageEvent( new Moudle(Moudle.MACHINE_SATELLITE_PHONE,true)));
                    // Sets the machine type to satellite phone. A successful unbind later sets it
                    // back to MACHINE_H3_PLUS.
                    ServerManager.getInstance().setNotFirstInApp(true);
                    ServerManager.getInstance().setMachineType(Moudle.MACHINE_SATELLITE_PHONE);


                    // A number starting with "1" shows a dialog that cannot be cancelled and has
                    // only a confirm button, so the only way to continue is to confirm. Any other
                    // number opens the main screen directly. Neither branch calls finish().
                    if (satelliteNumber.startsWith("1")) {
                        new AlertInsureDialog(getActivity()).setTitleText("重要提示")
                            .setContentText("此卫星电话不支持SOS、报平安功能")
                            .showContentText(true)
                            .setConfirmText("确认")
                            .showCancelButton(false)
                            .showCustomImage(false)
                            .setDialogCancelable(false)
                            .setDialogCanceledOnTouchOutside(false)
                            .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                // The dialog is cancelled before the main tab screen is started.
                                @Override public void onClick(AlertInsureDialog sDialog) {
                                    sDialog.cancel();
                                    ToastUtil.show("当前XT-LITE-海聊版模式");
                                    startActivity(new Intent(getActivity(), MainTabActivity.class));
                                }
                            })
                            .show();
                    } else {
                        startActivity(new Intent(getActivity(), MainTabActivity.class));
                    }
                }

                // On failure, only the progress dialog and a toast with the message are handled.
                // No local state has changed yet, so the form stays filled in for another try.
                @Override public void _onError(String msg) {
                    dismissProgress();
                    ToastUtil.show(msg);
                }
            }));
    }
}
