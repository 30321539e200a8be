/*
 * Runs the sign-in screen: a network login by password or by SMS code, or a satellite login when
 * the user accepts the no-network prompt. A network login calls MainApp on an AsyncTask, turns the
 * JSON reply into a LoginReceiptDto, fills UserManager with the account data and hands the receipt
 * to every listener in HailiaoHandler.agentListeners. onReceiveLoginreceipt then records the
 * password and the Admin row, sets the communication state and closes the screen. Business
 * accounts are steered to a separate APK instead; a worker thread downloads it and reports to
 * mHandler through the shared progress and interceptFlag fields.
 */
package com.ixnorex.hailiao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valledex.util.CommonMethod;
import com.google.gson.Gson;
import com.ixnorex.hailiao.AgentListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.device.HDeviceActivity;
import com.ixnorex.hailiao.activity.register.RegisterStep1Activity;
import com.ixnorex.hailiao.activity.resetPwd.ResetPasswordActivity;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.dao.AdminDao;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.LoginReceiptDto;
import com.ixnorex.hailiao.dto.Vip;
import com.ixnorex.hailiao.dto.WeiboAssistantDto;
import com.ixnorex.hailiao.dto.device.DeviceContact;
import com.ixnorex.hailiao.dto.team.TeamMembersDto;
import com.ixnorex.hailiao.entity.Admin;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.netapi.RxSchedulersHelper;
import com.ixnorex.hailiao.netapi.RxSubscriber;
import com.ixnorex.hailiao.service.location.NewNetworkLocationUploadService;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.GsonUtil;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.NumberUtils;
import com.ixnorex.hailiao.util.SafetyUtils;
import com.ixnorex.hailiao.util.SharedPreferencesUtils;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.view.AlertIosDialog;
import com.ixnorex.hailiao.view.BleLinkPopupwindow;
import com.ixnorex.hailiao.view.ConfigDialog;
import com.ixnorex.hailiao.view.DownloadProgressView;
import com.ixnorex.hailiao.view.TextProgressDialog;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

//登录页面，包含登录、注册、忘记密码等入口
public class LoginActivity extends BaseRxActivity implements View.OnClickListener {
    /**
     * Container for the SMS code field and its get-code button; it is hidden whenever password
     * mode is forced or chosen.
     */
    private ViewGroup llyt_login_by_sms;
    private TextView tv_title,tv_login_by_sms;
    /**
     * Selects the credential in use: true means phone plus password, false means phone plus SMS
     * code. It is read when the login is validated, when the background login runs and when a
     * success receipt is handled, so it must not change while a login is in flight.
     */
    private boolean isByPwd;
    private long exitTime = 0;
    private ConfigDialog configDialog;
    /**
     * Holds the "type" intent extra; any non-null value makes showContent open configDialog.
     */
    String isLogout;
    Button btnLogin,btnGetCode;
    EditText etPsw;
    EditText etName;
    EditText login_et_sms;
    private TextView tvForgetPwd;
    private ListView listViewDevices;
    private AlertDialog bluetoothDeviceDlg;
    private ArrayAdapter<String> deviceAdapter;
    private BluetoothAdapter mBluetoothAdapter;
    private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private BleLinkPopupwindow bleLinkPopupwindow;
    private TextProgressDialog waitProgressDlg;
    private TextView tvbtnRegister;
    /**
     * Progress dialog for the network login; the 30 s timeout in onClick reads isShowing to tell
     * whether the attempt is still pending.
     */
    TextProgressDialog dlg ;
    android.support.v7.app.AlertDialog dialogLoading;
    /**
     * Set only by the satellite-login confirm button; once true, the login button calls
     * startBeidouLogin instead of the network path.
     */
    private boolean beidouLoginFlag;
    private AlertInsureDialog beidouLoginDialog;
    private boolean isInsure;
    public LoginActivity() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void viewsInit() {
        isInsure = getIntent().getBooleanExtra("isInsure", false);
        tvForgetPwd = (TextView) findViewById(R.id.login_tv_forgetpwd);
        login_et_sms = (EditText) findViewById(R.id.login_et_sms);
        etName = ((EditText) findViewById(R.id.login_et_phone));
        etPsw = ((EditText) findViewById(R.id.login_et_psw));
        tv_login_by_sms = findViewById(R.id.tv_login_by_sms);
        btnLogin = (Button) findViewById(R.id.login_btn_login);
        btnGetCode = findViewById(R.id.btn_login_get_checkcode);
        tvbtnRegister = (TextView) findViewById(R.id.login_tv_regist);
        llyt_login_by_sms = findViewById(R.id.llyt_login_by_sms);
        tv_title = findViewById(R.id.commoncheck_textview_title);
        dlg = new TextProgressDialog(getActivity(), false);
        dlg.setTextView("正在登录...");

        //弹出退出对话框
        alertIosDialog = new AlertIosDialog(this);

        // 弹出重新登录对话框
        configDialog = new ConfigDialog(getActivity(), "您的帐号在其他地方登陆。如非本人操作，则密码可能已经泄漏，建议修改密码", "退出", "重新登陆");
        // This button only closes the dialog, which leaves the user on this screen to sign in
        // again.
        configDialog.button_yes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                configDialog.dismiss();
            }
        });
        // This button logs the user out: it clears the stored password, calls checksjsc(0), marks
        // the satellite link offline and closes the screen.
        configDialog.button_no.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                configDialog.dismiss();
                // An empty password is the "not logged in" marker that onReceiveBeidouUserId and
                // the login timeout both test.
                MainApp.getInstance().setPassword("");
                HailiaoHandler.getInstance().checksjsc(0);
                MainApp.getInstance().beidouOnline = false;
                getActivity().finish();
            }
        });
    }

    @Override
    protected void datasInit() {
        btnLogin.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        tv_login_by_sms.setOnClickListener(this);
        tvbtnRegister.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        tvForgetPwd.setText(Html.fromHtml("找回密码"));
        // The adapter is fetched once here and kept for the Bluetooth device list.
        BluetoothManager bm = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bm.getAdapter();
        isLogout = getIntent().getStringExtra("type");
        isByPwd = false;
        // The neutral build offers password login only, so the SMS toggle and code row are hidden
        // and the mode is fixed to password.
        if (ServerManager.getInstance().isNeutralApp()){
            isByPwd = true;
            tv_login_by_sms.setVisibility(View.INVISIBLE);
            etPsw.setVisibility(View.VISIBLE);
            llyt_login_by_sms.setVisibility(View.GONE);
        }
        // Offered whenever there is no network: "暂不登录" closes the screen, while "卫星登录" sets
        // beidouLoginFlag and switches the form to satellite mode.
        beidouLoginDialog = DialogUtil.getConfigDialog(this,"当前无网络","需要使用卫星信号登录吗？","暂不登录","卫星登录")
                .setConfirmTextColor(0xFFFC4107)
                .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog alertInsureDialog) {
                        alertInsureDialog.cancel();
                        finish();

                    }
                }).setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog alertInsureDialog) {
                        alertInsureDialog.cancel();
                        beidouLoginFlag = true;
                        setBeidouLoginUI();
                    }
                });
        // Cleared on every init so that only startBeidouLogin can mark the session as a satellite
        // login.
        MainApp.getInstance().isBeidouLogin = false;
        if (!HailiaoMethod.isOpenNetwork(getActivity())) {
            beidouLoginDialog.show();
        }
    }

    @Override
    protected void showContent() {
        if (isLogout != null) {
            //弹出另一个地方登录对话框
            configDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the phone and password that onPause saved, already trimmed, so that returning
        // from another screen keeps what was typed.
        if (name != null) {
            etName.setText(name);
        }
        if (psd != null) {
            etPsw.setText(psd);
        }
    }

    /**
     * Satellite login needs phone and password, so this forces password mode and hides the SMS
     * toggle, register and forgot-password links.
     */
    private void setBeidouLoginUI(){
        tv_title.setText("卫星登录");
        llyt_login_by_sms.setVisibility(View.GONE);
        etPsw.setVisibility(View.VISIBLE);
        btnLogin.setText("确定并连接设备");
        tv_login_by_sms.setVisibility(View.INVISIBLE);
        tvbtnRegister.setVisibility(View.INVISIBLE);
        tvForgetPwd.setVisibility(View.INVISIBLE);
        isByPwd = true;
    }
    private String psd;
    private String name;
    @Override
    protected void onPause() {
        super.onPause();
        // Saved here and written back in onResume.
        psd = etPsw.getText().toString().trim();
        name = etName.getText().toString().trim();
    }

    @Override
    public void onReceiveBeidouUserId(String userId) {
        //用户号不一致、密码为空、用户号为0或卡号变更时关闭页面
        if (!MainApp.getInstance().getUserPhone().equals(userId) || MainApp.getInstance().getPassword().equals("") || userId.equals("0") || !MainApp.getInstance().userCardNumber.equals(MainApp.getInstance().getLastCardNumber())) {
            etName.getText().toString().trim();
            etPsw.getText().toString().trim();
            this.finish();
        }
    }

    /**
     * 验证码获取计时器
     */
    CountDownTimer timer;
    /**
     * Counts down 60 s in 1 s ticks and keeps the button unclickable meanwhile. For example,
     * 45,300 ms left gives 45300/1000 = 45, shown as "45s后重新获取"; onFinish restores the label and
     * re-enables the button.
     */
    private void startCodeTimer(){
        timer = new CountDownTimer(60*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnGetCode.setClickable(false);
                btnGetCode.setText(millisUntilFinished/1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                btnGetCode.setClickable(true);
                btnGetCode.setText("获取验证码");
            }
        }.start();
    }
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_login_get_checkcode:
                // Before any request is sent, the phone must pass the mobile-format check and must
                // not be a business account.
                String phone = etName.getText().toString().trim();
                if (!CommonMethod.isMobile(phone)) {
                    showMsg("请先正确填写手机号码");
                    return;
                }else if (NumberUtils.isBusinessUser(phone)){
                    showMsg("企业帐号无法通过短信验证码登陆");
                    return;
                }
                if (!phone.equals("") && HailiaoMethod.isOpenNetwork(getActivity())){
                    // The subscription is handed to addRxDestroy. The request runs on the io
                    // scheduler and its result arrives on the main thread. On error it shows a
                    // toast and offers the satellite prompt.
                    addRxDestroy(
                            HttpApi.getInstance().service.getLoginCode(phone)
                                    .compose(RxSchedulersHelper.io_main())
                                    .compose( handleResult() )
                                    .subscribe( new RxSubscriber<String>() {
                                        @Override
                                        public void _onNext(String s) {
                                        }
                                        @Override
                                        public void _onError(String msg) {
                                            ToastUtil.show(msg);
                                            beidouLoginDialog.show();
                                        }
                                    } )
                    );

                    // The countdown starts as soon as the request is issued, not when it succeeds.
                    startCodeTimer();
                } else{
                    // With no network, the satellite prompt is shown in place of the code request.
                    beidouLoginDialog.show();
                }
                break;
            case R.id.login_btn_login:
                MobclickAgent.onEventValue(MainApp.getInstance(), "ActionLogin",
                        baseMap, 6);
                final String phone1 = etName.getText().toString().trim();
                final String psw1 = etPsw.getText().toString().trim();
                final String code1 = login_et_sms.getText().toString().trim();
                // Business accounts are refused before the credentials are even checked. The
                // dialog cannot be dismissed by touching outside it, and "下载企业版" starts the APK
                // download.
                if (NumberUtils.isBusinessUser(phone1)){
                    AlertInsureDialog EPLoginDialog = DialogUtil.getConfigDialog(getActivity(),"温馨提示","您使用的是企业账号，请下载北斗海聊企业版APP，享受更好的服务。","知道了","下载企业版")
                            .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(AlertInsureDialog alertInsureDialog) {
                                    alertInsureDialog.cancel();
                                    LoginActivity.this.showDownloadProgressView();
                                }
                            })
                            .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(AlertInsureDialog alertInsureDialog) {
                                    alertInsureDialog.cancel();
                                }
                            });
                    EPLoginDialog.setCancelable(false);
                    EPLoginDialog.setCanceledOnTouchOutside(false);
                    EPLoginDialog.show();
                    return;
                }
                // Because && binds tighter than ||, this reads as (password mode, phone and
                // password filled) or (SMS mode, phone and code filled). For example, SMS mode
                // with a phone and the code "1234" passes even when the password field is empty.
                if (isByPwd&&phone1.length() > 0 && psw1.length() > 0 || (!isByPwd&&phone1.length() > 0 && code1.length() > 0)  ) {
                    if (beidouLoginFlag){
                        //走卫星优先登陆逻辑
                        startBeidouLogin();
                    }else {
                        if (HailiaoMethod.isOpenNetwork(this)) {
                            // The progress dialog stays up until the reply is handled or the
                            // 30,000 ms timer fires. When the timer fires it shows "登录超时" only if
                            // the stored password is still empty, so a login that already
                            // succeeded produces no timeout message.
                            dlg.show();
                            delayHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (dlg.isShowing()) {
                                        dlg.cancel();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if ("".equals(MainApp.getInstance().getPassword()))
                                                    showMsg("登录超时");
                                            }
                                        });
                                    }
                                }
                            }, 30000);

                            // 登录验证
                            new AsyncTask<Void, Void, String>() {
                                // isByPwd is read when the task runs on its worker, not when it
                                // was created, and it picks between the password API and the
                                // SMS-code API. Both send the push device id.
                                @Override
                                protected String doInBackground(Void... params) {
                                    return isByPwd ?
                                            MainApp.getInstance().loginInByPwd(phone1, psw1, MainApp.pushDeviceId()):
                                            MainApp.getInstance().loginInBySmsCode(phone1,code1,MainApp.pushDeviceId());
                                }

                                @Override
                                protected void onPostExecute(String s) {
                                    // A null reply means the request itself failed, and only a
                                    // network error message is shown.
                                    if (s == null) {
                                        showMsg(getString(R.string.network_error));
                                    } else {
                                        try {

                                            LoginReceiptDto loginReceiptDto = new LoginReceiptDto();
                                            JSONObject obj = new JSONObject(s);
                                            // "000" is the only result code treated as success;
                                            // any other code takes the failure branch and its
                                            // result_msg is passed on.
                                            if (obj.getString("result_code").equals("000")) {
                                                //关闭后台服务位置定时服务
                                                stopService(new Intent(LoginActivity.this,
                                                        NewNetworkLocationUploadService.class));
                                                SharedPreferencesUtils.put("isUploading", false);
                                                SharedPreferencesUtils.put("upLoadLocationTime", 0L);
                                                //取消自动连接蓝牙的定时
                                                MainApp.getInstance().cancelBleConnectSuccess(true);
                                                MainApp.getInstance().setUserPhone(phone1);// 记录登录成功的用户手机号
                                                loginReceiptDto.setSuccess(true);
                                                // A receipt marked as a network login is one made
                                                // while the satellite link was not normal;
                                                // onReceiveLoginreceipt uses this flag to choose the
                                                // communication state.
                                                if (MainApp.getInstance().isBeidouConnectNormal) {// 卫星在线
                                                    loginReceiptDto.setNetworkLogin(false);
                                                } else {
                                                    loginReceiptDto.setNetworkLogin(true);// 仅用于网络登录——判断软件连接状态
                                                }
                                                loginReceiptDto.setMessage(obj.getString("result_msg"));
                                                // Every key read from "result" is required.
                                                // getString, getInt, getDouble and getBoolean throw
                                                // JSONException when a key is missing, which skips
                                                // the remaining stores and the broadcast; the catch
                                                // only logs and reports the error.
                                                String name = obj.getJSONObject("result")
                                                        .getString("name");
                                                String serverCardNumber = obj.getJSONObject("result").getString("serverCardNumber");
                                                // The balance is read as a double and turned into a
                                                // float through its string form; for example, 12.5
                                                // becomes "12.5" and then 12.5f.
                                                float balance = Float.valueOf(String.valueOf(obj.getJSONObject("result").getDouble("balance")));
                                                int sosFreq = obj.getJSONObject("result").getInt("sosFreq");
                                                int locationFreq = obj.getJSONObject("result").getInt("locationFreq");
                                                // org.json returns the text "null" for a JSON null,
                                                // so that value is turned back into a Java null
                                                // before it is stored.
                                                if (name.equals("null")) {
                                                    name = null;
                                                }
                                                loginReceiptDto.setName(name);
                                                loginReceiptDto.setBalance(balance);
                                                loginReceiptDto.setSosFreq(sosFreq);
                                                loginReceiptDto.setServerCardNumber(serverCardNumber);
                                                loginReceiptDto.setLocationFreq(locationFreq);


                                                // 头像
                                                String avatar = obj.getJSONObject("result").getString("avatar");
                                                if (avatar != null) {
                                                    loginReceiptDto.setAvatarString(avatar);
                                                    Log.i("LoginActivity",
                                                            avatar + "登录返回");
                                                }
                                                // 登录返回认证结果
                                                boolean auth = obj.getJSONObject("result").getBoolean("auth");
                                                loginReceiptDto.setAuth(auth);

                                                // The session token is stored first, ahead of the
                                                // VIP, contact and team data parsed from embedded
                                                // JSON strings below.
                                                UserManager.getInstance().setToken(obj.getJSONObject("result").getString("token"));

                                                Gson gson=new Gson();
                                                Vip vip=gson.fromJson(obj.getJSONObject("result").getString("vip"),Vip.class);
                                                UserManager.getInstance().setVip(vip);
                                                // alright_preset and sos_preset are JSON arrays held
                                                // as strings; each is parsed into a list of
                                                // DeviceContact.
                                                List<DeviceContact> okContacts=GsonUtil.jsonToList(obj.getJSONObject("result").getString("alright_preset"),DeviceContact.class);
                                                List<DeviceContact> sosContacts=GsonUtil.jsonToList(obj.getJSONObject("result").getString("sos_preset"),DeviceContact.class);
                                                UserManager.getInstance().setSOSContact(sosContacts);
                                                UserManager.getInstance().setOkContact(okContacts);
                                                UserManager.getInstance().setIDCard(obj.getJSONObject("result").getString("IDCard"));
                                                UserManager.getInstance().setRealName(obj.getJSONObject("result").getString("realName"));
                                                UserManager.getInstance().updateAssistant(obj.getJSONObject("result").getString("assistant_account"),obj.getJSONObject("result").getString("assistant_name"));
                                                UserManager.getInstance().updateWeiboAssistant(GsonUtil.jsonToBean(obj.getJSONObject("result").getString("weibo"),WeiboAssistantDto.class));
                                                UserManager.getInstance().updateSyscontact(
                                                        obj.getJSONObject("result").getString("enterprise_account"),
                                                        obj.getJSONObject("result").getString("enterprise_name"));
                                                // The team data is saved in two places: MainApp
                                                // persists it and UserManager holds it in memory.
                                                TeamMembersDto teamMembersDto=GsonUtil.jsonToBean(obj.getJSONObject("result").getString("locationShare"),TeamMembersDto.class);
                                                MainApp.getInstance().saveTeamMembers(teamMembersDto);
                                                UserManager.getInstance().setTeamMembersDto(teamMembersDto);
                                                UserManager.getInstance().setSosPlatformOpened(obj.getJSONObject("result").getString("rescueStatus"));
                                                UserManager.getInstance().setSatelliteBindDto(obj.getJSONObject("result").getString("lsatphone"));
                                                // Each registered agent listener receives the same
                                                // receipt object, whether the login succeeded or
                                                // failed.
                                                for (AgentListener agentListener : HailiaoHandler.agentListeners) {
                                                    agentListener.onReceiveLoginreceipt(loginReceiptDto);
                                                }
                                                if(dlg.isShowing())
                                                    dlg.cancel();
                                                // Marks the login info as received only after the
                                                // listeners have been notified.
                                                UserManager.getInstance().setIsGotLoginInfo(true);
                                            } else {
                                                // A failure receipt carries only the success flag
                                                // and the server's message.
                                                loginReceiptDto.setSuccess(false);
                                                loginReceiptDto.setMessage(obj.getString("result_msg"));
                                                for (AgentListener agentListener : HailiaoHandler.agentListeners) {
                                                    agentListener.onReceiveLoginreceipt(loginReceiptDto);
                                                }
                                                dlg.cancel();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            CrashReport.postCatchedException(e);
                                        }
                                    }
                                }
                            }.execute((Void) null);
                        } else {
                            beidouLoginDialog.show();
                        }
                    }
                } else {
                    // These checks run in order, so the first matching case picks the message;
                    // every other combination, such as both fields empty, falls to the last
                    // message.
                    if((isByPwd && phone1.length() > 0 && psw1.length() <= 0)){
                        showMsg("请输入密码");
                    }else if((!isByPwd&&phone1.length() > 0 && code1.length() <= 0)){
                        showMsg("请输入验证码");
                    }else if((isByPwd&&phone1.length() <= 0 && psw1.length() > 0)){
                        showMsg("请输入手机号码");
                    }else if((!isByPwd&&phone1.length() <= 0 && code1.length() > 0)){
                        showMsg("请输入手机号码");
                    }else{
                        showMsg("请输入手机号码和密码");
                    }
                }
                break;

            case R.id.login_tv_regist: //立即注册
                MobclickAgent.onEventValue(MainApp.getInstance(), "ActionRegist",
                        baseMap, 6);
                startActivity(new Intent(this,RegisterStep1Activity.class));
                break;

            case R.id.login_tv_forgetpwd: //忘记密码
                MobclickAgent.onEventValue(MainApp.getInstance(), "ActionForgetpwd",
                        baseMap, 6);
                Intent forgetIntent = new Intent(this, ResetPasswordActivity.class);
                startActivity(forgetIntent);
                break;
            case R.id.tv_login_by_sms:
                // Flips the mode and shows only the fields for the new one: password mode shows
                // the password and the register and forgot links, while SMS mode shows the code
                // row and hides those links.
                isByPwd = !isByPwd;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isByPwd){
                            etPsw.setVisibility(View.VISIBLE);
                            llyt_login_by_sms.setVisibility(View.GONE);
                            tvbtnRegister.setVisibility(View.VISIBLE);
                            tvForgetPwd.setVisibility(View.VISIBLE);
                            tv_login_by_sms.setText("使用短信验证码登陆 >");
                        }else{
                            etPsw.setVisibility(View.GONE);
                            llyt_login_by_sms.setVisibility(View.VISIBLE);
                            tvbtnRegister.setVisibility(View.INVISIBLE);
                            tvForgetPwd.setVisibility(View.INVISIBLE);
                            tv_login_by_sms.setText("使用帐号密码登陆 >");
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceiveLoginreceipt(LoginReceiptDto loginReceiptDto) {
        super.onReceiveLoginreceipt(loginReceiptDto);
        // Failure receipts get nothing here beyond the base class handling.
        if (loginReceiptDto.isSuccess()) {
            // The phone is re-read from the field when the receipt arrives, so the stored account
            // is whatever the field holds at that moment.
            final String phone = etName.getText().toString().trim();
            if(isByPwd){
                final String psw = etPsw.getText().toString().trim();
                MainApp.getInstance().setPassword(psw);// 记录登录密码
            }else{
                // SMS logins have no typed password, so a fixed non-empty value is stored; this
                // keeps the empty-password checks from treating the session as logged out.
                MainApp.getInstance().setPassword("123456");// 记录登录密码
            }
            showMsg("登录成功");

            // Schedules the two delayed checksjsc calls in checkBeidouTime.
            checkBeidouTime();// 登录成功后进行北斗时间同步
            Admin admin = AdminDao.getInstance().getAdminByPhone(phone);
            // The first login for a phone creates its Admin row and raises MainApp's first-login
            // flag. A known phone only has its certification result updated; both branches pass
            // that result to MainApp.
            if (admin == null) {
                Admin admin1 = new Admin();
                admin1.setName(loginReceiptDto.getName());
                admin1.setPhone(phone);
                MainApp.getInstance().setFirstLogin(true);
                admin1.setIsFirstLogin(false);
                admin1.setIsCertificaSuccess(loginReceiptDto.getAuth());
                AdminDao.getInstance().saveUserAdmin(admin1);
                MainApp.getInstance().setCertificationResult(loginReceiptDto.getAuth());
            } else {
                admin.setIsCertificaSuccess(loginReceiptDto.getAuth());
                AdminDao.getInstance().updateUserAdmin(admin);
                MainApp.getInstance().setCertificationResult(loginReceiptDto.getAuth());
            }

            // A network login marks Bluetooth as not connected and the satellite link as offline.
            // Otherwise the link counts as communicating, and the satellite handler gets this
            // phone as its user id.
            if (loginReceiptDto.isNetworkLogin()) {
                // 网络登录模式——未连接蓝牙
                MainApp.getInstance().communicationState = CommunicationStates.NotConnectBle;
                MainApp.getInstance().beidouOnline = false;
            } else{
                MainApp.getInstance().communicationState = CommunicationStates.Communicating;
                MainApp.getInstance().beidouOnline = true;
                HailiaoHandler.getInstance().setUserId(phone);
            }
            MainApp.getInstance().setUserPhone(phone);// 记录登录成功的用户手机号
            finish();
        }
    }

    /**
     * 同步用户登录信息，以及登录北斗卫星账户
     */
    private void startBeidouLogin(){
        // The raw field text is stored without trimming, unlike in the network path.
        MainApp.getInstance().beidouUsername = this.etName.getText().toString();
        MainApp.getInstance().beidouPassword = this.etPsw.getText().toString();
        MainApp.getInstance().isBeidouLogin = true;
        // Any open Bluetooth link is dropped first. The activity then opened depends on
        // InitialDtoMachineInfo.isL600(): BeidouLoginActivity if it is true, otherwise
        // HDeviceActivity.
        HailiaoHandler.getInstance().disConnectBle();
        // 卫星登录——L600
        if (InitialDtoMachineInfo.getInstance().isL600()) {
            startActivity(new Intent(this, BeidouLoginActivity.class));
        }else {
            startActivity(new Intent(this, HDeviceActivity.class));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back-key branch is empty, so every key, back included, goes to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        }
        return super.onKeyDown(keyCode, event);
    }

    AlertIosDialog alertIosDialog;

    //登录后进行北斗时间同步
    private void checkBeidouTime() {
        // Both calls are posted together, so they run 1 s and 4 s after login with arguments 1 and
        // 60.
        delayHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                HailiaoHandler.getInstance().checksjsc(1);
            }
        }, 1000);

        delayHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                HailiaoHandler.getInstance().checksjsc(60);
            }
        }, 4000);
    }


    private void bleToothLinkinitViews() {
        listViewDevices = new ListView(getActivity());
        listViewDevices = new ListView(getActivity());
        // The dialog can only be left through its cancel button, which calls cancelLink; touches
        // outside are ignored.
        bluetoothDeviceDlg = new AlertDialog.Builder(getActivity())
                .setTitle("搜索设备").setView(listViewDevices).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelLink();
                    }
                }).create();
        deviceAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, new ArrayList<String>());

        bluetoothDeviceDlg.setCanceledOnTouchOutside(false);
        // connectBleButton and waitProgressDlg must already be set when this method and its item
        // click run.
        connectBleButton.setOnClickListener(this);
        listViewDevices.setAdapter(deviceAdapter);
        // A tapped row is matched to devices by position, so devices and deviceAdapter must list
        // the same devices in the same order.
        listViewDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainApp.getInstance().bleaddress = devices.get(position)
                        .getAddress();
                bluetoothDeviceDlg.cancel();
                // 设置加载进度条
                waitProgressDlg.show();
                MainApp.getInstance().startConnectBle();

            }
        });

    }

    private Button connectBleButton;
    private void bleToothLinkPopuView() {
        //设置蒙版
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Dims the window to half opacity while the popup is open; the dismiss listener puts it
        // back to 1.
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);
        bleLinkPopupwindow = new BleLinkPopupwindow(getActivity(), itemsOnClick);
        bleLinkPopupwindow.showAtLocation((View) getActivity().findViewById(R.id.login_lay_root), Gravity.CENTER, 0, 0);
        bleLinkPopupwindow.update();
        bleLinkPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    /**
     * 蓝牙连接时可取消对该连接的监听
     */
    public void cancelLink() {
        // Hides the wait dialog if it is showing, stops repeated connection attempts and drops the
        // Bluetooth link.
        if (waitProgressDlg.isShowing()) {
            waitProgressDlg.cancel();
        }
        showMsg("连接已取消");
        MainApp.getInstance().isRepeatConnecting = false;
        HailiaoHandler.getInstance().disConnectBle();
    }

    private TextView tvTitleLoading;
    private TextView tvDegree;
    private TextView tvTitleFailed;
    private TextView tvTipsLoading;
    private TextView tvTipsFailed;
    private TextView tvContent;
    private Button btnRetry;
    private Button btnStartUpdate;
    private ViewGroup layoutLoading;
    private DownloadProgressView downloadProgressView;
    private static final String saveFileName = "/sdcard/Hailiao/Hailiao_enterprise.apk";
    private static final String savePath = "/sdcard/Hailiao/";
    /**
     * Message codes sent from the download thread to mHandler.
     */
    private final static int DOWN_UPDATE = 1;
    private final static int DOWN_OVER = 2;
    private final static int DOWN_RETRY = 3;
    private final static int DOWN_FAIL = 4;
    /**
     * Written by the download thread and read by mHandler on DOWN_UPDATE.
     */
    private int progress;//当前进度
    private Thread downLoadThread;//下载线程
    /**
     * Checked by the download loop after each chunk; true stops the loop without sending
     * DOWN_OVER.
     */
    private boolean interceptFlag = false;//用户取消下载
    private String downloadUrl = "https://downloads.example/app/apk/enterprise.apk";//这里是下载路径

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    tvTitleLoading.setText("北斗海聊企业版下载中");
                    downloadProgressView.setCurrentCount(progress);
                    tvDegree.setText(progress + "%");
                    break;
                // Closes the progress dialog and sets the stop flag, then asks whether to install,
                // but only if the activity still exists. "安装" installs the file and shuts the app
                // down 3 s later.
                case DOWN_OVER:
                    if (dialogLoading != null) {
                        dialogLoading.dismiss();
                        interceptFlag = true;
                    }
                    if (!getActivity().isDestroyed()){
                        DialogUtil.getConfigDialogNotCancelable(getActivity(), "已经下载完成", null,"取消","安装")
                                .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                    @Override
                                    public void onClick(AlertInsureDialog alertInsureDialog) {
                                        alertInsureDialog.cancel();
                                        installApk(saveFileName,getActivity());
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                exitHailiao();
                                            }
                                        },3000);
                                    }
                                })
                                .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                    @Override
                                    public void onClick(AlertInsureDialog alertInsureDialog) {
                                        alertInsureDialog.cancel();
                                    }
                                }).show();
                    }
                    break;
                // Brings back the loading views, clears the stop flag and starts a fresh download
                // thread.
                case DOWN_RETRY:
                    tvTipsFailed.setVisibility(View.GONE);
                    tvTitleFailed.setVisibility(View.GONE);
                    btnRetry.setVisibility(View.GONE);
                    tvTipsLoading.setVisibility(View.VISIBLE);
                    tvTitleLoading.setVisibility(View.VISIBLE);
                    layoutLoading.setVisibility(View.VISIBLE);
                    interceptFlag = false;
                    downloadApk();
                    break;
                // interceptFlag stays true after a failure, so a worker still in its loop stops on
                // its next pass. DOWN_RETRY and a newly opened download dialog clear the flag.
                case DOWN_FAIL:
                    tvTipsFailed.setVisibility(View.VISIBLE);
                    tvTitleFailed.setVisibility(View.VISIBLE);
                    btnRetry.setVisibility(View.VISIBLE);
                    tvTipsLoading.setVisibility(View.GONE);
                    tvTitleLoading.setVisibility(View.GONE);
                    layoutLoading.setVisibility(View.GONE);
                    interceptFlag = true;
                    break;
            }
        }
    };

    /**
     * builder.show() must come before setContentView, and the views are looked up only after the
     * layout is set. The key listener returns true, so every key is consumed, and back also closes
     * the dialog.
     */
    public void showDownloadProgressView() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        dialogLoading = builder.show();
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.getWindow().setContentView(R.layout.dialog_progress_ep_downloading);
        dialogLoading.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                    dialogLoading.dismiss();
                return true;
            }
        });
        downloadProgressView = (DownloadProgressView) dialogLoading.findViewById(R.id.dlpv_update_app);
        tvTitleLoading = dialogLoading.findViewById(R.id.tv_update_loading);
        tvDegree = dialogLoading.findViewById(R.id.tv_update_degree);
        tvTitleFailed = dialogLoading.findViewById(R.id.tv_update_failed);
        tvTipsLoading = dialogLoading.findViewById(R.id.tv_update_tips_loading);
        tvTipsFailed = dialogLoading.findViewById(R.id.tv_update_tips_failed);
        btnRetry = dialogLoading.findViewById(R.id.btn_update_retry);
        layoutLoading = dialogLoading.findViewById(R.id.layout_update_loading);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry sends DOWN_RETRY only when a network is available; otherwise the tap does
                // nothing.
                if (HailiaoMethod.isOpenNetwork(getActivity())){
                    mHandler.sendEmptyMessage(DOWN_RETRY);
                }
            }
        });
        // The bar counts from 0 to 100, matching the percentage the worker computes.
        downloadProgressView.setMaxCount(100);
        downloadProgressView.setCurrentCount(0);
        interceptFlag = false;
        downloadApk();
    }

    private void downloadApk() {
        // Each call starts a new thread, and downLoadThread keeps only the latest one.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                // mkdir creates only the last folder level, and its result is not checked; the
                // parent directory must already exist.
                File file = new File(savePath);
                //如果指定文件不存在
                if (!file.exists()) {
                    //則創建指定文件夾
                    file.mkdir();
                }
                String apkPath = saveFileName;
                File apkFile = new File(apkPath);
                FileOutputStream fos = new FileOutputStream(apkFile);
                int count = 0;
                // The stream is read in 1024-byte chunks.
                byte[] buf = new byte[1024];
                do {
                    int numread = is.read(buf);
                    count += numread;
                    // The percentage is recomputed after each read. For example, 1,024,000 of
                    // 2,048,000 bytes gives 0.5 × 100 = 50. When the server gives no length,
                    // getContentLength returns -1 and the result is negative.
                    progress = (int) (((float) count / length) * 100);
                    //更新進度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // A read of zero or fewer bytes is taken as the end of the file: DOWN_OVER is
                    // sent and the loop stops before writing.
                    if (numread <= 0) {
                        //下載完成通知安裝
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);//用戶觸發取消
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                mHandler.sendEmptyMessage(DOWN_FAIL);
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            } catch (IOException e) {
                mHandler.sendEmptyMessage(DOWN_FAIL);
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            } catch (Exception e) {
                mHandler.sendEmptyMessage(DOWN_FAIL);
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
    };

    /**
     * Installs only when the file exists and SafetyUtils.checkFile accepts it. The signature check
     * result picks the outcome: SIGN_OK starts the installer, SIGN_ARCHIVE_INVALID and
     * SIGN_MISMATCH show a message and close the calling activity, and any other value does
     * nothing.
     */
    private void installApk(String saveFileName, Context context) {
        File apkfile = new File(saveFileName);
        if (apkfile.exists() && SafetyUtils.checkFile(saveFileName,context)) {
            switch (SafetyUtils.checkPagakgeSign(context,saveFileName)){
                case SafetyUtils.SIGN_OK:
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    Uri data;
                    // From Android N a content URI from the app's ".fileprovider" authority is
                    // needed, along with a read grant; earlier versions use a plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        data = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkfile);
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // On Android O and later, without install permission the settings screen
                        // is opened, and the installer intent is still started right after.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            boolean hasInstallPermission = getActivity().getPackageManager().canRequestPackageInstalls();
                            if (!hasInstallPermission) {
                                startInstallPermissionSettingActivity();
                            }
                        }
                    }else {
                        data = Uri.parse("file://" + apkfile.toString());
                    }
                    i.setDataAndType(data, "application/vnd.android.package-archive");
                    startActivity(i);
                    break;
                case SafetyUtils.SIGN_ARCHIVE_INVALID:
                    showMsg("升级包安全校验失败 请重新升级");
                    ((Activity)context).finish();
                    break;
                case SafetyUtils.SIGN_MISMATCH:
                    showMsg("升级包为盗版应用 请重新升级");
                    ((Activity)context).finish();
                    break;
                default:
                    break;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // Opens the system screen where the user can allow this app to install packages, in a new
        // task.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void exitHailiao(){
        // Records the close event, calls checksjsc(0), drops the Bluetooth link and then exits the
        // app through MainApp.
        MobclickAgent.onEventValue(MainApp.getInstance(), "CloseApp",
                baseMap, 9);
        HailiaoHandler.getInstance().checksjsc(0);
        HailiaoHandler.getInstance().disConnectBle();
        MainApp.getInstance().exit();
    }

}
