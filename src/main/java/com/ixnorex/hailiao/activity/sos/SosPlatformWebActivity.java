/*
 * Hosts a web page for the rescue platform and a button that turns the rescue coordination service
 * on or off for the signed-in user. datasInit picks the page to load from an intent extra. It also
 * exposes this activity to page scripts under the name App, so the page can query network state,
 * store the opened flag, or launch a WeChat mini program. Pressing the button checks that a card
 * is bound, then shows a confirmation dialog. Its confirm action sends the open or close request,
 * and a successful response updates isOpen, the flag stored in UserManager and the button label.
 * The back key and back presses step back through web history before finishing.
 */
package com.ixnorex.hailiao.activity.sos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseRxActivity;
import com.ixnorex.hailiao.activity.webview.MyCacheWebView;
import com.ixnorex.hailiao.adapter.SosPlatformRvAdapter;
import com.ixnorex.hailiao.bean.SosCoordinatorModel;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.listner.HideBackBtnListener;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.netapi.RxSchedulersHelper;
import com.ixnorex.hailiao.netapi.RxSubscriber;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.RxHelper;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class SosPlatformWebActivity extends BaseRxActivity implements HideBackBtnListener {


    @BindView(R.id.webview_sos_paltform)
    MyCacheWebView webview_sos_paltform;
    @BindView(R.id.btn_file_gpx_import)
    Button btn_file_gpx_import;
    @BindView(R.id.tv_trail_export_title)
    TextView tv_trail_export_title;
    @BindView(R.id.rlly_platform)
    RelativeLayout rlly_platform;
    @BindView(R.id.vb_back)
    LinearLayout vb_back;

    private List<SosCoordinatorModel> datas = new ArrayList<>();
    private SosPlatformRvAdapter mSosPlatformRvAdapter;
    /**
     * Tracks whether the rescue service is on: loaded from the stored state when the screen opens,
     * and true after a successful open request.
     */
    private boolean isOpen = false;
    /**
     * Value sent to the server, where "1" asks to open and "0" asks to close. It changes from "1"
     * to "0" only in sosPlatformSvervice when isOpen is true, and the success handler branches on
     * it.
     */
    private String status = "1";
    private boolean isBindingDevice = false;
    private final String  SOS_PLATFORM_TIPS = "开启生命在线救援服务";
    private final String  SOS_PLATFORM_TIPS_CLOSE = "关闭生命在线救援服务";
    private String wxPaytest = "https://wxpay.wxutil.com/mch/pay/h5.v2.php";
    private String wxPayUrl = "https://insurance.example";
    private String SosUrl = "https://insurance.example/homeRescue?notFromHome=true";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_sos_platform_web;
    }

    @Override
    protected void viewsInit() {
        // Only the switch to the closing label is made here; when the stored flag is false, the
        // button keeps the text the layout gives it.
        isOpen = UserManager.getInstance().isSosPlatformOpened();
        if (isOpen) {
            btn_file_gpx_import.setText(SOS_PLATFORM_TIPS_CLOSE);
        }

    }

    @OnClick(R.id.btn_file_gpx_import)
    void importGpx() {

        // Users without a bound card get a three-choice dialog and an early return, so no
        // confirmation or request follows. Only the cancel choice dismisses the dialog here.
        if (!InitialDtoMachineInfo.getInstance().isCardBinded()){

            DialogUtil.getConfigDialogThreeChoose(getActivity(), "此功能仅支持正在使用海聊保险或海聊设备的用户开启",
                    null, "去购买保险", "已经有海聊设备", "取消")
                    .setFristClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {
                        }
                    }).setSecondClickListener(new AlertInsureDialog.OnAlertClickListener() {
                @Override
                public void onClick(AlertInsureDialog alertInsureDialog) {

                }
            }).setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                @Override
                public void onClick(AlertInsureDialog alertInsureDialog) {
                    alertInsureDialog.cancel();
                }
            }).show();

            return;
        }
        String content = "当您触发SOS功能，您的SOS消息将发至您设置的紧急联系人、及所有的海聊救援协调员，请在测试时先关闭此功能！！";
        String confirmButton = "确认开启";
        // The opening warning and confirm label are the defaults. isOpen swaps both for the
        // closing wording, and the same isOpen later decides the status sent in
        // sosPlatformSvervice.
        if (isOpen) {
            content = "正在关闭救援协调服务，是否确认关闭！";
            confirmButton = "确认关闭";
        }

        DialogUtil.getConfigDialogNotCancelable(getActivity(), "重要提示",
                content,
                "取消",
                confirmButton
        ).setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
            @Override
            public void onClick(AlertInsureDialog alertInsureDialog) {
                alertInsureDialog.cancel();
            }
        })
                .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog alertInsureDialog) {
                        // The dialog is dismissed before the request starts, and this confirm
                        // action is the only path in this class that sends the request.
                        alertInsureDialog.cancel();
                        sosPlatformSvervice();
                    }
                }).show();
    }

    /**
     * Shows each value emitted by RxHelper.countdown(16) as seconds in the button label and keeps
     * the button disabled meanwhile. On completion or error, the plain opening label returns and
     * the button is enabled again.
     */
    private void openSosCountdown() {
        Subscriber<Integer> countdownSubscriber = new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
                btn_file_gpx_import.setText("开启生命在线救援服务");
                btn_file_gpx_import.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                btn_file_gpx_import.setText("开启生命在线救援服务");
                btn_file_gpx_import.setEnabled(true);
            }

            @Override
            public void onNext(Integer integer) {
                btn_file_gpx_import.setText("开启生命在线救援服务（" + String.valueOf(integer) + "s）");
                btn_file_gpx_import.setEnabled(false);
            }
        };
        RxHelper.countdown(16).subscribe(countdownSubscriber);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here and true is returned, whether the web view steps back in its
        // history or the activity finishes. Any other key goes to the default handling, and its
        // result is returned.
        boolean is = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview_sos_paltform.getWebView().canGoBack()) {
                webview_sos_paltform.getWebView().goBack();
            } else {
                getActivity().finish();
            }
        } else {
            is = super.onKeyDown(keyCode, event);
        }
        return is;
    }

    // 所示为如何在点击返回键时需要做的操作
    @Override
    public void onBackPressed() {
        // Applies the same history-first rule as the back key in onKeyDown, for back presses that
        // arrive through this callback.
        if (webview_sos_paltform.getWebView().canGoBack()) {
            webview_sos_paltform.getWebView().goBack();
        } else {
            getActivity().finish();
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void datasInit() {
        // When the toRescuePage extra is true, the rescue page loads and the header gets the
        // platform title. When the extra is false or absent, the other page loads and geolocation
        // storage points at a private app directory named database.
        boolean isToRescuePage = getIntent().getBooleanExtra("toRescuePage",false);
        if (isToRescuePage){
            tv_trail_export_title.setText("生命在线救援协调平台");
            webview_sos_paltform.getWebView().loadUrl(SosUrl);
        }else {

            webview_sos_paltform.getWebView().loadUrl(wxPayUrl);
            webview_sos_paltform.getWebView().getSettings().
                    setGeolocationDatabasePath(this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        }
        webview_sos_paltform.setHideBackBtnListener(this);
        // Registers this activity as the script object App, so page scripts can call the methods
        // marked JavascriptInterface. Back-bar visibility callbacks from the web view arrive in
        // isHideBackBtn.
        webview_sos_paltform.getWebView().addJavascriptInterface(this, "App");
    }


    @JavascriptInterface
    public boolean isNetworkOpen() {
        // Lets page script ask whether the device network is on, as reported by
        // HailiaoMethod.isOpenNetwork.
        return HailiaoMethod.isOpenNetwork(getActivity());
    }

    @JavascriptInterface
    public void setSosPlatformOpen(boolean isOpen) {
        // Page script can set the stored flag directly. This does not touch the activity's isOpen,
        // so the button label and the dialog wording keep their current state until viewsInit runs
        // again.
        UserManager.getInstance().setSosPlatformOpened(isOpen);
    }

    @Override
    public void back(View v) {
        getActivity().finish();
    }

    @JavascriptInterface
    public void buyInsurance() {
        String appId = "YOUR_WECHAT_APP_ID"; // 填应用AppId
        // Creates a WeChat API handle for the app id and asks it to open the release build of the
        // mini program named in req.userName.
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    @Override
    protected void showContent() {


    }
    private void sosPlatformSvervice() {
        // Status becomes "0" only while the service is on. Nothing here sets it back to "1", but a
        // successful close finishes the activity.
        if (isOpen) {
            status = "0";
        }
        // addRxDestroy hands the subscription to the base activity, and the token and status go
        // out as the request parameters.
        addRxDestroy(HttpApi.getInstance()
                .service.sosPlatformSvervice(UserManager.getInstance().getToken(), status)
                .compose(RxSchedulersHelper.io_main())
                .compose(handleResult())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void _onNext(String result) {
                        // Example: with the service off, status stays "1", so success sets isOpen,
                        // stores true and relabels the button for closing. With the service on,
                        // "0" is sent, and success stores false and finishes the screen. Errors
                        // only show the message, leaving isOpen and the stored flag unchanged.
                        if (status.equals("1")) {
                            ToastUtil.show("开启成功");
                            isOpen = true;
                            UserManager.getInstance().setSosPlatformOpened(true);
                            btn_file_gpx_import.setText("关闭生命在线救援服务");
                        } else {
                            ToastUtil.show("关闭成功");
                            UserManager.getInstance().setSosPlatformOpened(false);
                            finish();
                        }

                    }

                    @Override
                    public void _onError(String msg) {
                        ToastUtil.show(msg);
                    }
                }));
    }

    @Override
    public void isHideBackBtn(boolean isHide) {
        // The web view's listener decides whether the native back bar shows. GONE also frees the
        // bar's space in the layout, which INVISIBLE would not.
        if (isHide){
            vb_back.setVisibility(View.GONE);
        }else {
            vb_back.setVisibility(View.VISIBLE);
        }
    }
}
