/*
 * The application object holds process-wide state for the device link, the signal levels and the
 * account, and keeps the stack of open screens. onCreate sets up the singleton, the preference
 * file, the app directory, the machine model, the system contact, the screen receiver, the
 * background service and the banner list. All timers run on one main-thread Handler. A connection
 * goes connectOnce, then HailiaoHandler.connectBle, then startHeartBeat once the device answers,
 * and the heartbeat keeps checking how long ago data last arrived. Unread message ids wait in a
 * queue and are fetched one at a time each time the send-wait countdown reaches zero.
 */
package com.ixnorex.hailiao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.BdSignalType;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.constant.CountryCodeType;
import com.ixnorex.hailiao.constant.IOType;
import com.ixnorex.hailiao.constant.MachineVersion;
import com.ixnorex.hailiao.constant.MobKey;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.constant.MultipleMessageType;
import com.ixnorex.hailiao.dao.RecentChatDao;
import com.ixnorex.hailiao.dto.ApplicationConfigurationDTO;
import com.ixnorex.hailiao.dto.UpdateResultDto;
import com.ixnorex.hailiao.dto.cardbind.CardBindResult;
import com.ixnorex.hailiao.dto.team.TeamMembersDto;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.entity.RecentChat;
import com.ixnorex.hailiao.entity.UserMessage;
import com.ixnorex.hailiao.entity.map.MapOffline;
import com.ixnorex.hailiao.listner.CardBindLiistner;
import com.ixnorex.hailiao.netapi.Api;
import com.ixnorex.hailiao.netapi.HailiaoBaseApi;
import com.ixnorex.hailiao.service.HailiaoBackgroundService;
import com.ixnorex.hailiao.util.CalendarUtils;
import com.ixnorex.hailiao.util.FileUtil;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.SharedPreferencesUtils;
import com.valledex.constant.CardType;
import com.valledex.util.BdCommonMethod;

import java.text.SimpleDateFormat;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;

/**
 * 应用程序类：保存全局状态（连接状态、信号、卡号、账户）、界面栈、定时器，
 * 以及设备调用与服务器接口调用的入口。
 */
public class MainApp extends Application {

    /**
     * Set in onCreate, so getInstance returns null until then; pushDeviceId and
     * getAutoIncreaseMsgID read prefs through it and must not run earlier, while isApkDebug checks
     * for null.
     */
    private static MainApp instance;

    /** 数据库名 */
    private static final String DB_NAME = "hailiao.db";
    /** 本类保存账户与设置的偏好文件 */
    private static final String PREFS_NAME = "hailiao_main_app";
    /** 登录（建立通信链接）等待回执的秒数，超时后转为 Login_OverTime */
    private static final int LOGIN_TIMEOUT_SEC = 60;
    /** 一次蓝牙连接尝试的时长 */
    private static final long CONNECT_WINDOW_MS = 5 * 1000;
    /** 心跳检查间隔，以及多久没有设备数据算作断开 */
    private static final long HEART_BEAT_INTERVAL_MS = 30 * 1000;
    /**
     * Three minutes is six heartbeat intervals of 30 s: a device that stays silent through six
     * checks in a row is disconnected.
     */
    private static final long HEART_BEAT_TIMEOUT_MS = 3 * 60 * 1000;
    /** 没有卡频度时的默认发送间隔（秒） */
    private static final int DEFAULT_SEND_FREQ = 60;

    /**
     * Filled from PackageInfo in onCreate and left empty if that lookup fails; updateApp sends it
     * to the server and compares it with the versionName the server returns.
     */
    public static String versionName = "";
    /** 当前正在聊天的对象（聊天界面前台时设置） */
    public static String currentChatTo;

    // ---------- 设备 / 北斗状态 ----------
    public CommunicationStates communicationState = CommunicationStates.NotConnectBle;
    /**
     * Set to true by startHeartBeat. requestNextUnreadMessage sends nothing while it is false, and
     * it is one of the two conditions that keep the heartbeat chain alive.
     */
    public boolean isBeidouConnectNormal = false;
    public boolean isBeidouLogin = false;
    public boolean beidouOnline = false;
    public boolean bleOnline = false;
    /**
     * True for the CONNECT_WINDOW_MS after connectOnce starts an attempt, then cleared by
     * connectWindowRunnable whatever the outcome.
     */
    public boolean isConnecting = false;
    /**
     * Set by startConnectBle and cleared only by cancelBleConnectSuccess(true), which exit calls
     * first.
     */
    public boolean isRepeatConnecting = false;
    public boolean isLargeDataTransfering = false;
    public boolean isSendMSGOnLocationUpload = false;
    public String bleaddress;
    /**
     * sendCardBind returns false without sending anything while this is null.
     */
    public String userCardNumber;
    public CardType cardType;
    /**
     * Send interval in seconds; startNewSentWaitSecTimer() falls back to DEFAULT_SEND_FREQ when it
     * is zero or negative.
     */
    public int sendFreq = 0;
    public String beidouTime;
    public String beidouUsername;
    public String beidouPassword;
    public String machineVersion;
    public String firmvareVersion;
    /**
     * Written on the worker thread of checkFirmUpdate and read by isFirmwareCanUpdate; null means
     * no update is known.
     */
    public UpdateResultDto firmUpdateDto;
    /**
     * Seconds left before the next send. It counts down once a second on the main thread, and 0
     * lets a queued unread id be fetched at once.
     */
    public int sentWaitSec = 0;
    public int bs1, bs2, bs3, bs4, bs5, bs6, bs7, bs8, bs9, bs10;
    /**
     * Read only by isBeidouSignCanSend and isSignalVeryWeak, which treat each value as a level
     * where 1 or more counts and 2 or more counts as strong.
     */
    public int gl1, gl2, gl3, gl4, gl5;
    public int responseBs = 0;
    public Calendar lastGlUpdateTime;
    public boolean reapeatUpload = false;
    public boolean uploadGetted = false;
    public Integer upLoadFreq = 0;

    // ---------- 其它共享状态 ----------
    public Contact sysContact = new Contact();
    /** 注册时选择的国家与区号，默认中国 */
    public CountryCodeType countryCodeType = CountryCodeType.CODE_CHINA;
    /**
     * Field initializers run in order, so countryCodeType is already set here; a later change to
     * countryCodeType does not update country or zoneNumber.
     */
    public String country = countryCodeType.nameValue();
    public String zoneNumber = countryCodeType.codeValue();
    public String recentSos = "";
    /** 低电提示：计数从 -1 起，第一次低电报告即提示，之后每 60 次提示一次 */
    public int lpDialogFreq = -1;
    /** 低电提示开关，用户选“不再提示”后为 false */
    public boolean lpDoalpgShow = true;
    /**
     * Read once when the object is built.
     */
    public String mobileSystemVersion = Build.VERSION.RELEASE;
    /**
     * The six price strings stay empty until refreshRecharge copies them from the first six
     * recharge entries of the application configuration.
     */
    public String fivePrice = "";
    public String thirtyPrice = "";
    public String fiftyPrice = "";
    public String onehundredPrice = "";
    public String twohundredPrice = "";
    public String fivehundredPrice = "";

    /**
     * The last element is the top screen, because addActivity appends. Every access synchronizes
     * on the list itself.
     */
    private final LinkedList<Activity> activityList = new LinkedList<>();
    private final ScreenActionReceiver screenActionReceiver = new ScreenActionReceiver();
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped, so it counts activities that
     * are currently started; isBackground reads it.
     */
    private int startedActivityCount = 0;
    private FinalDb db;
    private SharedPreferences prefs;
    private Handler mainHandler;
    private Toast toast;
    private boolean showReceivedSos = true;
    /**
     * Held only in memory: it is not written to prefs and is null after a restart until
     * setMapOffline runs.
     */
    private MapOffline mapOffline;
    /**
     * Loaded in onCreate from the saved JSON or, if none is saved, from the bundled asset.
     * getBannerImageUrl returns this same list, not a copy.
     */
    private List<String> bannerImageUrl = new ArrayList<>();
    /**
     * Set to the list size in onCreate; setBannerImagesNumber changes it on its own, without
     * touching the list.
     */
    private int bannerImagesNumber = 0;
    /** 待逐条获取的未读消息号（十六进制） */
    private final LinkedList<String> unreadMsgIds = new LinkedList<>();

    public static MainApp getInstance() {
        return instance;
    }

    /**
     * The order matters: instance goes first so that the UserManager calls below can reach this
     * object, and mainHandler and prefs go before readStringList and any timer use them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Every runnable in this class is posted here, so the countdowns, the heartbeat and the
        // toasts all run on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
        prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // 应用的文件目录；轨迹导入（GPX/KML）从这里列出文件，导出的轨迹也写在这里
        C.HAILIAO_EXPLORER_BASE = FileUtil.getAppDir().getPath();
        C.HAILIAO_EXPLORER_GPX_IMPORT = C.HAILIAO_EXPLORER_BASE;
        // mkdirs returns false when the directory already exists, and the result is ignored, so
        // this call is harmless on every start after the first.
        FileUtil.getAppDir().mkdirs();
        // 手持机（L600 / W97）的北斗模块在机内，走串口：机型由手机型号得知，启动页、设备选择据此判断
        if (Build.MODEL.contains("L600")) {
            machineVersion = MachineVersion.L600.toString();
        } else if (Build.MODEL.contains("W97")) {
            machineVersion = MachineVersion.W97.toString();
        }
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            versionName = "";
        }
        // 系统联系人（登录时由服务器给出，见 UserManager.updateSyscontact）
        String sysPhone = UserManager.getInstance().getSyscontactPhone();
        String sysName = UserManager.getInstance().getSyscontactName();
        if (sysPhone != null && !sysPhone.isEmpty() && sysName != null && !sysName.isEmpty()) {
            sysContact.setPhone(sysPhone);
            sysContact.setName(sysName);
            sysContact.setAdmin(sysPhone);
        }
        // 亮屏、锁屏只能动态注册接收（断开后是否自动重连要看屏幕状态）
        screenActionReceiver.registerScreenActionReceiver(this);
        // 后台服务：消息重发、模拟位置（HailiaoHandler、聊天界面直接取用其实例）
        ContextCompat.startForegroundService(this, new Intent(this, HailiaoBackgroundService.class));
        // readStringList returns an empty list when the key was never saved, which leads to the
        // bundled fallback.
        bannerImageUrl = readStringList("bannerImageUrl");
        if (bannerImageUrl.isEmpty()) {
            // 尚未取到服务器配置时，轮播图先用内置配置的图片
            bannerImageUrl = readBundledBannerUrls();
        }
        // The count is taken after the fallback, so it matches whichever list is actually used.
        bannerImagesNumber = bannerImageUrl.size();
        // Only start and stop are counted. While screen A opens screen B the count goes 1, then 2
        // when B starts, then 1 when A stops, so the app never appears to be in the background
        // during the switch.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    // =====================================================================
    // 数据库、提示
    // =====================================================================

    /**
     * 应用的数据库，第一次使用时创建。
     */
    public synchronized FinalDb getDb() {
        // synchronized means two threads that call this at the same moment still create the
        // FinalDb only once.
        if (db == null) {
            db = FinalDb.create(this, DB_NAME);
        }
        return db;
    }

    /**
     * 在主线程弹出提示；连续的提示替换前一条。
     */
    public void showMsg(final String msg) {
        // A null message is dropped. Otherwise the Runnable captures msg and shows it on the main
        // thread.
        if (msg == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // One Toast is reused: setText replaces the text already on screen instead of
                // queuing a new toast behind it. toast is touched only inside runOnMain.
                if (toast == null) {
                    toast = Toast.makeText(MainApp.this, msg, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(msg);
                }
                toast.show();
            }
        });
    }

    /**
     * On the main thread the runnable runs at once, before runOnMain returns; from any other
     * thread it is posted and runs later.
     */
    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static boolean isApkDebug() {
        MainApp app = getInstance();
        if (app == null) {
            return false;
        }
        // Tests the FLAG_DEBUGGABLE bit of the application flags.
        return (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 推送设备号：第一次调用时生成并保存，之后不变；登录、注册时作为设备号上传。
     */
    public static String pushDeviceId() {
        // A random UUID with its dashes removed gives 32 hex characters. Once saved it is returned
        // unchanged on every later call.
        SharedPreferences sp = getInstance().prefs;
        String id = sp.getString("pushDeviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("pushDeviceId", id).apply();
        }
        return id;
    }

    /**
     * 自增的消息号（两字节，1~65535 循环），保存在本地，重启后继续。
     */
    public static synchronized int getAutoIncreaseMsgID() {
        SharedPreferences sp = getInstance().prefs;
        // A fresh install reads 0 and returns 1. A stored 65535 becomes 65536, which is greater
        // than 0xFFFF, so it wraps to 1; 0 is never returned.
        int id = sp.getInt("autoIncreaseMsgId", 0) + 1;
        if (id > 0xFFFF) {
            id = 1;
        }
        // apply writes to disk asynchronously, but the in-memory prefs change at once, so the next
        // synchronized call reads the new value.
        sp.edit().putInt("autoIncreaseMsgId", id).apply();
        return id;
    }

    /**
     * 新建群发组的序号：取本地计数与 start 中较大者再加一，并保存。
     */
    public synchronized int getNewMassChatId(int start) {
        // Stored 5 with start 10 gives 11; stored 12 with start 10 gives 13. Either way the new
        // value is saved for the next call.
        int id = Math.max(prefs.getInt("massChatId", 0), start) + 1;
        prefs.edit().putInt("massChatId", id).apply();
        return id;
    }

    // =====================================================================
    // 界面栈
    // =====================================================================

    public void addActivity(BaseActivity activity) {
        synchronized (activityList) {
            // Removing first moves an activity that is already listed to the end, so it becomes
            // the top without a duplicate entry.
            activityList.remove(activity);
            activityList.add(activity);
        }
    }

    public void removeActivity(BaseActivity activity) {
        synchronized (activityList) {
            activityList.remove(activity);
        }
    }

    /**
     * 结束栈中类名（Class.toString()）相同的所有界面。
     */
    public void finishActivity(String className) {
        // Matches are collected under the lock and finished outside it, so activityList is never
        // changed while it is being iterated if finish leads back into removeActivity.
        List<Activity> toFinish = new ArrayList<>();
        synchronized (activityList) {
            for (Activity activity : activityList) {
                // Class.toString() gives "class " followed by the fully qualified name, so callers
                // must pass className in that form.
                if (activity.getClass().toString().equals(className)) {
                    toFinish.add(activity);
                }
            }
        }
        for (Activity activity : toFinish) {
            activity.finish();
        }
    }

    /**
     * 栈中类名（Class.toString()）相同的界面，没有时为 null。
     */
    public Activity getActivity(String className) {
        synchronized (activityList) {
            for (Activity activity : activityList) {
                // Unlike finishActivity, this skips activities that are already finishing.
                if (activity.getClass().toString().equals(className) && !activity.isFinishing()) {
                    return activity;
                }
            }
        }
        return null;
    }

    public Activity getTopActivity() {
        synchronized (activityList) {
            return activityList.isEmpty() ? null : activityList.getLast();
        }
    }

    /**
     * 耗时请求返回时，发起请求的界面是否已不在最前。
     */
    public boolean isCurrentActivityChanged(Activity activity) {
        // True when the activity is null, is finishing, or is not the last one added, which is
        // when a late result should no longer update it.
        return activity == null || activity.isFinishing() || getTopActivity() != activity;
    }

    /** 没有可见的界面时为后台 */
    public boolean isBackground() {
        // Any count of zero or less counts as background.
        return startedActivityCount <= 0;
    }

    /** 界面全部关闭（进程仍在，如只剩后台服务）时为 true */
    public boolean isKilled() {
        // Judged from the screen list, not from the started count: screens that are only stopped
        // still count as alive.
        synchronized (activityList) {
            return activityList.isEmpty();
        }
    }

    /**
     * 退出应用：停止各定时器与自动重连，断开设备，关闭所有界面。
     */
    public void exit() {
        // The reconnect flag is cleared first so that the disconnect below does not start a
        // reconnect; then the pending send-wait and login runnables are removed.
        cancelBleConnectSuccess(true);
        stopHeartBeat();
        mainHandler.removeCallbacks(sentWaitRunnable);
        mainHandler.removeCallbacks(loginCountDownRunnable);
        HailiaoHandler.getInstance().disConnectBle();
        // The list is copied and cleared under the lock, and each screen is finished outside it.
        List<Activity> all;
        synchronized (activityList) {
            all = new ArrayList<>(activityList);
            activityList.clear();
        }
        for (Activity activity : all) {
            activity.finish();
        }
    }

    // =====================================================================
    // 账户（保存在本地）
    // =====================================================================

    public String getUserPhone() {
        // Missing keys read as "". The setters that map null to "" keep these getters from ever
        // returning null.
        return prefs.getString("userPhone", "");
    }

    public void setUserPhone(String phone) {
        prefs.edit().putString("userPhone", phone == null ? "" : phone).apply();
    }

    /** 空字符串表示未登录 */
    public String getPassword() {
        return prefs.getString("password", "");
    }

    public void setPassword(String password) {
        prefs.edit().putString("password", password == null ? "" : password).apply();
    }

    public String getName() {
        return prefs.getString("name", "");
    }

    public void setName(String name) {
        // Passing null to putString removes the key, so getName then returns "".
        prefs.edit().putString("name", name).apply();
    }

    /** 账户的用户名，即登录用的手机号（消息、聊天记录的所有者） */
    public String getUsername() {
        // Messages and recent chats are owned by this value; it is always the same as
        // getUserPhone.
        return getUserPhone();
    }

    public String getIcon() {
        return prefs.getString("icon", "");
    }

    public void setIcon(String icon) {
        prefs.edit().putString("icon", icon).apply();
    }

    public String getServerCardNumber() {
        return prefs.getString("serverCardNumber", "");
    }

    public void setServerCardNumber(String serverCardNumber) {
        prefs.edit().putString("serverCardNumber", serverCardNumber == null ? "" : serverCardNumber).apply();
    }

    public String getLastCardNumber() {
        return prefs.getString("lastCardNumber", "");
    }

    public void setLastCardNumber(String cardNumber) {
        prefs.edit().putString("lastCardNumber", cardNumber == null ? "" : cardNumber).apply();
    }

    public float getBalance() {
        // A missing key reads as 0; setBalance stores 0 for null.
        return prefs.getFloat("balance", 0f);
    }

    public void setBalance(Float balance) {
        prefs.edit().putFloat("balance", balance == null ? 0f : balance).apply();
    }

    public String getVipUrl() {
        return prefs.getString("vipUrl", "");
    }

    public void setVipUrl(String vipUrl) {
        prefs.edit().putString("vipUrl", vipUrl).apply();
    }

    public void setFirstLogin(boolean firstLogin) {
        prefs.edit().putBoolean("firstLogin", firstLogin).apply();
    }

    /** 实名认证结果（登录回执或认证提交后设置） */
    public void setAuth(boolean auth) {
        // Writes the same "certification" key that isCertificationSuccess reads.
        setCertificationResult(auth);
    }

    public boolean isCertificationSuccess() {
        return prefs.getBoolean("certification", false);
    }

    public void setCertificationResult(boolean success) {
        prefs.edit().putBoolean("certification", success).apply();
    }

    /** 号码是否为海聊的系统联系人（登录时服务器给出的系统账号） */
    public boolean isHailiaoSysContact(String phone) {
        // A null phone is never a match.
        return phone != null && phone.equals(sysContact.getPhone());
    }

    public void saveTeamMembers(TeamMembersDto teamMembersDto) {
        // Stored as Gson JSON, and each call replaces the previous value.
        prefs.edit().putString("teamMembers", new Gson().toJson(teamMembersDto)).apply();
    }

    // 紧急联系人
    public String getSosName() {
        // These values live only in local prefs. The three-argument changeSos matches the single
        // sosName/sosMail/sosMob set, and the six-argument overload matches the numbered 1 to 3
        // fields; sending them to the server is a separate call.
        return prefs.getString("sosName", "");
    }

    public void setSosName(String v) {
        prefs.edit().putString("sosName", v).apply();
    }

    public String getSosMob() {
        return prefs.getString("sosMob", "");
    }

    public void setSosMob(String v) {
        prefs.edit().putString("sosMob", v).apply();
    }

    public String getSosMail() {
        return prefs.getString("sosMail", "");
    }

    public void setSosMail(String v) {
        prefs.edit().putString("sosMail", v).apply();
    }

    public String getSosName1() {
        return prefs.getString("sosName1", "");
    }

    public void setSosName1(String v) {
        prefs.edit().putString("sosName1", v).apply();
    }

    public String getSosName2() {
        return prefs.getString("sosName2", "");
    }

    public void setSosName2(String v) {
        prefs.edit().putString("sosName2", v).apply();
    }

    public String getSosName3() {
        return prefs.getString("sosName3", "");
    }

    public void setSosName3(String v) {
        prefs.edit().putString("sosName3", v).apply();
    }

    public String getSosMob1() {
        return prefs.getString("sosMob1", "");
    }

    public void setSosMob1(String v) {
        prefs.edit().putString("sosMob1", v).apply();
    }

    public String getSosMob2() {
        return prefs.getString("sosMob2", "");
    }

    public void setSosMob2(String v) {
        prefs.edit().putString("sosMob2", v).apply();
    }

    public String getSosMob3() {
        return prefs.getString("sosMob3", "");
    }

    public void setSosMob3(String v) {
        prefs.edit().putString("sosMob3", v).apply();
    }

    // =====================================================================
    // 设置
    // =====================================================================

    public int getLocationCommitFreq() {
        // 0 when the value has never been set.
        return prefs.getInt("locationCommitFreq", 0);
    }

    public void setLocationCommitFreq(int freq) {
        prefs.edit().putInt("locationCommitFreq", freq).apply();
    }

    public int getGetUnreadMsgFreq() {
        return prefs.getInt("getUnreadMsgFreq", 0);
    }

    public void setGetUnreadMsgFreq(int freq) {
        prefs.edit().putInt("getUnreadMsgFreq", freq).apply();
    }

    public boolean getSoundSwitch() {
        // Sound and vibration default to on when the user has never changed them.
        return prefs.getBoolean("soundSwitch", true);
    }

    public void setSoundSwitch(boolean on) {
        prefs.edit().putBoolean("soundSwitch", on).apply();
    }

    public boolean getVibrationSwitch() {
        return prefs.getBoolean("vibrationSwitch", true);
    }

    public void setVibrationSwitch(boolean on) {
        prefs.edit().putBoolean("vibrationSwitch", on).apply();
    }

    public boolean isSosSoundNotice() {
        return prefs.getBoolean("sosSoundNotice", true);
    }

    public void setSosSoundNotice(boolean on) {
        prefs.edit().putBoolean("sosSoundNotice", on).apply();
    }

    /** 是否提示收到的求救信息（收到求救时由界面打开） */
    public void setShowReceivedSos(boolean show) {
        showReceivedSos = show;
    }

    public String getSuggetionNote() {
        return prefs.getString("suggestionNote", "");
    }

    public void setSuggetionNote(String note) {
        prefs.edit().putString("suggestionNote", note).apply();
    }

    public MapOffline getMapOffline() {
        return mapOffline;
    }

    public void setMapOffline(MapOffline mapOffline) {
        this.mapOffline = mapOffline;
    }

    public List<String> getBannerImageUrl() {
        return bannerImageUrl;
    }

    public void setBannerImageUrl(List<String> urls) {
        // A copy of the caller's list is kept, so later changes to that list do not reach here;
        // null becomes an empty list. The list is saved as JSON for readStringList.
        bannerImageUrl = urls == null ? new ArrayList<String>() : new ArrayList<>(urls);
        prefs.edit().putString("bannerImageUrl", new Gson().toJson(bannerImageUrl)).apply();
    }

    public void setBannerImagesNumber(int number) {
        bannerImagesNumber = number;
    }

    /** 内置配置 assets/ApplicationConfiguration.json 中的轮播图地址 */
    private List<String> readBundledBannerUrls() {
        List<String> urls = new ArrayList<>();
        // try-with-resources closes the asset stream. The path read is result.banner[i].picUrl.
        try (InputStream in = getAssets().open("ApplicationConfiguration.json")) {
            JsonObject result = new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject().getAsJsonObject("result");
            for (JsonElement banner : result.getAsJsonArray("banner")) {
                urls.add(banner.getAsJsonObject().get("picUrl").getAsString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return urls;
    }

    private List<String> readStringList(String key) {
        String json = prefs.getString(key, null);
        if (json == null) {
            return new ArrayList<>();
        }
        // The TypeToken keeps the generic type for Gson. A saved JSON null parses to null, which
        // the next line turns into an empty list.
        List<String> list = new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        return list == null ? new ArrayList<String>() : list;
    }

    /** 活动页 1（商城）：来自应用配置 */
    public String getPartyName_1() {
        return prefs.getString("partyName_1", "");
    }

    public String getPartyUrl_1() {
        // The party URLs are written by refreshRecharge from the shop and act fields of the
        // configuration.
        return prefs.getString("partyUrl_1", "");
    }

    /** 活动页 2：来自应用配置 */
    public String getPartyName_2() {
        return prefs.getString("partyName_2", "");
    }

    public String getPartyUrl_2() {
        return prefs.getString("partyUrl_2", "");
    }

    /**
     * 收到求救、提示音：按设置播放提示音并振动。
     */
    public void playVoice() {
        // The ringtone plays only in normal ringer mode, so silent and vibrate modes mute it. When
        // no AudioManager is available it plays anyway.
        if (getSoundSwitch()) {
            try {
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (ringtone != null && (audioManager == null
                        || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)) {
                    ringtone.play();
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }
        // Vibration depends only on its own switch, not on the ringer mode. The pattern waits 0
        // ms, vibrates 300 ms, pauses 200 ms and vibrates 300 ms, and a repeat index of -1 plays
        // it once.
        if (getVibrationSwitch()) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(new long[]{0, 300, 200, 300}, -1);
            }
        }
    }

    /** 桌面图标上的未读数：保存，供支持角标的桌面读取 */
    public void refreshAppIconUnreadCount(int count) {
        // The count is saved and also broadcast with the package name so that a launcher listening
        // for this action can show it.
        prefs.edit().putInt("appIconUnreadCount", count).apply();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", getPackageName());
        sendBroadcast(intent);
    }

    /**
     * 从手机通讯录查找号码对应的联系人名，找不到为 null。
     */
    public String getPhoneContact(String phone) {
        if (phone == null || phone.isEmpty()) {
            return null;
        }
        Cursor cursor = null;
        try {
            ContentResolver resolver = getContentResolver();
            // PhoneLookup's filter URI matches the number against the stored contact numbers. Only
            // DISPLAY_NAME is asked for, and the first row wins.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
            cursor = resolver.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // =====================================================================
    // 信号
    // =====================================================================

    /**
     * 按波束功率判断能否发送：两个以上波束功率≥2 为好，至少一个波束有信号为弱，否则为差。
     */
    public BdSignalType isBeidouSignCanSend() {
        // A level of 2 or more counts in both tallies. {2,3,0,0,1} has strong=2, so GOOD;
        // {1,0,0,3,0} has strong=1 and any=2, so WEAK; all zeros give BAD.
        int[] levels = {gl1, gl2, gl3, gl4, gl5};
        int strong = 0;
        int any = 0;
        for (int level : levels) {
            if (level >= 2) {
                strong++;
            }
            if (level >= 1) {
                any++;
            }
        }
        if (strong >= 2) {
            return BdSignalType.BDSIGNAL_GOOD;
        } else if (any >= 1) {
            return BdSignalType.BDSIGNAL_WEAK;
        }
        return BdSignalType.BDSIGNAL_BAD;
    }

    /** 所有波束功率都不超过 1 */
    public boolean isSignalVeryWeak() {
        // True whenever no value reaches 2. For example {1,1,1,1,1} is very weak here, while
        // isBeidouSignCanSend still calls it WEAK.
        return Math.max(Math.max(Math.max(gl1, gl2), Math.max(gl3, gl4)), gl5) <= 1;
    }

    public boolean isBeidouConnected() {
        return isBeidouConnectNormal;
    }

    // =====================================================================
    // 发送频度、登录倒计时
    // =====================================================================

    private final Runnable sentWaitRunnable = new Runnable() {
        // Each tick lowers the count by one, never below 0, and posts itself again until the count
        // reaches zero; then it fetches the next queued unread id. Starting from 3, the fetch
        // happens after about 3 s.
        @Override
        public void run() {
            if (sentWaitSec > 0) {
                sentWaitSec--;
            }
            if (sentWaitSec > 0) {
                mainHandler.postDelayed(this, 1000);
            } else {
                requestNextUnreadMessage();
            }
        }
    };

    /** 按卡的发送频度重新开始发送等待倒计时 */
    public void startNewSentWaitSecTimer() {
        // With sendFreq 0 this waits DEFAULT_SEND_FREQ, 60 s.
        startNewSentWaitSecTimer(sendFreq > 0 ? sendFreq : DEFAULT_SEND_FREQ);
    }

    /** 以给定秒数重新开始发送等待倒计时 */
    public void startNewSentWaitSecTimer(int sec) {
        // The old chain is removed first so a restart never leaves two ticks running, which would
        // count down twice as fast. A negative sec becomes 0, which posts nothing and does not
        // fetch.
        mainHandler.removeCallbacks(sentWaitRunnable);
        sentWaitSec = Math.max(sec, 0);
        if (sentWaitSec > 0) {
            mainHandler.postDelayed(sentWaitRunnable, 1000);
        }
    }

    private final Runnable loginCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Nothing changes if the state has moved on from Logining before the timeout fires.
            if (communicationState == CommunicationStates.Logining) {
                communicationState = CommunicationStates.Login_OverTime;
            }
        }
    };

    /** 建立通信链接的超时：到时仍在登录中则转为超时 */
    public void startLoginCountDown() {
        mainHandler.removeCallbacks(loginCountDownRunnable);
        // Restarting removes any earlier timeout. 60 * 1000L gives 60000 ms.
        mainHandler.postDelayed(loginCountDownRunnable, LOGIN_TIMEOUT_SEC * 1000L);
    }

    // =====================================================================
    // 位置上报计时、轨迹记录计时（毫秒数保存在 SharedPreferencesUtils）
    // =====================================================================

    private boolean uploadTimerRunning = false;
    private final Runnable uploadTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag stops a tick that was already queued when pauseTimer ran.
            if (!uploadTimerRunning) {
                return;
            }
            // The elapsed milliseconds are kept under SharedPreferencesUtils rather than in a
            // field, and rise by 1000 on each tick, so other code that reads the key sees the
            // running total.
            long time = SharedPreferencesUtils.getLong("DeviceupLoadLocationTime");
            SharedPreferencesUtils.put("DeviceupLoadLocationTime", time + 1000);
            mainHandler.postDelayed(this, 1000);
        }
    };

    /** 开始（或继续）位置上报计时 */
    public void startTimer() {
        // The guard stops a second call from starting a second chain that would add 2000 ms per
        // second.
        if (!uploadTimerRunning) {
            uploadTimerRunning = true;
            mainHandler.postDelayed(uploadTimerRunnable, 1000);
        }
    }

    /** 暂停位置上报计时，保留已计时长 */
    public void pauseTimer() {
        // Only the flag and the pending tick are cleared; the stored total stays, so startTimer
        // continues from it.
        uploadTimerRunning = false;
        mainHandler.removeCallbacks(uploadTimerRunnable);
    }

    /** 停止位置上报计时并清零 */
    public void stopTimer() {
        pauseTimer();
        // Written as a long, matching the getLong reads in the runnable.
        SharedPreferencesUtils.put("DeviceupLoadLocationTime", 0L);
    }

    private boolean recordTimerRunning = false;
    private final Runnable recordTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // The record timer uses the same running-flag pattern as the upload timer but has no
            // pause: stopping always resets it to 0.
            if (!recordTimerRunning) {
                return;
            }
            long time = SharedPreferencesUtils.getLong("DeviceRecordingTime");
            SharedPreferencesUtils.put("DeviceRecordingTime", time + 1000);
            mainHandler.postDelayed(this, 1000);
        }
    };

    /** 开始（或继续）轨迹记录计时 */
    public void startRecordTimer() {
        if (!recordTimerRunning) {
            recordTimerRunning = true;
            mainHandler.postDelayed(recordTimerRunnable, 1000);
        }
    }

    /** 停止轨迹记录计时并清零 */
    public void stopRecordTimer() {
        recordTimerRunning = false;
        mainHandler.removeCallbacks(recordTimerRunnable);
        SharedPreferencesUtils.put("DeviceRecordingTime", 0L);
    }

    // =====================================================================
    // 蓝牙连接
    // =====================================================================

    public BluetoothAdapter getBluetoothAdapter() {
        // Returns null on hardware without Bluetooth, which connectOnce checks for.
        return BluetoothAdapter.getDefaultAdapter();
    }

    /** 一次连接尝试的时长：期间 isConnecting 为 true，界面拒绝再次连接 */
    private final Runnable connectWindowRunnable = new Runnable() {
        @Override
        public void run() {
            isConnecting = false;
        }
    };

    /**
     * 连接 bleaddress 指向的设备一次。连接失败或断开时，设备层（HailiaoHandler）在
     * isRepeatConnecting 为 true 时再调用 startConnectBle 重连。
     */
    private void connectOnce() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        // If there is no address, no adapter, or Bluetooth is off, it returns without touching
        // isConnecting or the state.
        if (bleaddress == null || adapter == null || !adapter.isEnabled()) {
            return;
        }
        isConnecting = true;
        // Only the NotConnectBle state advances to BleSearching; any later state is left as it is.
        if (communicationState == CommunicationStates.NotConnectBle) {
            communicationState = CommunicationStates.BleSearching;
        }
        HailiaoHandler.getInstance().connectBle();
        // Removing the old runnable before posting again gives every attempt a full window of
        // CONNECT_WINDOW_MS.
        mainHandler.removeCallbacks(connectWindowRunnable);
        mainHandler.postDelayed(connectWindowRunnable, CONNECT_WINDOW_MS);
    }

    /**
     * 连接所选设备，断开后自动重连，直到被取消。
     */
    public void startConnectBle() {
        // The flag is set before connecting, so a failure reported during the attempt already sees
        // that reconnecting is on.
        isRepeatConnecting = true;
        connectOnce();
    }

    /**
     * 连接（切换到）bleaddress 指向的设备：先断开当前连接，再连接一次。
     */
    public void findAndConnectBleOneTime() {
        // Disconnects only when HailiaoHandler.bdbleHandler is non-null. isRepeatConnecting is
        // left unchanged here.
        if (HailiaoHandler.bdbleHandler != null) {
            HailiaoHandler.getInstance().disConnectBle();
        }
        connectOnce();
    }

    /**
     * 取消连接尝试的定时；cancel 为 true 时同时结束自动重连并断开设备。
     */
    public void cancelBleConnectSuccess(boolean cancel) {
        // With cancel false only the window runnable is removed, so isConnecting keeps its current
        // value.
        mainHandler.removeCallbacks(connectWindowRunnable);
        if (cancel) {
            isRepeatConnecting = false;
            isConnecting = false;
            HailiaoHandler.getInstance().disConnectBle();
        }
    }

    private final Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // The chain stops rescheduling itself when both conditions show no link.
            if (!isBeidouConnectNormal && HailiaoHandler.bdbleHandler == null) {
                return;
            }
            long last = HailiaoHandler.getInstance().getLastDataTimeForBeat().getTimeInMillis();
            // A last data time 200 s old is more than the 180 s limit, so the device is
            // disconnected and the chain ends here until startHeartBeat runs again.
            if (System.currentTimeMillis() - last > HEART_BEAT_TIMEOUT_MS) {
                LogUtils.e("MainApp", "heart beat timeout, disconnect");
                HailiaoHandler.getInstance().disConnectBle();
                return;
            }
            // Otherwise HailiaoHandler's checkZdxx is called and the next check is scheduled 30 s
            // later.
            HailiaoHandler.getInstance().checkZdxx();
            mainHandler.postDelayed(this, HEART_BEAT_INTERVAL_MS);
        }
    };

    /**
     * 设备版本确定后开始心跳：定时查询终端信息，长时间没有设备数据则断开。
     */
    public void startHeartBeat() {
        // Both flags are set here, and requestNextUnreadMessage and the heartbeat depend on them.
        isBeidouConnectNormal = true;
        bleOnline = true;
        // The box answers over the link: Bluetooth is connected (bound or logged in come later).
        if (communicationState == CommunicationStates.BleSearching) {
            communicationState = CommunicationStates.BleConnected;
        }
        // Remove-then-post keeps exactly one heartbeat chain, however often this is called.
        mainHandler.removeCallbacks(heartBeatRunnable);
        mainHandler.postDelayed(heartBeatRunnable, HEART_BEAT_INTERVAL_MS);
    }

    private void stopHeartBeat() {
        mainHandler.removeCallbacks(heartBeatRunnable);
    }

    /**
     * 绑定设备与账户：有网络时通过服务器绑定卡号，结果交给各监听者；
     * 无网络时通过卫星向服务器卡号发送登录（绑定）报文。
     *
     * @return 是否已发出绑定请求
     */
    public boolean sendCardBind() {
        // Both a logged-in user and a known card number are needed. The state is set to Logining
        // before either path sends.
        if (!UserManager.getInstance().isLogined() || userCardNumber == null) {
            return false;
        }
        communicationState = CommunicationStates.Logining;
        // With a network the result arrives later through the listener and this returns true at
        // once. Without one, the return value is that of HailiaoHandler.sendLogin.
        if (HailiaoMethod.isOpenNetwork(this)) {
            HailiaoBaseApi.getInstance().cardBind(userCardNumber, new CardBindLiistner() {
                @Override
                public void onSuccess(String msg) {
                    dispatchCardBind(CardBindResult.SUCCESS);
                }

                @Override
                public void onFailed(String code) {
                    // "401": the session token is no longer valid.
                    CardBindResult result = "401".equals(code) ? CardBindResult.TOKEN_INVALID : CardBindResult.get(code);
                    // A code that CardBindResult.get cannot map gives null, which is reported as
                    // FAILED.
                    dispatchCardBind(result == null ? CardBindResult.FAILED : result);
                }
            });
            return true;
        }
        return HailiaoHandler.getInstance().sendLogin(getUserPhone(), getPassword());
    }

    private void dispatchCardBind(CardBindResult result) {
        // The listener list is copied so that a listener can unregister inside its callback
        // without changing the list being iterated.
        for (AgentListener listener : new ArrayList<>(HailiaoHandler.agentListeners)) {
            listener.onCardBindReceived(result);
        }
    }

    // =====================================================================
    // 固件升级
    // =====================================================================

    /**
     * 向服务器查询当前设备固件的更新包；password 为测试版升级口令，可为 null。
     * 结果保存在 firmUpdateDto。
     */
    public void checkFirmUpdate(final String password) {
        // Both the machine version and the firmware version must be known.
        if (machineVersion == null || firmvareVersion == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String s = Api.getInstance().checkFirmUpdate(machineVersion, firmvareVersion, password);
                // A null response or a parse error leaves the previous firmUpdateDto in place;
                // only a parsed reply sets it, or clears it when result_code is not "000" or
                // result is null.
                if (s == null) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(s);
                    if ("000".equals(obj.getString("result_code")) && !obj.isNull("result")) {
                        firmUpdateDto = new Gson().fromJson(obj.getString("result"), UpdateResultDto.class);
                    } else {
                        firmUpdateDto = null;
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
            }
        }).start();
    }

    /** 服务器给出的固件版本与设备当前版本不同即可升级 */
    public boolean isFirmwareCanUpdate() {
        // The check is by substring: firmware "V1.2.3" with server version "1.2.3" is not an
        // update, but "1.2.4" is. An unknown firmware version counts as updatable when the DTO is
        // complete.
        return firmUpdateDto != null && firmUpdateDto.getVersionCode() != null
                && firmUpdateDto.getDownloadUrl() != null
                && (firmvareVersion == null || !firmvareVersion.contains(firmUpdateDto.getVersionCode()));
    }

    /** 升级完成后清除升级结果 */
    public void resetFirmUpdateResult() {
        firmUpdateDto = null;
        // isLargeDataTransfering is cleared too, so the transfer flag ends with the upgrade.
        isLargeDataTransfering = false;
    }

    /**
     * 检查应用新版本：有新版本时询问后打开下载地址，否则提示已是最新。
     */
    public void updateApp(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String s = Api.getInstance().checkAppVersion(versionName);
                // The network result is always handled on the main thread, because showMsg and the
                // dialog need it.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (s == null) {
                            showMsg(getString(R.string.network_error));
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(s);
                            JSONObject result = obj.optJSONObject("result");
                            // A non-"000" code, a missing result, or a version equal to the
                            // installed one all just show the server's result_msg.
                            if (!"000".equals(obj.getString("result_code")) || result == null
                                    || versionName.equals(result.optString("versionName"))) {
                                showMsg(obj.optString("result_msg"));
                                return;
                            }
                            final String url = result.optString("downloadUrl");
                            // The reply can arrive after the screen closed, and a dialog built on
                            // a finishing activity cannot be shown, so the dialog is skipped then.
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            new AlertDialog.Builder(activity)
                                    .setTitle(result.optString("versionName"))
                                    .setMessage(result.optString("versionDetail"))
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The download URL opens in whatever app handles
                                            // ACTION_VIEW for it.
                                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                        }
                                    }).show();
                        } catch (Exception e) {
                            LogUtils.e(e.getMessage());
                        }
                    }
                });
            }
        }).start();
    }

    // =====================================================================
    // 应用配置（充值价格、活动页）
    // =====================================================================

    /**
     * 重新读取应用配置，更新充值价格与活动页地址。
     */
    public void refreshRecharge(Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The configuration request runs on this worker thread; a null reply or a
                // non-"000" code changes nothing.
                String s = requestApplicationConfiguration5();
                if (s == null) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(s);
                    if (!"000".equals(obj.getString("result_code"))) {
                        return;
                    }
                    ApplicationConfigurationDTO dto = ServerManager.getInstance().saveApplicationDto(obj.getString("result"));
                    if (dto == null) {
                        return;
                    }
                    // Prices are copied by position, index 0 to 5 in the order five, thirty,
                    // fifty, one hundred, two hundred and five hundred. A list of fewer than six
                    // entries leaves every old price unchanged.
                    if (dto.getRecharge() != null && dto.getRecharge().size() >= 6) {
                        fivePrice = dto.getRecharge().get(0).getPrice();
                        thirtyPrice = dto.getRecharge().get(1).getPrice();
                        fiftyPrice = dto.getRecharge().get(2).getPrice();
                        onehundredPrice = dto.getRecharge().get(3).getPrice();
                        twohundredPrice = dto.getRecharge().get(4).getPrice();
                        fivehundredPrice = dto.getRecharge().get(5).getPrice();
                    }
                    // The party URLs are saved even when the price list is short; a missing shop
                    // or act value is stored as "".
                    prefs.edit()
                            .putString("partyUrl_1", dto.getShop() == null ? "" : dto.getShop())
                            .putString("partyUrl_2", dto.getAct() == null ? "" : dto.getAct())
                            .apply();
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
            }
        }).start();
    }

    // =====================================================================
    // 消息
    // =====================================================================

    /** 通过卫星请求未读消息号 */
    public void getUnReadMessage() {
        HailiaoHandler.getInstance().sendGetUnReadMessage();
    }

    /** 重新获取一条未读消息 */
    public void getOneUnReadMessage(UserMessage userMessage) {
        // The decimal msgId is turned into the hex form that the unread queue also holds, by
        // BdCommonMethod with a length argument of 2.
        HailiaoHandler.getInstance().sendGetOneUnReadMessage(
                BdCommonMethod.castDcmStringToHexString(String.valueOf(userMessage.getMsgId()), 2));
    }

    /**
     * 收到未读消息号：排队，发送频度允许时逐条获取。
     */
    public void onUnreadMsgIdReceive(String phone, List<String> msgIds, boolean isLatest) {
        if (msgIds == null) {
            return;
        }
        synchronized (unreadMsgIds) {
            for (String id : msgIds) {
                // Duplicates are checked only against ids still waiting in the queue, not against
                // ids already polled.
                if (!unreadMsgIds.contains(id)) {
                    unreadMsgIds.add(id);
                }
            }
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // This check runs on the main thread, where sentWaitSec changes. While a countdown
                // is running, the tick that reaches zero fetches the next id instead.
                if (sentWaitSec == 0) {
                    requestNextUnreadMessage();
                }
            }
        });
    }

    private void requestNextUnreadMessage() {
        String next;
        synchronized (unreadMsgIds) {
            // poll removes the head, or gives null when the queue is empty.
            next = unreadMsgIds.poll();
        }
        if (next != null && isBeidouConnectNormal) {
            HailiaoHandler.getInstance().sendGetOneUnReadMessage(next);
        }
    }

    /**
     * 用一条消息更新近期聊天列表：没有记录时新建；收到的消息在不处于该聊天时计未读。
     */
    public void updateRecentChatTable(UserMessage message) {
        // Looks up an existing chat by chatTo; saveRecentChat creates one when the lookup returns
        // null.
        RecentChat recentChat = RecentChatDao.getInstance().getRencentChatByChatTo(message.getChatTo());
        saveRecentChat(recentChat, message);
    }

    /** 同 updateRecentChatTable，用于邮件/网络消息列表 */
    public void updateMailRecentChatTable(UserMessage message) {
        RecentChat recentChat = RecentChatDao.getInstance().getMailRencentChatByChatTo(message.getChatTo());
        saveRecentChat(recentChat, message);
    }

    private void saveRecentChat(RecentChat recentChat, UserMessage message) {
        // multipleType is chosen only when the chat is created, while msgType is overwritten by
        // every message.
        boolean isNew = recentChat == null;
        if (isNew) {
            recentChat = new RecentChat();
            recentChat.setChatTo(message.getChatTo());
            recentChat.setAdmin(getUserPhone());
            recentChat.setUnReadCount(0);
            // 消息列表按此类型打开聊天：系统消息、小助手消息，其余为单聊
            recentChat.setMultipleType(message.getMsgType() == MsgType.MSG_TOSYSTEM ? MultipleMessageType.MESSAGE_SYSTEM
                    : message.getMsgType() == MsgType.MSG_TOBROADCAST ? MultipleMessageType.MESSAGE_ASSISTANT
                    : MultipleMessageType.MESSAGE_SINGLE);
        }
        recentChat.setMsgType(message.getMsgType());
        // A message without a name keeps the name already stored.
        if (message.getChatToName() != null) {
            recentChat.setName(message.getChatToName());
        }
        recentChat.setLastContent(message.getContent());
        String time = message.getCreatedTime();
        // A message without a creation time is stamped with the current time, formatted with
        // CalendarUtils.TIME_FORMAT.
        if (time == null) {
            time = new SimpleDateFormat(CalendarUtils.TIME_FORMAT, Locale.CHINA).format(Calendar.getInstance().getTime());
        }
        recentChat.setLastUpdateTime(time);
        // With chat A open, an incoming message from B raises B's count by one and one from A adds
        // nothing. A new chat starts at 0, so its first incoming message makes 1.
        if (message.getIoType() == IOType.IN
                && (currentChatTo == null || !currentChatTo.equals(message.getChatTo()))) {
            recentChat.setUnReadCount(recentChat.getUnReadCount() + 1);
        }
        // New records are inserted and existing ones updated, through RecentChatDao.
        if (isNew) {
            RecentChatDao.getInstance().saveRecentChat(recentChat);
        } else {
            RecentChatDao.getInstance().updateRecentChat(recentChat);
        }
    }

    // =====================================================================
    // 服务器接口（返回服务器的原始 JSON，失败为 null）
    // =====================================================================

    public String loginInByPwd(String phone, String password, String deviceId) {
        // Each wrapper forwards its arguments unchanged to the Api method of the same name. In
        // this class, refreshRecharge calls requestApplicationConfiguration5 from a worker thread.
        return Api.getInstance().loginInByPwd(phone, password, deviceId);
    }

    public String loginInBySmsCode(String phone, String code, String deviceId) {
        return Api.getInstance().loginInBySmsCode(phone, code, deviceId);
    }

    public String loginOut(String phone) {
        return Api.getInstance().loginOut(phone);
    }

    public String register(String countryCode, String code, String phone, String password, String name, String deviceId) {
        return Api.getInstance().register(countryCode, code, phone, password, name, deviceId);
    }

    public String getCode(String countryCode, String phone, MobKey mobKey) {
        return Api.getInstance().getCode(countryCode, phone, mobKey);
    }

    public String resetpwd(String code, String phone, String password) {
        return Api.getInstance().resetpwd(code, phone, password);
    }

    public String checkCertifaton(String phone) {
        return Api.getInstance().checkCertifaton(phone);
    }

    public String postCertification(String phone, String name, String gender, String cardNumber, String frontImage, String backImage) {
        return Api.getInstance().postCertification(phone, name, gender, cardNumber, frontImage, backImage);
    }

    public String requestApplicationConfiguration5() {
        return Api.getInstance().requestApplicationConfiguration5();
    }

    public String checkDeviceAndMsg(String phone, String deviceId) {
        return Api.getInstance().checkDeviceAndMsg(phone, deviceId);
    }

    public String checkHailiaoUser(String phone) {
        return Api.getInstance().checkHailiaoUser(phone);
    }

    public String checkSosPlatformOpened() {
        return Api.getInstance().checkSosPlatformOpened();
    }

    public String createMass(String phone, List<Contact> contacts) {
        return Api.getInstance().createMass(phone, contacts);
    }

    public String alterMass(String teamId, String phone, List<Contact> contacts) {
        return Api.getInstance().alterMass(teamId, phone, contacts);
    }

    public String changeSos(String sosName, String sosMail, String sosMob) {
        // The two changeSos overloads send the single contact set or the three numbered contacts;
        // the local setters are separate.
        return Api.getInstance().changeSos(sosName, sosMail, sosMob);
    }

    public String changeSos(String sosName1, String sosName2, String sosName3, String sosMob1, String sosMob2, String sosMob3) {
        return Api.getInstance().changeSos(sosName1, sosName2, sosName3, sosMob1, sosMob2, sosMob3);
    }

    public String changeLocationUploadFreq(int freq) {
        // Only the server is told the new rate; the locally stored value changes through
        // setLocationCommitFreq.
        return Api.getInstance().changeLocationUploadFreq(freq);
    }

    public String postSuggestion(String content, String mailBox) {
        return Api.getInstance().postSuggestion(content, mailBox);
    }

    public String sendWebMessage(String fromMob, String toMob, String content) {
        return Api.getInstance().sendWebMessage(fromMob, toMob, content);
    }

    public String getInureProduct(int page, int classify) {
        return Api.getInstance().getInureProduct(page, classify);
    }

    public String getInureOrderTrial(String caseCode, String oldRestrictGene, String genes) {
        return Api.getInstance().getInureOrderTrial(caseCode, oldRestrictGene, genes);
    }

    public String getProductInfo(String productId) {
        // The Api method called here is getInsureProductInfo, not a method with the wrapper's own
        // name.
        return Api.getInstance().getInsureProductInfo(productId);
    }

    public String getProductTip(String productId) {
        return Api.getInstance().getProductTip(productId);
    }

    public String getproductDestination(String productId) {
        return Api.getInstance().getproductDestination(productId);
    }

    public String getDefaultTrial(String productId) {
        return Api.getInstance().getDefaultTrial(productId);
    }

    public String getInureOrderApply(String data) {
        return Api.getInstance().getInureOrderApply(data);
    }

    public String getInureOrderCancel(String orderId) {
        return Api.getInstance().getInureOrderCancel(orderId);
    }

    public String getInureOrderDelete(String orderId) {
        return Api.getInstance().getInureOrderDelete(orderId);
    }

    public String getInureOrderDetail(String orderId) {
        return Api.getInstance().getInureOrderDetail(orderId);
    }

    public String getInureOrderSearch(String status) {
        return Api.getInstance().getInureOrderSearch(status);
    }

    public String getInureRefundNotify(String orderId) {
        return Api.getInstance().getInureRefundNotify(orderId);
    }
}
