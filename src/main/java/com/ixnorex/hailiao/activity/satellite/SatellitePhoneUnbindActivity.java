/*
 * Shows the satellite number saved by the bind flow and, after the user confirms in a dialog, asks
 * the server to remove the binding. On success it resets the local state: the user is public
 * again, the machine type becomes MACHINE_H3_PLUS and the bind data is replaced. It then opens
 * device selection with the isFromUnbind flag and closes itself. On failure it only shows the
 * returned message.
 */
package com.ixnorex.hailiao.activity.satellite;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseRxActivity;
import com.ixnorex.hailiao.activity.DeviceSelectActivity;
import com.ixnorex.hailiao.activity.home.bean.Moudle;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.netapi.RxSchedulersHelper;
import com.ixnorex.hailiao.netapi.RxSubscriber;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;

public class SatellitePhoneUnbindActivity extends BaseRxActivity {

    @BindView(R.id.tv_satellite_phone_unbind) TextView mTvPhone;

    /**
     * Despite its name, this method unbinds. It opens a confirm dialog that cannot be cancelled.
     * Cancel only closes the dialog. Confirm starts the request and then closes the dialog, and
     * the result arrives later in the subscriber callbacks.
     */
    @OnClick(R.id.btn_satellite_unbind) void bind() {
        DialogUtil.getConfigDialogNotCancelable(getActivity(), "确定解绑吗？", null, "取消", "确定")
            .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                @Override public void onClick(AlertInsureDialog alertInsureDialog) {
                    alertInsureDialog.cancel();
                }
            })
            .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                @Override public void onClick(AlertInsureDialog alertInsureDialog) {
                    unbindLsatphone();
                    alertInsureDialog.cancel();
                }
            })
            .show();
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_satellite_phone_unbind;
    }

    @Override protected void datasInit() {
        // Set once during setup from the bind object saved on a successful bind, so it shows the
        // number stored at that time.
        mTvPhone.setText("已绑定卫星电话："+UserManager.getInstance().getSatelliteBindDto().getSatellitePhoneNumber());
    }

    @Override protected void viewsInit() {
    }

    @Override protected void showContent() {
    }

    private void unbindLsatphone() {
        showProgress("请等待...");
        // Only the user token is sent; no number is included in the request.
        addRxDestroy(HttpApi.getInstance().service.unbindLsatphone(UserManager.getInstance().getToken())
            .compose(RxSchedulersHelper.io_main())
            .compose(handleResult())
            .subscribe(new RxSubscriber<String>() {
                @Override public void _onNext(String stringMallResult) {
                    dismissProgress();
                    ToastUtil.show("解绑成功");
                    UserManager.getInstance().setIsPublic(true);
                    // The machine type leaves satellite-phone mode only once the server has unbound it.
                    ServerManager.getInstance().setMachineType(Moudle.MACHINE_H3_PLUS);
                    // The bind object is replaced by passing an empty string. The two log lines
                    // then read back the isBinded flag and the number to print them.
                    UserManager.getInstance().setSatelliteBindDto("");
                    LogUtils.e(UserManager.getInstance().getSatelliteBindDto().isBinded() + "");
                    LogUtils.e(UserManager.getInstance().getSatelliteBindDto().getSatellitePhoneNumber());

                    // finish() after starting device selection removes this screen, so pressing
                    // back cannot return to a screen for a phone that is now unbound.
                    startActivity(new Intent(getActivity(), DeviceSelectActivity.class)
                        .putExtra("isFromUnbind", true));
                    finish();
                }

                // A failure leaves every stored value unchanged and keeps the screen open.
                @Override public void _onError(String msg) {
                    dismissProgress();
                    ToastUtil.show(msg);
                }
            }));
    }

    /**
     * ButterKnife.bind(this) looks up views in the activity's content view, so it runs after
     * super.onCreate.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
