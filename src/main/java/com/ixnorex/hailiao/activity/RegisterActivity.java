/*
 * Runs a registration screen with two forms: a network form that requests an SMS verification code
 * and then submits the account, and a Beidou form that sends the request through a
 * Bluetooth-linked device. viewsInit binds both forms and gets the Bluetooth adapter, and
 * datasInit wires every button. The two tab buttons swap which form and submit button are visible.
 * Network requests run in AsyncTasks whose JSON replies are parsed on the UI thread. Beidou
 * requests go through startBdRegister, and their outcome arrives later through
 * onReceiveRegisterResult, so the shared dlg spinner is closed by that callback, by a 30-second
 * timeout, or by a failed pre-send check.
 */
package com.ixnorex.hailiao.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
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
import android.widget.Toast;

import com.valledex.dto.CardInfoDto;
import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.BdSignalType;
import com.ixnorex.hailiao.constant.MobKey;
import com.ixnorex.hailiao.view.AlertIosDialog;
import com.ixnorex.hailiao.view.BleLinkPopupwindow;
import com.ixnorex.hailiao.view.TextProgressDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页
 */
public class RegisterActivity extends BaseActivity {
    /**
     * Set to true by the network tab button and false by the Beidou tab button; those two
     * listeners are the only writers in this class.
     */
    private boolean isNetRegister = true;

    /**
     * Shared by both paths: the network submit and startBdRegister show it, and the network reply,
     * the pre-send checks, the 30-second timeout and onReceiveRegisterResult close it.
     */
    TextProgressDialog dlg;//网络注册加载dialog
    EditText etCode;//验证码框
    EditText etPhone;//手机号框
    EditText etPassword;
    EditText etPasswordagn;
    EditText etName;
    Button btnCountry;//地区选择
    Button btnGetCode; //获取验证码
    Button btnNetSubmit;//提交按钮
    TextView textCountry;//地区名称

    EditText etBdName;//北斗注册昵称框
    EditText etBdPhone; //北斗手机号注册框
    Button btnToNetRegister; //到网络注册
    Button btnToBdRegister; //到北斗注册
    Button btnBdSubmit; //北斗注册提交
    ViewGroup layoutBdRegister;
    ViewGroup layoutNetRegister;

    AlertIosDialog alertIosDialog;

    private AlertDialog bluetoothDeviceDlg;// 蓝牙设备选择

    private TextProgressDialog waitProgressDlg;// 转圈，等待
    private ArrayAdapter<String> deviceAdapter;
    private ListView listViewDevices;
    /**
     * A row click in the device list reads this list by the clicked position, so it must hold the
     * same devices in the same order as deviceAdapter's entries.
     */
    private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    /**
     * Fetched once in viewsInit and only queried by the Beidou submit, which refuses to go on
     * while Bluetooth is off.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private Button connectBleButton;
    /**
     * Stays null until bleToothLinkPopuView runs, which happens only when no Beidou link is up;
     * the null checks in startBdRegister and onReceiveRegisterResult depend on this.
     */
    private BleLinkPopupwindow bleLinkPopupwindow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so that the labels show the region picked in
        // CountryChooseActivity after returning from it.
        textCountry.setText(MainApp.getInstance().country);
        btnCountry.setText(MainApp.getInstance().zoneNumber);
    }

    @Override
    protected void viewsInit() {
        btnGetCode = (Button) findViewById(R.id.register_btn_getCode);
        btnNetSubmit = (Button) findViewById(R.id.register_btn_submit);
        etCode = (EditText) findViewById(R.id.register_tv_code);
        etPhone = (EditText) findViewById(R.id.register_et_phone);
        etPassword = (EditText) findViewById(R.id.register_et_psw);
        etPasswordagn = (EditText) findViewById(R.id.register_et_pswagn);
        etName = (EditText) findViewById(R.id.register_et_name);
        btnCountry = (Button) findViewById(R.id.register_btn_choosecountry);
        textCountry = (TextView) findViewById(R.id.register_text_country);
        // Created once here with fixed text and then reused, so every show and cancel elsewhere
        // acts on this single instance.
        dlg = new TextProgressDialog(getActivity());
        dlg.setTextView("注册中...");

        etBdName = (EditText) findViewById(R.id.et_bd_register_name);
        etBdPhone = (EditText) findViewById(R.id.et_bd_register_phone);
        btnToBdRegister = (Button) findViewById(R.id.btn_bd_register);
        btnToNetRegister = (Button) findViewById(R.id.btn_net_register);
        btnBdSubmit = (Button) findViewById(R.id.btn_bd_register_submit);
        layoutBdRegister = (ViewGroup) findViewById(R.id.layout_bd_register);
        layoutNetRegister = (ViewGroup) findViewById(R.id.layout_net_register);

        alertIosDialog = new AlertIosDialog(this);

        BluetoothManager bm = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);//获取蓝牙管理器
        mBluetoothAdapter = bm.getAdapter();//获取蓝牙适配器
    }

    /**
     * 验证码倒计时
     */
    private void startCodeThread() {
        // Counts down 60 seconds on a background thread: the button is disabled first, then roll
        // posts a decrement-and-label update to the UI thread and sleeps one second, over and
        // over. The label goes 59s, 58s, … 0s, and on the check after 0 the button is re-enabled
        // and its text restored. Each call makes a new thread with its own counter, so repeat
        // requests are held off only by the disabled button.
        new Thread() {
            int seconds = 0;

            @Override
            public void run() {
                // The counter starts at 0 in every new thread, so this branch runs once per thread
                // and sets the full 60-second span.
                if (seconds == 0) {
                    seconds = 60;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnGetCode.setEnabled(false);
                        }
                    });
                    roll();
                }
            }

            // Recurses once per second, so one stack frame is added per tick until seconds reaches
            // 0. The decrement happens inside the posted Runnable, and the one-second sleep gives
            // the UI thread time to run it before the next check. If the sleep is interrupted, the
            // recursion ends without reaching the else branch, and the button keeps its last label
            // and stays disabled.
            private void roll() {
                if (seconds > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnGetCode.setText((--seconds) + "s后重新获取");
                        }
                    });
                    try {
                        Thread.sleep(1000);
                        roll();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnGetCode.setEnabled(true);
                            btnGetCode.setText("短信收取验证码");
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 北斗注册倒计时
     */
    private void startBdRegisterThread() {
        // Works the same way as startCodeThread, but for the Beidou submit button. It starts at 61
        // so the label runs from 60s down to 0s, then the button is re-enabled with its confirm
        // text. It only governs the button; MainApp keeps its own wait timer for send frequency.
        new Thread() {
            int seconds = 0;

            @Override
            public void run() {
                if (seconds == 0) {
                    seconds = 61;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnBdSubmit.setEnabled(false);
                        }
                    });
                    roll();
                }
            }

            private void roll() {
                if (seconds > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnBdSubmit.setText((--seconds) + "s后重试");
                        }
                    });
                    try {
                        Thread.sleep(1000);
                        roll();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnBdSubmit.setEnabled(true);
                            btnBdSubmit.setText("确定");
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    protected void datasInit() {

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        /**
         * 选择国家
         */
        btnCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen region is not returned here; onResume picks it up from MainApp.
                startActivity(new Intent(getActivity(), CountryChooseActivity.class));
            }
        });

        /**
         * 获取验证码
         */
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on the UI thread before the task starts, so the background call uses the
                // region and phone shown at the moment of the click.
                final String countryCode = MainApp.getInstance().countryCodeType.toString();
                final String phone = etPhone.getText().toString().trim();

                // Only a number accepted by CommonMethod.isMobile starts a request; anything else
                // just shows a hint.
                if (CommonMethod.isMobile(phone)) {
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            return MainApp.getInstance().getCode(countryCode, phone, MobKey.MOBKEY_REGISTER);
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            // A null reply from getCode is treated as a network failure.
                            if (s == null) {
                                showMsg("获取验证码失败，请检查是否在公网环境下");
                            } else {
                                try {
                                    JSONObject obj = new JSONObject(s);
                                    // The reply must carry a boolean "result". If it is true, the
                                    // 60-second countdown starts. If it is false, the server's
                                    // "message" is shown. A reply that is not JSON, or lacks these
                                    // keys, throws JSONException, which is only printed, so the
                                    // user sees nothing.
                                    final boolean b = obj.getBoolean("result");
                                    if (b) {
                                        startCodeThread();
                                        showMsg("验证码已发送");
                                    } else {
                                        showMsg(obj.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.execute((Void) null);
                } else {
                    showMsg("请先正确填写手机号码");
                }
            }
        });
        /**
         * 注册
         */
        btnNetSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String countryCode = MainApp.getInstance().countryCodeType.toString();
                final String phone = etPhone.getText().toString().trim();
                final String psw = etPassword.getText().toString().trim();
                String pswagn = etPasswordagn.getText().toString().trim();
                final String name = etName.getText().toString().trim();
                String code = etCode.getText().toString().trim();

                // The checks run in order and the first failure shows its message and stops. For
                // example, an empty phone fails first; a password "12345" fails the length check;
                // "123456" against a confirmation of "123457" fails the match; a code "12345a"
                // fails the six-digit pattern. Here the phone is only checked for being non-empty,
                // not with isMobile.
                if (phone.length() == 0) {
                    showMsg("手机号码不能为空");
                } else if (psw.length() == 0) {
                    showMsg("密码不能为空");
                } else if (6 > psw.length()) {
                    showMsg("密码应长度必须为6~8之间");
                } else if (!psw.equals(pswagn)) {
                    showMsg("两次输入的密码不一致");
                } else if (name.length() == 0) {
                    showMsg("请输入名称！");
                } else if (code.length() == 0) {
                    showMsg("验证码不能为空，请先获取");
                } else if (!code.matches("^[0-9]{6}$")) {
                    showMsg("格式不对，验证码为0~9组成的6位数");
                } else {
                    // Shown before the task starts and cancelled first thing in onPostExecute,
                    // whatever the reply was.
                    dlg.show();
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            return MainApp.getInstance().register(countryCode, etCode.getText().toString(), phone, psw, name, null);
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            dlg.cancel();
                            if (s == null) {
                                showMsg("网络出错，检测是否公网条件下");
                            } else {
                                try {
                                    JSONObject obj = new JSONObject(s);
                                    // Success needs "status" equal to "OK", and then the screen
                                    // closes. Any other status is reported as a wrong verification
                                    // code, and a parse failure is only printed.
                                    if (obj.getString("status").equals("OK")) {
                                        showMsg("注册成功");
                                        finish();
                                    } else {
                                        showMsg("验证码错误");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.execute((Void) null);
                }
            }
        });
        /**
         * 到网络注册
         */
        btnToNetRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab button shows its own form and submit button, hides the other pair, and
                // swaps the two highlight colours, so exactly one form is visible after either
                // click.
                isNetRegister = true;
                btnBdSubmit.setVisibility(View.GONE);
                btnNetSubmit.setVisibility(View.VISIBLE);
                layoutNetRegister.setVisibility(View.VISIBLE);
                layoutBdRegister.setVisibility(View.GONE);
                btnToNetRegister.setBackground(getResources().getDrawable(R.color.forcus_on_color));
                btnToBdRegister.setBackground(getResources().getDrawable(R.color.forcus_off_color));
            }
        });

        /**
         * 到北斗注册
         */
        btnToBdRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNetRegister = false;
                btnBdSubmit.setVisibility(View.VISIBLE);
                btnNetSubmit.setVisibility(View.GONE);
                layoutBdRegister.setVisibility(View.VISIBLE);
                layoutNetRegister.setVisibility(View.GONE);
                btnToBdRegister.setBackground(getResources().getDrawable(R.color.forcus_on_color));
                btnToNetRegister.setBackground(getResources().getDrawable(R.color.forcus_off_color));
            }
        });

        btnBdSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the Beidou fields in order: empty phone, empty nickname, an isMobile
                // failure, then whether Bluetooth is off. Only when all of them pass does the
                // request start and the timeout get scheduled.
                final String phoneBD = etBdPhone.getText().toString().trim();
                final String nameBD = etBdName.getText().toString().trim();

                if (phoneBD.length() == 0) {
                    showMsg("手机号码不能为空");
                } else if (nameBD.length() == 0) {
                    showMsg("昵称不能为空");
                } else if (!CommonMethod.isMobile(phoneBD)) {
                    showMsg("请正确填写手机号");
                } else if (!mBluetoothAdapter.isEnabled()) {
                    alertIosDialog.builder(R.style.AlertDialogStyle)
                            .setAlertDialogSize(0.8)
                            .setTitle("温馨提示").setMsg(getResources().getString(R.string.register_open_bluetooth_tips))
                            .setPositiveButton("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertIosDialog.dismiss();
                                    // Turning the adapter on finishes in the background, and this
                                    // branch does not go on to register, so the user has to press
                                    // submit again once Bluetooth is on.
                                    BluetoothAdapter.getDefaultAdapter().enable();//打开蓝牙
                                    showMsg("请稍等，开启蓝牙中...");
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertIosDialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    startBdRegister(phoneBD, nameBD);
                    // After 30 × 1000 = 30000 ms, a spinner that is still showing means no result
                    // came back, so it is closed and a timeout hint is shown. If
                    // onReceiveRegisterResult or a failed pre-send check has already closed dlg,
                    // this does nothing. It is scheduled even when startBdRegister only opens the
                    // link popup, where dlg is never shown.
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dlg.isShowing()) {
                                dlg.cancel();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMsg("请求超时");
                                    }
                                });
                            }
                        }
                    }, 30 * 1000);
                }
            }
        });
    }

    @Override
    protected void showContent() {

    }

    /**
     * With a normal Beidou link, the request goes through three gates. A nonzero sentWaitSec
     * refuses it (for example "wait 45 seconds") and closes both spinners. A bad signal refuses it
     * the same way. A weak signal only warns and still sends. After sending, MainApp's wait timer
     * restarts, so a second try inside that window hits the first gate, and the button countdown
     * starts. Without a link, the Bluetooth popup opens instead, and onReceiveBeidouCardInfo calls
     * this method again once card info arrives.
     */
    private void startBdRegister(String phoneBD, String nameBD) {
        if (MainApp.getInstance().isBeidouConnectNormal) {
            // dlg is skipped while the popup's own progress dialog is up, so two spinners are not
            // stacked.
            if (bleLinkPopupwindow == null || !bleLinkPopupwindow.isProgressDlgShowing()) {
                dlg.show();
            }
            if (MainApp.getInstance().sentWaitSec != 0) {
                showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");
                if (bleLinkPopupwindow != null && bleLinkPopupwindow.isProgressDlgShowing()) {
                    bleLinkPopupwindow.cancelProgressDlg();
                }
                dlg.cancel();
            } else {
                if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
                    showMsg(getString(R.string.signal_bad_hint));
                    if (bleLinkPopupwindow != null && bleLinkPopupwindow.isProgressDlgShowing()) {
                        bleLinkPopupwindow.cancelProgressDlg();
                    }
                    dlg.cancel();
                } else {
                    if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_WEAK) {
                        showMsg(getString(R.string.signal_weak_hint));
                    } else {
                        showMsg("正在通过北斗发送请求,请稍等");
                    }
                    HailiaoHandler.getInstance().sendRegister(phoneBD, nameBD);
                    MainApp.getInstance().startNewSentWaitSecTimer();
                    startBdRegisterThread();
                }
            }
        } else {
            bleToothLinkPopuView();
        }
    }

    /**
     * 收到注册结果
     *
     * @param result
     */
    @Override
    public void onReceiveRegisterResult(boolean result) {
        // Closes both dlg and the popup's progress, if a popup exists, before acting on the
        // result. True shows the initial password in a long toast and closes the screen; false is
        // reported as a number that is already registered.
        super.onReceiveRegisterResult(result);
        dlg.cancel();
        if (bleLinkPopupwindow != null) {
            bleLinkPopupwindow.cancelProgressDlg();
        }
        if (result) {
            Toast.makeText(getActivity(), "注册成功，您的海聊账号初始密码为123456", Toast.LENGTH_LONG).show();
            finish();
        } else {
            showMsg("已存在相同号码的用户");
        }
    }

    /**
     * 接收北斗卡信息回调
     *
     * @param cardInfoDto
     */
    @Override
    public void onReceiveBeidouCardInfo(CardInfoDto cardInfoDto) {
        // Reads the current Beidou fields again and retries startBdRegister, so a registration
        // that was waiting on the device link goes on once card info comes in; the popup's
        // progress text is switched to the registering message first.
        super.onReceiveBeidouCardInfo(cardInfoDto);
        final String phoneBD = etBdPhone.getText().toString().trim();
        final String nameBD = etBdName.getText().toString().trim();
        bleLinkPopupwindow.setProgressText("注册中...");
        startBdRegister(phoneBD, nameBD);
    }

    /**
     * Builds a device-picking dialog around a ListView backed by deviceAdapter. Its cancel button
     * calls cancelLink, and a tap outside does not dismiss it. Picking a row stores that device's
     * address in MainApp, closes the dialog, shows waitProgressDlg and asks MainApp to connect.
     */
    private void BleToothLinkinitViews() {
        listViewDevices = new ListView(getActivity());
        listViewDevices = new ListView(getActivity());
        bluetoothDeviceDlg = new AlertDialog.Builder(getActivity())
                .setTitle("搜索设备")
                .setView(listViewDevices)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelLink();
                    }
                }).create();
        deviceAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, new ArrayList<String>());
        bluetoothDeviceDlg.setCanceledOnTouchOutside(false);

        listViewDevices.setAdapter(deviceAdapter);
        listViewDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The clicked position is used as an index into devices, which is why that list
                // and the adapter's rows must stay aligned.
                MainApp.getInstance().bleaddress = devices.get(position).getAddress();
                bluetoothDeviceDlg.cancel();
                waitProgressDlg.show();
                MainApp.getInstance().startConnectBle();
            }
        });

    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };


    // 蓝牙连接窗口
    private void bleToothLinkPopuView() {
        // Dims the activity window to half opacity while the popup is up; the dismiss listener
        // below sets alpha back to 1 so the screen is restored however the popup closes.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);

        bleLinkPopupwindow = new BleLinkPopupwindow(getActivity(), itemsOnClick);
        // Centred on the root view of the register layout, with no offset.
        bleLinkPopupwindow.showAtLocation((View) getActivity().findViewById(R.id.register_lay_root), Gravity.CENTER, 0, 0);
        // 更新popupWindow的状态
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

    /**
     * Hides waitProgressDlg if it is showing, tells the user the link was cancelled, clears
     * MainApp's isRepeatConnecting flag, and then asks HailiaoHandler to drop the Bluetooth link.
     */
    public void cancelLink() {
        if (waitProgressDlg.isShowing()) {
            waitProgressDlg.cancel();
        }
        Toast.makeText(getActivity(), "连接已取消", Toast.LENGTH_SHORT).show();
        MainApp.getInstance().isRepeatConnecting = false;
        HailiaoHandler.getInstance().disConnectBle();
    }
}
