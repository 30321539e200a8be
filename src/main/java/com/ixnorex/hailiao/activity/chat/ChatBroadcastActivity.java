package com.ixnorex.hailiao.activity.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.valledex.constant.YDIType;
import com.valledex.dto.CardFkxxDto;
import com.valledex.dto.CardLocationDto;
import com.valledex.dto.CardZdxxDto;
import com.valledex.dto.TrailParamsDto;
import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.AgentListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseDeviceActivity;
import com.ixnorex.hailiao.activity.EditContactActivity;
import com.ixnorex.hailiao.activity.SingleChatActivity;
import com.ixnorex.hailiao.activity.device.DeviceMsgResendSettingActivity;
import com.ixnorex.hailiao.activity.vip.VipActivity;
import com.ixnorex.hailiao.adapter.ChatAdapterNew2;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.BdSignalType;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.constant.DataStatusType;
import com.ixnorex.hailiao.constant.IOType;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.dao.ContactDao;
import com.ixnorex.hailiao.dao.RecentChatDao;
import com.ixnorex.hailiao.dao.UserMessageDao;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.dto.LoginReceiptDto;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.entity.RecentChat;
import com.ixnorex.hailiao.entity.UserMessage;
import com.ixnorex.hailiao.event.WaitSecEvent;
import com.ixnorex.hailiao.preference.PersistantData;
import com.ixnorex.hailiao.service.HailiaoBackgroundService;
import com.ixnorex.hailiao.service.location.LocationUploadService;
import com.ixnorex.hailiao.util.CalculateUtil;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.NumberUtils;
import com.ixnorex.hailiao.util.alipay.FastClickUtil;
import com.ixnorex.hailiao.util.emoji.KeyboardUtil;
import com.ixnorex.hailiao.util.emoji.ParseEmojiMsgUtil;
import com.ixnorex.hailiao.util.emoji.SelectFaceHelper;
import com.ixnorex.hailiao.view.AlertIosDialog;
import com.ixnorex.hailiao.view.BleLinkPopupwindow;
import com.ixnorex.hailiao.view.MenuDialog;
import com.ixnorex.hailiao.view.PanelLayout;
import com.ixnorex.hailiao.view.PullRefreshListView;
import com.ixnorex.hailiao.view.TextProgressDialog;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 会话聊天界面
 */
public class ChatBroadcastActivity extends BaseDeviceActivity implements View.OnClickListener, ChatAdapterNew2.ResendListener, ChatAdapterNew2.RegetMsgListner {

    /**
     * Freshness window for isBetterLocation. A new reading more than 30000 ms newer than the
     * current one wins whatever its accuracy. One more than 30000 ms older loses. Readings inside
     * the window are judged by accuracy and provider.
     */
    private static final int CHECK_INTERVAL = 30000;
    /**
     * Minimum time between updates passed to requestLocationUpdates for both the network and GPS
     * providers, used together with a 5-metre minimum distance, so a provider reports at most
     * about once a minute unless the device moves.
     */
    private static final int ONE_MINUTE = 60000;

    /**
     * History page size. showRowNumber starts at this value and grows by it on each
     * pull-to-refresh, so the first load asks the DAO for the newest 50 rows, the second pull for
     * 100, the third for 150.
     */
    private static final int STEP = 50;
    /**
     * Message code that loadData posts after its background query; the handler then pushes
     * localResult into the adapter on the main thread.
     */
    public static final int MSG_REFRESH = 1;

    /**
     * Message code posted whenever lastestLocation is replaced, by MyLocationListner or by
     * setLocationFromH3; the handler rewrites the checkbox label and closes the waiting dialog. It
     * must stay distinct from MSG_REFRESH because both share one handler.
     */
    public static final int LOCATION_GET = 0;

    /**
     * Request code for ChatLocationWeatherActivity; onActivityResult only reacts to results
     * carrying this code.
     */
    private static final int REQUESTCODE_WEATHER = 1;

    /**
     * Created with the no-argument constructor while the activity is being built on the main
     * thread, so it handles messages on the main looper. That lets background code (loadData,
     * setLocationFromH3 called from device callbacks) hand work to the UI by posting a message
     * code.
     */
    Handler getLocationSuccessHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOCATION_GET:
                    // lastestLocation is set before every LOCATION_GET is posted, so it is
                    // non-null here. Longitude goes after the E text and latitude after the N
                    // text, each passed through convertToSexagesimal.
                    checkBoxLocation.setText("位置(E" + CommonMethod.convertToSexagesimal(lastestLocation.getLongitude())
                            + ",N" + CommonMethod.convertToSexagesimal(lastestLocation.getLatitude()) + ")");
                    // The checkbox listener shows waitLocation while no position exists; closing
                    // it here also defuses that listener's 20-second timeout, which only unchecks
                    // the box if the dialog is still showing.
                    if (waitLocation.isShowing()) {
                        waitLocation.dismiss();
                    }
                    break;
                case MSG_REFRESH:
                    // This already runs on the main looper, so runOnUiThread executes the block
                    // straight away rather than queuing it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty query result leaves the adapter's rows untouched and
                            // sets currentFirstPosId to -1, which tells the pull-to-refresh code
                            // there is no row to scroll back to.
                            if (localResult != null && !localResult.isEmpty()) {
                                adapter.setDatas(localResult);
                            } else {
                                currentFirstPosId = -1;
                            }
                            adapter.notifyDataSetChanged();
                            // Passing the row count as the selection positions the list at its
                            // newest rows after each reload.
                            listViewChat.setSelection(adapter.getCount());
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Location checkbox; when checked the content budget kept by calculateUtil drops from
     * limitContentLenth to limitContentLenth - 14 bytes to leave room for the position.
     */
    private CheckBox checkBoxLocation = null;


    /**
     * Maximum GBK byte length of a message. Chinese characters take 2 bytes in GBK, hence the hint
     * of 31 characters; with a position attached the budget is 62 - 14 = 48 bytes, or 24
     * characters.
     */
    private final int limitContentLenth = 62;
    /**
     * Debounce flag read and cleared by isClickable(); it is set back to true spaceTime
     * milliseconds later, so taps inside that window are ignored.
     */
    private boolean isClickable = true;
    /**
     * Debounce window in milliseconds used by isClickable().
     */
    private long spaceTime = 2000;

    private UserMessage userMessage;

    /**
     * Best position known so far, from a phone provider via MyLocationListner or from the device
     * via setLocationFromH3. It stays null until the first reading, and while it is null
     * setBroadcastVisible keeps the query buttons hidden.
     */
    private Location lastestLocation = null;
    /**
     * Written on a pool thread by loadData and read on the main thread by the MSG_REFRESH handler;
     * each new query replaces the whole list reference.
     */
    List<UserMessage> localResult;
    /**
     * How many of the newest rows the DAO is asked for; grows by STEP on each pull.
     */
    private int showRowNumber;
    private TextView textViewTitle, textViewCount;
    private ImageView getUnreadMsgImageView;
    private ImageButton buttonEditType;
    private PullRefreshListView listViewChat;
    private EditText editTextMsg;
    private Button buttonSend;
    private ViewGroup sendLayout, layoutSendWay;
    private RelativeLayout choiceLayout;
    private ViewGroup chatLayout;
    private Contact contact;
    private MsgType msgType;
    private ChatAdapterNew2 adapter;
    private AlertDialog bluetoothDeviceDlg;
    private ArrayAdapter<String> deviceAdapter;
    private ListView listViewDevices;
    private List<BluetoothDevice> devices = new ArrayList<>();
    private RadioButton sendByMSN, sendByDevice, sendByAPP, sendByWeichat;
    private RadioGroup sendWayChoose;
    private WindowManager.LayoutParams mWindowNanagerParams;
    private TextProgressDialog dlg;
    private TextProgressDialog waitLocation;
    private TextProgressDialog waitProgressDlg;
    private LinearLayout mPanelRoot;
    private ImageButton imabtnToFace;
    private SelectFaceHelper mFaceHelper;
    private View addFaceToolView;
    /**
     * Any non-null value read from the extras makes the send-way chooser visible from the start.
     */
    private String isCreateChat;

    /**
     * ButterKnife fields: the four query buttons plus the VIP, connect and locating buttons;
     * setBroadcastVisible decides which of them the user can reach.
     */
    @BindView(R.id.btn_weather_ckeck_location)
    Button btn_weather_ckeck_location;//选择位置查询天气
    @BindView(R.id.btn_weather_ckeck_now)
    Button btn_weather_ckeck_now;//查询当前位置
    @BindView(R.id.btn_weather_ckeck_prediction)
    Button btn_weather_ckeck_prediction;//天气预报
    @BindView(R.id.btn_weather_ckeck_disaster)
    Button btn_weather_ckeck_disaster;//灾害预警
    @BindView(R.id.btn_broadcast_vip)
    Button btn_broadcast_vip;//vip

    /**
     * Opens the VIP purchase screen; shown by setBroadcastVisible when the device is connected but
     * the user is not VIP.
     */
    @OnClick(R.id.btn_broadcast_vip)
    void toVip() {
        startActivity(new Intent(getActivity(), VipActivity.class));
    }

    @BindView(R.id.btn_broadcast_notconnect)
    Button btn_broadcast_notconnect;//连接设备

    @BindView(R.id.btn_broadcast_locating)
    Button btn_broadcast_locating;//定位中
    /**
     * Container of the blocking buttons (connect, VIP, locating); setBroadcastVisible makes
     * exactly one of this and llyt_broadcast_check visible in every branch.
     */
    @BindView(R.id.llyt_broadcast_unenable)
    ViewGroup llyt_broadcast_unenable;//btn
    /**
     * Container of the query buttons; visible only when the device is connected, the user is VIP
     * and lastestLocation exists.
     */
    @BindView(R.id.llyt_broadcast_check)
    ViewGroup llyt_broadcast_check;//广播

    AlertIosDialog alertIosDialog;


    /**
     * Sends the fixed current-weather query. The two branches of canSendCardMessage() form the
     * pattern shared by the prediction and disaster buttons, by sendSeleteLocation and by resend;
     * changing one copy means checking the others.
     */
    @OnClick(R.id.btn_weather_ckeck_now)
    void checkCurrentWeather() {
        // Debounce: a second tap within spaceTime (2000 ms) returns false and does nothing.
        if (isClickable()) {
            // When true, the text is sent right away (after the weak-signal confirmation if
            // needed); when false, the delayed path below first pauses location upload.
            if (HailiaoHandler.getInstance().canSendCardMessage()) {
                // sendWarndialog is shared, so its confirm listener is replaced here; confirming
                // sends this query and cancelling only closes the dialog.
                if (MainApp.getInstance().isSignalVeryWeak()) {
                    sendWarndialog.setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {
                            alertInsureDialog.cancel();
                            sendTextMessage("查询当前位置天气实况");
                        }
                    });
                    sendWarndialog.show();

                } else {
                    sendTextMessage("查询当前位置天气实况");
                }

            } else {
                // Run before the 500 ms wait; sentWaitSec and the signal are then read again
                // inside the runnable, so a countdown that starts during the wait still blocks the
                // send.
                HailiaoHandler.getInstance().checkLocationUploadParams();
                // sentWaitSec holds the seconds left before another send is allowed; 0 means free.
                // When it is non-zero at tap time, this method ends with no message to the user.
                if (MainApp.getInstance().sentWaitSec == 0) {
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // In this method a countdown that started during the 500 ms wait, a
                            // bad signal, or location upload not running each end the runnable
                            // without sending; the query goes out on this path only when
                            // isLocationUploading() is true.
                            if (MainApp.getInstance().sentWaitSec == 0) {
                                if (MainApp.getInstance().isBeidouSignCanSend() != BdSignalType.BDSIGNAL_BAD) {
                                    // Timeline of the upload pause: upload stopped at 0 ms,
                                    // parameters re-checked at 200 ms, query sent at 1000 ms
                                    // behind a progress dialog, upload restored at 90000 ms.
                                    if (InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading()) {//正在上传定位：先关闭上传，1秒后发送，90秒后恢复上传
                                        // Shared MainApp flag; the 90-second restorer acts only if
                                        // it is still true, so code that clears it earlier cancels
                                        // the restore.
                                        MainApp.getInstance().isSendMSGOnLocationUpload = true;
                                        if (InitialDtoMachineInfo.getInstance().isH3()) {
                                            TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().getTrailParamsDto();
                                            int trailFreq = trailParamsDto.getLocationUploadFreq();
                                            boolean trailModeisLowpower = trailParamsDto.isUploadLowpower();
                                            // The device's current frequency and low-power setting
                                            // are sent again with a final false to stop the
                                            // upload; the restore at 90 s sends the same values
                                            // with true.
                                            HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailFreq), trailModeisLowpower, false);
                                        } else if (InitialDtoMachineInfo.getInstance().isL600()) {
                                            // Other device models have their upload stopped
                                            // through LocationUploadService instead; the restore
                                            // calls openBDUpload with the same frequency.
                                            LocationUploadService.getInstance().closeBDUpload();
                                        }

                                        delayHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                HailiaoHandler.getInstance().checkLocationUploadParams();
                                            }
                                        }, 200);

                                        // Progress dialog covers the one-second gap between
                                        // stopping upload and sending; it is dismissed just before
                                        // the send.
                                        showProgress("消息发送中");

                                        delayHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                sendTextMessage("查询当前位置天气实况");
                                            }
                                        }, 1000);


                                        // Restore after 90000 ms reads the frequency and low-power
                                        // mode again, so settings changed in the meantime are the
                                        // ones put back.
                                        delayHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (MainApp.getInstance().isSendMSGOnLocationUpload) {
                                                    MainApp.getInstance().isSendMSGOnLocationUpload = false;
                                                    TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().getTrailParamsDto();
                                                    int trailFreq = trailParamsDto.getLocationUploadFreq();
                                                    boolean trailModeisLowpower = trailParamsDto.isUploadLowpower();
                                                    if (InitialDtoMachineInfo.getInstance().isH3()) {
                                                        HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailFreq), trailModeisLowpower, true);
                                                    } else if (InitialDtoMachineInfo.getInstance().isL600()) {
                                                        LocationUploadService.getInstance().openBDUpload(MainApp.getInstance().getServerCardNumber(), trailFreq);

                                                    }

                                                }
                                            }
                                        }, 90000);

                                    }
                                }
                            }
                        }
                    }, 500);

                }


            }
        }

    }

    /**
     * Same flow as checkCurrentWeather but sends the forecast query. Unlike the current-weather
     * button, a countdown that started during the 500 ms wait is reported to the user with the
     * seconds left.
     */
    @OnClick(R.id.btn_weather_ckeck_prediction)
    void checkPredicWeather() {
        if (isClickable()) {
            // Direct branch: send now, behind the shared weak-signal confirmation when
            // isSignalVeryWeak() is true.
            if (HailiaoHandler.getInstance().canSendCardMessage()) {
                if (MainApp.getInstance().isSignalVeryWeak()) {
                    sendWarndialog.setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {
                            alertInsureDialog.cancel();
                            sendTextMessage("查询当前位置天气预报");
                        }
                    });
                    sendWarndialog.show();

                } else {
                    sendTextMessage("查询当前位置天气预报");
                }

            } else {
                // Delayed branch; as in checkCurrentWeather, the query is sent only when the
                // countdown is still 0, the signal is not BDSIGNAL_BAD and location upload is
                // running.
                HailiaoHandler.getInstance().checkLocationUploadParams();
                if (MainApp.getInstance().sentWaitSec == 0) {
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (MainApp.getInstance().sentWaitSec == 0) {
                                if (MainApp.getInstance().isBeidouSignCanSend() != BdSignalType.BDSIGNAL_BAD) {
                                    if (InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading()) {//正在上传定位：先关闭上传，1秒后发送，90秒后恢复上传
                                        MainApp.getInstance().isSendMSGOnLocationUpload = true;
                                        if (InitialDtoMachineInfo.getInstance().isH3()) {
                                            TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().getTrailParamsDto();
                                            int trailFreq = trailParamsDto.getLocationUploadFreq();
                                            boolean trailModeisLowpower = trailParamsDto.isUploadLowpower();
                                            HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailFreq), trailModeisLowpower, false);
                                        } else if (InitialDtoMachineInfo.getInstance().isL600()) {
                                            LocationUploadService.getInstance().closeBDUpload();
                                        }

                                        delayHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                HailiaoHandler.getInstance().checkLocationUploadParams();
                                            }
                                        }, 200);

                                        showProgress("消息发送中");

                                        delayHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                sendTextMessage("查询当前位置天气预报");

                                            }
                                        }, 1000);


                                        // Restores the paused upload 90 s later unless
                                        // isSendMSGOnLocationUpload was cleared first.
                                        delayHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (MainApp.getInstance().isSendMSGOnLocationUpload) {
                                                    MainApp.getInstance().isSendMSGOnLocationUpload = false;
                                                    TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().getTrailParamsDto();
                                                    int trailFreq = trailParamsDto.getLocationUploadFreq();
                                                    boolean trailModeisLowpower = trailParamsDto.isUploadLowpower();
                                                    if (InitialDtoMachineInfo.getInstance().isH3()) {
                                                        HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailFreq), trailModeisLowpower, true);
                                                    } else if (InitialDtoMachineInfo.getInstance().isL600()) {
                                                        LocationUploadService.getInstance().openBDUpload(MainApp.getInstance().getServerCardNumber(), trailFreq);

                                                    }
                                                }
                                            }
                                        }, 90000);

                                    }


                                }
                            } else {
                                // Reached when sentWaitSec changed from 0 to a running countdown
                                // during the 500 ms wait; the value shown is the one read at that
                                // moment.
                                showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");
                            }
                        }
                    }, 500);

                }


            }


        }

    }

    /**
     * Same flow as checkPredicWeather, sending the disaster-warning query instead; it also reports
     * a countdown that started during the 500 ms wait.
     */
    @OnClick(R.id.btn_weather_ckeck_disaster)
    void checkDisasterWeather() {
        if (isClickable()) {
            // Direct branch: sends at once, or after the shared weak-signal dialog is confirmed.
            if (HailiaoHandler.getInstance().canSendCardMessage()) {
                if (MainApp.getInstance().isSignalVeryWeak()) {
                    sendWarndialog.setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {
                            alertInsureDialog.cancel();
                            sendTextMessage("查询当前位置灾害预警");
                        }
                    });
                    sendWarndialog.show();

                } else {
                    sendTextMessage("查询当前位置灾害预警");
                }

            } else {
                // Delayed branch; sends only with countdown 0, signal not BDSIGNAL_BAD and
                // location upload running, pausing the upload around the send.
                HailiaoHandler.getInstance().checkLocationUploadParams();
                if (MainApp.getInstance().sentWaitSec == 0) {
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (MainApp.getInstance().sentWaitSec == 0) {
                                if (MainApp.getInstance().isBeidouSignCanSend() != BdSignalType.BDSIGNAL_BAD) {
                                    if (InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading()) {//正在上传定位：先关闭上传，1秒后发送，90秒后恢复上传
                                        MainApp.getInstance().isSendMSGOnLocationUpload = true;
                                        if (InitialDtoMachineInfo.getInstance().isH3()) {
                                            TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().getTrailParamsDto();
                                            int trailFreq = trailParamsDto.getLocationUploadFreq();
                                            boolean trailModeisLowpower = trailParamsDto.isUploadLowpower();
                                            HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailFreq), trailModeisLowpower, false);
                                        } else if (InitialDtoMachineInfo.getInstance().isL600()) {
                                            LocationUploadService.getInstance().closeBDUpload();
                                        }

                                        delayHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                HailiaoHandler.getInstance().checkLocationUploadParams();
                                            }
                                        }, 200);

                                        showProgress("消息发送中");

                                        delayHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                sendTextMessage("查询当前位置灾害预警");

                                            }
                                        }, 1000);


                                        // Upload restore 90 s later, skipped if the shared flag
                                        // was already cleared.
                                        delayHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (MainApp.getInstance().isSendMSGOnLocationUpload) {
                                                    MainApp.getInstance().isSendMSGOnLocationUpload = false;
                                                    TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().getTrailParamsDto();
                                                    int trailFreq = trailParamsDto.getLocationUploadFreq();
                                                    boolean trailModeisLowpower = trailParamsDto.isUploadLowpower();
                                                    if (InitialDtoMachineInfo.getInstance().isH3()) {
                                                        HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailFreq), trailModeisLowpower, true);
                                                    } else if (InitialDtoMachineInfo.getInstance().isL600()) {
                                                        LocationUploadService.getInstance().openBDUpload(MainApp.getInstance().getServerCardNumber(), trailFreq);

                                                    }
                                                }
                                            }
                                        }, 90000);

                                    }


                                }
                            } else {
                                // Countdown started during the wait: tell the user how many
                                // seconds remain.
                                showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");
                            }
                        }
                    }, 500);
                }


            }
        }


    }

    /**
     * Opens the map picker; both the 2-second debounce and FastClickUtil must agree before it
     * starts. The picked point comes back through onActivityResult with REQUESTCODE_WEATHER.
     */
    @OnClick(R.id.btn_weather_ckeck_location)
    void toChooseLocation() {
        if (isClickable()) {
            try {
                if (FastClickUtil.isFastClick()) {
                    startActivityForResult(new Intent(getActivity(), ChatLocationWeatherActivity.class), REQUESTCODE_WEATHER);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Tap on the locating button: when the device is connected but cannot supply a position and
     * phone GPS is off, offer to open the system location settings. In any other state the tap
     * does nothing.
     */
    @OnClick(R.id.btn_broadcast_locating)
    void toSetGps() {
        if (InitialDtoMachineInfo.getInstance().isBeidouConnected()) {
            if (!InitialDtoMachineInfo.getInstance().canGetLocation()) {
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                    DialogUtil.getConfigDialog(getActivity(), "是否开启手机GPS定位", null, "取消", "确定").setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {
                            // Started with request code 0, which onActivityResult ignores; the new
                            // GPS state is picked up again by onResume when the user returns.
                            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 0);
                            alertInsureDialog.cancel();
                        }
                    }).show();


                }
            }

        }


    }


    /**
     * Clipboard used by the copy item of the long-press menu.
     */
    private ClipboardManager cmb;
    /**
     * Assigned in datasInit; onStart, onResume, toSetGps and the checkbox listener all call it, so
     * it must be set before any of them run or they throw NullPointerException.
     */
    private LocationManager locationManager;
    private String provider;
    /**
     * Single weak-signal confirmation dialog built in datasInit. Each send path installs its own
     * confirm listener just before show(), so the listener present when the user confirms is the
     * last one set.
     */
    private AlertInsureDialog sendWarndialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_broadcast;
    }

    /**
     * Builds the view side: waitLocation text, extras, adapter and view bindings. The screen
     * expects a contact extra; later code reads contact.getPhone() without checking for null.
     */
    @Override
    protected void viewsInit() {
        super.viewsInit();

        // Non-cancelable waiting dialog; its text depends on whether the position comes from the
        // device (isH3) or from the phone.
        waitLocation = new TextProgressDialog(getActivity(), false);
        if (InitialDtoMachineInfo.getInstance().isH3()) {
            waitLocation.setTextView("设备正在定位...");
        } else {
            waitLocation.setTextView("正在获取手机位置...");
        }

        // First history page holds STEP rows; onRefresh adds STEP each time.
        showRowNumber = STEP;
        cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            contact = (Contact) bundle.getSerializable("contact");
            msgType = (MsgType) bundle.getSerializable("msgType");
            isCreateChat = bundle.getString("isCreateChat");
        }
        addFaceToolView = findViewById(R.id.add_tool);
        // The adapter is built with the contact and reports resend and re-fetch taps back to
        // resend() and reget() on this activity.
        adapter = new ChatAdapterNew2(ChatBroadcastActivity.this, contact);
        adapter.setResendListener(this);
        adapter.setRegetMsgListner(this);
        mWindowNanagerParams = ChatBroadcastActivity.this.getWindow().getAttributes();
        getUnreadMsgImageView = (ImageView) findViewById(R.id.chat_imageview_contact);
        getUnreadMsgImageView.setOnClickListener(this);
        // System conversations hide the contact icon, so the contact screen cannot be opened from
        // them.
        if (MsgType.MSG_TOSYSTEM == msgType) {
            getUnreadMsgImageView.setVisibility(View.GONE);
        }
        listViewChat = (PullRefreshListView) findViewById(R.id.chat_listview_chat);

        buttonSend = (Button) findViewById(R.id.chat_button_send);


        buttonEditType = (ImageButton) findViewById(R.id.chat_imagebutton_edittype);

        imabtnToFace = (ImageButton) findViewById(R.id.imbtn_to_face);
        sendLayout = (ViewGroup) findViewById(R.id.chat_lay_bottom);
        choiceLayout = (RelativeLayout) findViewById(R.id.chat_lay_Send);
        chatLayout = (LinearLayout) findViewById(R.id.chat_lay_root);
        textViewCount = (TextView) findViewById(R.id.chat_textview_count);
        mPanelRoot = (PanelLayout) findViewById(R.id.layout_emoji);

        buttonEditType.setOnClickListener(this);

        layoutSendWay = (ViewGroup) findViewById(R.id.llyt_sendway_choose);
        layoutSendWay.setOnClickListener(this);

        sendWayChoose = (RadioGroup) findViewById(R.id.rg_chat_send_msg_way);
        sendByMSN = (RadioButton) findViewById(R.id.radio_chat_msn);
        sendByDevice = (RadioButton) findViewById(R.id.radio_chat_hailiao_device);
        sendByAPP = (RadioButton) findViewById(R.id.radio_chat_app);
        sendByWeichat = (RadioButton) findViewById(R.id.radio_chat_weichat);
        sendByMSN.setOnClickListener(this);
        sendByDevice.setOnClickListener(this);
        sendByAPP.setOnClickListener(this);
        sendByWeichat.setOnClickListener(this);


        textViewTitle = (TextView) findViewById(R.id.chat_textview_title);

        // Title is fixed text; any exception while setting it is reported to CrashReport instead
        // of crashing the screen.
        try {
            textViewTitle.setText("天气查询");

        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }


        editTextMsg = (EditText) findViewById(R.id.chat_edittext_msg);

        buttonSend.setOnClickListener(this);
        checkBoxLocation = (CheckBox) findViewById(R.id.chat_button_location);


        // calculateUtil tracks the remaining budget of editTextMsg in textViewCount against 62
        // bytes; the checkbox listener calls updateParams again with 48 when a position is
        // attached and with 62 when it is removed.
        calculateUtil = new CalculateUtil();
        calculateUtil.updateParams(textViewCount, limitContentLenth, editTextMsg);
        alertIosDialog = new AlertIosDialog(getActivity());


        // The send-way chooser starts visible when the caller passed isCreateChat.
        if (isCreateChat != null) {
            layoutSendWay.setVisibility(View.VISIBLE);
        }

        // Applies msgType to hint, icon and checked radio button; needs buttonEditType,
        // editTextMsg and the radio buttons bound above.
        initButtonChange();

    }

    /**
     * Handles a point picked on the map. The point comes from the extras key "选中位置的经纬度"; if it is
     * absent, latLng is null, the first log call throws, and onActivityResult's catch prints the
     * error. The sending path mirrors the weather buttons but passes the picked point instead of
     * lastestLocation.
     */
    private void sendSeleteLocation(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            final LatLng latLng = extras.getParcelable("选中位置的经纬度");

            LogUtils.e("__isSendWeather", String.valueOf(data.getBooleanExtra("是否发送选中位置", true)));
            LogUtils.e("__getLatitude", latLng.getLatitude() + "");
            LogUtils.e("__getLongitude", latLng.getLongitude() + "");
            LogUtils.e("__getAltitude", latLng.getAltitude() + "");


            // Direct branch: send the picked point now, behind the weak-signal confirmation if
            // isSignalVeryWeak() is true.
            if (HailiaoHandler.getInstance().canSendCardMessage()) {
                if (MainApp.getInstance().isSignalVeryWeak()) {
                    sendWarndialog.setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {
                            alertInsureDialog.cancel();
                            sendTextMessage("查询选择位置天气实况", latLng);
                        }
                    });
                    sendWarndialog.show();

                } else {
                    sendTextMessage("查询选择位置天气实况", latLng);
                }

            } else {
                // Delayed branch: re-check upload parameters, then after 500 ms re-check the
                // countdown and signal before pausing upload and sending.
                HailiaoHandler.getInstance().checkLocationUploadParams();

                if (MainApp.getInstance().sentWaitSec == 0) {
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (MainApp.getInstance().sentWaitSec == 0) {
                                // A bad signal is only logged here; the user sees no message on
                                // this path.
                                if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
                                    LogUtils.e("__当前没有333", "333");
                                } else {
                                    // Sending happens only while location upload is running, with
                                    // the same 200 ms / 1000 ms / 90000 ms steps as the weather
                                    // buttons.
                                    if (InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading()) {//正在上传定位：先关闭上传，1秒后发送，90秒后恢复上传
                                        MainApp.getInstance().isSendMSGOnLocationUpload = true;
                                        if (InitialDtoMachineInfo.getInstance().isH3()) {
                                            TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().getTrailParamsDto();
                                            int trailFreq = trailParamsDto.getLocationUploadFreq();
                                            boolean trailModeisLowpower = trailParamsDto.isUploadLowpower();
                                            HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailFreq), trailModeisLowpower, false);
                                        } else if (InitialDtoMachineInfo.getInstance().isL600()) {
                                            LocationUploadService.getInstance().closeBDUpload();
                                        }

                                        delayHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                HailiaoHandler.getInstance().checkLocationUploadParams();
                                            }
                                        }, 200);

                                        showProgress("消息发送中");

                                        delayHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                // latLng is final and captured, so the point sent
                                                // after the 1-second pause is the one picked, even
                                                // if lastestLocation changes meanwhile.
                                                sendTextMessage("查询选择位置天气实况", latLng);

                                            }
                                        }, 1000);


                                        delayHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (MainApp.getInstance().isSendMSGOnLocationUpload) {
                                                    MainApp.getInstance().isSendMSGOnLocationUpload = false;
                                                    TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().getTrailParamsDto();
                                                    int trailFreq = trailParamsDto.getLocationUploadFreq();
                                                    boolean trailModeisLowpower = trailParamsDto.isUploadLowpower();
                                                    if (InitialDtoMachineInfo.getInstance().isH3()) {
                                                        HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailFreq), trailModeisLowpower, true);
                                                    } else if (InitialDtoMachineInfo.getInstance().isL600()) {
                                                        LocationUploadService.getInstance().openBDUpload(MainApp.getInstance().getServerCardNumber(), trailFreq);

                                                    }

                                                }
                                            }
                                        }, 90000);

                                    }
                                }

                            } else {
                                // Countdown started during the 500 ms wait: logged and shown to
                                // the user.
                                LogUtils.e("___发送频度未到888", "请等待" + MainApp.getInstance().sentWaitSec + "秒");

                                showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");
                            }
                        }
                    }, 500);
                } else {
                    // Countdown already running at the start: only logged, no message to the user.
                    LogUtils.e("___发送频度未到999", "请等待" + MainApp.getInstance().sentWaitSec + "秒");

                }


            }


        }
    }


    /**
     * Long-press menu for one history row. List positions count one row before the first message,
     * so index = position - 1; for example position 3 maps to adapter item 2. The extra buttons
     * depend on delivery status, message type, whether a position was sent and the auto-resend
     * setting, while copy (button01) and delete (button02) are wired for every branch at the end.
     */
    private void showMenuDialog(int position) {
        final UserMessage msg = adapter.getItem(position - 1);
        final int index = position - 1;
        final MenuDialog dialog1;
        // Delivered messages get copy, delete and, when a position was attached, a view-on-map
        // button.
        if (msg.getDataStatusType() == DataStatusType.SUCCESS) {
            // A row whose fetch failed is re-requested through reget as soon as it is
            // long-pressed.
            if (msg.getMsgType() == MsgType.MSG_GETMSGFAIL) {
                dialog1 = new MenuDialog(
                        getActivity(), "复制消息", "删除消息", null, null);
                reget(msg, index);

            } else if (msg.getMsgType() == MsgType.MSG_UNREADMSG) {
                dialog1 = new MenuDialog(
                        getActivity(), "复制消息", "删除消息", null, null);
            } else if (msg.getSendLocation().equals("true")) {
                dialog1 = new MenuDialog(
                        getActivity(), "复制消息", "删除消息", "查看位置", null);
                dialog1.show();
                dialog1.button03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        double longitude = msg.getLongitude();
                        double latitude = msg.getLatitude();
                        // Latitude and longitude both 0.0 are treated as no position; the menu
                        // then stays open.
                        if (longitude == 0.0 && latitude == 0.0) {
                            MainApp.getInstance().showMsg("当前位置不可用");
                        } else {
                            // A geo URI in latitude,longitude order lets any installed map app
                            // show the point through ACTION_VIEW; with no app to handle it
                            // startActivity throws and the toast below is shown.
                            String uri = String.format("geo:%f,%f?q=我的位置", adapter.getItem(index).getLatitude(), longitude);
                            System.out.println(uri);
                            Uri mUri = Uri.parse(uri);
                            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                            try {
                                startActivity(mIntent);
                            } catch (Exception e) {
                                MainApp.getInstance().showMsg("没有找到可用的地图应用");
                            }
                            dialog1.cancel();
                        }
                    }
                });

            } else {
                dialog1 = new MenuDialog(
                        getActivity(), "复制消息", "删除消息", null, null);
                dialog1.show();
            }
        } else {
            // Undelivered row while the background service is resending after a timeout: if it is
            // the newest row (position equals the row count because of the one-row offset), offer
            // to cancel the resend.
            if (HailiaoBackgroundService.getInstance().isTimeoutResending && position == localResult.size()) {
                dialog1 = new MenuDialog(
                        getActivity(), "复制消息", "删除消息", "取消重发", null);
                dialog1.show();
                dialog1.button03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Clearing the service flag is how the resend is cancelled; the redraw
                        // lets the adapter show the new state.
                        HailiaoBackgroundService.getInstance().isTimeoutResending = false;
                        dialog1.cancel();
                        adapter.notifyDataSetChanged();

                    }
                });

            } else {
                // With auto-resend off the menu adds a shortcut to the resend settings. Button
                // slots shift with the content: with a position, button03 resends, button04 shows
                // the map and button05 opens settings; without one, button03 resends and button04
                // opens settings.
                if (!UserManager.getInstance().isMsgAutoResend()) {
                    if (msg.getSendLocation().equals("true")) {
                        dialog1 = new MenuDialog(
                                getActivity(), "复制消息", "删除消息", "重新发送", "查看位置", "设置自动重发");
                        dialog1.show();
                        dialog1.button05.setOnClickListener(new View.OnClickListener() {//去设置
                            @Override
                            public void onClick(View arg0) {

                                startActivity(new Intent(getActivity(), DeviceMsgResendSettingActivity.class));
                                dialog1.cancel();
                            }
                        });
                        dialog1.button04.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                double longitude = msg.getLongitude();
                                double latitude = msg.getLatitude();
                                if (longitude == 0.0 && latitude == 0.0) {
                                    showMsg("当前位置不可用");
                                } else {
                                    String uri = String.format("geo:%f,%f?q=我的位置", adapter.getItem(index).getLatitude(), longitude);
                                    System.out.println(uri);
                                    Uri mUri = Uri.parse(uri);
                                    Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                                    try {
                                        startActivity(mIntent);
                                    } catch (Exception e) {
                                        showMsg("没有找到可用的地图应用");
                                    }
                                    dialog1.cancel();
                                }
                            }
                        });
                        dialog1.button03.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Counts the manual retry in analytics, then resends only when the
                                // countdown is at 0; otherwise the user is told how many seconds
                                // remain.
                                MobclickAgent.onEventValue(MainApp.getInstance(), "ChatMsgsendTryAgain", baseMap, 3);

                                if (MainApp.getInstance().sentWaitSec == 0) {
                                    // The adapter's own resend is used here; the ResendListener
                                    // path through resend() is what the adapter calls from its row
                                    // buttons.
                                    adapter.reSendMessage(msg, index);
                                } else {
                                    showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");

                                }

                                dialog1.cancel();
                            }
                        });
                    } else {
                        dialog1 = new MenuDialog(
                                getActivity(), "复制消息", "删除消息", "重新发送", "设置自动重发");
                        dialog1.show();
                        dialog1.button04.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                startActivity(new Intent(getActivity(), DeviceMsgResendSettingActivity.class));
                                dialog1.cancel();
                            }
                        });
                        dialog1.button03.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {

                                MobclickAgent.onEventValue(MainApp.getInstance(), "ChatMsgsendTryAgain", baseMap, 3);
                                if (MainApp.getInstance().sentWaitSec == 0) {
                                    adapter.reSendMessage(msg, index);
                                } else {
                                    showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");

                                }
                                dialog1.cancel();
                            }
                        });
                    }

                } else {
                    // With auto-resend on there is no settings shortcut; button03 resends and,
                    // when a position was sent, button04 opens the map.
                    if (msg.getSendLocation().equals("true")) {
                        dialog1 = new MenuDialog(
                                getActivity(), "复制消息", "删除消息", "重新发送", "查看位置");
                        dialog1.show();
                        dialog1.button04.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                double longitude = msg.getLongitude();
                                double latitude = msg.getLatitude();
                                if (longitude == 0.0 && latitude == 0.0) {
                                    showMsg("当前位置不可用");
                                } else {
                                    String uri = String.format("geo:%f,%f?q=我的位置", adapter.getItem(index).getLatitude(), longitude);
                                    System.out.println(uri);
                                    Uri mUri = Uri.parse(uri);
                                    Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                                    try {
                                        startActivity(mIntent);
                                    } catch (Exception e) {
                                        showMsg("没有找到可用的地图应用");
                                    }
                                    dialog1.cancel();
                                }
                            }
                        });
                        dialog1.button03.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                MobclickAgent.onEventValue(MainApp.getInstance(), "ChatMsgsendTryAgain", baseMap, 3);
                                if (MainApp.getInstance().sentWaitSec == 0) {
                                    adapter.reSendMessage(msg, index);
                                } else {
                                    showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");

                                }

                                dialog1.cancel();
                            }
                        });
                    } else {
                        // No position attached: only copy, delete and resend.
                        dialog1 = new MenuDialog(
                                getActivity(), "复制消息", "删除消息", "重新发送", null);
                        dialog1.show();
                        dialog1.button03.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {

                                MobclickAgent.onEventValue(MainApp.getInstance(), "ChatMsgsendTryAgain", baseMap, 3);
                                if (MainApp.getInstance().sentWaitSec == 0) {
                                    adapter.reSendMessage(msg, index);
                                } else {
                                    showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");

                                }
                                dialog1.cancel();
                            }
                        });
                    }

                }


            }

        }

        // Copy reads the row through the adapter at click time and puts its content on the
        // clipboard as plain text.
        dialog1.button01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ClipData clip = ClipData.newPlainText("copy", adapter.getItem(index).getContent());
                cmb.setPrimaryClip(clip);
                dialog1.cancel();
            }
        });


        // Delete removes the row from the database and the adapter. When it was the newest row,
        // the conversation preview in RecentChat is first rewritten to the previous row's content,
        // or to an empty string when it was the only row.
        dialog1.button02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Example: 5 rows, index 4 is the newest, so the preview becomes the content of
                // index 3.
                if (index + 1 == adapter.getCount()) {
                    RecentChat rc = RecentChatDao.getInstance().getRencentChatByChatTo(contact.getPhone());
                    if (adapter.getCount() == 1) {
                        rc.setLastContent("");
                    } else {
                        UserMessage lastMsg = adapter.getItem(index - 1);
                        rc.setLastContent(lastMsg.getContent());
                    }
                    RecentChatDao.getInstance().updateRecentChat(rc);
                }
                UserMessageDao.getInstance().deleteUserMessage(msg);
                adapter.removeItem(index);
                adapter.notifyDataSetChanged();
                dialog1.cancel();
            }
        });
    }


    //处理选择位置，返回的结果

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode -1 is Activity.RESULT_OK; a cancelled picker or the GPS settings screen
        // (request code 0) are ignored.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUESTCODE_WEATHER && resultCode == -1) {//返回的制定的requestCode,处理结果

            // Bundle.getBoolean returns false when the key is missing, so nothing is sent unless
            // the picker set the flag.
            Boolean isSendWeather = intent.getExtras().getBoolean("是否发送选中位置");
            if (isSendWeather) {
                try {
                    // Any exception from sending the picked point is printed and swallowed.
                    sendSeleteLocation(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Maps msgType to the hint, the type-button icon and the checked, coloured radio button. Types
     * not listed, such as MSG_TOBROADCAST, keep the layout's defaults.
     */
    private void initButtonChange() {
        if (msgType == MsgType.MSG_TOBD) {
            editTextMsg.setHint(getString(R.string.message_to_beidou_hint));
            buttonEditType.setBackgroundResource(R.drawable.select_equitment);

            sendByDevice.setChecked(true);
            sendByDevice.setTextColor(getResources().getColor(R.color.tv_chat_device));
        } else if (msgType == MsgType.MSG_TOSMS) {
            editTextMsg.setHint(getString(R.string.message_to_sms_hint));
            buttonEditType.setBackgroundResource(R.drawable.icon_sms);
            sendByMSN.setChecked(true);

            sendByMSN.setTextColor(getResources().getColor(R.color.tv_chat_msn));
        } else if (msgType == MsgType.MSG_TOMOB) {
            editTextMsg.setHint(getString(R.string.message_to_wechat_hint));
            buttonEditType.setBackgroundResource(R.drawable.icon_wechat);
            sendByWeichat.setChecked(true);

            sendByWeichat.setTextColor(getResources().getColor(R.color.tv_chat_weichat));
        } else if (msgType == MsgType.MSG_BD_TO_MAIL) {
            editTextMsg.setHint(getString(R.string.message_to_net_hint));
            buttonEditType.setBackgroundResource(R.drawable.icon_beidou);

            sendByAPP.setChecked(true);
            sendByAPP.setTextColor(getResources().getColor(R.color.tv_chat_app));
        }

        // System conversations cannot change how they are sent, so the type button is hidden and
        // disabled.
        if (msgType == MsgType.MSG_TOSYSTEM) {
            buttonEditType.setVisibility(View.GONE);
            buttonEditType.setEnabled(false);
        } else {
            buttonEditType.setVisibility(View.VISIBLE);
            buttonEditType.setEnabled(true);
        }

    }

    /**
     * Data side of setup: prefills the input, seeds the position from the device, wires list,
     * layout, checkbox and dialog listeners, and builds sendWarndialog. The locationManager
     * assignment here must come before onStart and onResume use it.
     */
    @Override
    protected void datasInit() {
        String message = getIntent().getStringExtra("message");
        // If the device already holds a position, lastestLocation is seeded from it so the query
        // panel can appear without waiting for a phone reading.
        if (InitialDtoMachineInfo.getInstance().getMcardLocationDto() != null) {
            setLocationFromH3(InitialDtoMachineInfo.getInstance().getMcardLocationDto());
        }

        imabtnToFace.setOnClickListener(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        listViewChat.setAdapter(adapter);
        // ALWAYS_SCROLL keeps the list at the bottom as rows arrive; the touch listener below
        // switches to NORMAL so it stops pulling the view down while the user scrolls.
        listViewChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);


        listViewChat.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                           int position, long id) {
                // No menu for position 1, which showMenuDialog would map to adapter index 0.
                if (position != 1) {
                    showMenuDialog(position);
                }
                // Returning true consumes the long press so no ordinary item click follows it.
                return true;
            }
        });
        listViewChat.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Touching the list hides the keyboard and turns off auto-scroll; returning false
                // lets the list still handle the gesture.
                listViewChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                return false;
            }
        });

        // Pull to load older rows: remember the id of the current top row, grow the window by
        // STEP, reload, then select the row with the same id so the view stays where it was.
        // Example: top id 120 sits at index 0; after loading 100 rows it is at index 50, and
        // setSelection(50) keeps it in place.
        listViewChat.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (adapter.getCount() > 0) {
                    currentFirstPosId = adapter.getItemId(0);
                } else {
                    // No rows loaded yet, so there is nothing to restore after the reload.
                    currentFirstPosId = -1;
                }

                showRowNumber += STEP;
                // refreshData queries the DAO synchronously on the thread running this callback
                // and only swaps the adapter's data; the redraw comes from the notify below.
                refreshData();

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();

                    }
                });
                listViewChat.onRefreshComplete();
                if (currentFirstPosId > -1) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (adapter.getItemId(i) == currentFirstPosId) {
                            listViewChat.setSelection(i);
                            break;
                        }
                    }
                }
            }
        });

        // Treats a gap of more than 100 px between the root view height and the chat layout height
        // as the soft keyboard being open. Example: root 1920, layout 1100, gap 820, so
        // choiceLayout is shown. It is also shown while the face panel is open, and hidden
        // otherwise.
        chatLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        int heightDiff = chatLayout.getRootView().getHeight()
                                - chatLayout.getHeight();
                        if (heightDiff <= 100 && !isVisbilityFace) {
                            choiceLayout.setVisibility(View.GONE);
                        } else {
                            choiceLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });

        // Checking the box reserves 14 bytes for the position (budget 62 to 48). With phone GPS
        // off, the box stays checked only if a position already exists, and the user is offered
        // the location settings. With GPS on and no position yet, a waiting dialog starts with a
        // 20-second timeout; unchecking restores 62.
        checkBoxLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkBoxLocation.isChecked()) {//当前选择位置出现位置坐标信息，
                    if (!locationManager
                            .isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                        if (lastestLocation == null) {
                            // setChecked(false) fires this listener again with the box unchecked,
                            // which resets the budget to 62 through the last else branch.
                            checkBoxLocation.setChecked(false);
                        } else {
                            calculateUtil.updateParams(textViewCount, limitContentLenth - 14, editTextMsg);
                        }

                        String tipsContent = null;
                        if (lastestLocation != null) {
                            if (lastestLocation.getExtras() != null) {
                                String source = lastestLocation.getExtras().getString("source");
                                // setLocationFromH3 marks its readings with source "h3" in the
                                // extras, so the dialog can say the current position came from the
                                // device.
                                if (source != null && source.equals("h3")) {//如果来源是h3
                                    tipsContent = "当前定位来源于H3";
                                }
                            }
                        }
                        DialogUtil.getConfigDialog(getActivity(), "是否开启手机GPS定位", tipsContent, "取消", "确定").setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(AlertInsureDialog alertInsureDialog) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 0);
                                alertInsureDialog.cancel();
                            }
                        }).show();


                    } else {
                        if (lastestLocation == null) {
                            // The budget is lowered before any position exists; the timeout below
                            // puts it back if none arrives.
                            waitLocation.show();
                            calculateUtil
                                    .updateParams(textViewCount, limitContentLenth - 14, editTextMsg);

                            delayHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // After 20000 ms the dialog is still showing only if no
                                    // reading arrived (the LOCATION_GET handler and
                                    // MyLocationListner dismiss it), so the box is unchecked and
                                    // the budget reset.
                                    if (waitLocation.isShowing()) {
                                        checkBoxLocation.setChecked(false);
                                        waitLocation.cancel();
                                        calculateUtil.updateParams(textViewCount, limitContentLenth, editTextMsg);
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                showMsg("定位超时");
                                            }
                                        });
                                    }
                                }
                            }, 20000);
                        } else {
                            calculateUtil.updateParams(textViewCount,
                                    limitContentLenth - 14, editTextMsg);
                        }
                    }
                } else {
                    calculateUtil.updateParams(textViewCount,
                            limitContentLenth, editTextMsg);
                }
            }
        });

        // Back while waiting unchecks the box and closes the dialog. Returning true consumes every
        // key, so other keys do nothing while it is shown.
        waitLocation.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    checkBoxLocation.setChecked(false);
                    waitLocation.dismiss();
                }
                return true;
            }
        });

        // RecentChat row for this contact; its script field holds unsent draft text restored into
        // the input.
        RecentChat r = RecentChatDao.getInstance().getRencentChatByChatTo(contact.getPhone());
        // A message passed in the intent takes priority over the saved draft.
        if (message != null) {
            editTextMsg.setText(message);
        } else {

            // No row, a null script or an empty script all leave the input empty.
            if ((r == null) || (r.getScript() == null) || (r.getScript().equals(""))) {
                editTextMsg.setText("");

            } else {
                if (!TextUtils.isEmpty(r.getScript())) {
                    SpannableString spanString = new SpannableString(r.getScript());
                    try {
                        // Emoji codes in the draft are turned into image spans; if parsing fails
                        // the plain text is used.
                        spanString = ParseEmojiMsgUtil.dealExpressionBYH(getActivity(), spanString, editTextMsg, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    editTextMsg.setText(spanString);
                }
            }
        }

        editTextMsg.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the input means the keyboard replaces the face panel, so the layout
                // listener may hide choiceLayout once the keyboard closes; returning false keeps
                // normal text editing.
                isVisbilityFace = false;
                return false;
            }
        });

        // Built once here; the cancel button only closes it, and each send path sets the confirm
        // action before calling show().
        sendWarndialog = DialogUtil.getConfigDialog(getActivity(), "注意", "当前信号极弱，成功率很低，确定要发送吗？", "取消", "确定").setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
            @Override
            public void onClick(AlertInsureDialog alertInsureDialog) {
                alertInsureDialog.cancel();

            }
        });

        // Neither back nor an outside touch can close it, so the user must choose cancel or
        // confirm.
        sendWarndialog.setCancelable(false);
        sendWarndialog.setCanceledOnTouchOutside(false);


    }

    /**
     * Registers phone location updates each time the screen becomes visible. Permission is
     * requested through RxPermissions; if it is denied no listener is registered, and
     * lastestLocation can then only come from the device.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Must run before registration: onStop nulls both listeners, so fresh objects are needed
        // on every start.
        initLocation();
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Action1<Boolean>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            // Each provider is registered only if it is enabled at this moment; a
                            // provider switched on later is picked up at the next onStart.
                            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                // 获取网络定位信息
                                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                        ONE_MINUTE, 5, networkListner);
                            }
                            // 如果GPS启用，则使用GPS定位信息
                            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                        ONE_MINUTE, 5, gpsListner);

                            }
                        }
                    }
                });// 设置监听器，自动更新的最小时间间隔为60秒或最小位移变化超过5米
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the device is connected but cannot supply a position, the locating button asks for
        // phone GPS and a settings dialog is shown on every resume while GPS stays off; otherwise
        // the button says the device is locating.
        toCheckInLowpowerMode();
        if (InitialDtoMachineInfo.getInstance().isBeidouConnected() && !InitialDtoMachineInfo.getInstance().canGetLocation()) {
            if (!locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                btn_broadcast_locating.setText("请先开启手机定位");
                DialogUtil.getConfigDialog(getActivity(), "是否开启手机GPS定位", null, "取消", "确定").setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog alertInsureDialog) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                        alertInsureDialog.cancel();
                    }
                }).show();

            } else {
                btn_broadcast_locating.setText("获取手机定位中...");
            }
        } else {
            btn_broadcast_locating.setText("设备定位中...");
        }
        // Recomputed on every resume so returning from the VIP or settings screens updates the
        // panel.
        setBroadcastVisible();
    }

    /**
     * Picks the visible panel in priority order: device not connected shows the connect button;
     * not VIP shows the VIP button; no position yet shows the locating button; otherwise the query
     * buttons. In the last case the three blocking buttons keep whatever visibility they had, but
     * their container is hidden.
     */
    private void setBroadcastVisible() {

        //连接问题上面不可点击
        //vip问题下面可点击
        //定位未获取前不可点击
        //定位获取后下面不可点击，上面可点击
        if (!InitialDtoMachineInfo.getInstance().isBeidouConnected()) {
            llyt_broadcast_unenable.setVisibility(View.VISIBLE);
            llyt_broadcast_check.setVisibility(View.GONE);
            btn_broadcast_locating.setVisibility(View.GONE);
            btn_broadcast_notconnect.setVisibility(View.VISIBLE);
            btn_broadcast_vip.setVisibility(View.GONE);
        } else {
            if (!UserManager.getInstance().isVip()) {
                llyt_broadcast_unenable.setVisibility(View.VISIBLE);

                llyt_broadcast_check.setVisibility(View.GONE);
                btn_broadcast_locating.setVisibility(View.GONE);
                btn_broadcast_notconnect.setVisibility(View.GONE);
                btn_broadcast_vip.setVisibility(View.VISIBLE);

            } else {
                // Connected VIP user still waiting for the first position from phone or device.
                if (lastestLocation == null) {
                    llyt_broadcast_unenable.setVisibility(View.VISIBLE);
                    llyt_broadcast_check.setVisibility(View.GONE);
                    btn_broadcast_locating.setVisibility(View.VISIBLE);
                    btn_broadcast_notconnect.setVisibility(View.GONE);
                    btn_broadcast_vip.setVisibility(View.GONE);
                } else {

                    llyt_broadcast_unenable.setVisibility(View.GONE);
                    llyt_broadcast_check.setVisibility(View.VISIBLE);
                }
            }
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Stops both providers' updates and drops the listeners; onStart creates new ones through
     * initLocation.
     */
    @Override
    protected void onStop() {
        super.onStop();
        locationManager.removeUpdates(gpsListner);
        locationManager.removeUpdates(networkListner);
        gpsListner = null;
        networkListner = null;
    }

    /**
     * Ends the refreshCdStatus polling loop by clearing its flag. With Bluetooth connected and
     * track recording off, upload parameters are re-checked before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        isRefreshing = false;
        if (MainApp.getInstance().communicationState == CommunicationStates.BleConnected) {
            TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().getTrailParamsDto();
            if (!trailParamsDto.isTrailRecording()) {//未开启航迹记录
                HailiaoHandler.getInstance().checkLocationUploadParams();
            }
        }
        super.onDestroy();
    }

    /**
     * Marks this contact as the current chat partner in the static MainApp field, resets the
     * unread count in the background, then loads history.
     */
    @Override
    protected void showContent() {
        MainApp.currentChatTo = contact.getPhone();
        updateRecentchatTable();
        loadData();

    }

    /**
     * Runs on a background thread (ThreadMode.ASYNC), so view work goes through runOnUiThread or
     * delayHandler. It only acts while the background service is resending after a timeout.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void WaitSecEvent(final WaitSecEvent waitSecEvent) {

        if (HailiaoBackgroundService.getInstance().isTimeoutResending) {
            // When the countdown has just restarted at the card's full frequency and the service's
            // isResendingCounting equals 2, a redraw is scheduled 31000 ms later, and only if this
            // screen is still on top then.
            if (waitSecEvent.getSentWaitSec() == InitialDtoMachineInfo.getInstance().getRdCardFreq() && HailiaoBackgroundService.getInstance().isResendingCounting == 2) {

                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MainApp.getInstance().getTopActivity() instanceof ChatBroadcastActivity) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, 31000);

            }
            // Compares MainApp's current countdown, not the event's value, with the card
            // frequency; a match reloads rows before the redraw.
            final boolean needRefresh = MainApp.getInstance().sentWaitSec == InitialDtoMachineInfo.getInstance().getRdCardFreq();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (needRefresh) {
                        refreshData();
                    }
                    adapter.notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * On device feedback, if the firmware can read its cache and the contact has not yet been
     * stored on the device currently connected (flag false, no saved address, or a different
     * address), the contact name is pushed to the device. History is then reloaded in every case.
     */
    @Override
    public void onReceiveBeidouFkxx(CardFkxxDto cardFkxxDto) {
        // rewrited from parent
        if (InitialDtoMachineInfo.getInstance().isFirmCanReadCache()) {
            // Contacts with this literal phone number are never pushed to the device.
            if (!"10000000000".equals(contact.getPhone())) {
                if (!contact.isBackupedInMachine() || contact.getLastBleAddress() == null || !contact.getLastBleAddress().equals(MainApp.getInstance().bleaddress)) {
                    HailiaoHandler.getInstance().editContatcName("1", contact.getPhone(), contact.getName());
                }
            }

        }
        loadData();


    }

    @Override
    public void onYDIReceived(YDIType ydiType, boolean isBdExit) {
        // When the MZS reply reports the entry exists, the contact is marked stored on the current
        // Bluetooth address, so onReceiveBeidouFkxx stops pushing it for this device.
        super.onYDIReceived(ydiType, isBdExit);//修改联系人的ydi
        if (ydiType == YDIType.MZS) {
            if (isBdExit) {
                contact.setBackupedInMachine(true);
                contact.setLastBleAddress(MainApp.getInstance().bleaddress);
                ContactDao.getInstance().updateUserContact(contact);
            }
        }


    }

    /**
     * Any incoming message reloads the newest showRowNumber rows off the main thread.
     */
    @Override
    public void onReceiveUserMessage(UserMessage msg) {
        // rewrited from parent
        loadData();

    }

    @Override
    public void onReceiveBeidouZdxx(CardZdxxDto zdxx) {
        super.onReceiveBeidouZdxx(zdxx);
    }

    /**
     * After unread messages are fetched, history is reloaded.
     */
    @Override
    public void onReceiveGetUnReadMessageResult(List<String> successMsgList) {
        // callout from parent
        loadData();
    }

    /**
     * Reloads synchronously on the callback's thread, then redraws on the UI thread.
     */
    @Override
    public void onReceiveUnreadUserMessage(UserMessage msg) {
        // rewrited from parent
        refreshData();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /*
     *定义在3.8S后执行的行为方法
     */
    public void startSentStatusWaitFkxxSecTimer(final int msgId) {

        delayHandler.postDelayed(new Runnable() {
            public void run() {
                UserMessage userMessage = UserMessageDao.getInstance().getOutUserMessageByMsgId(msgId);
                if (userMessage != null) {
                    if (userMessage.getDataStatusType() == DataStatusType.QUEUE) {
                        MobclickAgent.onEventValue(MainApp.getInstance(), "ChatMsgsendNotOut", baseMap, 3);
                        HailiaoBackgroundService.getInstance().startRetainResendTask(msgId);
                        startSentStatusWaitMessageReceiptSecTimer(userMessage.getMsgId());

                    } else if (userMessage.getDataStatusType() == DataStatusType.SENT) {//已转发
                        MainApp.getInstance().startNewSentWaitSecTimer();
                        startSentStatusWaitMessageReceiptSecTimer(userMessage.getMsgId());
                    }
                }
            }
        }, 3800);

    }

    /*
     *定义在30S后执行的行为方法
     */
    public void startSentStatusWaitMessageReceiptSecTimer(final int msgId) {

        // Receipt check 30000 ms later, so the full timeline is 3.8 s plus 30 s, about 33.8 s
        // after sending. A message still SENT or QUEUE is saved as FAIL_TIMEOUT. Depending on the
        // auto-resend setting it either offers the settings once more or starts the service's
        // timeout resend. A message in any other status is counted as a success in analytics.
        delayHandler.postDelayed(new Runnable() {
            public void run() {
                UserMessage userMessage = UserMessageDao.getInstance().getOutUserMessageByMsgId(msgId);
                if (userMessage != null) {
                    if (userMessage.getDataStatusType() == DataStatusType.SENT || userMessage.getDataStatusType() == DataStatusType.QUEUE) {
                        MobclickAgent.onEventValue(MainApp.getInstance(), "ChatMsgsendFailed", baseMap, 3);
                        userMessage.setDataStatusType(DataStatusType.FAIL_TIMEOUT);
                        UserMessageDao.getInstance().updateUserMessage(userMessage);

                        if (!UserManager.getInstance().isMsgAutoResend()) {
                            // The reminder is skipped for good once the user chose "不再提示", which
                            // stores the skip flag through PersistantData.
                            if (!PersistantData.getInstance().remindSkipMsgResend()) {
                                // Shown on MainApp's top activity, so the reminder appears even if
                                // the user has left this screen.
                                DialogUtil.getConfigDialog(MainApp.getInstance().getTopActivity(), "发送超时，设置自动重发？", "设置后消息将自动重发最多3次", "不再提示", "去设置").setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                    @Override
                                    public void onClick(AlertInsureDialog alertInsureDialog) {
                                        startActivity(new Intent(MainApp.getInstance().getTopActivity(), DeviceMsgResendSettingActivity.class));
                                        alertInsureDialog.cancel();

                                    }
                                }).setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                    @Override
                                    public void onClick(AlertInsureDialog alertInsureDialog) {
                                        PersistantData.getInstance().setSkipRemindMsgResend(true);
                                        alertInsureDialog.cancel();

                                    }
                                }).show();
                            }


                        } else {
                            // With auto-resend on, the background service takes over retrying this
                            // msgId.
                            HailiaoBackgroundService.getInstance().startTimeoutResendTask(msgId);
                        }
                        // The adapter's copy of the row is updated with the timeout status before
                        // the redraw on the UI thread.
                        adapter.updateData(userMessage);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });

                    } else {
                        MobclickAgent.onEventValue(MainApp.getInstance(), "ChatMsgsendSuccess", baseMap, 3);
                    }
                }

            }
        }, 30000);

    }

    @Override
    public void onReceiveUserMessageReceipt(UserMessage userMessage) {
        // rewrited from parent
        loadData();

    }

    @Override
    public void onReceiveBeidouUserId(String userIdHex) {
        // rewrited from parent

        super.onReceiveBeidouUserId(userIdHex);
    }

    @Override
    public void onReceiveLoginreceipt(LoginReceiptDto loginReceiptDto) {
        // rewrited from parent
        super.onReceiveLoginreceipt(loginReceiptDto);
    }

    /**
     * Click dispatch for the views registered in viewsInit and datasInit. Each radio case
     * recolours all four options, hides the chooser with the out animation and switches msgType,
     * hint and icon together.
     */
    @Override
    public void onClick(View v) {
        final Animation animOut = AnimationUtils.loadAnimation(this,
                R.anim.anim_list_dialog_out);
        switch (v.getId()) {// 发送消息方式的选择警告
            case R.id.chat_imagebutton_edittype:
                // The type button toggles the chooser with in and out animations.
                if (layoutSendWay.getVisibility() == View.VISIBLE) {
                    layoutSendWay.setAnimation(animOut);
                    layoutSendWay.setVisibility(View.GONE);
                } else {
                    final Animation animIn = AnimationUtils.loadAnimation(this,
                            R.anim.anim_list_dialog_in);
                    layoutSendWay.setAnimation(animIn);
                    layoutSendWay.setVisibility(View.VISIBLE);
                }

                MobclickAgent.onEventValue(MainApp.getInstance(), "ChangeMessageType", baseMap, 13);

                // Each branch assigns msgType its current value, so the type stays as it was.
                if (msgType == MsgType.MSG_TOBD) {
                    msgType = MsgType.MSG_TOBD;
                } else if (msgType == MsgType.MSG_TOSMS) {
                    msgType = MsgType.MSG_TOSMS;
                } else if (msgType == MsgType.MSG_TOMOB) {
                    msgType = MsgType.MSG_TOMOB;
                }

                break;
            case R.id.imbtn_to_face:

                MobclickAgent.onEventValue(MainApp.getInstance(), "ToFace", baseMap, 14);

                // Face helper is created lazily on the first tap and reused afterwards.
                if (mFaceHelper == null) {
                    mFaceHelper = new SelectFaceHelper(
                            getActivity(), addFaceToolView);
                    mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
                }

                // Toggle: a second tap goes back to the keyboard and restores the face icon; the
                // first tap hides the keyboard and opens the panel, except in SMS mode.
                if (isVisbilityFace) {
                    isVisbilityFace = false;
                    KeyboardUtil.showKeyboard(editTextMsg);
                    imabtnToFace.setBackground(getResources().getDrawable(R.drawable.icon_msg_add_face_btn_nor));
                } else {

                    if (msgType == MsgType.MSG_TOSMS) {//短信模式不能发表情
                        showMsg("短信模式不支持发送表情");
                    } else {
                        hideInputManager(getActivity());
                        isVisbilityFace = true;
                        addFaceToolView.setVisibility(View.VISIBLE);
                        imabtnToFace.setBackground(getResources().getDrawable(R.drawable.icon_msg_add_face_btn_keyboard));
                    }


                }


                break;

            // The send button only validates here: with the device offline it asks the user to
            // bind one; in SMS mode it refuses business numbers and emoji codes. Queries
            // themselves go out through the weather buttons.
            case R.id.chat_button_send:
                if (MainApp.getInstance().beidouOnline) {
                    if (msgType == MsgType.MSG_TOSMS) {
                        if (NumberUtils.isBusinessUser(contact.getPhone())) {
                            showMsg("对方为企业账号，无法接收手机短信，请选择其他消息类型");
                        } else {

                            // Matches a literal backslash, a 0 and two hex digits, for example
                            // \0a3, the text form of an emoji in the input.
                            String regexEmotion = "\\\\0([0-9a-fA-F]{2})";
                            Pattern patternEmotion = Pattern.compile(regexEmotion);
                            Matcher matcher = patternEmotion.matcher(editTextMsg.getText().toString());
                            if (matcher.find()) {
                                showMsg("短信模式不支持发送表情");
                            }

                        }

                    }
                } else {
                    showMsg(getString(R.string.tips_bind_device));
                }
                break;
            // Opens the contact screen in edit mode, passing the contact id when a contact exists.
            case R.id.chat_imageview_contact:
                Intent intent = new Intent(getActivity(), SingleChatActivity.class);
                intent.putExtra("editContactType", EditContactActivity.EditContactType.EDITCONTACT_EDIT.toString());
                if (contact != null) {
                    intent.putExtra("contactId", contact.getId());
                }
                startActivity(intent);
                break;
            // Tapping the chooser background closes it without changing the type.
            case R.id.llyt_sendway_choose:
                layoutSendWay.setAnimation(animOut);
                layoutSendWay.setVisibility(View.GONE);

                break;
            // Switches to MSG_BD_TO_MAIL; unlike the other options there is no first-use notice.
            case R.id.radio_chat_app://离线发送
                sendByMSN.setTextColor(getResources().getColor(R.color.tv_chat_normal));
                sendByDevice.setTextColor(getResources().getColor(R.color.tv_chat_normal));
                sendByAPP.setTextColor(getResources().getColor(R.color.tv_chat_app));
                sendByWeichat.setTextColor(getResources().getColor(R.color.tv_chat_normal));

                layoutSendWay.setAnimation(animOut);
                layoutSendWay.setVisibility(View.GONE);
                msgType = MsgType.MSG_BD_TO_MAIL;
                editTextMsg.setHint(getString(R.string.message_to_net_hint));
                buttonEditType.setBackgroundResource(R.drawable.app_pressed);
                break;
            case R.id.radio_chat_msn:
                // First-use notice for SMS: "不再提示" stores the notice as seen; "知道了" only closes
                // it, so it shows again next time.
                if (!UserManager.getInstance().isSmsNotied()) {//第一次显示小黄条
                    DialogUtil.getConfigDialog(getActivity(), getString(R.string.smsNotified_title), getString(R.string.smsNotified_content), "不再提示", "知道了").setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {
                            UserManager.getInstance().setSmsNotied();
                            alertInsureDialog.cancel();

                        }
                    }).setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {
                            alertInsureDialog.cancel();
                        }
                    }).show();
                }

                sendByMSN.setTextColor(getResources().getColor(R.color.tv_chat_msn));
                sendByDevice.setTextColor(getResources().getColor(R.color.tv_chat_normal));
                sendByAPP.setTextColor(getResources().getColor(R.color.tv_chat_normal));
                sendByWeichat.setTextColor(getResources().getColor(R.color.tv_chat_normal));

                layoutSendWay.setAnimation(animOut);
                layoutSendWay.setVisibility(View.GONE);
                msgType = MsgType.MSG_TOSMS;
                editTextMsg.setHint(getString(R.string.message_to_sms_hint));
                buttonEditType.setBackgroundResource(R.drawable.icon_sms);
                // SMS cannot carry emoji, so an open face panel is closed and the keyboard brought
                // back.
                if (addFaceToolView.getVisibility() == View.VISIBLE) {
                    KeyboardUtil.showKeyboard(editTextMsg);
                    isVisbilityFace = false;
                    imabtnToFace.setBackground(getResources().getDrawable(R.drawable.icon_msg_add_face_btn_nor));

                    addFaceToolView.setVisibility(View.GONE);
                }
                break;
            case R.id.radio_chat_weichat:
                // First-use notice for the WeChat type, with the same two buttons as the SMS
                // notice.
                if (!UserManager.getInstance().isWeixinNotied()) {//第一次显示小黄条
                    DialogUtil.getConfigDialog(getActivity(), getString(R.string.weixinNotified_title), getString(R.string.weixinNotified_content), "不再提示", "知道了").setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {
                            UserManager.getInstance().setWeixinNotied();
                            alertInsureDialog.cancel();

                        }
                    }).setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {
                            alertInsureDialog.cancel();
                        }
                    }).show();
                }

                sendByMSN.setTextColor(getResources().getColor(R.color.tv_chat_normal));
                sendByDevice.setTextColor(getResources().getColor(R.color.tv_chat_normal));
                sendByAPP.setTextColor(getResources().getColor(R.color.tv_chat_normal));
                sendByWeichat.setTextColor(getResources().getColor(R.color.tv_chat_weichat));

                layoutSendWay.setAnimation(animOut);
                layoutSendWay.setVisibility(View.GONE);
                msgType = MsgType.MSG_TOMOB;
                editTextMsg.setHint(getString(R.string.message_to_wechat_hint));
                buttonEditType.setBackgroundResource(R.drawable.icon_wechat);
                break;


            case R.id.radio_chat_hailiao_device:
                // First-use notice for sending through the device, with the same two buttons.
                if (!UserManager.getInstance().isBeidouNotied()) {//第一次显示小黄条
                    DialogUtil.getConfigDialog(getActivity(), getString(R.string.beidouNotified_title), getString(R.string.beidouNotified_content), "不再提示", "知道了").setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {
                            UserManager.getInstance().setBeidouNotied();
                            alertInsureDialog.cancel();

                        }
                    }).setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {
                            alertInsureDialog.cancel();
                        }
                    }).show();
                }

                sendByMSN.setTextColor(getResources().getColor(R.color.tv_chat_normal));
                sendByDevice.setTextColor(getResources().getColor(R.color.tv_chat_device));
                sendByAPP.setTextColor(getResources().getColor(R.color.tv_chat_normal));
                sendByWeichat.setTextColor(getResources().getColor(R.color.tv_chat_normal));

                layoutSendWay.setAnimation(animOut);
                layoutSendWay.setVisibility(View.GONE);
                msgType = MsgType.MSG_TOBD;
                editTextMsg.setHint(getString(R.string.message_to_beidou_hint));
                buttonEditType.setBackgroundResource(R.drawable.select_equitment);
                break;
            default:
                break;
        }
    }

    /**
     * Counter helper; its limit is switched between 62 and 48 bytes by the location checkbox.
     */
    private CalculateUtil calculateUtil;

    /**
     * 发送消息
     */
    private void sendTextMessage(String msg) {
        // Sends a fixed text with lastestLocation attached. Content is measured in GBK bytes: over
        // 62 is rejected, an empty string is rejected, and with the position attached the limit is
        // 48. Example: "查询当前位置天气实况" is 10 characters, 20 bytes, well under 48.
        try {
            String content = msg;

            // getBytes with a named charset can throw UnsupportedEncodingException; it falls into
            // the catch below, which reports "发送失败".
            if (content.getBytes("GBK").length > limitContentLenth) {
                showMsg("内容不能超过" + limitContentLenth + "个字符（31个汉字）哦");

            } else if (content.equals("")) {
                showMsg("说点什么呢?");

            } else {
                if (content == null || content.equals("")) {
                    throw new Exception("消息不能为空");
                }


                final UserMessage userMessage = new UserMessage();
                userMessage.setContent(content);
                userMessage.setChatTo(contact.getPhone());
                userMessage.setMsgType(MsgType.MSG_TOBROADCAST);
                userMessage.setCountryCode(contact.getCountryCode());
                // A new id from MainApp's counter identifies the message to the status timers.
                userMessage.setMsgId(MainApp.getAutoIncreaseMsgID());
                // 14 bytes are reserved for the position, so the effective limit here is 48 bytes,
                // shown to the user as 24 characters.
                if (content.getBytes("GBK").length > limitContentLenth - 14) {//位置加7
                    showMsg("您选择了发送位置，短信内容不能超过" + (limitContentLenth - 14) + "个字符（" + (limitContentLenth - 14) / 2 + "个汉字）");
                } else {
                    // The query buttons are only visible once lastestLocation exists; a null here
                    // throws, which is caught below and shown as "发送失败".
                    userMessage.setLatitude(lastestLocation.getLatitude());
                    userMessage.setLongitude(lastestLocation.getLongitude());
                    userMessage.setAltitude(lastestLocation.getAltitude());
                    userMessage.setDirection(lastestLocation.getBearing());
                    userMessage.setSpeed(lastestLocation.getSpeed());
                    userMessage.setSendLocation("true");
                    if (HailiaoHandler.getInstance().canSendCardMessage()) {
                        if (MainApp.getInstance().isSignalVeryWeak()) {
                            sendWarndialog.setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {

                                @Override
                                public void onClick(AlertInsureDialog alertInsureDialog) {

                                    sendUserMessage(userMessage);
                                    alertInsureDialog.cancel();

                                }
                            });
                            // Returning leaves the send to the dialog's confirm button; cancelling
                            // sends nothing.
                            sendWarndialog.show();
                            return;
                        }
                        sendUserMessage(userMessage);
                    } else {
                        // Delayed branch: sends only after 500 ms if the countdown is still 0, the
                        // signal is usable and location upload is running, pausing the upload
                        // around the send.
                        HailiaoHandler.getInstance().checkLocationUploadParams();

                        if (MainApp.getInstance().sentWaitSec == 0) {
                            delayHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (MainApp.getInstance().sentWaitSec == 0) {
                                        // Bad signal: the user is told via signal_bad_hint and
                                        // nothing is sent.
                                        if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
                                            showMsg(MainApp.getInstance().getApplicationContext().getResources()
                                                    .getString(R.string.signal_bad_hint));
                                            LogUtils.e("__当前没有444", "444");

                                        } else {
                                            if (InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading()) {//正在上传定位：先关闭上传，1秒后发送，90秒后恢复上传
                                                MainApp.getInstance().isSendMSGOnLocationUpload = true;
                                                if (InitialDtoMachineInfo.getInstance().isH3()) {
                                                    TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().getTrailParamsDto();
                                                    int trailFreq = trailParamsDto.getLocationUploadFreq();
                                                    boolean trailModeisLowpower = trailParamsDto.isUploadLowpower();
                                                    HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailFreq), trailModeisLowpower, false);
                                                } else if (InitialDtoMachineInfo.getInstance().isL600()) {
                                                    LocationUploadService.getInstance().closeBDUpload();
                                                }

                                                delayHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        HailiaoHandler.getInstance().checkLocationUploadParams();
                                                    }
                                                }, 200);

                                                showProgress("消息发送中");

                                                delayHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgress();

                                                        // Sent one second after upload was stopped, behind
                                                        // the progress dialog.
                                                        sendUserMessage(userMessage);

                                                    }
                                                }, 1000);


                                                delayHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (MainApp.getInstance().isSendMSGOnLocationUpload) {
                                                            MainApp.getInstance().isSendMSGOnLocationUpload = false;
                                                            TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().getTrailParamsDto();
                                                            int trailFreq = trailParamsDto.getLocationUploadFreq();
                                                            boolean trailModeisLowpower = trailParamsDto.isUploadLowpower();
                                                            if (InitialDtoMachineInfo.getInstance().isH3()) {
                                                                HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailFreq), trailModeisLowpower, true);
                                                            } else if (InitialDtoMachineInfo.getInstance().isL600()) {
                                                                LocationUploadService.getInstance().openBDUpload(MainApp.getInstance().getServerCardNumber(), trailFreq);

                                                            }

                                                        }
                                                    }
                                                }, 90000);

                                            }


                                        }

                                    } else {
                                        LogUtils.e("___发送频度未到555", "请等待" + MainApp.getInstance().sentWaitSec + "秒");

                                        showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");
                                    }
                                }
                            }, 500);
                        } else {
                            // Countdown already running: only logged; the user gets no message on
                            // this path.
                            LogUtils.e("___发送频度未到999", "请等待" + MainApp.getInstance().sentWaitSec + "秒");

                        }


                    }
                }

            }

        } catch (Exception e) {
            // Any failure while building or sending is printed, reported to CrashReport and shown
            // as "发送失败".
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            showMsg("发送失败");
        }
    }

    /**
     * Same flow as the single-argument version, but the position comes from the map picker:
     * latitude, longitude and altitude from latLng, with direction and speed set to 0. Errors are
     * shown as a toast with "（发送失败）".
     */
    private void sendTextMessage(String msg, LatLng latLng) {

        try {
            String content = msg;


            if (content.getBytes("GBK").length > limitContentLenth) {
                showMsg("内容不能超过" + limitContentLenth + "个字符（31个汉字）哦");

            } else if (content.equals("")) {
                showMsg("说点什么呢?");

            } else {
                if (content == null || content.equals("")) {
                    throw new Exception("消息不能为空");
                }

                final UserMessage userMessage = new UserMessage();
                userMessage.setContent(content);
                userMessage.setChatTo(contact.getPhone());
                userMessage.setMsgType(MsgType.MSG_TOBROADCAST);
                userMessage.setCountryCode(contact.getCountryCode());
                userMessage.setMsgId(MainApp.getAutoIncreaseMsgID());

                // Same 48-byte limit with the position attached; here the warning is a direct
                // Toast.
                if (content.getBytes("GBK").length > limitContentLenth - 14) {//位置加7
                    Toast.makeText(this, "您选择了发送位置，短信内容不能超过" + "" + (limitContentLenth - 14) + "个字符（" + (limitContentLenth - 14) / 2 + "个汉字）", Toast.LENGTH_SHORT).show();
                } else {
                    userMessage.setLatitude(latLng.getLatitude());
                    userMessage.setLongitude(latLng.getLongitude());
                    userMessage.setAltitude(latLng.getAltitude());
                    userMessage.setDirection(0f);
                    userMessage.setSpeed(0f);
                    userMessage.setSendLocation("true");
                    if (HailiaoHandler.getInstance().canSendCardMessage()) {
                        // The shared dialog's confirm listener is replaced so confirming sends
                        // this message.
                        if (MainApp.getInstance().isSignalVeryWeak()) {//发消息之前进行一次信号强度提示
                            sendWarndialog.setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(AlertInsureDialog alertInsureDialog) {
                                    sendUserMessage(userMessage);

                                    alertInsureDialog.cancel();

                                }
                            });
                            sendWarndialog.show();
                            return;
                        }

                        sendUserMessage(userMessage);

                    } else {
                        // Delayed branch, mirroring the single-argument version, with a bad signal
                        // reported through signal_bad_hint.
                        HailiaoHandler.getInstance().checkLocationUploadParams();
                        if (MainApp.getInstance().sentWaitSec == 0) {
                            delayHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (MainApp.getInstance().sentWaitSec == 0) {
                                        if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
                                            showMsg(MainApp.getInstance().getApplicationContext().getResources()
                                                    .getString(R.string.signal_bad_hint));
                                            LogUtils.e("__当前没有555", "555");

                                        } else {
                                            if (InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading()) {//正在上传定位：先关闭上传，1秒后发送，90秒后恢复上传
                                                MainApp.getInstance().isSendMSGOnLocationUpload = true;
                                                if (InitialDtoMachineInfo.getInstance().isH3()) {
                                                    TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().getTrailParamsDto();
                                                    int trailFreq = trailParamsDto.getLocationUploadFreq();
                                                    boolean trailModeisLowpower = trailParamsDto.isUploadLowpower();
                                                    HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailFreq), trailModeisLowpower, false);
                                                } else if (InitialDtoMachineInfo.getInstance().isL600()) {
                                                    LocationUploadService.getInstance().closeBDUpload();
                                                }

                                                delayHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        HailiaoHandler.getInstance().checkLocationUploadParams();
                                                    }
                                                }, 200);

                                                showProgress("消息发送中");

                                                delayHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgress();
                                                        // The captured userMessage already holds the picked
                                                        // point, so the send after the pause uses it
                                                        // unchanged.
                                                        sendUserMessage(userMessage);
                                                    }
                                                }, 1000);


                                                delayHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (MainApp.getInstance().isSendMSGOnLocationUpload) {
                                                            MainApp.getInstance().isSendMSGOnLocationUpload = false;
                                                            TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().getTrailParamsDto();
                                                            int trailFreq = trailParamsDto.getLocationUploadFreq();
                                                            boolean trailModeisLowpower = trailParamsDto.isUploadLowpower();
                                                            if (InitialDtoMachineInfo.getInstance().isH3()) {
                                                                HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailFreq), trailModeisLowpower, true);
                                                            } else if (InitialDtoMachineInfo.getInstance().isL600()) {
                                                                LocationUploadService.getInstance().openBDUpload(MainApp.getInstance().getServerCardNumber(), trailFreq);

                                                            }

                                                        }
                                                    }
                                                }, 90000);
                                            }

                                        }
                                    } else {
                                        LogUtils.e("___发送频度未到555", "请等待" + MainApp.getInstance().sentWaitSec + "秒");

                                        showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");
                                    }
                                }
                            }, 500);
                        } else {
                            LogUtils.e("___发送频度未到999", "请等待" + MainApp.getInstance().sentWaitSec + "秒");

                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            LogUtils.e(String.valueOf(e));
            Toast.makeText(this, "（发送失败）", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Final send step for new messages and resends. It stamps send and created times, the sender
     * phone, direction OUT and status QUEUE, hands the message to HailiaoHandler, then saves it
     * and shows the saved copy. The 3.8-second check is started with the saved message's msgId.
     */
    private void sendUserMessage(UserMessage msg) {
        msg.setSendTime(CommonMethod.CalendarToString(null, null));
        msg.setCreatedTime(CommonMethod.CalendarToString(null, null));
        msg.setAdmin(MainApp.getInstance().getUserPhone());
        msg.setIoType(IOType.OUT);
        msg.setDataStatusType(DataStatusType.QUEUE);
        // Handed to the device before the database save, so the device can get the message even if
        // the save or the UI update later fails.
        HailiaoHandler.getInstance().sendUserMessage(msg);//0s
        editTextMsg.setText(null);
        // The type is forced to MSG_TOBROADCAST before saving, so resent rows are stored as
        // broadcasts too.
        msg.setMsgType(MsgType.MSG_TOBROADCAST);
        // The DAO returns the stored message, and that object, not the argument, is added to the
        // adapter and used for the timers.
        UserMessage m = UserMessageDao.getInstance().saveUserMessage(msg);
        adapter.addData(m);
        adapter.notifyDataSetChanged();
        listViewChat.setSelection(adapter.getCount());
        startSentStatusWaitFkxxSecTimer(m.getMsgId());//3.8
        // Updates the conversation list's preview from the saved message.
        MainApp.getInstance().updateRecentChatTable(m);
    }

    /**
     * Adapter callback for re-fetching a row whose fetch failed; it asks MainApp to get that one
     * unread message and redraws. Exceptions are reported to CrashReport only.
     */
    @Override
    public void reget(final UserMessage msg, final int index) {
        try {
            MainApp.getInstance().getOneUnReadMessage(msg);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Schedules a redraw 30000 ms later so a re-fetched row can show its new state.
     */
    private void updateRegetMsg(final int msgId, final String chatTo) {

        delayHandler.postDelayed(new Runnable() {
            public void run() {//30秒后刷新adapter
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }, 30000);

    }


    /**
     * Adapter callback for resending a stored row by database id, with the same gate as a first
     * send: direct with weak-signal confirmation, or the delayed upload-pausing path.
     */
    @Override
    public void resend(final long id, final int index) {
        if (HailiaoHandler.getInstance().canSendCardMessage()) {
            if (MainApp.getInstance().isSignalVeryWeak()) {//发消息之前进行一次信号强度提示
                sendWarndialog.setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog alertInsureDialog) {
                        resendMsg(id, index);

                        alertInsureDialog.cancel();
                    }
                });
                sendWarndialog.show();
                return;
            }
            resendMsg(id, index);

        } else {
            HailiaoHandler.getInstance().checkLocationUploadParams();
            if (MainApp.getInstance().sentWaitSec == 0) {
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MainApp.getInstance().sentWaitSec == 0) {
                            // Bad signal after the 500 ms wait: the user is told and nothing is
                            // resent.
                            if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
                                showMsg(MainApp.getInstance().getApplicationContext().getResources()
                                        .getString(R.string.signal_bad_hint));
                                LogUtils.e("__当前没有666", "666");

                            } else {
                                if (InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading()) {//正在上传定位：先关闭上传，1秒后发送，90秒后恢复上传
                                    MainApp.getInstance().isSendMSGOnLocationUpload = true;
                                    if (InitialDtoMachineInfo.getInstance().isH3()) {
                                        TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().getTrailParamsDto();
                                        int trailFreq = trailParamsDto.getLocationUploadFreq();
                                        boolean trailModeisLowpower = trailParamsDto.isUploadLowpower();
                                        HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailFreq), trailModeisLowpower, false);
                                    } else if (InitialDtoMachineInfo.getInstance().isL600()) {
                                        LocationUploadService.getInstance().closeBDUpload();
                                    }

                                    delayHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            HailiaoHandler.getInstance().checkLocationUploadParams();
                                        }
                                    }, 200);

                                    showProgress("消息发送中");

                                    delayHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            // The row is resent one second after upload was
                                            // stopped; id and index are captured from the tap.
                                            resendMsg(id, index);

                                        }
                                    }, 1000);


                                    delayHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (MainApp.getInstance().isSendMSGOnLocationUpload) {
                                                MainApp.getInstance().isSendMSGOnLocationUpload = false;
                                                TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().getTrailParamsDto();
                                                int trailFreq = trailParamsDto.getLocationUploadFreq();
                                                boolean trailModeisLowpower = trailParamsDto.isUploadLowpower();
                                                if (InitialDtoMachineInfo.getInstance().isH3()) {
                                                    HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailFreq), trailModeisLowpower, true);
                                                } else if (InitialDtoMachineInfo.getInstance().isL600()) {
                                                    LocationUploadService.getInstance().openBDUpload(MainApp.getInstance().getServerCardNumber(), trailFreq);

                                                }

                                            }
                                        }
                                    }, 90000);

                                }


                            }
                        } else {
                            LogUtils.e("___发送频度未到666", "请等待" + MainApp.getInstance().sentWaitSec + "秒");

                            showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");
                        }
                    }
                }, 500);
            } else {
                // Countdown already running at tap time: only logged.
                LogUtils.e("___发送频度未到999", "请等待" + MainApp.getInstance().sentWaitSec + "秒");
            }


        }

    }

    /**
     * A resend replaces the old row: it is deleted from the database and from the adapter at
     * index, then sent as new, so it gets fresh times, status QUEUE, a new saved row and new
     * status timers. Failures are only printed.
     */
    private void resendMsg(long id, int index) {
        UserMessage msg = UserMessageDao.getInstance().getUserMessageById(id);
        try {
            UserMessageDao.getInstance().deleteUserMessage(msg);
            adapter.removeItem(index);
            adapter.notifyDataSetChanged();
            sendUserMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 进入新会话，更新RecentChat表数量为0
    private void updateRecentchatTable() {
        // Resets the unread counter on a pool thread, and only when it is above zero, to avoid a
        // needless update.
        new net.tsz.afinal.core.AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                RecentChat r = RecentChatDao.getInstance()
                        .getRencentChatByChatTo(contact.getPhone());
                if (r != null && r.getUnReadCount() > 0) {
                    r.setUnReadCount(0);
                    RecentChatDao.getInstance().updateRecentChat(r);
                }

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 加载会话界面数据
     */
    private void loadData() {
        // Queries the newest showRowNumber rows on a pool thread and posts MSG_REFRESH; the
        // handler applies whatever localResult holds when it runs, so overlapping calls end with
        // the last query written.
        new net.tsz.afinal.core.AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                localResult = UserMessageDao.getInstance().getUserMessages(showRowNumber, contact.getPhone());
                getLocationSuccessHandler.sendEmptyMessage(MSG_REFRESH);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Id of the top row before a pull-to-refresh; -1 means none, and then onRefresh skips
     * restoring the scroll position.
     */
    private long currentFirstPosId;

    /**
     * Synchronous reload on the caller's thread that swaps adapter data without a redraw; callers
     * must call notifyDataSetChanged on the UI thread afterwards.
     */
    private void refreshData() {
        List<UserMessage> result = UserMessageDao.getInstance()
                .getUserMessages(showRowNumber, contact.getPhone());
        if (result != null && !result.isEmpty()) {
            adapter.setDatas(result);
        } else {
            currentFirstPosId = -1;
        }
    }

    /**
     * Loop flag for refreshCdStatus; set true when the polling task starts and false in onDestroy
     * to end it.
     */
    private boolean isRefreshing = false;

    /**
     * Keeps the send button in step with the link. Unless communicationState is Communicating it
     * only disables the button; otherwise it starts one polling task (guarded by isRefreshing)
     * that every 500 ms shows reconnect, no signal, a countdown, or an enabled "发送". Example:
     * sentWaitSec 12 shows "发送(12)", disabled.
     */
    private void refreshCdStatus() {

        if (!isRefreshing) {
            if (MainApp.getInstance().communicationState != CommunicationStates.Communicating) {
                buttonSend.setEnabled(false);
            } else if (MainApp.getInstance().communicationState == CommunicationStates.Reconncet) {//判断是否连接正常
                buttonSend.setEnabled(false);
                buttonSend.setText("重连");

            } else {
                if (MainApp.getInstance().sentWaitSec > 0) {//若大于0
                    buttonSend.setEnabled(false);
                    buttonSend.setText("发送(" + (String.valueOf(MainApp.getInstance().sentWaitSec)) + ")");

                }
                isRefreshing = true;
                new AsyncTask<String, Integer, String>() {


                    @Override
                    protected String doInBackground(String... arg0) {// 每0.5秒执行一次
                        // Polls until isRefreshing is cleared; each pass posts the button update
                        // to the UI thread, because views may only be changed there.
                        while (isRefreshing) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    try {
                                        if (!MainApp.getInstance().isBeidouConnectNormal) {
                                            buttonSend.setEnabled(false);
                                            buttonSend.setText("重连");
                                        } else {
                                            if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
                                                buttonSend.setText("无信号");
                                                buttonSend.setTextColor(getResources().getColor(R.color.black));
                                                buttonSend.setEnabled(false);
                                            } else {
                                                buttonSend.setTextColor(getResources().getColor(R.color.title_color));

                                                // A positive countdown keeps the button disabled and
                                                // shows the seconds left; at 0 it is re-enabled.
                                                final int sec = MainApp.getInstance().sentWaitSec;
                                                if (sec > 0) {//若大于0
                                                    buttonSend.setTextColor(getResources().getColor(R.color.black));

                                                    buttonSend.setEnabled(false);
                                                    buttonSend.setText("发送(" + (String.valueOf(MainApp.getInstance().sentWaitSec)) + ")");
                                                } else {
                                                    buttonSend.setTextColor(getResources().getColor(R.color.title_color));

                                                    try {
                                                        buttonSend.setText("发送");
                                                        buttonSend.setEnabled(true);
                                                    } catch (Exception e) {
                                                        CrashReport.postCatchedException(e);
                                                    }
                                                }
                                            }


                                        }

                                    } catch (Exception e) {
                                        CrashReport.postCatchedException(e);
                                    }
                                }
                            });
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                    }

                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

    }

    private BleLinkPopupwindow bleLinkPopupwindow;

    /**
     * Logs in again. It sets the state to Logining and starts the login countdown, then uses the
     * password login over the network when one is available, otherwise a login message through the
     * device, gated by the send countdown and signal like the message paths.
     */
    private void loginOld() {
        if (bleLinkPopupwindow == null) {
            bleLinkPopupwindow = new BleLinkPopupwindow(getActivity(), itemsOnClick);
        }

        bleLinkPopupwindow.cancelProgressDlg();
        MainApp.getInstance().communicationState = CommunicationStates.Logining;

        MainApp.getInstance().startLoginCountDown();

        if (HailiaoMethod.getInstance().isOpenNetwork(getActivity())) {
            // 有公网
            showMsg("正在建立通信链接,请稍等");
            new net.tsz.afinal.core.AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... arg0) {
                    String result = MainApp.getInstance().loginInByPwd(MainApp.getInstance().getUserPhone(),
                            MainApp.getInstance().getPassword(), MainApp.getInstance().pushDeviceId());
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    if (result == null) {
                        showMsg(getString(R.string.network_error));
                    } else {
                        try {

                            LoginReceiptDto loginReceiptDto = new LoginReceiptDto();
                            JSONObject json = new JSONObject(result);
                            // On "OK", a LoginReceiptDto is filled from result and passed to every
                            // registered AgentListener; on any other status only the success flag
                            // and message are passed. A JSONException is printed and no listener
                            // is called.
                            if (json.getString("status").equals("OK")) {
                                {
                                    loginReceiptDto.setSuccess(true);
                                    loginReceiptDto.setNetworkLogin(false);
                                    loginReceiptDto.setMessage(json.getString("message"));

                                    String name = json.getJSONObject("result").getString("name");
                                    String sosMob = json.getJSONObject("result").getString("sosMob");
                                    String sosMob2 = json.getJSONObject("result").getString("sosMob2");
                                    String sosMob3 = json.getJSONObject("result").getString("sosMob3");
                                    // An SOS number is kept only when non-empty, and its name is
                                    // read only then, so an empty number may come without a name
                                    // field.
                                    if (!sosMob.equals("")) {
                                        String sosName = json.getJSONObject("result").getString("sosName");
                                        loginReceiptDto.setSosMob1(sosMob);
                                        loginReceiptDto.setSosName1(sosName);
                                    }
                                    if (!sosMob2.equals("")) {
                                        String sosName2 = json.getJSONObject("result").getString("sosName2");
                                        loginReceiptDto.setSosMob2(sosMob2);
                                        loginReceiptDto.setSosName2(sosName2);
                                    }
                                    if (!sosMob3.equals("")) {
                                        String sosName3 = json.getJSONObject("result").getString("sosName3");
                                        loginReceiptDto.setSosMob3(sosMob3);
                                        loginReceiptDto.setSosName3(sosName3);
                                    }

                                    String serverCardNumber = json.getJSONObject("result").getString("serverCardNumber");
                                    double d1 = json.getJSONObject("result").getDouble("balance");
                                    // The double balance is turned into text and parsed back,
                                    // giving the float value LoginReceiptDto stores.
                                    float balance = Float.valueOf(String.valueOf(d1));

                                    int sosFreq = json.getJSONObject("result").getInt("sosFreq");
                                    int locationFreq = json.getJSONObject("result")
                                            .getInt("locationFreq");

                                    // The text "null" in the name field is turned into a real
                                    // null.
                                    if ("null".equals(name)) {
                                        name = null;
                                    }


                                    loginReceiptDto.setName(name);

                                    loginReceiptDto.setBalance(balance);


                                    loginReceiptDto.setSosFreq(sosFreq);
                                    loginReceiptDto.setServerCardNumber(serverCardNumber);
                                    loginReceiptDto.setLocationFreq(locationFreq);
                                    for (AgentListener agentListener : HailiaoHandler.agentListeners) {
                                        agentListener.onReceiveLoginreceipt(loginReceiptDto);
                                    }

                                }


                            } else {
                                loginReceiptDto.setSuccess(false);
                                loginReceiptDto.setMessage(json.getString("message"));
                                for (AgentListener agentListener : HailiaoHandler.agentListeners) {
                                    agentListener.onReceiveLoginreceipt(loginReceiptDto);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute((Void) null);

        } else {
            // 没有公网
            showMsg("无公网，请通过北斗建立通信链接");
            if (MainApp.getInstance().sentWaitSec == 0) {
                // Without a network, login goes through the device only when the countdown is 0
                // and the signal is not BDSIGNAL_BAD; a weak signal still sends but warns the
                // user.
                if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
                    showMsg(getString(R.string.signal_bad_hint));
                    LogUtils.e("__当前没有777", "777");
                    bleLinkPopupwindow.cancelProgressDlg();
                } else {
                    if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_WEAK) {
                        showMsg(getString(R.string.signal_weak_hint));
                    } else {
                        showMsg("正在建立通信链接,请稍等");
                    }
                    HailiaoHandler.getInstance().sendLogin(MainApp.getInstance().getUserPhone(),
                            MainApp.getInstance().getPassword());
                    // A device login consumes a send slot, so the send-wait countdown is
                    // restarted.
                    MainApp.getInstance().startNewSentWaitSecTimer();

                }
            } else {
                showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");
                bleLinkPopupwindow.cancelProgressDlg();
            }
        }

    }


    /**
     * Spins the unread icon twice (720 degrees) in one second around its own centre.
     */
    private void arrows() {
        Animation rotateAnim = new RotateAnimation(0f, 720f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnim.setDuration(1000);
        getUnreadMsgImageView.startAnimation(rotateAnim);
    }


    /**
     * Back first closes an open face panel; only when it is closed does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (isVisbilityFace) {
            isVisbilityFace = false;
            addFaceToolView.setVisibility(View.GONE);
        } else {
            finish();
        }
    }


    /**
     * Hides the keyboard for the view that has focus in the given activity; with no focused view
     * getCurrentFocus() returns null, and the resulting exception is logged and skipped.
     */
    public void hideInputManager(Context context) {
        try {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) context)
                    .getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.e("ChatActivity", "hideInputManager Catch error,skip it!", e);
        }
    }

    /**
     * Device position callback: updates lastestLocation, then recomputes the panel on the UI
     * thread, since the callback may not run there.
     */
    @Override
    public void onBeidouCardLocationReceived(CardLocationDto locationDto) {
        super.onBeidouCardLocationReceived(locationDto);

        setLocationFromH3(locationDto);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setBroadcastVisible();
            }
        });

    }

    /**
     * True while the face panel is open; read by the layout listener, back handling and the face
     * button.
     */
    private boolean isVisbilityFace = false;

    /**
     * Face panel callbacks. Adding an emoji is refused once the input exceeds 58 GBK bytes (62 -
     * 4), which keeps room for one more code; for example 60 bytes is refused, 50 bytes is
     * accepted.
     */
    SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {

        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            if (spanEmojiStr != null) {
                try {
                    if (editTextMsg.getText().toString().getBytes("GBK").length > limitContentLenth - 4) {

                        showMsg("将超出字数限制");
                    } else {
                        int curPosition = editTextMsg.getSelectionStart();
                        // Inserts at the cursor; with the cursor at the end or unset (-1), the
                        // emoji is appended instead.
                        if (curPosition >= 0 && curPosition < editTextMsg.length()) {
                            editTextMsg.getEditableText().insert(curPosition, spanEmojiStr);
                        } else {
                            editTextMsg.getEditableText().append(spanEmojiStr);
                        }

                    }
                } catch (UnsupportedEncodingException e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }


            }
        }

        @Override
        public void onFaceDeleted() {
            // Deleting dispatches a single DEL key-down, so the input removes the character or
            // span before the cursor as if the key were pressed.
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL);
            editTextMsg.dispatchKeyEvent(event);
        }
    };

    /**
     * Converts a device position into lastestLocation. Coordinates are copied without conversion
     * into a new CardLocationDto, which transLocation converts. Bearing is set to 0, time to now,
     * and the extras are tagged with source "h3" for the checkbox dialog. The object is created
     * before the try, so after a NumberFormatException lastestLocation stays non-null with
     * whatever fields were already set.
     */
    private void setLocationFromH3(CardLocationDto locationDto) {
        if (lastestLocation == null) {
            lastestLocation = new Location(LocationManager.GPS_PROVIDER);
        }
        try {
            CardLocationDto cardLocationDto = new CardLocationDto();
            cardLocationDto.setAltitude(locationDto.getAltitude());
            cardLocationDto.setCreatedTime(locationDto.getCreatedTime());
            cardLocationDto.setFromCardNumber(locationDto.getFromCardNumber());
            cardLocationDto.setLatitudeNoTrans(locationDto.getLatitude());
            cardLocationDto.setLongitudeNoTrans(locationDto.getLongitude());
            cardLocationDto.setSpeed(locationDto.getSpeed());
            cardLocationDto.setDirection(locationDto.getDirection());
            cardLocationDto.setTimeHex(locationDto.getTimeHex());

            cardLocationDto = HailiaoMethod.getInstance().transLocation(cardLocationDto);
            lastestLocation.setLatitude(cardLocationDto.getLatitude());

            lastestLocation.setLongitude(cardLocationDto.getLongitude());
            lastestLocation.setAltitude(cardLocationDto.getAltitude());

            lastestLocation.setBearing(0);
            // Speed goes through string concatenation and Float.parseFloat, which is where the
            // caught NumberFormatException can arise.
            lastestLocation.setSpeed(Float.parseFloat(cardLocationDto.getSpeed() + ""));

            lastestLocation.setTime(Calendar.getInstance().getTimeInMillis());
            lastestLocation.setAccuracy(cardLocationDto.getHorizonAccracy());
            Bundle b = new Bundle();
            b.putString("source", "h3");//当前定位来源于h3
            lastestLocation.setExtras(b);
            // Posted through the handler so the label update runs on the main thread even when a
            // device callback calls this.
            getLocationSuccessHandler.sendEmptyMessage(LOCATION_GET);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }


    /**
     * Shows the Bluetooth link popup centred on the chat root and dims the window to half opacity;
     * the dismiss listener restores full opacity.
     */
    private void BleToothLinkPopuView() {
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = 0.5f;// 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
        bleLinkPopupwindow = new BleLinkPopupwindow(getActivity(), itemsOnClick);

        bleLinkPopupwindow.showAtLocation((View) getActivity().findViewById(R.id.chat_lay_root),
                Gravity.CENTER, 0, 0);
        bleLinkPopupwindow.update();

        bleLinkPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {


        }

    };

    /**
     * Cancels a Bluetooth connection attempt: closes the progress dialog if shown, clears the
     * repeat-connect flag so no new attempt starts, and disconnects.
     */
    public void cancelLink() {
        if (waitProgressDlg.isShowing()) {
            waitProgressDlg.cancel();
        }
        Toast.makeText(getActivity(), "连接已取消", Toast.LENGTH_SHORT).show();
        MainApp.getInstance().isRepeatConnecting = false;//防止重复连接BT
        HailiaoHandler.getInstance().disConnectBle();
    }

    /**
     * Creates new listener objects; onStart calls it because onStop nulls the previous ones.
     */
    private void initLocation() {
        gpsListner = new MyLocationListner();
        networkListner = new MyLocationListner();
    }


    private LocationListener gpsListner = null;
    private LocationListener networkListner = null;


    /**
     * Decides whether a new reading replaces the current one. Examples: 40 s newer always wins; 40
     * s older always loses; 10 s newer with accuracy 50 m against 30 m (20 m worse, under 200)
     * wins only from the same provider; 10 s older but more accurate still wins, since better
     * accuracy alone is enough inside the 30-second window.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        boolean isBetterLocation = false;
        if (currentBestLocation == null) {//当前没有，则数据比他好
            // A new location is always better than no location
            isBetterLocation = true;
        } else {

            // Check whether the new location fix is newer or older
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > CHECK_INTERVAL;//新的减旧的>30秒
            boolean isSignificantlyOlder = timeDelta < -CHECK_INTERVAL;//旧的减新的大于30秒
            boolean isNewer = timeDelta > 0;

            if (isSignificantlyNewer) {
                isBetterLocation = true;
            } else if (isSignificantlyOlder) {
                isBetterLocation = false;
            } else {
                // Check whether the new location fix is more or less accurate
                int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                LogUtils.e("newAccuracy" + location.getAccuracy(), "oldAccuracy" + currentBestLocation.getAccuracy());
                boolean isLessAccurate = accuracyDelta > 0;//新精度小于旧精度
                boolean isMoreAccurate = accuracyDelta < 0;//精度高
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;
                // Check if the old and new location are from the same provider
                boolean isFromSameProvider = isSameProvider(location.getProvider(),
                        currentBestLocation.getProvider());


                // Determine location quality using a combination of timeliness and accuracy

                if (isMoreAccurate) {
                    isBetterLocation = true;
                } else if (isNewer && !isLessAccurate) {
                    isBetterLocation = true;
                } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                    isBetterLocation = true;
                }
            }
        }
        return isBetterLocation;
    }

    /**
     * Debounce: the first call returns true and blocks further calls for spaceTime (2000 ms); the
     * delayed runnable then sets the flag back.
     */
    private boolean isClickable() {
        boolean flag = false;
        if (isClickable) {
            isClickable = false;
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClickable = true;
                }
            }, spaceTime);

            flag = true;
        }
        return flag;
    }

    /**
     * Checks whether two providers are the same
     */
    private boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same; null never equals a named provider.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * Shared by the GPS and network registrations; a reading from either provider is judged
     * against whichever reading currently holds lastestLocation.
     */
    private class MyLocationListner implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // The first reading is always accepted; later ones only when isBetterLocation agrees,
            // and a rejected reading returns before the dialog and panel updates.
            if (lastestLocation != null) {
                if (!isBetterLocation(location, lastestLocation)) {//若当前位置不比以前好，则不更新
                    return;
                }
                Log.v("GPSTEST", "It's a better location");
                lastestLocation = location;
                getLocationSuccessHandler.sendEmptyMessage(LOCATION_GET);

                Log.w("Location", "Current altitude = " + location.getAltitude());
                Log.w("Location", "Current latitude = " + location.getLatitude());
                Log.w("Location", "Current longtitude = " + location.getLongitude());
            } else {
                lastestLocation = location;
                getLocationSuccessHandler.sendEmptyMessage(LOCATION_GET);

            }

            // Any accepted reading closes the waiting dialog, which also stops the checkbox's
            // 20-second timeout from unchecking the box.
            if (waitLocation.isShowing()) {
                waitLocation.dismiss();
            }
            // Accepting the first position can reveal the query panel for a connected VIP user.
            setBroadcastVisible();

        }


        /**
         * Provider switches are not handled here; onResume and the checkbox listener re-check GPS
         * state themselves.
         */
        @Override
        public void onProviderDisabled(String arg0) {


        }

        @Override
        public void onProviderEnabled(String arg0) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle arg2) {
        }
    }


}
