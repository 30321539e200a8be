package com.ixnorex.hailiao.beidou;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.valledex.bean.LoraMessage;
import com.valledex.ble.BDBLEHandler;
import com.valledex.ble.BaseHandler;
import com.valledex.constant.FkxxType;
import com.valledex.constant.FkxxType21;
import com.valledex.constant.YDIType;
import com.valledex.dto.CardFkxxDto;
import com.valledex.dto.CardGlzkDto;
import com.valledex.dto.CardInfoDto;
import com.valledex.dto.CardLocationDto;
import com.valledex.dto.CardMessageDto;
import com.valledex.dto.CardZdxxDto;
import com.valledex.dto.GpsSatelliteDto;
import com.valledex.dto.TrailCacheDto;
import com.valledex.dto.TrailCatalogDto;
import com.valledex.dto.TrailParamsDto;
import com.valledex.listener.BDBLEListener;
import com.valledex.util.BdCommonMethod;
import com.valledex.util.CommonMethod;
import com.google.gson.Gson;
import com.ixnorex.hailiao.AgentListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ScreenActionReceiver;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.MainTabActivity;
import com.ixnorex.hailiao.activity.device.DeviceLowperActivity;
import com.ixnorex.hailiao.activity.device.HDeviceActivity;
import com.ixnorex.hailiao.activity.home.bean.Moudle;
import com.ixnorex.hailiao.activity.trailmap.TrailRecordActivity;
import com.ixnorex.hailiao.async.AsyncPool;
import com.ixnorex.hailiao.async.ExecuteTask;
import com.ixnorex.hailiao.constant.BdSignalType;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.constant.DataStatusType;
import com.ixnorex.hailiao.constant.HailiaoDataType;
import com.ixnorex.hailiao.constant.MachineVersion;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.constant.SendSafeType;
import com.ixnorex.hailiao.dao.AdminDao;
import com.ixnorex.hailiao.dao.CacheRecentMsgIdDao;
import com.ixnorex.hailiao.dao.ContactDao;
import com.ixnorex.hailiao.dao.TrailMapDaoImpl;
import com.ixnorex.hailiao.dao.UserMessageDao;
import com.ixnorex.hailiao.dao.message.LostMessageDaoImpl;
import com.ixnorex.hailiao.dto.ChatReceiptDto;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.dto.LoginInfoDto;
import com.ixnorex.hailiao.dto.LoginReceiptDto;
import com.ixnorex.hailiao.dto.MassReceiptDto;
import com.ixnorex.hailiao.dto.cardbind.CardBindResult;
import com.ixnorex.hailiao.dto.device.DeviceContact;
import com.ixnorex.hailiao.dto.team.MembersDto;
import com.ixnorex.hailiao.dto.team.TeamBDResultDto;
import com.ixnorex.hailiao.dto.team.TeamMembersDto;
import com.ixnorex.hailiao.dto.trail.TrailPointDto;
import com.ixnorex.hailiao.entity.CacheRecentMsgId;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.entity.UserMessage;
import com.ixnorex.hailiao.entity.message.LostMessage;
import com.ixnorex.hailiao.entity.trail.TrailMap;
import com.ixnorex.hailiao.event.MessageEvent;
import com.ixnorex.hailiao.preference.PersistantData;
import com.ixnorex.hailiao.service.HailiaoBackgroundService;
import com.ixnorex.hailiao.util.CalendarUtils;
import com.ixnorex.hailiao.util.GsonUtil;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.trail.UnitUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HailiaoHandler implements BDBLEListener {
    /**
     * Receivers of every event this class forwards; each callback loops over the list in order.
     * Being static, the list is shared by every instance, so registered listeners keep receiving
     * events after connectL600 or onBeidouVersionReceived replaces the singleton.
     */
    public static List<AgentListener> agentListeners = new ArrayList<>();
    /**
     * Single BLE transport shared by all instances. It is null until connectBle or connectL600
     * creates it, and null again after disConnectBle. Most wrappers below test for null first; the
     * ones that do not throw a NullPointerException, which their catch block reports to the crash
     * reporter instead of propagating.
     */
    public static BDBLEHandler bdbleHandler = null;
    /**
     * Time of the last non-chat packet seen by onBeidouCardMessageReceived, used for its 19000 ms
     * window. It starts far in the past so the first such packet passes the window check.
     */
    Calendar lastDataTime = BdCommonMethod.StringToCalendar("2000-01-01 00:00:00");

    /**
     * Current singleton. getInstance creates a base instance lazily, but connectL600 and
     * onBeidouVersionReceived overwrite this field with another instance, so later getInstance
     * calls return that one.
     */
    private static HailiaoHandler hailiaoHandler = null;

    // 查询手机通讯录时返回的列
    private static final String[] PHONES_PROJECTION = new String[]{
            "display_name",
            "data1",
            "contact_id",
            "data3"};

    /**
     * The sentinel "初始值" means no user id has been accepted yet. onBeidouUserIdReceived replaces
     * it and initializeBeidou restores it. onBeidouCardInfoReceived and startGetUserIdThread read
     * the field through the static singleton rather than through this, so after the singleton is
     * swapped they follow the new instance's value.
     */
    String mUserId = "初始值";
    private boolean settingLoraConfig = false;
    final String uploadPoints = "4";
    CardMessageDto cardMessageDto1_TeamLocation = new CardMessageDto();
    CardMessageDto cardMessageDto2_TeamLocation = new CardMessageDto();
    int sendFreq = 0;

    /**
     * Starts a dedicated thread that prepares a Looper, creates delayHandler on it and then loops,
     * so every postDelayed runnable in this class runs on that background thread, not on the main
     * thread. The field is assigned from the new thread, so delayHandler stays null until that
     * thread has reached the assignment.
     */
    protected HailiaoHandler() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                // A Handler built without arguments binds to the calling thread's Looper, which is
                // why Looper.prepare must run first on this thread.
                delayHandler = new Handler();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Lazy creation without synchronization; the first caller builds a base instance. Once
     * connectL600 or onBeidouVersionReceived has replaced the field, the returned object is that
     * other instance.
     */
    public static HailiaoHandler getInstance() {
        if (hailiaoHandler == null) {
            hailiaoHandler = new HailiaoHandler();
        }
        return hailiaoHandler;
    }

    /**
     * Creates the transport only on first use, registering the static singleton as its listener,
     * then connects to the BLE address stored in MainApp. If initialize returns false no
     * connection attempt is made, and nothing reports the failure to the caller.
     */
    public void connectBle() {
        if (bdbleHandler == null) {
            bdbleHandler = new BDBLEHandler(MainApp.getInstance(), hailiaoHandler);
        }

        if (bdbleHandler.initialize()) {
            bdbleHandler.connectDevice(MainApp.getInstance().bleaddress);
        }
    }

    /**
     * Switches the singleton to the HailiaoHandlerHanset instance and always builds a fresh
     * transport bound to it, replacing any existing one. BDProtocol, a static on BaseHandler that
     * several methods here branch on, is set to 4 before initialize. Unlike connectBle, no device
     * connection is started here; the boolean result of initialize is returned.
     */
    public boolean connectL600() {
        hailiaoHandler = HailiaoHandlerHanset.getInstance();
        bdbleHandler = new BDBLEHandler(MainApp.getInstance(), hailiaoHandler);
        BaseHandler.BDProtocol = 4;
        return bdbleHandler.initialize();
    }

    /**
     * Returns the transport's last heartbeat data time, or the current time when no transport
     * exists, so a caller measuring time since the last data sees about zero instead of a null.
     */
    public Calendar getLastDataTimeForBeat() {
        if (bdbleHandler != null)
            return bdbleHandler.lastDataTimeForBeat;
        else
            return Calendar.getInstance();
    }

    /**
     * Pattern used by most wrappers in this class: with no transport the call does nothing, and
     * any exception from the transport goes to the crash reporter and is swallowed, so the caller
     * never learns that the command failed.
     */
    public void checkCardInfo() {
        if (bdbleHandler != null)
            try {
                bdbleHandler.checkCardInfo();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);

            }
    }

    /**
     * The freq argument is passed through unchanged; checkBeidouTime calls this twice, first with
     * 1 and then with 60.
     */
    public void checksjsc(int freq) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.checksjsc(freq);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);

            }
    }


    /**
     * Requested from onBeidouCardInfoReceived for protocol 2 devices that are not H3, from
     * onBeidouLocationReceived while no card is bound, and from the user-id polling thread.
     */
    public void checkZdxx() {
        if (bdbleHandler != null)
            try {
                bdbleHandler.checkCardZdxx();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    /**
     * The field is cleared only after disconnect returns; if disconnect throws, the old transport
     * stays in place and a later connectBle reuses it instead of building a new one.
     */
    public void disConnectBle() {
        try {
            if (bdbleHandler != null) {
                bdbleHandler.disconnect();
                bdbleHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pre-check that mirrors the non-L600 path of sendCardMessage without sending anything. It
     * returns true only when no location upload is running, sentWaitSec is 0 and the signal is not
     * BDSIGNAL_BAD; weak and other signals both give true. While an upload runs it returns false
     * without any message, whereas the other refusals show a toast.
     */
    public boolean canSendCardMessage() {
        boolean result = false;

        if ((!InitialDtoTrailParams.getInstance()
                .getTrailParamsDto().isLocationUploading())) {
            //判断信号波束是否可以发送
            if (MainApp.getInstance().sentWaitSec == 0) {
                if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {

                    MainApp.getInstance().showMsg(MainApp.getInstance().getApplicationContext().getResources().getString(R.string.signal_bad_hint));
                    result = false;
                    LogUtils.e("__canSendCardMessage", "return111:" + String.valueOf(result));
                } else {
                    if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_WEAK) {
                        result = true;
                    } else {
                        result = true;
                    }
                    LogUtils.e("__canSendCardMessage", "return:" + String.valueOf(result));
                }
            } else {// 时间未到 不能发送
                // Example: with sentWaitSec at 12 the toast asks the user to wait 12 seconds, and
                // the method returns false because result was never set.
                MainApp.getInstance()
                        .showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");
                LogUtils.e("__canSendCardMessage", "return222:" + String.valueOf(result));
            }
        }
        return result;
    }


    /**
     * Central send gate used by every send method below. L600 devices skip the signal and
     * frequency checks and the location-upload block, and hand the message to HandsetBusiness.
     * Other devices send only when no location upload is running, sentWaitSec is 0 and the signal
     * is not bad; a weak signal shows a warning but still sends. The result is true only when the
     * transport existed and its send did not throw.
     */
    boolean sendCardMessage(CardMessageDto cardMessageDto) {
        boolean result = false;

        LogUtils.e("__sendCardMessage", "111");
        if ((!InitialDtoTrailParams.getInstance()
                .getTrailParamsDto().isLocationUploading()) || InitialDtoMachineInfo.getInstance().isL600()) {
            LogUtils.e("__sendCardMessage", "222");
            // For L600 the result is whatever sendHEXMsg returns; nothing else in this method runs
            // for that device.
            if (InitialDtoMachineInfo.getInstance().isL600()) {
                result = HandsetBusiness.getInstance().sendHEXMsg(cardMessageDto);
            } else {
                //判断信号波束是否可以发送
                LogUtils.e("__sendCardMessage", "333");
                if (MainApp.getInstance().sentWaitSec == 0) {
                    LogUtils.e("__sendCardMessage", "444");
                    if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
                        MainApp.getInstance().showMsg(MainApp.getInstance().getApplicationContext().getResources().getString(R.string.signal_bad_hint));
                        result = false;
                    } else {
                        if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_WEAK) {
                            MainApp.getInstance().showMsg(MainApp.getInstance().getApplicationContext().getResources().getString(R.string.signal_weak_hint));
                        }
                        // A null transport leaves result false without a toast, so the caller sees
                        // a failed send with no message shown to the user.
                        if (bdbleHandler != null) {
                            try {
                                LogUtils.e("__sendCardMessage", "666");
                                // The returned string is only logged; success is assumed as soon
                                // as the call returns without an exception.
                                String s = bdbleHandler.sendCardMessage(cardMessageDto);
                                LogUtils.e("测试Content", "发送内容：" + s);
                                result = true;
                            } catch (Exception e) {
                                LogUtils.e("__sendCardMessage", "777");
                                CrashReport.postCatchedException(e);
                            }
                        }
                    }
                } else {// 时间未到 不能发送
                    LogUtils.e("__sendCardMessage", "555");
                    MainApp.getInstance()
                            .showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");
                }
            }
        }
        return result;
    }


    /**
     * 传递统一ID到主板
     *
     * @param id
     */
    public void setUserIdAndServerNumber(String id, String serverNumber) {
        // No null check here: without a transport the NullPointerException is caught and reported.
        // The third argument is true for every device that is not HLPSCP1. Called after a user id
        // is accepted, when an H3 device has no network, and when a chat receipt changes the
        // server card number on H3.
        try {
            bdbleHandler.setUserIdAndServerNumber(id, serverNumber, !InitialDtoMachineInfo.getInstance().isHLPSCP1());
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }


    public void setUserId(String id) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.setUserId(id);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }


    /**
     * 判断主板当前是否存在合法唯一ID/判断是否绑定过卡/判断是否来过短信
     */
    public  void checkUserId() {
        // Requested from onBeidouCardInfoReceived when BDProtocol is not 2 and the user id is
        // still the sentinel, and from the polling thread for devices that are neither H2 nor H3.
        if (bdbleHandler != null) {
            try {
                bdbleHandler.checkUserIdParams();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
    }


    /**
     * 停止发送紧急救援
     */
    public void stopEmergencySos() {
        // Calls the transport without a null check; a missing transport ends up as a reported
        // NullPointerException.
        try {
            bdbleHandler.stopEmergencySos();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 立即发送、查询波束-通信状态、关联卡号、通讯频度
     *
     * @param mode
     */
    public void checkGlzk(int mode) {
        // Called with 0 by onBeidouVersionReceived when the version string matches none of the
        // known models.
        if (bdbleHandler != null)
            try {
                bdbleHandler.checkGL();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }


    /**
     * 查询主板固件版本
     */
    public void checkVersion() {
        // Polled every 500 ms by startGetVersionThread until onBeidouVersionReceived sets
        // versionGetted.
        if (bdbleHandler != null)
            try {
                bdbleHandler.checkVersion();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    /**
     * 设置求救参数
     *
     * @param serverCardNumber
     */
    public void setSosParams(String serverCardNumber, String sosReportFreqTime) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.setSosParams(serverCardNumber, sosReportFreqTime);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }


    public void setLocationParams(String serverCardNumber, String sosReportFreqTime) {
        try {
            // Same transport call as setLocationUploadParams, but with no BDProtocol check and no
            // null check.
            bdbleHandler.setLocationUploadParams(serverCardNumber, sosReportFreqTime);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    public void sendCardLocation() {
        try {
            bdbleHandler.sendCardLocation();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }


    /**
     * 检测位置上传参数
     */
    public void checkLocationUploadParams() {
        // Picks one of three queries: L600 devices ask HandsetBusiness, BDProtocol 4 uses
        // checkLocationUploadParams, and any other protocol uses checkLocationUploadParams2.
        // Exceptions, including a missing transport, are reported and swallowed.
        try {
            if (InitialDtoMachineInfo.getInstance().isL600()) {
                HandsetBusiness.getInstance().checkXTZJ();
            } else {
                if (BaseHandler.BDProtocol == 4) {
                    bdbleHandler.checkLocationUploadParams();
                } else {
                    bdbleHandler.checkLocationUploadParams2();
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }


    /**
     * 设置位置上报参数
     *
     * @param cardNumber
     */
    public void setLocationUploadParams(String cardNumber, String sendFreqHex) {
        // Does nothing unless BDProtocol is 4; for any other protocol the call returns silently.
        // setUpLoadLocationH3 calls the transport's second variant instead.
        try {
            if (BaseHandler.BDProtocol == 4) {
                bdbleHandler.setLocationUploadParams(cardNumber, sendFreqHex);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    public void setUpLoadLocationH3(String serverNumber, String sendFreqHex, boolean is5V, boolean sendMsg) {
        try {
            // The fourth argument is always the literal "4"; the two flags are passed through as
            // given.
            bdbleHandler.setLocationUploadParams2(serverNumber, sendFreqHex, "4", is5V, sendMsg);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 开始位置上报
     */
    public void startUpLoadLocation() {
        try {
            bdbleHandler.startUpLoadLocation();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 停止位置上报
     */
    public void stopUpLoadLocation() {
        try {
            bdbleHandler.stopUpLoadLocation();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);

        }
    }

    /**
     * 设置电源模式
     *
     * @param powerMode
     */
    public void setPowerMode(String powerMode) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.setPowerMode(powerMode);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }


    /**
     * 设置模块开关
     */
    public void setModule(String rdControl, String rnControl, String bleControl) {
        try {
            bdbleHandler.setModule(rdControl, rnControl, bleControl);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }


    /**
     * 查询模块开关答复
     */
    public void checkModule() {
        try {

            bdbleHandler.checkModule();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }


    /**
     * 检查北斗时间
     */
    void checkBeidouTime() {
        // Schedules two time queries on delayHandler, one second and four seconds from now,
        // passing 1 and then 60. getInstance is resolved when each runnable runs, so the queries
        // go through whichever singleton exists at that moment. delayHandler must already have
        // been set by the constructor's thread.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getInstance().checksjsc(1);
            }
        }, 1000);

        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getInstance().checksjsc(60);
            }
        }, 4000);


    }

    /**
     * Time of the final point of the last completed trail; onTrailReceived compares each new
     * point's time with it to spot the device sending that point again.
     */
    String lastTrailTime;

    /**
     * 删除轨迹
     *
     * @param trailId
     */
    public void deleteTrail(String trailId) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.deleteTrail(trailId);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    /**
     * 获取轨迹
     *
     * @param trailId
     */
    public void getTrail(String trailId) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.getTrail(trailId);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    /**
     * Marks one getTrailH3 request in progress; it is set before the transport call and cleared in
     * finally, so the next call finds it false again.
     */
    private boolean isGJASending = false;

    // 反复请求续传当前轨迹，直到收到轨迹点或被用户打断
    ExecuteTask sendCCGJA = new ExecuteTask() {
        @Override
        public Object onDo() {
            // Keeps requesting while four things hold: a trail read is active, no point of the
            // current trail has arrived, a catalog has been seen, and the user has not
            // interrupted. The first point added by onTrailReceived ends the loop, and
            // onYDIReceived ends it by clearing lastCatalogDto or setting the interrupt flag.
            // Requests are 500 ms apart and run on the AsyncPool thread.
            while (InitialDtoTrailParams.getInstance().isGJXXReading()
                    && trailPointDtoList.size() == 0
                    && InitialDtoTrailParams.getInstance().lastCatalogDto != null
                    && !isGJXXInterruptByUser) {
                getTrailH3(InitialDtoTrailParams.getInstance().currentTrailCatalogDto);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    };

    /**
     * 轨迹续传
     *
     * @param mCatalogDto
     */
    public synchronized void getTrailH3(TrailCatalogDto mCatalogDto) {

        // Resume time priority: currentTrailTimeHex once onTrailReceived has set it (one less than
        // the last received point's time), else the catalog's interrupt time when it was cut off
        // before, else the catalog's start time. Example: after saveTempTrail marks a trail
        // interrupted at time T and resetTrailInfo clears currentTrailTimeHex, the next request
        // starts from T. The method is synchronized, so concurrent callers run one after another.
        if (!isGJASending) {
            if (bdbleHandler != null)
                try {
                    isGJASending = true;
                    if (InitialDtoTrailParams.getInstance().currentTrailTimeHex == null) {
                        if (mCatalogDto.isInterrupted()) {
                            bdbleHandler.getTrailH3(mCatalogDto.getTrailId(), mCatalogDto.getInterruptTime());
                        } else {
                            bdbleHandler.getTrailH3(mCatalogDto.getTrailId(), mCatalogDto.getTrailStartTime());
                        }
                    } else {
                        bdbleHandler.getTrailH3(mCatalogDto.getTrailId(), InitialDtoTrailParams.getInstance().currentTrailTimeHex);
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                } finally {
                    isGJASending = false;
                }
        }
    }


    /**
     * 设置轨迹参数
     */
    public void setTrailParams(String timeSpan, String distanceMeter, boolean isLowper) {
        // H3 devices get the time span, the distance and a low-power flag of "1" or "0"; every
        // other device is sent only the time span through the H2 command.
        if (bdbleHandler != null)
            try {
                if (InitialDtoMachineInfo.getInstance().isH3()) {
                    if (isLowper) {
                        bdbleHandler.setTrailParamsH3(timeSpan, distanceMeter, "1");
                    } else {
                        bdbleHandler.setTrailParamsH3(timeSpan, distanceMeter, "0");
                    }
                } else {
                    bdbleHandler.setTrailParamsH2(timeSpan);
                }

            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    /**
     * 设置响应和等待波束
     *
     * @param respondBs
     * @param waitBs
     */
    public void setRespondAndJetlagBs(String respondBs, String waitBs) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.setRespondAndJetlagBs(respondBs, waitBs);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    public void setDwMode(String mode) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.setDwmode(mode);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }


    public void getCacheQuantity() {
        if (bdbleHandler != null)
            try {
                bdbleHandler.getCacheQuantity();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }


    public void getCacheQuantityH3() {
        if (bdbleHandler != null)
            try {
                bdbleHandler.getCacheQuantityH3();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }


    public void getTrailQuantity() {
        if (bdbleHandler != null)
            try {
                bdbleHandler.getTrailQuantity();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }


    public void getTrailQuantityH3() {
        // Only H3 devices are asked; on any other model the call does nothing.
        if (InitialDtoMachineInfo.getInstance().isH3()) {
            if (bdbleHandler != null) {
                try {
                    bdbleHandler.getTrailQuantityH3();
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            }
        }
    }

    public void sendCmdContent(String content) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.sendCmdContent(content);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }


    public void setId() {
        if (bdbleHandler != null)
            try {
                bdbleHandler.setId();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    public void stopTrailTransfer() {
        if (bdbleHandler != null)
            try {
                bdbleHandler.stopTrailTransfer();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }


    public void getLastTrailConfig() {
        if (bdbleHandler != null) {
            try {
                bdbleHandler.getLastTrailConfig();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
    }

    public void getTemperateAndPressure() {
        if (bdbleHandler != null) {
            try {
                bdbleHandler.getTemperateAndPressure();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
    }

    public void startUploadSafe() {
        if (bdbleHandler != null) {
            try {
                bdbleHandler.startUploadSafe();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }

    }

    public synchronized void getTrailCatalog(String index) {
        // Synchronized and limited to H3 devices, like getTrailQuantityH3.
        if (InitialDtoMachineInfo.getInstance().isH3()) {
            if (bdbleHandler != null) {
                try {
                    bdbleHandler.getTrailCatalog(index);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            }
        }
    }


    /**
     * onBeidouCardMessageReceived calls this on H3 devices with the first four characters of each
     * incoming message's content, before the message is parsed.
     */
    public void receivedRdMessageConfig(String id) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.receivedRdMessageConfig(id);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    public void setSafeContent(String content) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.setSafeContent(content);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }


    public void setRd(String weak, String good) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.setRd(weak, good);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    public void setPowerJudge(String value) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.setPowerJudge(value);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    public void setSoundVolume(String volume) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.setSoundVolume(volume);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }


    public void setVibration(String volume) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.setVibration(volume);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }


    public void sendLevelUpFile(String frameNumber, String index, byte[] data) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.sendLevelUpFile(frameNumber, index, data);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    public void checkYuyin(String anjianSound, String jiaoyanSounds, String updateSounds,
                           String zidong, String anquan, String qiujiu, String wuxinhao, String qiliang, String kaiji,
                           String xulwang) {
        if (bdbleHandler != null)
            try {
                // The eleventh argument is always the literal "1"; the ten switch values are
                // passed through in order.
                bdbleHandler.checkYuyin(anjianSound, jiaoyanSounds, updateSounds,
                        zidong, anquan, qiujiu, wuxinhao, qiliang, kaiji, xulwang, "1");
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }


    public void setAnjianMode(String mode) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.setAnjianMode(mode);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    public void setPwd(String oldPwd, String newPwd) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.setPwd(oldPwd, newPwd);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    /**
     * 获取所有卫星的信号
     *
     * @param i
     */
    public void getGPSLocation(int i) {
        // isGpsOn follows the outcome of the request: true when the transport call returns, false
        // when it throws, and unchanged when there is no transport. onGpsSatelliteInfoReceived
        // also sets it to true.
        if (bdbleHandler != null) {
            try {
                bdbleHandler.getGPSLocation(i);
                InitialDtoMachineInfo.getInstance().isGpsOn = true;
            } catch (Exception e) {
                InitialDtoMachineInfo.getInstance().isGpsOn = false;
                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * 修改通讯录姓名和SOS
     *
     * @param editType  01 修改姓名
     * @param oldDgId   卡号ID
     * @param editValue 姓名 或者 sos卡
     */
    public void editContatcName(String editType, String oldDgId, String editValue) {
        // Sent only to H3 devices that are not HLPSCP1; for any other device, or without a
        // transport, the edit is dropped silently.
        if (bdbleHandler != null && InitialDtoMachineInfo.getInstance().isH3() && !InitialDtoMachineInfo.getInstance().isHLPSCP1())
            try {
                bdbleHandler.editContatcName(editType, oldDgId, editValue);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }


    public void sendNewestAndLostMsgIds(String phone, String newMsgId, String lost) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.sendNewestAndLostMsgIds(phone, newMsgId, lost);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }


    /**
     * 获取对应卡号缓存消息
     *
     * @param
     */
    public void getBufferMessage(String chatTo) {
        if (bdbleHandler != null) {
            try {
                bdbleHandler.getBufferMessage(chatTo);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
    }


    /**
     * 删除对应卡号的缓存
     *
     * @param
     */
    public void deleteBufferMessage(String chatTo, String lastestMsgId) {
        if (bdbleHandler != null) {
            try {
                bdbleHandler.deleteMesageCache(chatTo, lastestMsgId);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * 自定义设置救援
     *
     * @param rescueKindCode 救援种类代码
     * @param rescueLevel    等级
     * @param number         人数
     */
    public void userDefineSos(int rescueKindCode, int rescueLevel, int number) {
        if (bdbleHandler != null) {
            try {
                bdbleHandler.userDefineSos(rescueKindCode, rescueLevel, number);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
    }


    /**
     * Records the message as the newest known for its chat: the send time is reformatted to
     * CalendarUtils.MSG_TIME_FORMAT, the decimal msgId is turned into a hex string by
     * castDcmStringToHexString with length argument 2, and the owner is the current user's phone.
     * hasLostMessage reads the latest of these records to measure the next gap.
     */
    private void saveNewCacheMsgId(UserMessage ms) {
        CacheRecentMsgId cacheRecentMsgId = new CacheRecentMsgId();

        //最近一次消息ID（msgIdHex）->最近一次消息发送时间（yyMMddHHmmss）
        String sendTimeHex = CommonMethod.CalendarToString(CommonMethod.StringToCalendar(ms.getSendTime()), CalendarUtils.MSG_TIME_FORMAT);
        int msgId = ms.getMsgId();
        String msgIdHex = BdCommonMethod.castDcmStringToHexString(String.valueOf(msgId), 2);


        cacheRecentMsgId.setSendTimeHex(sendTimeHex);
        cacheRecentMsgId.setMsgIdHex(msgIdHex);
        String ownerNumber = MainApp.getInstance().getUserPhone();
        cacheRecentMsgId.setAdmin(ownerNumber);
        String chatTo = ms.getChatTo();
        cacheRecentMsgId.setChatTo(chatTo);
        CacheRecentMsgIdDao.getInstance().saveCacheRecentMsgId(cacheRecentMsgId);
    }

    /**
     * Compares the new msgId with the newest cached one and records every id strictly between them
     * as a LostMessage, skipping ids already recorded. Ids count up to 65525 and wrap to 1.
     * Example: last 10 and new 14 record 11, 12 and 13. A gap of 1, 0, or any negative value down
     * to -50000 records nothing. The new id is cached at the end in every case.
     */
    private void hasLostMessage(UserMessage ms) {
        // 对比最近一条本地消息的id，记录中间缺失的消息id
        CacheRecentMsgId cacheRecentMsgId = CacheRecentMsgIdDao.getInstance()
                .getLastCacheRecentMsgId();
        if (null != cacheRecentMsgId) {
            int lastMsgId = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(cacheRecentMsgId.getMsgIdHex()));
            LogUtils.d("最后一条本地消息的id" + lastMsgId);
            int currentMsgId = ms.getMsgId();
            LogUtils.d("新消息的id" + currentMsgId);
            int lostCounts = currentMsgId - lastMsgId;
            // A drop of more than 50000 is taken as a wrap. Example: last 65520 and new 3 give
            // 65525 + 3 - 65520 = 8, so the loop records 65521 to 65525 and then, after the wrap
            // below, 1 and 2. The user's whole cache of recent ids is deleted here, before the new
            // id is saved.
            if (lostCounts < -50000) {
                lostCounts = 65525 + currentMsgId - lastMsgId;
                CacheRecentMsgIdDao.getInstance().deleteAllCacheRecentMsgId(MainApp.getInstance().getUserPhone());
            }
            for (int i = 1; i < lostCounts; i++) {
                int thisMsgId = lastMsgId + i;
                if (thisMsgId > 65525)
                    thisMsgId = thisMsgId - 65525;
                LostMessage lostMsg = LostMessageDaoImpl.getInstance().getLostMsgByMsgid(thisMsgId);
                if (lostMsg == null) {
                    LostMessage lostMessage1 = new LostMessage();
                    lostMessage1.setLostMsgId(thisMsgId);
                    LogUtils.d("新保存未获取消息的id" + thisMsgId);
                    lostMessage1.setOwnerPhone(MainApp.getInstance().getUserPhone());
                    LostMessageDaoImpl.getInstance().save(lostMessage1);
                }
            }
        }
        saveNewCacheMsgId(ms);
    }

    private void deleteLostMsg(UserMessage ms) {
        // Removes the LostMessage for this msgId if one exists; the hex id is computed only for
        // the log line.
        LostMessage lostMessage = LostMessageDaoImpl.getInstance().getLostMsgByMsgid(ms.getMsgId());
        if (lostMessage != null) {
            int msgId = ms.getMsgId();
            String msgIdHex = BdCommonMethod.castDcmStringToHexString(String.valueOf(msgId), 2);
            LogUtils.d("新保存未获取消息的16进制id" + msgIdHex);
            LostMessageDaoImpl.getInstance().delete(lostMessage);
        }
    }

    /**
     * Looks up chatTo in the phone's contacts by scanning every number row and comparing data1
     * with exact string equality, so a stored number with spaces or another prefix does not match.
     * The first match sets chatToName and ends the scan; with no match the message is returned
     * unchanged. Querying contacts needs the contacts read permission, and the SecurityException
     * the resolver throws without it is not caught here.
     */
    private UserMessage alterMessageName(UserMessage ms) {
        String myPhone = ms.getChatTo();
        // 获取手机联系人
        ContentResolver resolver = MainApp.getInstance().getApplicationContext().getContentResolver();
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION,
                null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                //得到手机号码
                String phoneNumber = phoneCursor
                        .getString(phoneCursor.getColumnIndex("data1"));


                String phoneNumber1 = phoneNumber;

                // 判断当前电话簿中的号码是否是用户想要查找的号码
                if (phoneNumber1.equals(myPhone)) {
                    ms.setChatToName(phoneCursor
                            .getString(phoneCursor.getColumnIndex("display_name")));

                    LogUtils.e("通讯录的名字：", phoneCursor
                            .getString(phoneCursor.getColumnIndex("display_name")));
                    break;
                }

            }
        }
        // The cursor is closed whether or not a match was found, since break only leaves the loop.
        if (phoneCursor != null && !phoneCursor.isClosed()) {
            phoneCursor.close();
        }
        return ms;
    }

    /**
     * Entry point for every card message from the device. Chat and offline chat messages are
     * stored only while a card is bound; all other types are receipts, handled only when the 19000
     * ms check below passes unless they are unread-list or new-login receipts. Only
     * NumberFormatException is caught around the parsing, so other exceptions, such as one from a
     * too-short content string, reach the caller.
     */
    @Override
    public void onBeidouCardMessageReceived(CardMessageDto cardMessageDto) {
        UserMessage item;

        if (InitialDtoMachineInfo.getInstance().isH3()) {
            // Content must hold at least four characters here; those four are sent back through
            // receivedRdMessageConfig before the message type is known.
            String idHex = cardMessageDto.getContent().substring(0, 4);
            receivedRdMessageConfig(idHex);
        }
        try {
            // HailiaoMethod decides the data type from the message; every branch below depends
            // only on that result.
            HailiaoDataType hailiaoDataType = HailiaoMethod.getInstance().getHailiaoDataType(cardMessageDto);
            if (hailiaoDataType == HailiaoDataType.USERMESSAGE
                    || hailiaoDataType == HailiaoDataType.USERMESSAGE_VOICE) {
                PersistantData.getInstance().setOfflineLog("收到新消息实体：" + cardMessageDto.getContent());
                // Without a bound card, chat messages are written to the offline log and then
                // dropped.
                if (InitialDtoMachineInfo.getInstance().isCardBinded()) {
                    item = null;
                    // Conversion failures are printed and leave item null, which skips the rest of
                    // the branch.
                    try {
                        item = HailiaoMethod.getInstance()
                                .castCardMessageDtoToUserMessage(cardMessageDto);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (item != null) {
                        //1.先看数据库里面有没有一条跟这个item的msgid一样的信息
                        deleteLostMsg(item);

                        // deleteLostMsg runs before the duplicate check, so even a repeated
                        // message clears its lost record. Duplicates are matched on msgId together
                        // with chatTo; a match ends processing with no save, no cache update and
                        // no listener call.
                        UserMessage localUsermessage = UserMessageDao.getInstance().getInUserMessageByMsgId(item.getMsgId(), item.getChatTo());
                        if (localUsermessage == null) {//如果存在则不更新消息
                            List<DeviceContact> tempSOSContact = UserManager.getInstance().getSOSContact();
                            List<DeviceContact> tempOKcontact = UserManager.getInstance().getOkContact();

                            // Name precedence when no saved Contact exists: an OK-list match, then
                            // an SOS-list match, which overwrites it, then a phone-book match,
                            // which overwrites both. With a saved Contact none of these run and
                            // the name produced by the conversion is kept.
                            Contact contact = ContactDao.getInstance().getContactByPhone(item.getChatTo());
                            if (contact == null) {
                                for (DeviceContact okContact : tempOKcontact) {
                                    String name = okContact.getName();
                                    if (item.getChatTo().equals(okContact.getPhone())) {
                                        item.setChatToName(name);
                                    }

                                }
                                for (DeviceContact SOScontact : tempSOSContact) {
                                    String name = SOScontact.getName();
                                    if (item.getChatTo().equals(SOScontact.getPhone())) {
                                        item.setChatToName(name);
                                    }
                                }

                                item = alterMessageName(item);
                            }
                            // Falls back to the number itself so the message never carries a null
                            // name.
                            if (item.getChatToName() == null) {
                                item.setChatToName(item.getChatTo());
                            }
                            UserMessageDao.getInstance().saveUserMessage(item);
                            MainApp.getInstance().updateRecentChatTable(item);
                            // hasLostMessage must run before this message is cached as newest: it
                            // measures the gap from the previous newest id and then caches this
                            // one.
                            hasLostMessage(item);
                            List<CacheRecentMsgId> list = CacheRecentMsgIdDao.getInstance().getCacheRecentMsgIds(item.getChatTo());
                            // When more than 30 ids are cached for this chat, only the element at
                            // the end of the DAO's list is removed, so each message trims the
                            // cache by at most one entry.
                            if (list.size() > 30) {
                                CacheRecentMsgIdDao.getInstance().deleteCacheRecentMsgId(list.get(list.size() - 1));
                            }
                            // Listeners hear only about new, non-duplicate messages.
                            for (AgentListener al : agentListeners) {
                                al.onReceiveUserMessage(item);
                            }
                            HashMap<String, String> map = new HashMap<String, String>();
                            // Analytics event with an empty attribute map, sent once per newly
                            // stored message.
                            MobclickAgent.onEvent(MainApp.getInstance(), "receivemessage", map);
                        }
                    }
                }
            } else if (hailiaoDataType == HailiaoDataType.USERMESSAGE_UNREAD) {
                PersistantData.getInstance().setOfflineLog("收到离线消息实体" + cardMessageDto.getContent());
                if (InitialDtoMachineInfo.getInstance().isCardBinded()) {
                    item = null;
                    try {
                        item = HailiaoMethod.getInstance()
                                .castCardMessageDtoToUserMessage(cardMessageDto);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (item != null) {

                        try {
                            // Offline messages never go through hasLostMessage, so they create no
                            // new lost records; they only clear their own record and become the
                            // newest cached id.
                            UserMessage localUsermessage = UserMessageDao.getInstance().getInUserMessageByMsgId(item.getMsgId(), item.getChatTo());
                            //如果存在更新状态，如果不存在插入新该条消息
                            if (localUsermessage == null) {

                                // The lost record is looked up only to log that this message
                                // filled a gap; deleteLostMsg below removes it.
                                LostMessage lostMessage = LostMessageDaoImpl.getInstance().getLostMsgByMsgid(item.getMsgId());
                                if (lostMessage != null) {
                                    LogUtils.e("收到离线消息_本地为空：" + lostMessage.getLostMsgId());
                                    PersistantData.getInstance().setOfflineLog("收到离线消息_本地为空：" + lostMessage.getLostMsgId());
                                }
                                List<DeviceContact> tempSOSContact = UserManager.getInstance().getSOSContact();
                                List<DeviceContact> tempOKcontact = UserManager.getInstance().getOkContact();
                                Contact contact = ContactDao.getInstance().getContactByPhone(item.getChatTo());
                                if (contact == null) {
                                    for (DeviceContact okContact : tempOKcontact) {
                                        String name = okContact.getName();
                                        if (item.getChatTo().equals(okContact.getPhone())) {
                                            item.setChatToName(name);
                                        }

                                    }
                                    for (DeviceContact SOScontact : tempSOSContact) {
                                        String name = SOScontact.getName();
                                        if (item.getChatTo().equals(SOScontact.getPhone())) {
                                            item.setChatToName(name);
                                        }
                                    }

                                    item = alterMessageName(item);
                                }
                                if (item.getChatToName() == null) {
                                    item.setChatToName(item.getChatTo());
                                }
                                UserMessageDao.getInstance().saveUserMessage(item);
                                // The message is saved before its lost record is removed and
                                // before it is cached as newest, so an exception in the save
                                // leaves both records as they were.
                                deleteLostMsg(item);
                                saveNewCacheMsgId(item);
                                MainApp.getInstance().updateRecentChatTable(item);
                                for (AgentListener al : agentListeners) {
                                    al.onReceiveUnreadUserMessage(item);
                                }

                            } else {

                                // An offline copy of a message already stored locally overwrites
                                // the fields copied below; fields not copied keep their local
                                // values, and the row is written back with updateUserMessage.
                                LogUtils.e("收到离线消息_本地不为空：" + localUsermessage.getMsgId() + localUsermessage.getMsgType().toString());
                                PersistantData.getInstance().setOfflineLog("收到离线消息_本地不为空：" + localUsermessage.getMsgId() + localUsermessage.getMsgType().toString());
                                deleteLostMsg(item);
                                saveNewCacheMsgId(item);

                                localUsermessage.setDataStatusType(item.getDataStatusType());
                                localUsermessage.setIoType(item.getIoType());
                                localUsermessage.setAdmin(item.getAdmin());
                                localUsermessage.setChatTo(item.getChatTo());
                                localUsermessage.setIsLaoding(false);
                                localUsermessage.setMsgType(item.getMsgType());
                                localUsermessage.setSendLocation(item.getSendLocation());
                                localUsermessage.setDirection(item.getDirection());
                                localUsermessage.setContent(item.getContent());
                                localUsermessage.setLatitude(item.getLatitude());
                                localUsermessage.setLongitude(item.getLongitude());
                                localUsermessage.setAltitude(item.getAltitude());
                                localUsermessage.setSpeed(item.getSpeed());
                                localUsermessage.setCreatedTime(item.getCreatedTime());
                                localUsermessage.setSendTime(item.getSendTime());
                                UserMessageDao.getInstance().updateUserMessage(localUsermessage);
                                MainApp.getInstance().updateRecentChatTable(localUsermessage);

                                // offlineMsgGettedCount is counted only on this path, for offline
                                // messages that already existed locally.
                                HailiaoBusiness.getInstance().offlineMsgGettedCount++;

                                for (AgentListener al : agentListeners) {
                                    // Listeners receive the freshly parsed item, not the updated
                                    // local row.
                                    al.onReceiveUnreadUserMessage(item);
                                }
                            }

                            HashMap<String, String> map = new HashMap<String, String>();
                            MobclickAgent.onEvent(MainApp.getInstance(), "receivemessage", map);
                        } catch (Exception e) {
                            // Any exception while handling an offline message is written to the
                            // offline log and otherwise ignored.
                            PersistantData.getInstance().setOfflineLog("收到离线消息处理异常" + e.getMessage());
                        }
                    }
                }
            } else {
                // Receipts are handled only when CompareTimeToMillions of lastDataTime and now
                // exceeds 19000, or when they are unread-list or new-login receipts. lastDataTime
                // is refreshed after this block whether or not the receipt was handled, so a
                // receipt arriving inside the window is dropped and also restarts the window.
                if (CommonMethod.CompareTimeToMillions(lastDataTime, Calendar.getInstance()) > 19000 || hailiaoDataType == HailiaoDataType.GETUNREADMESSAGE_RECEIPT
                        || hailiaoDataType == HailiaoDataType.NEW_LOGIN_RECEIPT) {

                    if (hailiaoDataType == HailiaoDataType.NEW_LOGIN_RECEIPT) {

                        // New-login receipts arrive in parts. The digit at index 7 is the part
                        // code: 0 reports completion, and 1 to 5 store the text from index 8 on in
                        // loginInfo[code - 1]. Example: code 3 fills slot 2. A code above 5 is
                        // ignored, and a non-digit throws NumberFormatException, caught at the end
                        // of this method.
                        String s = cardMessageDto.getContent();
                        String c = s.substring(7, 8);
                        int code = Integer.parseInt(c);

                        if (code == 0) {
                            LoginInfoDto loginInfoDto = new LoginInfoDto();
                            loginInfoDto.setCompleted(true);
                            for (AgentListener agentListener : agentListeners) {
                                agentListener.onBeidouLoginInfoReceived(loginInfoDto);
                            }

                        } else if (code > 0 && code <= loginInfo.length) {
                            // Listeners first get a progress event carrying the part code; only
                            // when all five slots are filled do they get the assembled
                            // LoginInfoDto, after which the slots are cleared for the next login.
                            s = s.substring(8);
                            loginInfo[code - 1] = s;
                            boolean allReceived = true;
                            for (int i = 0; i < 5; i++) {
                                if (loginInfo[i] == null) {
                                    allReceived = false;
                                    break;
                                }
                            }

                            LoginInfoDto loginInfoDto = new LoginInfoDto();
                            loginInfoDto.setCount(code);
                            loginInfoDto.setCompleted(false);
                            for (AgentListener agentListener : agentListeners) {
                                agentListener.onBeidouLoginInfoReceived(loginInfoDto);
                            }

                            if (allReceived) {
                                LoginInfoDto result = HailiaoMethod.getInstance().castStringArrayToLoginInfoDto(loginInfo);
                                for (AgentListener agentListener : agentListeners) {
                                    agentListener.onBeidouLoginInfoReceived(result);
                                }
                                for (int i = 0; i < 5; i++) {
                                    loginInfo[i] = null;
                                }
                            }
                        }

                    } else if (hailiaoDataType == HailiaoDataType.LOGIN_RECEIPT) {
                        // Bind receipts are written to the offline log before being parsed and
                        // forwarded.
                        PersistantData.getInstance().setOfflineLog("收到绑定回执：" + cardMessageDto.getContent());
                        LoginReceiptDto loginReceiptDto = HailiaoMethod.getInstance().castCardMessageDtoToLoginReceiptDto(cardMessageDto);
                        for (AgentListener al : agentListeners) {
                            al.onReceiveLoginreceipt(loginReceiptDto);
                        }
                    } else if (hailiaoDataType == HailiaoDataType.CARDBIND_RECEIPT) {
                        CardBindResult cardBindResult = HailiaoMethod.getInstance().getCardBindResult(cardMessageDto);
                        for (AgentListener agentListener : agentListeners) {
                            agentListener.onCardBindReceived(cardBindResult);
                        }
                    } else if (hailiaoDataType == HailiaoDataType.CHANGENAME_RECEIPT) {
                        String newName = HailiaoMethod.getInstance().castCardMessageDtoToChangeNameResult(cardMessageDto);
                        for (AgentListener al : agentListeners) {
                            al.onReceiveChangeNameResult(newName);
                        }
                    } else if (hailiaoDataType == HailiaoDataType.CHANGESOS_RECEIPT) {
                        boolean result = HailiaoMethod.getInstance().castCardMessageDtoToChangeSosResult(cardMessageDto);
                        for (AgentListener al : agentListeners) {
                            al.onReceiveChangeSOSResult(result);
                        }
                    } else if (hailiaoDataType == HailiaoDataType.SOS_CONTACT_CHANGE_RECEIPT) {
                        // The result code picks the action: "01" carries the device's SOS list,
                        // "03" and "04" report a change as accepted or refused, and any other code
                        // is ignored without telling listeners.
                        String result = HailiaoMethod.getInstance().castCardMessageDtoToChangeOkResult(cardMessageDto);
                        if ("01".equals(result)) {
                            List<DeviceContact> list = HailiaoMethod.getInstance().castCardMessageDtoToReadSOSResult(cardMessageDto);
                            for (AgentListener al : agentListeners) {
                                al.onReceiveReadSOS42Result(list);
                            }
                        } else {
                            if ("03".equals(result)) {
                                for (AgentListener al : agentListeners) {
                                    al.onReceiveChangeSOS42Result(true);
                                }
                            } else if ("04".equals(result)) {
                                for (AgentListener al : agentListeners) {
                                    al.onReceiveChangeSOS42Result(false);
                                }
                            }
                        }
                    } else if (hailiaoDataType == HailiaoDataType.SAFE_CONTACT_CHANGE_RECEIPT) {
                        // Same result codes as the SOS branch above, applied to the OK contact
                        // list and its own listener callbacks.
                        String result = HailiaoMethod.getInstance().castCardMessageDtoToChangeOkResult(cardMessageDto);
                        if ("01".equals(result)) {
                            List<DeviceContact> list = HailiaoMethod.getInstance().castCardMessageDtoToReadOkResult(cardMessageDto);
                            for (AgentListener al : agentListeners) {
                                al.onReceiveReadOkResult(list);
                            }
                        } else {
                            if ("03".equals(result)) {
                                for (AgentListener al : agentListeners) {
                                    al.onReceiveChangeOkResult(true);
                                }
                            } else if ("04".equals(result)) {
                                for (AgentListener al : agentListeners) {
                                    al.onReceiveChangeOkResult(false);
                                }
                            }
                        }
                    } else if (hailiaoDataType == HailiaoDataType.SUGGESTION_RECEIPT) {
                        // Listeners always get the same fixed error text with the result, whether
                        // the result is true or false.
                        boolean result = HailiaoMethod.getInstance().castCardMessageDtoToSuggestionResult(cardMessageDto);
                        for (AgentListener al : agentListeners) {
                            al.onReceivePostSuggestionResutl(result, "系统错误");
                        }
                    } else if (hailiaoDataType == HailiaoDataType.USERMESSAGE_RECEIPT) {
                        // A null receipt is skipped entirely. Otherwise the balance is stored, and
                        // the server card number is replaced only when the stored value does not
                        // contain the receipt's number as a substring; on H3 the new number is
                        // also pushed to the device with the user id.
                        ChatReceiptDto chatReceiptDto = HailiaoMethod.getInstance().castCardMessageDtoToReceiptToChatReceiptDto(cardMessageDto);
                        if (chatReceiptDto != null) {
                            MainApp.getInstance().setBalance(chatReceiptDto.getBalance());
                            if (!MainApp.getInstance().getServerCardNumber().contains(chatReceiptDto.getServerCardNumber())) {
                                MainApp.getInstance().setServerCardNumber(chatReceiptDto.getServerCardNumber());
                                if (InitialDtoMachineInfo.getInstance().isH3()) {
                                    setUserIdAndServerNumber(MainApp.getInstance().getUserPhone(), MainApp.getInstance().getServerCardNumber());
                                }
                            }
                            // The message status from the receipt chooses the toast: success shows
                            // the negative-balance tip, for system-bound messages only when the
                            // chat is a broadcast assistant and for others after the SMS count is
                            // updated, while each failure status has its own toast. Listeners are
                            // told in every case.
                            UserMessageDao.getInstance().updateUserMessage(chatReceiptDto.getUserMessage());
                            if (chatReceiptDto.getUserMessage().getDataStatusType() == DataStatusType.SUCCESS) {
                                if (chatReceiptDto.getUserMessage().getMsgType() == MsgType.MSG_TOSYSTEM) {
                                    if (UserManager.getInstance().isBroadcastAssistant(chatReceiptDto.getUserMessage().getChatTo())) {
                                        showUserBalanceNotEnoughTips();
                                    }
                                } else {
                                    AdminDao.getInstance().setSmsNum(chatReceiptDto.getSmsNum());
                                    showUserBalanceNotEnoughTips();
                                }
                            } else if (chatReceiptDto.getUserMessage().getDataStatusType() == DataStatusType.FAIL_TIMEOUT) {
                                MainApp.getInstance().showMsg("发送超时，消息未送达 " + chatReceiptDto.getUserMessage().getChatTo());
                            } else if (chatReceiptDto.getUserMessage().getDataStatusType() == DataStatusType.FAIL_UNKNOW) {
                                MainApp.getInstance().showMsg("发送失败，未知错误，消息未送达 " + chatReceiptDto.getUserMessage().getChatTo());
                            } else if (chatReceiptDto.getUserMessage().getDataStatusType() == DataStatusType.FAIL_NOBALANCE) {
                                MainApp.getInstance().showMsg("发送失败，海聊币不足，消息未送达 " + chatReceiptDto.getUserMessage().getChatTo());
                            } else if (chatReceiptDto.getUserMessage().getDataStatusType() == DataStatusType.FAIL_NOHLUSER) {
                                MainApp.getInstance().showMsg("发送失败，对方未注册为海聊用户，消息未送达 " + chatReceiptDto.getUserMessage().getChatTo());
                            } else if (chatReceiptDto.getUserMessage().getDataStatusType() == DataStatusType.FAIL_NOWECHAT) {
                                MainApp.getInstance().showMsg("发送失败，对方未绑定“北斗海聊”微信公众号，消息未送达 " + chatReceiptDto.getUserMessage().getChatTo());
                            } else if (chatReceiptDto.getUserMessage().getDataStatusType() == DataStatusType.FAIL_SYSTEMERROR) {
                                MainApp.getInstance().showMsg("发送失败，系统维护，消息未送达 " + chatReceiptDto.getUserMessage().getChatTo());
                            } else if (chatReceiptDto.getUserMessage().getDataStatusType() == DataStatusType.FAIL_ENTERPRISESYSTEMEXPIRE) {
                                MainApp.getInstance().showMsg("发送失败，企业版系统已过期，消息未送达 " + chatReceiptDto.getUserMessage().getChatTo());
                            } else if (chatReceiptDto.getUserMessage().getDataStatusType() == DataStatusType.FAIL_ENTERPRISEDEVICEEXPIRE) {
                                MainApp.getInstance().showMsg("发送失败，该企业版设备已过期，消息未送达 " + chatReceiptDto.getUserMessage().getChatTo());
                            } else if (chatReceiptDto.getUserMessage().getDataStatusType() == DataStatusType.FAIL_ENTERPRISEDEVICEERROR) {
                                MainApp.getInstance().showMsg("发送失败，当前企业版系统无权限访问该设备，消息未送达 " + chatReceiptDto.getUserMessage().getChatTo());
                            }
                            for (AgentListener al : agentListeners) {
                                al.onReceiveUserMessageReceipt(chatReceiptDto.getUserMessage());
                            }
                        }

                    } else if (hailiaoDataType == HailiaoDataType.CHANGELOCATION_RECEIPT) {
                        int r = HailiaoMethod.getInstance().castCardMessageDtoToLocationCommitResult(cardMessageDto);
                        for (AgentListener al : agentListeners) {
                            al.onReceiveChangeLocationFreqResult(r);
                        }
                    } else if (hailiaoDataType == HailiaoDataType.REGISTER_RECEIT) {
                        boolean result = HailiaoMethod.getInstance().castCardMessageDtoToRegisterResult(cardMessageDto);
                        for (AgentListener al : agentListeners) {
                            al.onReceiveRegisterResult(result);
                        }
                    } else if (hailiaoDataType == HailiaoDataType.GETUNREADMESSAGE_RECEIPT) {

                        // The unread-list receipt carries the msgIds still waiting. Characters 4
                        // to 8 equal to "5804" mark the latest-id form; a null list sets the
                        // business complete flag and returns before lastDataTime is refreshed.
                        PersistantData.getInstance().setOfflineLog("收到离线消息回执" + cardMessageDto.getContent());
                        List<String> SortedMsgIds = HailiaoMethod.getInstance()
                                .castCardMessageDtoToGetUnReadResult(cardMessageDto);
                        String bsType = cardMessageDto.getContent().substring(4, 8);
                        boolean isLatest = "5804".equals(bsType);
                        if (null == SortedMsgIds) {
                            HailiaoBusiness.getInstance().complete = true;
                            return;
                        } else {
                            if (!isLatest) {
                                // Only the other form carries a total, at characters 16 to 18,
                                // converted from hex to decimal text and parsed; it becomes
                                // offlineMsgTotal.
                                String count = cardMessageDto.getContent().substring(16, 18);
                                int intCount = Integer.parseInt(BdCommonMethod.castHexStringToDcmString(count));

                                HailiaoBusiness.getInstance().offlineMsgTotal = intCount;
                            }
                            for (AgentListener al : agentListeners) {
                                al.onReceiveGetUnReadMessageResult(SortedMsgIds);
                            }
                            // The phone number is read from characters 6 to 16 as hex, converted
                            // to decimal text and passed to MainApp with the id list and the
                            // latest flag.
                            String phone = BdCommonMethod
                                    .castHexStringToDcmString(cardMessageDto
                                            .getContent().substring(6, 16));
                            MainApp.getInstance().onUnreadMsgIdReceive(phone,
                                    SortedMsgIds, isLatest);

                        }
                    } else if (hailiaoDataType == HailiaoDataType.MASS_RECEIPT) {
                        MassReceiptDto massReceiptDto = HailiaoMethod.getInstance().castCardMessageDtoToMassResult(cardMessageDto);
                        if (massReceiptDto.getBalance() != null) {
                            // The mass receipt gives the balance in hundredths: "250" becomes 2.5.
                            // The remaining SMS count is stored only when present.
                            MainApp.getInstance().setBalance(Float.valueOf(massReceiptDto.getBalance()) / 100f);
                        }
                        if (massReceiptDto.getRestNumber() != null) {
                            AdminDao.getInstance().setSmsNum(Integer.parseInt(massReceiptDto.getRestNumber()));
                        }
                        // Without a message in the receipt no toast is shown, but listeners are
                        // still notified below.
                        if (massReceiptDto.getUserMessage() != null) {
                            UserMessageDao.getInstance().updateUserMessage(massReceiptDto.getUserMessage());
                            if (massReceiptDto.getUserMessage().getDataStatusType() == DataStatusType.SUCCESS) {
                                MainApp.getInstance().showMsg("发送成功");
                                showUserBalanceNotEnoughTips();
                            } else {
                                MainApp.getInstance().showMsg("发送失败，请重试");
                            }
                        }
                        for (AgentListener al : agentListeners) {
                            al.onReceiveMassReceipt(massReceiptDto);
                        }
                    } else if (hailiaoDataType == HailiaoDataType.SAFE_RECEIPT) {
                        // isSafeSending is cleared before parsing, so a parse failure still leaves
                        // it cleared.
                        HailiaoBusiness.getInstance().isSafeSending = false;
                        SendSafeType sendSafeType = HailiaoMethod.getInstance().castCardMessageDtoToSendSafeResult(cardMessageDto);
                        for (AgentListener al : agentListeners) {
                            al.onReceiveSendSafeResult(sendSafeType);
                        }
                    } else if (hailiaoDataType == HailiaoDataType.UNBIND_RECEIPT) {
                        // An unbind receipt is reported to listeners as a failed card binding.
                        for (AgentListener agentListener : agentListeners) {
                            agentListener.onCardBindReceived(CardBindResult.FAILED);
                        }
                    } else if (hailiaoDataType == HailiaoDataType.SET_EMAIL_RECEIPT) {
                        boolean result = HailiaoMethod.getInstance().castCardMessageDtoToSetEmailResult(cardMessageDto);
                        for (AgentListener al : agentListeners) {
                            al.onReceiveSetEmailResutl(result);
                        }
                    } else if (hailiaoDataType == HailiaoDataType.TEAM_BUILD_RECEIPT) {
                        // Build, join and quit receipts are each parsed by their own HailiaoMethod
                        // call and forwarded unchanged.
                        TeamBDResultDto<TeamMembersDto> dto = HailiaoMethod.getInstance().getTeamBDResultBuild(cardMessageDto, hailiaoDataType);
                        for (AgentListener agentListener : agentListeners) {
                            agentListener.onTeamBDResultReceived(dto);
                        }
                    } else if (hailiaoDataType == HailiaoDataType.TEAM_JOIN_RECEIPT) {
                        TeamBDResultDto<TeamMembersDto> dto = HailiaoMethod.getInstance().getTeamBDResultJoin(cardMessageDto, hailiaoDataType);
                        for (AgentListener agentListener : agentListeners) {
                            agentListener.onTeamBDResultReceived(dto);
                        }
                    } else if (hailiaoDataType == HailiaoDataType.TEAM_QUIT_RECEIPT) {
                        TeamBDResultDto<TeamMembersDto> dto = HailiaoMethod.getInstance().getTeamBDResultQuit(cardMessageDto, hailiaoDataType);
                        for (AgentListener agentListener : agentListeners) {
                            agentListener.onTeamBDResultReceived(dto);
                        }
                    } else if (hailiaoDataType == HailiaoDataType.TEAM_SHARE_RECEIPT) {
                        // The team-location request is marked finished and lastTeamUploadTime is
                        // set from CalendarUtils.getInsureTime before the result is parsed, so
                        // both change even when the share failed.
                        HailiaoBusiness.getInstance().isTeamLocationGetting = false;
                        HailiaoBusiness.getInstance().lastTeamUploadTime = CalendarUtils.getInsureTime();
                        TeamBDResultDto<TeamMembersDto> dto = HailiaoMethod.getInstance().getTeamBDResultShare(cardMessageDto, hailiaoDataType);
                        try {

                            if (dto.isSuccess()) {
                                TeamMembersDto teamMembersDto = dto.getResult();
                                // A missing team, or one with an empty team id, returns at once:
                                // listeners get no event and lastDataTime is not refreshed.
                                if (teamMembersDto == null || "".equals(teamMembersDto.getTeamId())) {
                                    return;
                                }
                                UserManager.getInstance().setTeamMembersDto(teamMembersDto);
                                List<MembersDto> membersDtoList = teamMembersDto.getMembers();
                                List<String> phoneList_Groupchat = new ArrayList<String>();

                                for (MembersDto contact : membersDtoList) {
                                    phoneList_Groupchat.add(contact.getAccount());
                                }
                                List<Contact> dataList = ContactDao.getInstance().getContactsInTeam();

                                List<String> phoneList_local = new ArrayList<String>();

                                for (Contact contact : dataList) {
                                    phoneList_local.add(contact.getPhone());
                                }

                                // phoneList_local was built from dataList in the same order, so
                                // index i names the same contact in both. Local team members
                                // absent from the server list lose team status and location,
                                // except those marked isShowAdd, which are left untouched.
                                for (int i = 0; i < phoneList_local.size(); i++) {
                                    if (dataList.get(i).isShowAdd()) {
                                        continue;
                                    }
                                    if (!phoneList_Groupchat.contains(phoneList_local.get(i))) {
                                        dataList.get(i).setInShareLocationTeam(false);
                                        dataList.get(i).setTrailPoints("");
                                        dataList.get(i).setLastLocateTime(null);
                                        dataList.get(i).setLastLatitude(0.0);
                                        dataList.get(i).setLastLongitude(0.0);
                                        dataList.get(i).setLastAltitude(0.0);
                                        ContactDao.getInstance().updateUserContact(dataList.get(i));
                                    }
                                }

                                for (int i = 0; i < membersDtoList.size(); i++) {
                                    MembersDto membersDto = membersDtoList.get(i);
                                    // Accounts that are empty or "0" are skipped.
                                    if ("".equals(membersDto.getAccount()) || "0".equals(membersDto.getAccount())) {
                                        continue;
                                    }
                                    // The index found in phoneList_local also indexes dataList,
                                    // because the two lists were filled together above.
                                    int result = phoneList_local.indexOf(membersDtoList.get(i).getAccount());
                                    if (result == -1) {
                                        // A member not yet in the local team is looked up among
                                        // all contacts; a new contact takes its name from the
                                        // phone book, or the account itself, and a trail of
                                        // exactly one point.
                                        Contact contact1 = ContactDao.getInstance().getContactByPhone(membersDto.getAccount());
                                        if (contact1 == null) {
                                            contact1 = new Contact();
                                            String name = MainApp.getInstance().getPhoneContact(membersDto.getAccount());
                                            if (name == null) {
                                                contact1.setName(membersDto.getAccount());
                                            } else {
                                                contact1.setName(name);
                                            }

                                            contact1.setAdmin(MainApp.getInstance().getUserPhone());
                                            contact1.setTeamIndex(membersDto.getIndex());
                                            contact1.setPhone(membersDto.getAccount());
                                            contact1.setInShareLocationTeam(true);
                                            contact1.setLastAltitude(membersDto.getLastAltitude());
                                            contact1.setLastLatitude(membersDto.getLastLatitude());
                                            contact1.setLastLongitude(membersDto.getLastLongitude());
                                            contact1.setLastLocateTime(membersDto.getLastLocateTime());
                                            List<TrailPointDto> dtoList = new ArrayList<TrailPointDto>();
                                            TrailPointDto to = new TrailPointDto();
                                            to.setLatitude(membersDtoList.get(i).getLastLatitude());
                                            to.setLongitude(membersDtoList.get(i).getLastLongitude());
                                            to.setAltitude(membersDtoList.get(i).getLastAltitude());
                                            to.setCreatedTime(membersDtoList.get(i).getLastLocateTime());
                                            dtoList.add(to);
                                            contact1.setTrailPoints(GsonUtil.toJsonString(dtoList));
                                            ContactDao.getInstance().saveUserContact(contact1);
                                            ContactDao.getInstance().updateUserContact(contact1);

                                        } else {
                                            contact1.setInShareLocationTeam(true);
                                            contact1.setTeamIndex(membersDto.getIndex());

                                            contact1.setLastAltitude(membersDto.getLastAltitude());
                                            contact1.setLastLatitude(membersDto.getLastLatitude());
                                            contact1.setLastLongitude(membersDto.getLastLongitude());
                                            // The user's own entry takes the locally recorded
                                            // upload time instead of the server's time; its trail
                                            // is still reset to one point.
                                            if (MainApp.getInstance().getUserPhone().equals(contact1.getPhone())) {
                                                contact1.setLastLocateTime(HailiaoBusiness.getInstance().lastTeamUploadTime);
                                            } else {
                                                contact1.setLastLocateTime(membersDto.getLastLocateTime());
                                            }
                                            List<TrailPointDto> dtoList1 = new ArrayList<TrailPointDto>();
                                            TrailPointDto to1 = new TrailPointDto();
                                            to1.setLatitude(membersDtoList.get(i).getLastLatitude());
                                            to1.setLongitude(membersDtoList.get(i).getLastLongitude());
                                            to1.setAltitude(membersDtoList.get(i).getLastAltitude());
                                            to1.setCreatedTime(membersDtoList.get(i).getLastLocateTime());
                                            dtoList1.add(to1);
                                            contact1.setTrailPoints(GsonUtil.toJsonString(dtoList1));
                                            ContactDao.getInstance().updateUserContact(contact1);

                                        }
                                    } else {
                                        LogUtils.e("getLastLocateTime——" + membersDto.getLastLocateTime());
                                        LogUtils.e("getLastLocateTime——" + membersDto.getLastLongitude());
                                        LogUtils.e("getLastLocateTime——" + membersDto.getLastLatitude());
                                        LogUtils.e("getLastLocateTime——" + membersDto.getLastAltitude());
                                        dataList.get(result).setLastAltitude(membersDto.getLastAltitude());
                                        dataList.get(result).setLastLatitude(membersDto.getLastLatitude());
                                        dataList.get(result).setLastLongitude(membersDto.getLastLongitude());
                                        dataList.get(result).setLastLocateTime(membersDto.getLastLocateTime());

                                        // Members already in the team keep their stored trail and
                                        // get one more point per share receipt; a null result from
                                        // jsonToList starts a new list. No limit on the number of
                                        // points is applied here.
                                        List<TrailPointDto> dtoList1 = GsonUtil.jsonToList(dataList.get(result).getTrailPoints(), TrailPointDto.class);
                                        if (dtoList1 == null) {
                                            dtoList1 = new ArrayList<TrailPointDto>();
                                        }
                                        TrailPointDto to1 = new TrailPointDto();
                                        to1.setLatitude(membersDtoList.get(i).getLastLatitude());
                                        to1.setLongitude(membersDtoList.get(i).getLastLongitude());
                                        to1.setAltitude(membersDtoList.get(i).getLastAltitude());
                                        to1.setCreatedTime(membersDtoList.get(i).getLastLocateTime());
                                        dtoList1.add(to1);
                                        dataList.get(result).setTrailPoints(GsonUtil.toJsonString(dtoList1));
                                        ContactDao.getInstance().updateUserContact(dataList.get(result));
                                    }

                                }
                            }


                            // Listeners are notified even when the share result is not a success;
                            // an exception in the contact updates skips the notification.
                            for (AgentListener agentListener : agentListeners) {
                                agentListener.onTeamBDResultReceived(dto);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (hailiaoDataType == HailiaoDataType.SOS_SAFE_CONTACT_CHANGE_RECEIPT) {
                        // Characters 6 to 8 pick which list changed, "00" for SOS, "01" for OK and
                        // "02" for both, and characters 8 to 10 equal to "01" mean success. Any
                        // other list code is ignored.
                        String id = cardMessageDto.getContent().substring(6, 8);
                        String result = cardMessageDto.getContent().substring(8, 10);
                        boolean isSuccess = false;
                        if (result.equals("01")) {
                            isSuccess = true;
                        }
                        switch (id) {
                            case "00":
                                for (AgentListener agentListener : agentListeners) {
                                    agentListener.onReceiveChangeSOS55Result(isSuccess);
                                }
                                break;
                            case "01":
                                for (AgentListener agentListener : agentListeners) {
                                    agentListener.onReceiveChangeOK55Result(isSuccess);
                                }
                                break;
                            case "02":
                                for (AgentListener agentListener : agentListeners) {
                                    agentListener.onReceiveChangeSOSAndOK55Result(isSuccess);
                                }
                                break;
                        }

                    }

                }
                // Runs for every non-chat packet reaching this branch, handled or not, except for
                // the two early returns above.
                lastDataTime = Calendar.getInstance();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }


    /**
     * Shown only for a strictly negative balance; a balance of exactly 0 shows nothing.
     */
    private void showUserBalanceNotEnoughTips() {
        if (MainApp.getInstance().getBalance() < 0) {
            MainApp.getInstance().showMsg(MainApp.getInstance().getApplicationContext().getResources().getString(R.string.balance_not_enough_tips));
        }
    }

    @Override
    public void onBeidouCardInfoReceived(CardInfoDto cardInfoDto) {


        // Listeners hear about the card and a successful connection only while no card number is
        // stored yet, and before the number is checked below, so they are told even about a card
        // that is then rejected.
        if (MainApp.getInstance().userCardNumber == null) {
            for (AgentListener al : agentListeners) {
                al.onReceiveBeidouCardInfo(cardInfoDto);
                al.onBeidouConnectSuccess();
            }
        }

        // A card number of all zeros, or one containing "2097151", is treated as no usable card.
        // The BLE session is cancelled and the card number is not stored.
        if (cardInfoDto.getCardNumber().matches("0+") || cardInfoDto.getCardNumber().contains("2097151")) {
            MainApp.getInstance().cancelBleConnectSuccess(true);
            return;
        }

        // sendFreq, card number and card type are stored only for an accepted card.
        MainApp.getInstance().sendFreq = cardInfoDto.getSendFreq();
        MainApp.getInstance().userCardNumber = cardInfoDto.getCardNumber();
        MainApp.getInstance().cardType = cardInfoDto.getCardType();


        // While the singleton's user id is still the sentinel, the next query depends on protocol
        // and model: protocol 2 on H3 asks for location upload parameters, protocol 2 on other
        // models asks for terminal info, and any other protocol asks for the user id.
        if ("初始值".equals(hailiaoHandler.mUserId)) {
            if (BaseHandler.BDProtocol == 2) {
                if (InitialDtoMachineInfo.getInstance().isH3()) {
                    checkLocationUploadParams();
                } else {
                checkZdxx();
                }
            } else {
                checkUserId();
            }
        }
    }

    /**
     * Stores the card number and the whole terminal info, copies the beam levels into MainApp and
     * forwards the info to listeners. Each gl value is the larger of a beam pair: bs1 of 4 and bs2
     * of 2 give gl1 of 4.
     */
    @Override
    public void onBeidouCardZdxxReceived(CardZdxxDto cardZdxxDto) {
        LogUtils.d("收到终端信息");
        LogUtils.d("波束1：" + cardZdxxDto.getCardGlzkDto().getBs1() + "\n" +
                "波束2：" + cardZdxxDto.getCardGlzkDto().getBs2() + "\n" +
                "波束3：" + cardZdxxDto.getCardGlzkDto().getBs3() + "\n" +
                "波束4：" + cardZdxxDto.getCardGlzkDto().getBs4() + "\n" +
                "波束5：" + cardZdxxDto.getCardGlzkDto().getBs5() + "\n" +
                "波束6：" + cardZdxxDto.getCardGlzkDto().getBs6() + "\n" +
                "波束7：" + cardZdxxDto.getCardGlzkDto().getBs7() + "\n" +
                "波束8：" + cardZdxxDto.getCardGlzkDto().getBs8() + "\n" +
                "波束9：" + cardZdxxDto.getCardGlzkDto().getBs9() + "\n" +
                "波束10：" + cardZdxxDto.getCardGlzkDto().getBs10());


        MainApp.getInstance().userCardNumber = cardZdxxDto.getCardNumber();
        InitialDtoMachineInfo.getInstance().setCardZdxxDto(cardZdxxDto);
        // Protocol "4.0" reports six beams and so fills only gl1 to gl3; other protocols report
        // ten beams and the response beam, fill gl1 to gl5, and may also start the user-id step.
        if (cardZdxxDto.getProtocalType().equals("4.0")) {
            MainApp.getInstance().bs1 = cardZdxxDto.getCardGlzkDto().getBs1();
            MainApp.getInstance().bs2 = cardZdxxDto.getCardGlzkDto().getBs2();
            MainApp.getInstance().bs3 = cardZdxxDto.getCardGlzkDto().getBs3();
            MainApp.getInstance().bs4 = cardZdxxDto.getCardGlzkDto().getBs4();
            MainApp.getInstance().bs5 = cardZdxxDto.getCardGlzkDto().getBs5();
            MainApp.getInstance().bs6 = cardZdxxDto.getCardGlzkDto().getBs6();

            MainApp.getInstance().gl1 = cardZdxxDto.getCardGlzkDto().getBs1() > cardZdxxDto.getCardGlzkDto().getBs2() ? cardZdxxDto.getCardGlzkDto().getBs1() : cardZdxxDto.getCardGlzkDto().getBs2();
            MainApp.getInstance().gl2 = cardZdxxDto.getCardGlzkDto().getBs3() > cardZdxxDto.getCardGlzkDto().getBs4() ? cardZdxxDto.getCardGlzkDto().getBs3() : cardZdxxDto.getCardGlzkDto().getBs4();
            MainApp.getInstance().gl3 = cardZdxxDto.getCardGlzkDto().getBs5() > cardZdxxDto.getCardGlzkDto().getBs6() ? cardZdxxDto.getCardGlzkDto().getBs5() : cardZdxxDto.getCardGlzkDto().getBs6();


        } else {
            MainApp.getInstance().responseBs = cardZdxxDto.getCardGlzkDto().getRespondSignal();

            MainApp.getInstance().bs1 = cardZdxxDto.getCardGlzkDto().getBs1();
            MainApp.getInstance().bs2 = cardZdxxDto.getCardGlzkDto().getBs2();
            MainApp.getInstance().bs3 = cardZdxxDto.getCardGlzkDto().getBs3();
            MainApp.getInstance().bs4 = cardZdxxDto.getCardGlzkDto().getBs4();
            MainApp.getInstance().bs5 = cardZdxxDto.getCardGlzkDto().getBs5();
            MainApp.getInstance().bs6 = cardZdxxDto.getCardGlzkDto().getBs6();
            MainApp.getInstance().bs7 = cardZdxxDto.getCardGlzkDto().getBs7();
            MainApp.getInstance().bs8 = cardZdxxDto.getCardGlzkDto().getBs8();
            MainApp.getInstance().bs9 = cardZdxxDto.getCardGlzkDto().getBs9();
            MainApp.getInstance().bs10 = cardZdxxDto.getCardGlzkDto().getBs10();
            MainApp.getInstance().gl1 = cardZdxxDto.getCardGlzkDto().getBs1() > cardZdxxDto.getCardGlzkDto().getBs2() ? cardZdxxDto.getCardGlzkDto().getBs1() : cardZdxxDto.getCardGlzkDto().getBs2();
            MainApp.getInstance().gl2 = cardZdxxDto.getCardGlzkDto().getBs3() > cardZdxxDto.getCardGlzkDto().getBs4() ? cardZdxxDto.getCardGlzkDto().getBs3() : cardZdxxDto.getCardGlzkDto().getBs4();
            MainApp.getInstance().gl3 = cardZdxxDto.getCardGlzkDto().getBs5() > cardZdxxDto.getCardGlzkDto().getBs6() ? cardZdxxDto.getCardGlzkDto().getBs5() : cardZdxxDto.getCardGlzkDto().getBs6();
            MainApp.getInstance().gl4 = cardZdxxDto.getCardGlzkDto().getBs7() > cardZdxxDto.getCardGlzkDto().getBs8() ? cardZdxxDto.getCardGlzkDto().getBs7() : cardZdxxDto.getCardGlzkDto().getBs8();
            MainApp.getInstance().gl5 = cardZdxxDto.getCardGlzkDto().getBs9() > cardZdxxDto.getCardGlzkDto().getBs10() ? cardZdxxDto.getCardGlzkDto().getBs9() : cardZdxxDto.getCardGlzkDto().getBs10();

            // When not yet logged in and no user id is known, the terminal's device id is treated
            // as the user id; both protocol branches make the same call.
            if (MainApp.getInstance().isBeidouLogin == false) {
                if (mUserId.equals("初始值")) {
                    if (BaseHandler.mHailiaoProtocalType == BaseHandler.HailiaoProtocalType.HAILIAO_PROTOCAL_H3) {
                        onBeidouUserIdReceived(cardZdxxDto.getDeviceId());
                    } else {
                        onBeidouUserIdReceived(cardZdxxDto.getDeviceId());
                    }
                }
            }
        }

        // lastGlUpdateTime records each terminal-info update for both protocol forms.
        MainApp.getInstance().lastGlUpdateTime = Calendar.getInstance();

        for (AgentListener al : agentListeners) {
            al.onReceiveBeidouZdxx(cardZdxxDto);
        }
    }

    @Override
    public void onBeidouLzReceived(String passWords) {
    }

    @Override
    public void onBeidouUserIdReceived(String UserId) {
        // Three outcomes. If the id equals the stored phone, is not "0", and the current card
        // equals the last used card, the link is marked communicating and after 500 ms the id and
        // server number are written to the device. Otherwise, on H3 without network, they are
        // written at once. Otherwise, when not logged in, a card bind is sent. In any other case
        // nothing is sent.
        LogUtils.e("__onBeidouUserIdReceived", UserId);

        //如果APP保存的手机号和主板的手机号一样，认为是合法用户，通讯已经ok
        if (MainApp.getInstance().getUserPhone().equals(UserId)
                && !UserId.equals("0")
                && MainApp.getInstance().userCardNumber.equals(MainApp.getInstance().getLastCardNumber())
        ) {
            MainApp.getInstance().communicationState = CommunicationStates.Communicating;
            MainApp.getInstance().beidouOnline = true;
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setUserIdAndServerNumber(MainApp.getInstance().getUserPhone(), MainApp.getInstance().getServerCardNumber());
                }
            }, 500);

        } else if (!HailiaoMethod.isOpenNetwork(MainApp.getInstance()) && InitialDtoMachineInfo.getInstance().isH3()) {
            setUserIdAndServerNumber(MainApp.getInstance().getUserPhone(), MainApp.getInstance().getServerCardNumber());
        } else if (MainApp.getInstance().isBeidouLogin == false) {
            MainApp.getInstance().sendCardBind();
        }

        InitialDtoMachineInfo.getInstance().isH3();

        try {
            // mUserId is assigned inside the listener loop, so on this instance it leaves the
            // sentinel only when at least one listener is registered; until then
            // startGetUserIdThread keeps polling and this block runs again on the next id.
            if (mUserId.equals("初始值")) {
                LogUtils.e("__onBeidouUserIdReceived", "初始值");
                for (AgentListener al : agentListeners) {
                    mUserId = UserId;
                    al.onReceiveBeidouUserId(UserId);
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }


        // Only the two models named in the condition read their LoRa state, through whichever
        // singleton getInstance returns.
        if (InitialDtoMachineInfo.getInstance().isHLPSCP1_ZJB_2() || InitialDtoMachineInfo.getInstance().isHLPSCP2()) {
            LogUtils.e("__onBeidouUserIdReceived", "自驾宝2或海上宝2则读取lora状态");
            HailiaoHandler.getInstance().readLoraState();
        }


    }

    @Override
    public void onBeidouUserIdReceived2(boolean isTrue) {
    }

    @Override
    public void onBeidouFkxxReceived(CardFkxxDto cardFkxxDto) {
        // Feedback is split by description: "WZB" is location-report feedback, "LPM" is forwarded
        // untouched, and everything else is feedback for a sent message.
        if (cardFkxxDto.getDescrition().equals("WZB")) {
            // 位置上报返回信息
            if (Integer.parseInt(cardFkxxDto.getFreqTime()) != 0 || InitialDtoTrailParams.getInstance().isInSosMode()) {
                // The wait timer starts when the device reports a non-zero interval, or in SOS
                // mode even with an interval of 0. freqTime must be decimal digits, or a
                // NumberFormatException reaches the caller.
                MainApp.getInstance().startNewSentWaitSecTimer(Integer.parseInt(cardFkxxDto.getFreqTime()));
            }
            for (AgentListener al : agentListeners) {
                al.onReceiveBeidouFkxx(cardFkxxDto);
            }
        } else if (cardFkxxDto.getDescrition().equals("LPM")) {
            for (AgentListener al : agentListeners) {
                al.onReceiveBeidouFkxx(cardFkxxDto);
            }
        } else {
            // A failure is a report where neither the FkxxType nor the FkxxType21 value is
            // SUCCESS.
            if (!(cardFkxxDto.getFkxxType() == FkxxType.SUCCESS) && !(cardFkxxDto.getFkxxType21() == FkxxType21.SUCCESS)) {
                if (!(cardFkxxDto.getFkxxType() == FkxxType.FREQ)) {
                    // Any failure other than FREQ triggers a resend of the most recently sent
                    // message, unless a timeout resend is already running, and returns without
                    // updating the message or telling listeners.
                    if (!HailiaoBackgroundService.getInstance().isTimeoutResending) {
                        UserMessage msg = UserMessageDao.getInstance().getUserMessageRecentSent();
                        HailiaoBackgroundService.getInstance().startRetainResendTask(msg.getMsgId());//根据消息ID重发消息
                    }
                    return;
                }
                // A FREQ failure shows the wait and restarts the wait timer with the device's
                // interval; a success restarts it with its default.
                MainApp.getInstance().showMsg("发送频度未到,请等待" + cardFkxxDto.getFreqTime()+ "秒");
                MainApp.getInstance().startNewSentWaitSecTimer(Integer.parseInt(cardFkxxDto.getFreqTime()));
            } else {
                //发送成功
                MainApp.getInstance().startNewSentWaitSecTimer();
            }

            // The feedback is mapped back to the message it answers; when found, a success shows
            // the sent toast and the stored message is updated. Listeners get the feedback either
            // way.
            UserMessage userMessage = HailiaoMethod.getInstance()
                    .castCardFkxxDtoToReceiptToMappingUserMessage(cardFkxxDto);
            if (userMessage != null) {
                if ((cardFkxxDto.getFkxxType() == FkxxType.SUCCESS)
                        || (cardFkxxDto.getFkxxType21() == FkxxType21.SUCCESS)) {
                    MainApp.getInstance().showMsg("信息已发送，等待送达...");
                }
                UserMessageDao.getInstance().updateUserMessage(userMessage);
                for (AgentListener al : agentListeners) {
                    al.onReceiveBeidouFkxx(cardFkxxDto);
                }
            } else {
                for (AgentListener al : agentListeners) {
                    al.onReceiveBeidouFkxx(cardFkxxDto);
                }
            }
        }

    }


    /**
     * Polls every 3 seconds while the BLE link is normal and the singleton's mUserId is still the
     * sentinel. Each round sends one query: card info until a card number is known; then terminal
     * info on H2; on H3 location upload parameters until they arrive and terminal info after that;
     * on any other model the user id. The loop ends when a callback fills mUserId or the link is
     * no longer normal.
     */
    void startGetUserIdThread() {
        new Thread() {

            public void run() {
                while (MainApp.getInstance().isBeidouConnectNormal
                        && hailiaoHandler.mUserId.equals("初始值")) {

                    if (MainApp.getInstance().userCardNumber == null) {
                        checkCardInfo();
                    }else if(InitialDtoMachineInfo.getInstance().isH2()){
                        checkZdxx();
                    } else if (InitialDtoMachineInfo.getInstance().isH3()) {
                        if(!InitialDtoTrailParams.getInstance().locationUpGetted){
                            checkLocationUploadParams();
                        }else {
                            checkZdxx();
                        }
                    } else {
                            checkUserId();
                    }

                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();

                    }
                }
            }
        }.start();

    }

    /**
     * Set by onBeidouVersionReceived and cleared by initializeBeidou; it ends the polling in
     * startGetVersionThread.
     */
    boolean versionGetted = false;

    /**
     * Sleeps 500 ms, then asks for the version, repeating until a version arrives or
     * isBleConnected turns false. Both flags are fields of this instance, so the loop follows the
     * instance that received onConnectBleSuccess.
     */
    void startGetVersionThread() {
        new Thread() {

            public void run() {
                while (!versionGetted && isBleConnected) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();

                    }
                    checkVersion();
                }
            }
        }.start();
    }

    /**
     * Maps the version string to a model by substring checks in a fixed order, the first match
     * winning, so a string holding both HLH4 and HLH3 is treated as HLH4. HLPSCP1 strings without
     * any of the three sub-markers keep the previous machineVersion, and the HS82B case sets no
     * machine type, but every HLPSCP1 string switches to the H3 instance. An unmatched string is
     * treated as HLH1 and also triggers checkGlzk.
     */
    @Override
    public void onBeidouVersionReceived(String version) {

        versionGetted = true;
        MainApp.getInstance().firmvareVersion = version;

        if (version.contains("HLH4")) {
            MainApp.getInstance().machineVersion = MachineVersion.HLH4.toString();
            ServerManager.getInstance().setMachineType(Moudle.MACHINE_H3_PLUS);
            hailiaoHandler = HailiaoHandlerH3.getH3Instance();
        } else if (version.contains("HLC2")) {
            MainApp.getInstance().machineVersion = MachineVersion.HLPSCP1_ZJB_2.toString();
            ServerManager.getInstance().setMachineType(Moudle.MACHINE_CAR_2);
            hailiaoHandler = HailiaoHandlerH3.getH3Instance();
        } else if (version.contains("HLB2")) {
            MainApp.getInstance().machineVersion = MachineVersion.HLPSCP2.toString();
            ServerManager.getInstance().setMachineType(Moudle.MACHINE_BOAD_2);
            hailiaoHandler = HailiaoHandlerH3.getH3Instance();
        } else if (version.contains("HLH3")) {
            MainApp.getInstance().machineVersion = "HLH3";
            ServerManager.getInstance().setMachineType(Moudle.MACHINE_H3);
            hailiaoHandler = HailiaoHandlerH3.getH3Instance();
        } else if (version.contains("HLPSCP1")) {
            if (version.contains("HS82A")) {
                MainApp.getInstance().machineVersion = "HLPSCP1";
                ServerManager.getInstance().setMachineType(Moudle.MACHINE_BOAD);
            } else if (version.contains("HSHLB")) {
                MainApp.getInstance().machineVersion = MachineVersion.HLPSCP1_ZJB.toString();
                ServerManager.getInstance().setMachineType(Moudle.MACHINE_CAR);
            } else if (version.contains("HS82B")) {
                MainApp.getInstance().machineVersion = MachineVersion.HLPSCP1_XH.toString();
            }
            hailiaoHandler = HailiaoHandlerH3.getH3Instance();
        } else if (version.contains("BONARF_E_H")) {
            MainApp.getInstance().machineVersion = "HLH2";
            ServerManager.getInstance().setMachineType(Moudle.MACHINE_H1_OR_H2);
            hailiaoHandler = HailiaoHandlerH2.getH2Instance();
        } else {
            MainApp.getInstance().machineVersion = "HLH1";
            ServerManager.getInstance().setMachineType(Moudle.MACHINE_H1_OR_H2);
            hailiaoHandler = HailiaoHandlerH1.getH1Instance();
            checkGlzk(0);
        }
        // Rebinding the transport to the new singleton sends every later callback to that instance
        // instead of this one.
        bdbleHandler.setBDBLEListner(hailiaoHandler);


        // The heartbeat starts only once the model is known.
        MainApp.getInstance().startHeartBeat();

        // startGetUserIdThread runs on this instance, but it polls the new singleton's mUserId and
        // uses the static transport, so it watches the instance now receiving callbacks.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                startGetUserIdThread();
            }
        }, 500);

    }

    boolean isBleConnected = false;

    /**
     * Marks the link up and starts version polling 500 ms later on delayHandler.
     */
    @Override
    public void onConnectBleSuccess() {
        isBleConnected = true;

        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startGetVersionThread();
            }
        }, 500);


    }

    @Override
    public void onConnectBleError() {
        for (AgentListener agentListener : agentListeners) {
            agentListener.onConnectBleError();
        }
    }

    /**
     * Clearing isBleConnected ends any version polling. saveTempTrail runs first because it reads
     * currentTrailCatalogDto, and initializeBeidou then calls InitialDtoTrailParams.reset; L600
     * devices skip that reset.
     */
    @Override
    public void onDisConnectBleSuccess() {
        isBleConnected = false;

        saveTempTrail();
        if (!InitialDtoMachineInfo.getInstance().isL600()) {
            initializeBeidou();
        }
        // During repeated connection attempts, a screen that is off or an app in the background
        // cancels the attempt; otherwise a new connection starts and the state becomes Reconncet.
        if (MainApp.getInstance().isRepeatConnecting) {
            if (!ScreenActionReceiver.isScreenOn || MainApp.getInstance().isBackground()) {
                MainApp.getInstance().cancelBleConnectSuccess(true);
            } else {
                MainApp.getInstance().startConnectBle();
                MainApp.getInstance().communicationState = CommunicationStates.Reconncet;
            }
        }


        for (AgentListener agentListener : agentListeners) {
            agentListener.onBeidouDisconnectSuccess();
        }


    }

    /**
     * Returns the connection state to its starting values: no card number, offline flags, the
     * user-id sentinel, versionGetted false, all beam and gl levels 0, both InitialDto singletons
     * reset and the trail index back to 0. The trail point list is not cleared here; saveTempTrail
     * does that when it saves.
     */
    public void initializeBeidou() {


        MainApp.getInstance().communicationState = CommunicationStates.NotConnectBle;
        MainApp.getInstance().isBeidouConnectNormal = false;
        MainApp.getInstance().isConnecting = false;
        MainApp.getInstance().userCardNumber = null;
        MainApp.getInstance().beidouOnline = false;
        MainApp.getInstance().bleOnline = false;
        MainApp.getInstance().reapeatUpload = false;
        MainApp.getInstance().uploadGetted = false;
        versionGetted = false;
        mUserId = "初始值";

        MainApp.getInstance().gl1 = 0;
        MainApp.getInstance().gl2 = 0;
        MainApp.getInstance().gl3 = 0;
        MainApp.getInstance().gl4 = 0;
        MainApp.getInstance().gl5 = 0;

        MainApp.getInstance().bs1 = 0;
        MainApp.getInstance().bs2 = 0;
        MainApp.getInstance().bs3 = 0;
        MainApp.getInstance().bs4 = 0;
        MainApp.getInstance().bs5 = 0;
        MainApp.getInstance().bs6 = 0;
        MainApp.getInstance().bs7 = 0;
        MainApp.getInstance().bs8 = 0;
        MainApp.getInstance().bs9 = 0;
        MainApp.getInstance().bs10 = 0;
        MainApp.getInstance().responseBs = 0;

        InitialDtoTrailParams.getInstance().reset();
        InitialDtoMachineInfo.getInstance().reset();


        traiIndexlId = 0;


    }

    /**
     * Converts the message, writes its encoded content to the offline log and sends it through
     * getInstance, so the current singleton's sendCardMessage is the one used. The boolean is the
     * send gate's result, not a delivery confirmation.
     */
    public boolean sendUserMessage(UserMessage message) {
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance()
                .castUserMessageToCardMessageDto(message);

        PersistantData.getInstance().setOfflineLog("用户发送短消息：" + cardMessageDto.getContent());
        return getInstance().sendCardMessage(cardMessageDto);
    }


    /**
     * Mass messages are encoded with the message's chatTo as the recipient argument.
     */
    public boolean sendMassMessage(UserMessage message) {
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance()
                .castMassMessageToCardMessageDto(message, message.getChatTo());

        return getInstance().sendCardMessage(cardMessageDto);
    }

    /**
     * 绑定对应海聊账户设备
     */
    public boolean sendLogin(String phone, String passWord) {
        // Only the phone number, not the password, goes to the offline log here.
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance()
                .castLoginToCardMessageDto(phone, passWord);

        PersistantData.getInstance().setOfflineLog("用户绑定设备：" + phone);

        return getInstance().sendCardMessage(cardMessageDto);

    }


    /**
     * 注册用户
     *
     * @param phone
     */
    public void sendRegister(String phone, String name) {
        // Like the other void send methods below, this drops the send gate's result, so a refused
        // send is visible only through any toast the gate shows.
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castRegisterToCardMessageDto(phone, name);
        getInstance().sendCardMessage(cardMessageDto);

    }

    /**
     * 传递组队信息
     */

    public void sendCreateTeamChat(String contactId, List<Contact> contactList) {
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castCreateTeamChatMessageToCardMessageDto(contactId, contactList);
        getInstance().sendCardMessage(cardMessageDto);


    }

    public void sendChangeTeamMember(String contactId, List<Contact> contactList) {
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castChangeTeamMemberMessageToCardMessageDto(contactId, contactList);
        getInstance().sendCardMessage(cardMessageDto);


    }


    public void sendDeleteTeamMember(String teamId, String phone) {
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castDeleteTeamMemberToCardMessageDto(teamId, phone);
        getInstance().sendCardMessage(cardMessageDto);


    }

    public void sendGetTeamMemberPhone(String teamId) {
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castGetTeamMemberMessageToCardMessageDto(teamId);
        getInstance().sendCardMessage(cardMessageDto);


    }


    /**
     * 传递修改用户姓名信息
     */

    public void sendSetName(String name) {
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castChangeNameToCardMessageDto(name);
        getInstance().sendCardMessage(cardMessageDto);

    }


    /**
     * 设置SOS
     */

    public void sendSetSos(List<DeviceContact> contactList) {
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castSetSosToCardMessageDto(contactList);
        getInstance().sendCardMessage(cardMessageDto);

    }


    /**
     * 设置OK
     */

    public void sendSetOk(List<DeviceContact> contactList) {
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castSetOkToCardMessageDto(contactList);
        getInstance().sendCardMessage(cardMessageDto);

    }


    /**
     * 设置SOS和OK
     */

    public void sendSetSosAndOk(List<DeviceContact> contactList, int Type) {
        // Type is passed to the encoder unchanged together with the combined list.
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castSetOkAndSosToCardMessageDto(contactList, Type);
        getInstance().sendCardMessage(cardMessageDto);

    }


    /**
     * 查看SOS和OK
     */

    public void sendReadOkorSOS(boolean isSos) {
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castReadOkOrSOSToCardMessageDto(isSos);
        getInstance().sendCardMessage(cardMessageDto);

    }


    /**
     * 修改上报频度
     */

    public void sendChangeLocationFreq(int freq) {
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castChangeLocationFreqToCardMessageDto(freq);
        getInstance().sendCardMessage(cardMessageDto);

    }

    /**
     * 问题建议
     */

    public void sendSuggestion(String message) {
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castPostSuggestionToCardMessageDto(message);
        getInstance().sendCardMessage(cardMessageDto);

    }

    /**
     * 主动获取未读消息
     */

    public boolean sendGetUnReadMessage() {
        // Three overloads request unread messages: with no argument, starting from a cached newest
        // msgId, or for a list of lost ids recorded by hasLostMessage. Each returns the send
        // gate's result.
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castGetUnReadMessageToCardMessageDto();
        return getInstance().sendCardMessage(cardMessageDto);
    }

    /**
     * 主动获取未读消息(短)
     */

    public boolean sendGetUnReadMessage(CacheRecentMsgId cacheRecentMsgId) {
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castGetUnReadMessageToCardMessageDto(cacheRecentMsgId);
        return getInstance().sendCardMessage(cardMessageDto);
    }


    /**
     * 主动获取未读消息(长-短)
     */

    public boolean sendGetUnReadMessage(List<LostMessage> msgIdList) {
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castGetUnReadMessageToCardMessageDto(msgIdList);
        return getInstance().sendCardMessage(cardMessageDto);
    }

    /**
     * 获取一条未读消息
     */

    public void sendGetOneUnReadMessage(String msgId) {
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castGetOneUnReadMessageToCardMessageDto(msgId);
        getInstance().sendCardMessage(cardMessageDto);

    }


    /**
     * Updates only the first six beams and gl1 to gl3 with the same larger-of-pair rule as
     * onBeidouCardZdxxReceived; bs7 to bs10, gl4, gl5 and lastGlUpdateTime keep their values, and
     * listeners are not notified.
     */
    @Override
    public void onBeidouCardGlzkReceived(CardGlzkDto cardGlzkDto) {


        MainApp.getInstance().bs1 = cardGlzkDto.getBs1();
        MainApp.getInstance().bs2 = cardGlzkDto.getBs2();
        MainApp.getInstance().bs3 = cardGlzkDto.getBs3();
        MainApp.getInstance().bs4 = cardGlzkDto.getBs4();
        MainApp.getInstance().bs5 = cardGlzkDto.getBs5();
        MainApp.getInstance().bs6 = cardGlzkDto.getBs6();
        MainApp.getInstance().gl1 = cardGlzkDto.getBs1() > cardGlzkDto.getBs2() ? cardGlzkDto.getBs1() : cardGlzkDto.getBs2();
        MainApp.getInstance().gl2 = cardGlzkDto.getBs3() > cardGlzkDto.getBs4() ? cardGlzkDto.getBs3() : cardGlzkDto.getBs4();
        MainApp.getInstance().gl3 = cardGlzkDto.getBs5() > cardGlzkDto.getBs6() ? cardGlzkDto.getBs5() : cardGlzkDto.getBs6();


    }

    @Override
    public void onBeidouSOSReceived(String freqTime, String sendFreq) {

    }

    @Override
    public void onBeidouSOSReceived2(boolean isSuccess) {

    }


    /**
     * Created on the constructor's Looper thread; every delayed runnable in this class is posted
     * here.
     */
    Handler delayHandler;

    /**
     * A non-zero wait interval restarts the send wait timer. In SOS mode with no HDeviceActivity
     * open, DeviceLowperActivity is started from the MainTabActivity instance. While no card is
     * bound, terminal info is requested.
     */
    @Override
    public void onBeidouLocationReceived(TrailParamsDto trailParamsDto) {
        LogUtils.e("___onBeidouLocationReceived_isUpload", String.valueOf(trailParamsDto.isLocationUploading()));
        if (trailParamsDto.getWaitFreqTime() != 0) {
            MainApp.getInstance().startNewSentWaitSecTimer(trailParamsDto.getWaitFreqTime());
        }
        if (trailParamsDto.isSosing()) {

            if (MainApp.getInstance().getActivity(HDeviceActivity.class.toString()) == null) {
                boolean once = true;
                if (once) {
                    MainApp.getInstance().getActivity(MainTabActivity.class.toString()).startActivity(new Intent(MainApp.getInstance().getActivity(MainTabActivity.class.toString()), DeviceLowperActivity.class));

                }

            }


        }
        if (!InitialDtoMachineInfo.getInstance().isCardBinded()){
            checkZdxx();
        }

        // getNewCatalog is given the incoming parameters before initTrailParamsDto stores them.
        InitialDtoTrailParams.getInstance().getNewCatalog(trailParamsDto);//获取轨迹目录,以确定是否有续传轨迹
        InitialDtoTrailParams.getInstance().initTrailParamsDto(trailParamsDto);
        // uploadGetted, reapeatUpload and upLoadFreq mirror the device's reply, and the record
        // timer follows its trail-recording flag.
        MainApp.getInstance().uploadGetted = true;
        MainApp.getInstance().reapeatUpload = trailParamsDto.isLocationUploading();
        MainApp.getInstance().upLoadFreq = trailParamsDto.getLocationUploadFreq();
        if (trailParamsDto.isTrailRecording()) {
            MainApp.getInstance().startRecordTimer();
        } else {
            MainApp.getInstance().stopRecordTimer();
        }

        for (AgentListener agentListener : agentListeners) {
            agentListener.onBeidouLocationUpLoadParamsReceived(trailParamsDto);
        }

    }

    @Override
    public void onBeidouLocationReceived2(boolean isSuccess) {


        for (AgentListener agentListener : agentListeners) {
            agentListener.onBeidouLocationReceived2(isSuccess);
        }

    }

    @Override
    public void onBeidouStartUpLoadLocationReceived(boolean isSuccess) {
        LogUtils.e("___onBeidouStartUpLoadLocationReceived", String.valueOf(isSuccess));
        for (AgentListener agentListener : agentListeners) {
            agentListener.onBeidouStartUpLoadLocationResult(isSuccess);
        }

    }

    @Override
    public void onBeidouStopUpLoadLocationReceived(boolean isSuccess) {
        LogUtils.e("___onBeidouStopUpLoadLocationReceived", String.valueOf(isSuccess));
        // While messages are being sent during location upload, stop results are not forwarded to
        // listeners.
        if (MainApp.getInstance().isSendMSGOnLocationUpload) {
        } else {
            for (AgentListener agentListener : agentListeners) {
                agentListener.onBeidouStopUpLoadLocationResult(isSuccess);
            }
        }
    }

    @Override
    public void onBeidouOpenSosReceived(boolean isSuccess) {

    }

    @Override
    public void onBeidouStartEmSosReceived(boolean isSuccess) {

    }

    @Override
    public void onBeidouSetModuleReceived(boolean isSuccess) {

    }

    /**
     * On success the catalog is refreshed only when TrailRecordActivity is on top; listeners are
     * notified in every case.
     */
    @Override
    public void onBeidouSetTrailParamsReceived(boolean isSuccess) {
        //检测或者设置轨迹参数回调

        if (isSuccess
                && MainApp.getInstance().getTopActivity() instanceof TrailRecordActivity) {
            InitialDtoTrailParams.getInstance().getNewCatalog(null);
        }

        for (AgentListener agentListener : agentListeners) {
            agentListener.onBeidouSetTrailParamsReceived(isSuccess);
        }
    }

    @Override
    public void onBeidouCheckModuleReceived(int rdByte, int rnByte, int bleByte) {

    }

    @Override
    public void onBeidouCloseReceived(boolean isClosed) {

    }

    @Override
    public void onBeidouStopEmSosReceived(boolean isStoped) {


    }

    @Override
    public void onBeidouBleSetResultReceived(boolean isReboot) {
    }


    @Override
    public void onBeidouCardLocationReceived(CardLocationDto cardLocationDto) {

        // The latest card location is kept in InitialDtoMachineInfo before listeners are told.
        InitialDtoMachineInfo.getInstance().setMcardLocationDto(cardLocationDto);
        for (AgentListener agentListener : agentListeners) {
            agentListener.onBeidouCardLocationReceived(cardLocationDto);
        }

    }

    /**
     * Points of the trail being downloaded. Empty means the next point starts a trail; sendCCGJA
     * keeps requesting while it is empty.
     */
    List<TrailPointDto> trailPointDtoList = new ArrayList<>();
    /**
     * Index into catalogDtoList_Notsync of the trail being downloaded; advanced after each
     * completed trail and reset to 0 by initializeBeidou.
     */
    int traiIndexlId = 0;
    /**
     * latLng_first and time_first hold the last accepted point, the anchor for the next distance
     * and speed; the second pair holds the candidate point.
     */
    LatLng latLng_first = null;
    LatLng latLng_second = null;

    /**
     * Times from CalendarUtils.getTime on the point time prefixed with "20" and the pattern
     * yyyyMMddHHmmss; their differences feed the speed and the 36000000 limit.
     */
    Long time_first = (long) 0;
    Long time_second = (long) 0;
    /**
     * Sum in metres of the distances between accepted points; saved as trailDistance / 1000 after
     * rounding.
     */
    double trailDistance = 0;
    double altitude_first = 0;
    double altitude_second = 0;
    /**
     * Total climb and descent, recomputed from turning points when a trail completes.
     */
    double altitude_diff_up = 0;
    double altitude_diff_down = 0;
    /**
     * Highest and lowest altitude seen; on resume they start from the stored trail's values.
     */
    double altitude_highest = 0;
    double altitude_lowest = 0;
    /**
     * Speeds in tenths of a metre per second: metres divided by milliseconds, times 1000, times
     * 10. Example: 50 m in 10000 ms gives 50, that is 5.0 m/s.
     */
    double speed_max = 0;
    double speed_second = 0;

    /**
     * Counts repeated arrivals of lastTrailTime; the tenth triggers getLastTrailConfig and
     * restarts the count.
     */
    int getLastTrailFrequency = 0;

    /**
     * Clears every running total and the point list, and nulls currentTrailTimeHex so the next
     * getTrailH3 falls back to the catalog's interrupt or start time.
     */
    void resetTrailInfo() {

        latLng_second = null;
        latLng_first = null;
        time_first = (long) 0;
        time_second = (long) 0;
        trailDistance = 0;
        altitude_diff_up = 0;
        altitude_diff_down = 0;
        altitude_first = 0;
        altitude_second = 0;
        altitude_highest = 0;
        altitude_lowest = 0;
        speed_max = 0;
        speed_second = 0;
        trailPointDtoList.clear();
        getLastTrailFrequency = 0;
        InitialDtoTrailParams.getInstance().currentTrailTimeHex = null;
    }

    /**
     * Set when the user stops trail download on the device; sendCCGJA stops requesting while it is
     * true.
     */
    public boolean isGJXXInterruptByUser = false;

    /**
     * Handles one downloaded trail point. Listeners are told about every point; a repeat of the
     * last completed point is counted and dropped; otherwise the point starts a trail, restores a
     * resumed one, or is checked against the previous accepted point. When the point is the
     * catalog's final one, or no catalog is current, the trail is saved and the next catalog entry
     * is requested.
     */
    @Override
    public void onTrailReceived(CardLocationDto cardLocationDto) {
        InitialDtoTrailParams.getInstance().setGJXXReading(true);
        final TrailPointDto trailPointDto = new TrailPointDto(cardLocationDto);
        InitialDtoTrailParams.getInstance().reduceNoSyncAccounts(trailPointDto);
        for (AgentListener agentListener : agentListeners) {
            agentListener.onTrailReceived(cardLocationDto);
        }
        // 重复收到最后一个轨迹点时，累计10次后重新请求最后轨迹配置
        if (cardLocationDto.getTimeHex().equals(lastTrailTime)) {
            // Example: the tenth repeat makes the counter 10, which is above 9, so it resets to 0
            // and the last trail configuration is asked for again.
            getLastTrailFrequency++;
            if (getLastTrailFrequency > 9) {
                getLastTrailFrequency = 0;
                getLastTrailConfig();

            }
            return;
        }
        LogUtils.d("更新续传轨迹的时间点1---------" + trailPointDto.getCreatedTime());
        // The resume point is the point's time read as a number minus 1, kept as decimal text: a
        // time parsing to N resumes from N - 1, so getTrailH3 asks again from just before this
        // point if the download is cut.
        Long realTime = Long.parseLong(trailPointDto.getCreatedTime()) - 1;
        InitialDtoTrailParams.getInstance().currentTrailTimeHex = String.valueOf(realTime);
        LogUtils.d("更新续传轨迹的时间点2---------" + InitialDtoTrailParams.getInstance().currentTrailTimeHex);

        boolean isOverDistance = false;
        boolean isExist;
        // isExist is true when the current catalog entry was marked interrupted, meaning part of
        // this trail is already stored locally.
        if (InitialDtoTrailParams.getInstance().currentTrailCatalogDto != null && InitialDtoTrailParams.getInstance().currentTrailCatalogDto.isInterrupted())
            isExist = true;
        else
            isExist = false;

        TrailMap localTrailMap = null;
        // For the first point the totals are reset. A resumed trail whose stored map is still
        // marked interrupted reloads its totals and earlier points; a new trail takes its totals
        // from this point. In those two cases this point becomes the anchor.
        if (trailPointDtoList.isEmpty()) {
            resetTrailInfo();

            if (isExist) {
                localTrailMap = TrailMapDaoImpl.getInstance().getTrailMapByLocationid(MainApp.getInstance().getUserPhone() + "_" + InitialDtoTrailParams.getInstance().currentTrailCatalogDto.getTrailStartTime());
                if (localTrailMap != null && localTrailMap.isInterrupted()) {
                    latLng_first = new LatLng(trailPointDto.getLatitude(), trailPointDto.getLongitude());
                    time_first = CalendarUtils.getTime("20" + trailPointDto.getCreatedTime(), "yyyyMMddHHmmss");
                    trailDistance = localTrailMap.getTrailDistance();
                    altitude_diff_up = localTrailMap.getAltitude_diff_up();
                    altitude_diff_down = localTrailMap.getAltitude_diff_down();
                    altitude_first = trailPointDto.getAltitude();
                    altitude_highest = localTrailMap.getAltitude_highest();
                    altitude_lowest = localTrailMap.getAltitude_lowest();
                    speed_max = localTrailMap.getSpeed_max();
                    List<TrailPointDto> tempList = GsonUtil.jsonToList(localTrailMap.getUncompressedPoints(), TrailPointDto.class);
                    // Restored points come before the current one, which is appended further down.
                    trailPointDtoList.addAll(tempList);

                }
            } else {

                latLng_first = new LatLng(trailPointDto.getLatitude(), trailPointDto.getLongitude());
                time_first = CalendarUtils.getTime("20" + trailPointDto.getCreatedTime(), "yyyyMMddHHmmss");
                altitude_first = trailPointDto.getAltitude();
                altitude_highest = altitude_first;
                altitude_lowest = altitude_first;
                speed_max = trailPointDto.getSpeed();
            }

        } else {

            // distanceTemp only decides the far-point flag: a point more than 18666 m from the
            // anchor updates nothing and is not stored, yet it still reaches the end-of-trail
            // check below.
            LatLng latLng_secondTemp = new LatLng(trailPointDto.getLatitude(), trailPointDto.getLongitude());
            double distanceTemp = DistanceUtil.getDistance(latLng_first, latLng_secondTemp);
            Long time_secondTemp = CalendarUtils.getTime("20" + trailPointDto.getCreatedTime(), "yyyyMMddHHmmss");
            Long time_diffTemp = time_secondTemp - time_first;
            double speed_secondTemp = distanceTemp / time_diffTemp * 1000 * 10;
            if (distanceTemp > 18666) {
                // 与上一点距离过大视为坏点
                isOverDistance = true;
            }
            if (!isOverDistance) {
                altitude_highest = altitude_highest < trailPointDto.getAltitude() ? trailPointDto.getAltitude() : altitude_highest;
                altitude_lowest = altitude_lowest > trailPointDto.getAltitude() ? trailPointDto.getAltitude() : altitude_lowest;


                latLng_second = new LatLng(trailPointDto.getLatitude(), trailPointDto.getLongitude());
                time_second = CalendarUtils.getTime("20" + trailPointDto.getCreatedTime(), "yyyyMMddHHmmss");
                long time_diff = time_second - time_first;
                LogUtils.e("time_first" + time_first + "time_second" + time_second + "time_diff" + time_diff);
                double distance = DistanceUtil.getDistance(latLng_first, latLng_second);
                LogUtils.e("time_first_distance" + distance);
                speed_second = distance / time_diff * 1000 * 10;
                LogUtils.e("time_first_speed_second" + speed_second + "speed_gps" + cardLocationDto.getSpeed());
                // A point is accepted when it moved more than 5 m, its speed is at most 3111
                // (311.1 m/s), it is at most 36000000 ms (10 h) after the previous point, and its
                // direction is at most 360. The catalog's final point, or any point while no
                // catalog is current, is always accepted. Any other point returns without being
                // stored, though the highest and lowest altitudes were already updated from it.
                if ((Math.abs(distance) > 5 && Math.abs(speed_second) <= 3111 && Math.abs(time_diff) <= 36000000 && trailPointDto.getDirection() <= 360)
                        || InitialDtoTrailParams.getInstance().currentTrailCatalogDto == null || cardLocationDto.getTimeHex().equals(InitialDtoTrailParams.getInstance().currentTrailCatalogDto.getTraiEndTime())) {
                    // On acceptance the distance is added, the anchor moves to this point and the
                    // maximum speed rises if needed; the point is then stored below.
                    trailDistance += distance;
                    LogUtils.e("距离开始" + latLng_first.latitude + "结束" + latLng_second.latitude, "此次相差" + distance + "总共相差" + trailDistance);
                    latLng_first = latLng_second;
                    time_first = time_second;
                    if (speed_second > speed_max) {
                        speed_max = speed_second;
                    }
                } else {
                    return;
                }
            }


        }
        if (!isOverDistance)
            trailPointDtoList.add(trailPointDto);

        // End of trail: the catalog's final point, or any point while no catalog is current. Its
        // time is remembered for repeat detection, and the last trail configuration is requested
        // before saving.
        if (InitialDtoTrailParams.getInstance().currentTrailCatalogDto == null || cardLocationDto.getTimeHex().equals(InitialDtoTrailParams.getInstance().currentTrailCatalogDto.getTraiEndTime())) {
            lastTrailTime = cardLocationDto.getTimeHex();
            getLastTrailConfig();

            // Climb and descent use only turning points: the first and last points plus every
            // point at least as high as both neighbours or at most as high as both. Example:
            // altitudes 100, 105, 130, 120, 90, 95 keep 100, 130, 90, 95.
            List<Double> altitudeFilterList = new ArrayList<>();
            for (int i = 0; i < trailPointDtoList.size(); i++) {
                if (i == 0 || i == trailPointDtoList.size() - 1) {
                    altitudeFilterList.add(trailPointDtoList.get(i).getAltitude());
                } else {
                    Double lastAltitude = trailPointDtoList.get(i - 1).getAltitude();
                    Double currentAltitude = trailPointDtoList.get(i).getAltitude();
                    Double nextAltitude = trailPointDtoList.get(i + 1).getAltitude();
                    if (currentAltitude >= lastAltitude && currentAltitude >= nextAltitude) {
                        altitudeFilterList.add(currentAltitude);
                    } else if (currentAltitude <= lastAltitude && currentAltitude <= nextAltitude) {
                        altitudeFilterList.add(currentAltitude);
                    }
                }
            }
            // Steps of 10 or more count: in the example, +30 adds to the climb, -40 to the descent
            // and +5 is ignored, giving 30 and 40. The first element resets both totals, so values
            // restored from a stored trail are replaced, not added to.
            for (int i = 0; i < altitudeFilterList.size(); i++) {
                if (i == 0) {
                    altitude_diff_up = 0;
                    altitude_diff_down = 0;
                    continue;
                }
                double temp = altitudeFilterList.get(i) - altitudeFilterList.get(i - 1);
                if (temp >= 10) {
                    altitude_diff_up += temp;
                } else if (temp <= -10) {
                    altitude_diff_down -= temp;
                }
            }
            try {

                TrailMap trailMap;
                // A resumed trail updates its stored map and any other trail gets a new one. The
                // location id joins the user's phone and the catalog start time, or the first
                // point's time when no catalog is current, the same key onBeidouCatalogReceived
                // and saveTempTrail look up.
                if (localTrailMap != null) {
                    trailMap = localTrailMap;
                } else {
                    trailMap = new TrailMap();
                }

                trailMap.setOwnerId(MainApp.getInstance().getUserPhone());
                trailMap.setLocationId(MainApp.getInstance().getUserPhone() + "_" + (InitialDtoTrailParams.getInstance().currentTrailCatalogDto != null ? InitialDtoTrailParams.getInstance().currentTrailCatalogDto.getTrailStartTime() : trailPointDtoList.get(0).getCreatedTime()));
                trailMap.setIsBackuped(false);
                trailMap.setIsFromNet(false);
                // Start and end times come from the first and last stored points, converted by
                // cast6ByteTimToTimeStr.
                String calendar_Start = BdCommonMethod.cast6ByteTimToTimeStr(trailPointDtoList.get(0).getCreatedTime());
                String calendar_End = BdCommonMethod.cast6ByteTimToTimeStr(trailPointDtoList.get(trailPointDtoList.size() - 1).getCreatedTime());
                trailMap.setTrailEndTime(calendar_End);
                trailMap.setTrailStartTime(calendar_Start);

                String diff = CalendarUtils.CompareTimeforDuration(calendar_Start, calendar_End);
                LogUtils.e("时间差--------------------》" + diff);
                trailMap.setTrailTotalTime(diff);
                int duration = CalendarUtils.CompareTime(calendar_Start, calendar_End);
                // Average speed is distance over the CalendarUtils.CompareTime duration, scaled by
                // 10 before dmsSpeedToKmh, the same converter used for speed_max. A duration of 0
                // yields a non-finite double rather than an exception.
                double speed_averenge = trailDistance / duration;
                trailMap.setSpeed_averenge(UnitUtil.dmsSpeedToKmh(speed_averenge * 10));
                LogUtils.e("速度平均" + speed_averenge + "时间" + duration);
                trailMap.setTrailDistance(UnitUtil.roundIng(trailDistance / 1000));
                trailMap.setAltitude_diff_down(altitude_diff_down);
                trailMap.setAltitude_diff_up(altitude_diff_up);
                trailMap.setAltitude_highest(altitude_highest);
                trailMap.setAltitude_lowest(altitude_lowest);

                trailMap.setSpeed_max(UnitUtil.dmsSpeedToKmh(speed_max));
                trailMap.setFirstLatitude(trailPointDtoList.get(0).getLatitude());

                trailMap.setFirstLonitude(trailPointDtoList.get(0).getLongitude());
                trailMap.setLastLatitude(trailPointDto.getLatitude());
                trailMap.setLastLonitude(trailPointDto.getLongitude());

                String tempHexString = new Gson().toJson(trailPointDtoList);
                trailMap.setTrailPoints(tempHexString);
                trailMap.setInterrupted(false);
                trailMap.setTrailCount(trailPointDtoList.size());
                TrailMapDaoImpl trailMapDao = new TrailMapDaoImpl();

                // Resumed trails are updated under one title prefix; new trails are saved under
                // another, with the colons of the start time replaced by dashes.
                if (isExist) {
                    trailMap.setTrailTitle("我的轨迹" + calendar_Start);
                    trailMapDao.update(trailMap);
                } else {
                    trailMap.setTrailTitle("海聊轨迹" + calendar_Start.replace(":", "-"));
                    trailMapDao.save(trailMap);
                }

                // One fewer trail is left to sync. Listeners get the final point a second time,
                // after the save.
                InitialDtoTrailParams.getInstance().trailAccount_catalogs_user--;
                for (AgentListener agentListener : agentListeners) {
                    agentListener.onTrailReceived(cardLocationDto);
                }

                //当前轨迹id和续传集合的位置下标id不相等
                LogUtils.e("当前轨迹下标:" + traiIndexlId);
                LogUtils.e("当前catalogDtoList_Notsync长度:" + InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.size());
                if (InitialDtoTrailParams.getInstance().currentTrailCatalogDto != null) {
                    LogUtils.e("当前catalogDtoList_Notsync id:" + InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.get(traiIndexlId).getTrailId());
                    LogUtils.e("当前currentTrailCatalogDto id:" + InitialDtoTrailParams.getInstance().currentTrailCatalogDto.getTrailId());
                }

                // Advances to the next unsynced catalog when one exists after traiIndexlId. If the
                // entry at the index is not the current trail, the scan moves to the entry holding
                // the current id and steps one past it. Example: ids A, B, C at index 0 with B
                // current end at index 2, so C is next; with A current the index simply becomes 1.
                // If the current id is never found, the scan stops at the last entry.
                if (InitialDtoTrailParams.getInstance().currentTrailCatalogDto != null && traiIndexlId < InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.size() - 1) {
                    if (!InitialDtoTrailParams.getInstance().currentTrailCatalogDto.getTrailId().equals(InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.get(traiIndexlId).getTrailId())) {
                        while (traiIndexlId < InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.size() - 1) {
                            if (InitialDtoTrailParams.getInstance().currentTrailCatalogDto.getTrailId().equals(InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.get(traiIndexlId).getTrailId())) {
                                traiIndexlId++;
                                LogUtils.e("循环轨迹下标:" + traiIndexlId);
                                LogUtils.e("循环轨迹下标对应轨迹id:" + String.valueOf(InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.get(traiIndexlId)));
                                break;
                            }

                            traiIndexlId++;

                        }
                    } else {
                        traiIndexlId++;
                    }
                    LogUtils.e("下一条轨迹下标:" + traiIndexlId);
                    resetTrailInfo();
                    InitialDtoTrailParams.getInstance().currentTrailCatalogDto = InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.get(traiIndexlId);
                    if (InitialDtoTrailParams.getInstance().currentTrailCatalogDto == null)
                        InitialDtoTrailParams.getInstance().setGJXXReading(false);
                    else {
                        LogUtils.e("下一条catalogDtoList_Notsync id:" + InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.get(traiIndexlId).getTrailId());
                        LogUtils.e("下一条currentTrailCatalogDto id:" + InitialDtoTrailParams.getInstance().currentTrailCatalogDto.getTrailId());

                        // The next trail is requested 500 ms later by queuing sendCCGJA on
                        // AsyncPool, tagged with the new trail id.
                        delayHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.e("开始读取下一条轨迹:id" + InitialDtoTrailParams.getInstance().currentTrailCatalogDto.getTrailId());

                                sendCCGJA.setFlag(InitialDtoTrailParams.getInstance().currentTrailCatalogDto.getTrailId());
                                AsyncPool.getInstance().addTask(sendCCGJA);
                            }
                        }, 500);
                    }
                } else {
                    // No further catalog: totals are cleared and, once isCatalogAllRead returns
                    // true, deleteTrail is called with the fixed id string shown; reading then
                    // stops.
                    resetTrailInfo();
                    if (InitialDtoTrailParams.getInstance().isCatalogAllRead())
                        deleteTrail("00000000000");
                    InitialDtoTrailParams.getInstance().setGJXXReading(false);
                }

            } catch (Exception e) {
                // Any failure while saving ends the trail read and is reported; the collected
                // points stay in the list.
                InitialDtoTrailParams.getInstance().setGJXXReading(false);
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }


        }


    }

    /**
     * Same index advance as the end of onTrailReceived, without clearing totals or requesting the
     * next trail; saveTempTrail calls it when the saved trail turns out complete. At the last
     * index nothing changes.
     */
    void toNextTrail() {

        //当前轨迹id和续传集合的位置下标id不相等
        LogUtils.e("当前轨迹下标:" + traiIndexlId);
        LogUtils.e("当前catalogDtoList_Notsync长度:" + InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.size());
        LogUtils.e("当前catalogDtoList_Notsync id:" + InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.get(traiIndexlId).getTrailId());
        LogUtils.e("当前currentTrailCatalogDto id:" + InitialDtoTrailParams.getInstance().currentTrailCatalogDto.getTrailId());

        if (traiIndexlId < InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.size() - 1) {
            if (!InitialDtoTrailParams.getInstance().currentTrailCatalogDto.getTrailId().equals(InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.get(traiIndexlId).getTrailId())) {
                while (traiIndexlId < InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.size() - 1) {
                    if (InitialDtoTrailParams.getInstance().currentTrailCatalogDto.getTrailId().equals(InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.get(traiIndexlId).getTrailId())) {
                        traiIndexlId++;
                        LogUtils.e("循环轨迹下标:" + traiIndexlId);
                        LogUtils.e("循环轨迹下标对应轨迹id:" + String.valueOf(InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.get(traiIndexlId)));
                        break;
                    }

                    traiIndexlId++;

                }
            } else {
                traiIndexlId++;
            }
            LogUtils.e("下一条轨迹下标:" + traiIndexlId);
            InitialDtoTrailParams.getInstance().currentTrailCatalogDto = InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.get(traiIndexlId);
            if (InitialDtoTrailParams.getInstance().currentTrailCatalogDto == null)
                InitialDtoTrailParams.getInstance().setGJXXReading(false);
            else {
                LogUtils.e("下一条catalogDtoList_Notsync id:" + InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.get(traiIndexlId).getTrailId());
                LogUtils.e("下一条currentTrailCatalogDto id:" + InitialDtoTrailParams.getInstance().currentTrailCatalogDto.getTrailId());
            }
        }
    }

    /**
     * 保存尚未传完的轨迹，以便之后续传
     */
    void saveTempTrail() {
        // Does nothing without buffered points. The key joins the user's phone and the current
        // catalog's start time. Start and end times come from the catalog rather than from the
        // points, and the totals are the running values kept by onTrailReceived.
        if (!trailPointDtoList.isEmpty()) {
            try {

                TrailMap trailMap = TrailMapDaoImpl.getInstance().getTrailMapByLocationid(MainApp.getInstance().getUserPhone() + "_" + InitialDtoTrailParams.getInstance().currentTrailCatalogDto.getTrailStartTime());
                if (trailMap != null) {
                    trailMap.setOwnerId(MainApp.getInstance().getUserPhone());
                    trailMap.setLocationId(MainApp.getInstance().getUserPhone() + "_" + InitialDtoTrailParams.getInstance().currentTrailCatalogDto.getTrailStartTime());
                    trailMap.setIsBackuped(false);
                    trailMap.setIsFromNet(false);
                    String calendar_Start = BdCommonMethod.cast6ByteTimToTimeStr(InitialDtoTrailParams.getInstance().currentTrailCatalogDto.getTrailStartTime());
                    String calendar_End = BdCommonMethod.cast6ByteTimToTimeStr(InitialDtoTrailParams.getInstance().currentTrailCatalogDto.getTraiEndTime());
                    trailMap.setTrailEndTime(calendar_End);
                    trailMap.setTrailStartTime(calendar_Start);

                    String diff2 = CalendarUtils.CompareTimeforDuration(calendar_Start, calendar_End);
                    LogUtils.e("时间差--------------------》" + diff2);
                    trailMap.setTrailTotalTime(diff2);
                    int duration2 = CalendarUtils.CompareTime(calendar_Start, calendar_End);
                    double speed_averenge2 = trailDistance / duration2;
                    trailMap.setSpeed_averenge(UnitUtil.dmsSpeedToKmh(speed_averenge2 * 10));
                    LogUtils.e("速度平均" + speed_averenge2 + "时间" + duration2);
                    trailMap.setTrailDistance(UnitUtil.roundIng(trailDistance / 1000));
                    trailMap.setAltitude_diff_down(altitude_diff_down);
                    trailMap.setAltitude_diff_up(altitude_diff_up);
                    trailMap.setAltitude_highest(altitude_highest);
                    trailMap.setAltitude_lowest(altitude_lowest);
                    trailMap.setSpeed_max(UnitUtil.dmsSpeedToKmh(speed_max));
                    trailMap.setFirstLatitude(trailPointDtoList.get(0).getLatitude());
                    trailMap.setFirstLonitude(trailPointDtoList.get(0).getLongitude());
                    int index = trailPointDtoList.size();
                    trailMap.setLastLatitude(trailPointDtoList.get(index - 1).getLatitude());
                    trailMap.setLastLonitude(trailPointDtoList.get(index - 1).getLongitude());

                    String tempHexString = new Gson().toJson(trailPointDtoList);
                    trailMap.setTrailPoints(tempHexString);
                    trailMap.setTrailTitle("我的轨迹" + calendar_Start);

                    // A trail whose last stored point matches the catalog end is complete: it is
                    // saved as not interrupted, one fewer trail is left to sync and the index
                    // moves on. Otherwise the last point's time becomes the interrupt time on both
                    // the map and the catalog, so getTrailH3 resumes from it.
                    if (trailPointDtoList.get(index - 1).getCreatedTime().equals(InitialDtoTrailParams.getInstance().currentTrailCatalogDto.getTraiEndTime())) {
                        //当前轨迹结束时间等于轨迹点记录集合的结束时间
                        trailMap.setInterrupted(false);
                        //当前未记录的轨迹数--
                        InitialDtoTrailParams.getInstance().trailAccount_catalogs_user--;
                        //续传下一个
                        toNextTrail();
                    } else {
                        trailMap.setInterrupted(true);
                        trailMap.setInterruptTime(trailPointDtoList.get(index - 1).getCreatedTime());
                        //续传当前轨迹续传时间设置为记录的中断时间
                        InitialDtoTrailParams.getInstance().currentTrailCatalogDto.setInterrupted(true);
                        InitialDtoTrailParams.getInstance().currentTrailCatalogDto.setInterruptTime(trailPointDtoList.get(index - 1).getCreatedTime());
                    }
                    trailMap.setTrailCount(index);
                    TrailMapDaoImpl trailMapDao = new TrailMapDaoImpl();
                    trailMapDao.update(trailMap);
                } else {
                    // With no stored map the trail is always saved as interrupted, even when its
                    // last point is the catalog end.
                    trailMap = new TrailMap();
                    trailMap.setOwnerId(MainApp.getInstance().getUserPhone());
                    trailMap.setLocationId(MainApp.getInstance().getUserPhone() + "_" + InitialDtoTrailParams.getInstance().currentTrailCatalogDto.getTrailStartTime());
                    trailMap.setIsBackuped(false);
                    trailMap.setIsFromNet(false);
                    String calendar_Start = BdCommonMethod.cast6ByteTimToTimeStr(InitialDtoTrailParams.getInstance().currentTrailCatalogDto.getTrailStartTime());
                    String calendar_End = BdCommonMethod.cast6ByteTimToTimeStr(InitialDtoTrailParams.getInstance().currentTrailCatalogDto.getTraiEndTime());
                    trailMap.setTrailEndTime(calendar_End);
                    trailMap.setTrailStartTime(calendar_Start);

                    String diff2 = CalendarUtils.CompareTimeforDuration(calendar_Start, calendar_End);
                    LogUtils.e("时间差--------------------》" + diff2);
                    trailMap.setTrailTotalTime(diff2);
                    int duration2 = CalendarUtils.CompareTime(calendar_Start, calendar_End);
                    double speed_averenge2 = trailDistance / duration2;
                    trailMap.setSpeed_averenge(UnitUtil.dmsSpeedToKmh(speed_averenge2 * 10));
                    LogUtils.e("速度平均" + speed_averenge2 + "时间" + duration2);
                    trailMap.setTrailDistance(UnitUtil.roundIng(trailDistance / 1000));
                    trailMap.setAltitude_diff_down(altitude_diff_down);
                    trailMap.setAltitude_diff_up(altitude_diff_up);
                    trailMap.setAltitude_highest(altitude_highest);
                    trailMap.setAltitude_lowest(altitude_lowest);
                    trailMap.setSpeed_max(UnitUtil.dmsSpeedToKmh(speed_max));
                    trailMap.setFirstLatitude(trailPointDtoList.get(0).getLatitude());
                    trailMap.setFirstLonitude(trailPointDtoList.get(0).getLongitude());
                    int index = trailPointDtoList.size();
                    trailMap.setLastLatitude(trailPointDtoList.get(index - 1).getLatitude());
                    trailMap.setLastLonitude(trailPointDtoList.get(index - 1).getLongitude());

                    String tempHexString = new Gson().toJson(trailPointDtoList);
                    trailMap.setTrailPoints(tempHexString);
                    trailMap.setTrailTitle("我的轨迹" + calendar_Start);
                    trailMap.setInterrupted(true);
                    trailMap.setInterruptTime(trailPointDtoList.get(index - 1).getCreatedTime());
                    trailMap.setTrailCount(index);
                    TrailMapDaoImpl trailMapDao = new TrailMapDaoImpl();
                    trailMapDao.save(trailMap);
                    //续传当前轨迹续传时间设置为记录的中断时间
                    InitialDtoTrailParams.getInstance().currentTrailCatalogDto.setInterrupted(true);
                    InitialDtoTrailParams.getInstance().currentTrailCatalogDto.setInterruptTime(trailPointDtoList.get(index - 1).getCreatedTime());
                }
                // Totals are cleared after either save, currentTrailTimeHex included, so the next
                // request uses the catalog's interrupt time.
                resetTrailInfo();
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
    }

    @Override
    public void onDeleteCacheMessageReceived(boolean isSuccess) {

    }

    @Override
    public void onDeleteTrailReceived(boolean isSuccess) {

    }

    @Override
    public void onBeidouCwxxReceived(String content) {


    }

    @Override
    public void onBeidouErrorReceived(String errorCode, String description) {

    }


    @Override
    public void onBeidouSjxxReceived(String content) {

        // The device time text is stored as given before listeners get it.
        MainApp.getInstance().beidouTime = content;

        for (AgentListener agentListener : agentListeners) {
            agentListener.onReceiveBeidouSjxx(content);
        }
    }


    @Override
    public void onBeidouParams1Received(String content) {

    }

    @Override
    public void onBeidouCacheQuantityReceived(String quantity) {


        for (AgentListener agentListener : agentListeners) {
            agentListener.onBeidouCacheQuantityReceived(quantity);
        }

    }

    @Override
    public void onBeidouTrailQuantityReceived(TrailCacheDto trailCacheDto) {

        // Catalog and point totals reported by the device are stored before listeners are told.
        InitialDtoTrailParams.getInstance().trailAccount_catalogs_total = trailCacheDto.getTrailCatalogAccounts();
        InitialDtoTrailParams.getInstance().trailAccount_points_total = trailCacheDto.getTrailAccounts();


        for (AgentListener agentListener : agentListeners) {
            agentListener.onBeidouTrailQuantityReceived(trailCacheDto);
        }

    }

    /**
     * Handles one trail catalog entry. It first tracks ids missing between catalogs, then keeps
     * entries of more than two points that are absent or only partly stored locally, adding each
     * to catalogDtoList_Notsync once and telling listeners. Synchronized, so catalogs are
     * processed one at a time.
     */
    @Override
    public synchronized void onBeidouCatalogReceived(TrailCatalogDto trailCatalogDto) {

        if (InitialDtoTrailParams.getInstance().lastCatalogDto == null)
            InitialDtoTrailParams.getInstance().lastCatalogDto = trailCatalogDto;
        else {
            // Ids are parsed as integers. For a gap the loop adds every id from last + 1 through
            // current: last 5 and current 8 add "6", "7" and "8", and the current id is then
            // removed from the lost set under its own id string. Only a larger id replaces
            // lastCatalogDto, so a late catalog that fills a gap leaves it unchanged but clears
            // its lost entry.
            int last = Integer.valueOf(InitialDtoTrailParams.getInstance().lastCatalogDto.getTrailId());
            int current = Integer.valueOf(trailCatalogDto.getTrailId());
            int lostCount = current - last;
            if (lostCount > 1) {
                while (last < current) {
                    InitialDtoTrailParams.getInstance().addCatalogsLost(String.valueOf(last + 1));
                    last++;
                }

            }
            if (lostCount > 0) {
                InitialDtoTrailParams.getInstance().lastCatalogDto = trailCatalogDto;
            }
            InitialDtoTrailParams.getInstance().deleteCatalogLost(trailCatalogDto.getTrailId());
        }


        InitialDtoTrailParams.getInstance().addCatalogTotalGetted();

        // Entries of two points or fewer are counted above but not kept for sync.
        if (Integer.valueOf(trailCatalogDto.getTrailAccounts()) > 2) {
            if (InitialDtoTrailParams.getInstance().trailAccount_catalogs_user == 0 && InitialDtoTrailParams.getInstance().currentTrailCatalogDto != null) {

                TrailCatalogDto fCatalogDto = InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.get(InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.size() - 1);
                String firstTrailid = fCatalogDto.getTrailId();
                if (InitialDtoTrailParams.getInstance().currentTrailCatalogDto.getTrailId().equals(firstTrailid)) {
                    //最后一条轨迹赋值相同上一条异常断开轨迹续传
                    InitialDtoTrailParams.getInstance().currentTrailCatalogDto = trailCatalogDto;
                }
            }

            try {
                // The start time is moved back by 1 only if the result still has 12 digits.
                // Example: "012345678901" parses to 12345678901, and that minus 1 has 11 digits,
                // so the original text stays. The adjusted time is also the key used to find the
                // stored map below.
                long trailTime_start = Long.parseLong(trailCatalogDto.getTrailStartTime()) - 1;
                if (String.valueOf(trailTime_start).length() == 12) {
                    trailCatalogDto.setTrailStartTime(String.valueOf(trailTime_start));
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            //数据库查询对应轨迹id的轨迹
            TrailMap localTrailMap = TrailMapDaoImpl.getInstance().getTrailMapByLocationid(MainApp.getInstance().getUserPhone() + "_" + trailCatalogDto.getTrailStartTime());


            //本地没有该轨迹，或者本地轨迹是中断保存的
            if (localTrailMap == null || localTrailMap.isInterrupted()) {

                // A stored map already interrupted at this catalog's end time is complete, so the
                // catalog is ignored. Otherwise the catalog is marked interrupted at the stored
                // time and its point count reduced by the points already stored: 120 expected and
                // 45 stored leave 75.
                if (localTrailMap!=null&&localTrailMap.isInterrupted()){
                    if (localTrailMap.getInterruptTime().equals(trailCatalogDto.getTraiEndTime())) {
                        return;
                    } else {
                        //本地轨迹点没记录完全
                        trailCatalogDto.setInterrupted(true);
                        trailCatalogDto.setInterruptTime(localTrailMap.getInterruptTime());
                        List<TrailPointDto> uncompressedPoints = GsonUtil.jsonToList(localTrailMap.getUncompressedPoints(), TrailPointDto.class);
                        int counts_getted = uncompressedPoints.size();
                        int counts_total = Integer.parseInt(trailCatalogDto.getTrailAccounts());
                        int counts_can_get = counts_total - counts_getted;
                        trailCatalogDto.setTrailAccounts(String.valueOf(counts_can_get));
                    }
                }



                // A catalog whose start time matches a queued entry is dropped without notifying
                // listeners; an empty list accepts the first entry directly.
                List<TrailCatalogDto> list = InitialDtoTrailParams.getInstance().catalogDtoList_Notsync;
                if (list.size() > 0) {

                    for (TrailCatalogDto catalogDto : InitialDtoTrailParams.getInstance().catalogDtoList_Notsync) {
                        if (trailCatalogDto.getTrailStartTime().equals(catalogDto.getTrailStartTime())) {
                            return;
                        }
                    }
                    InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.add(trailCatalogDto);
                    InitialDtoTrailParams.getInstance().addNoSyncAccounts(trailCatalogDto);
                    LogUtils.e("未同步轨迹条数-------------" + InitialDtoTrailParams.getInstance().trailAccount_catalogs_user);
                } else {
                    InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.add(trailCatalogDto);
                    InitialDtoTrailParams.getInstance().addNoSyncAccounts(trailCatalogDto);
                    LogUtils.e(trailCatalogDto.getTrailAccounts());
                }
                for (AgentListener agentListener : agentListeners) {
                    agentListener.onBeidouCatalogReceived(trailCatalogDto);
                }

            }

        }
    }


    @Override
    public void onTemperateAndPressureReceived(String content) {

        for (AgentListener agentListener : agentListeners) {
            agentListener.onTemperateAndPressureReceived(content);
        }

    }


    @Override
    public void onAnjianModeReceived(String mode) {


        // The mode text must be decimal digits; it is stored as an int before listeners get the
        // raw text.
        InitialDtoMachineInfo.getInstance().setKeyMode(Integer.parseInt(mode));
        for (AgentListener agentListener : agentListeners) {
            agentListener.onAnjianModeReceived(mode);
        }
    }

    @Override
    public void onSoundSwitchReceived(boolean all, boolean sends, boolean autoRead, boolean safe, boolean sos, boolean signal, boolean power, boolean trail, boolean powerui, boolean unlock) {

        for (AgentListener agentListener : agentListeners) {
            agentListener.onSoundSwitchReceived(all, sends, autoRead, safe, sos, signal, power, trail, powerui, unlock);
        }


    }

    @Override
    public void onSoundVolumeReceived(String volume) {

        for (AgentListener agentListener : agentListeners) {
            agentListener.onSoundVolumeReceived(volume);
        }

    }

    @Override
    public void onVibrationReceived(boolean isReceived) {

    }

    @Override
    public void onH3LevelUpFeedBack(boolean isReceived) {


        for (AgentListener agentListener : agentListeners) {
            agentListener.onH3LevelUpFeedBack(isReceived);
        }
    }

    @Override
    public void onH3UseridAndServerNumberReceived(String userid, String serverNumber) {
    }

    @Override
    public void onGpsSatelliteInfoReceived(GpsSatelliteDto gpsSatelliteDto) {


        InitialDtoMachineInfo.getInstance().isGpsOn = true;
        for (AgentListener agentListener : agentListeners) {
            agentListener.onGpsSatelliteInfoReceived(gpsSatelliteDto);
        }
    }

    /**
     * Listeners hear every YDI event first. An open GJB event marks the download as interrupted by
     * the user and saves the partial trail for resuming; an open GJD event clears lastCatalogDto,
     * which restarts catalog gap tracking and ends the sendCCGJA loop.
     */
    @Override
    public void onYDIReceived(YDIType yDIType, boolean isOpen) {
        for (AgentListener agentListener : agentListeners) {
            agentListener.onYDIReceived(yDIType, isOpen);
        }
        if (yDIType == YDIType.GJB && isOpen) {
            isGJXXInterruptByUser = true;//用户打断轨迹下载
            saveTempTrail();
        } else if (yDIType == YDIType.GJD && isOpen) {
            InitialDtoTrailParams.getInstance().lastCatalogDto = null;
        }

    }

    @Override
    public void onBleTestReceived(String data) {
    }


    public void openLora() {
        if (bdbleHandler != null)
            try {
                bdbleHandler.openLora();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    public void closeLora() {
        if (bdbleHandler != null)
            try {
                bdbleHandler.closeLora();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    public void readLoraconfig() {
        if (bdbleHandler != null)
            try {
                bdbleHandler.readLoraconfig();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    public void setLoraconfig(int loraconfig1, int loraconfig2, int loraconfig3, int loraconfig4, int loraconfig5, int loraconfig6, int loraconfig7) {
        LogUtils.e("__setLoraconfig", "setLoraconfig");
        if (bdbleHandler != null)
            try {

                bdbleHandler.writeLoraconfig(loraconfig1, loraconfig2, loraconfig3, loraconfig4, loraconfig5, loraconfig6, loraconfig7);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    /**
     * onLorastateReceived calls this with the GBK hex form of the user's name and 10.
     */
    public void openRadar(String nickname, int i) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.openRadar(nickname, i);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    public void closeRadar(String nickname, int i) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.closeRadar(nickname, i);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    public void readLoraState() {
        LogUtils.e("__readLoraState", "readLoraState");
        LogUtils.e("__null != bdbleHandler", String.valueOf(null != bdbleHandler));
        if (bdbleHandler != null)
            try {
                bdbleHandler.readLoraState();
            } catch (Exception e) {
                LogUtils.e("__Exception", e.getMessage());

                CrashReport.postCatchedException(e);
            }
    }

    public void sendMessage(int sendaddress, int contentlen, String content) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.sendMessage(sendaddress, contentlen, content);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    public void openGprs() {
        if (bdbleHandler != null)
            try {
                bdbleHandler.openGprs();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    public void closeGprs() {
        if (bdbleHandler != null)
            try {
                bdbleHandler.closeGprs();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    public void connectGprs(String ip, String port) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.connectGprs(ip, port);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    public void disconnectGprs() {
        if (bdbleHandler != null)
            try {
                bdbleHandler.disconnectGprs();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    public void sendGprscontent(int i, String content) {
        if (bdbleHandler != null)
            try {
                bdbleHandler.sendGprsMsg(i, content);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    public void readCard() {
        if (bdbleHandler != null)
            try {
                bdbleHandler.readCard();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    public void readSignal() {
        if (bdbleHandler != null)
            try {
                bdbleHandler.readSignal();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
    }

    @Override
    public void onLoraconfigReceived(int loraconfig1, int loraconfig2, int loraconfig3, int loraconfig4, int loraconfig5, int loraconfig6, int loraconfig7) {
        LogUtils.e("__onLoraconfigReceived", "onLoraconfigReceived");
    // Writes the configuration just read straight back to the device through setLoraconfig.
    setLoraconfig(loraconfig1,loraconfig2,loraconfig3,loraconfig4,loraconfig5,loraconfig6,loraconfig7);

    }

    @Override
    public void onLorastateReceived(int loraswitch, int Radarswitch, String nickname, int cycle) {


        LogUtils.e("_____isLoraOpen", String.valueOf(InitialDtoMachineInfo.getInstance().isLoraOpen));
        LogUtils.e("_____isRadarOpen", String.valueOf(InitialDtoMachineInfo.getInstance().isRadarOpen));

        LogUtils.e("_____loraswitch == 1", String.valueOf(loraswitch == 1));
        LogUtils.e("_____loraswitch == 0", String.valueOf(loraswitch == 0));
        LogUtils.e("_____Radarswitch == 1", String.valueOf(Radarswitch == 1));
        LogUtils.e("_____Radarswitch == 0", String.valueOf(Radarswitch == 0));

        // Only 1 and 0 change the flags; any other switch value leaves them as they were.
        if (loraswitch == 1) {
            InitialDtoMachineInfo.getInstance().isLoraOpen = true;
        }
        if (loraswitch == 0) {
            InitialDtoMachineInfo.getInstance().isLoraOpen = false;
        }
        if (Radarswitch == 1) {
            InitialDtoMachineInfo.getInstance().isRadarOpen = true;
            // 有名字时才开启雷达
            if (MainApp.getInstance().getName() != null) {
                //打开雷达
                String bsnickname = BdCommonMethod.castHanziStringToGBKHexString(MainApp.getInstance().getName());
                // With radar reported on, the name is encoded as GBK hex, radar is opened through
                // the singleton with 10 as the second argument, and a MessageEvent carrying the
                // machine type and true is posted on EventBus.
                getInstance().openRadar(bsnickname, 10);
                EventBus.getDefault().post(new MessageEvent(new Moudle(ServerManager.getInstance().getMachineType(), true)));
            }
        }
        if (Radarswitch == 0) {
            InitialDtoMachineInfo.getInstance().isRadarOpen = false;
        }


        // Listeners are told after the flag and radar steps.
        for (AgentListener agentListener : agentListeners) {
            agentListener.onLorastateReceived(loraswitch, Radarswitch, nickname, cycle);
        }

        LogUtils.e("__isLoraOpen", String.valueOf(InitialDtoMachineInfo.getInstance().isLoraOpen));
        LogUtils.e("__isRadarOpen", String.valueOf(InitialDtoMachineInfo.getInstance().isRadarOpen));
        LogUtils.e("__cycle", String.valueOf(cycle));
        LogUtils.e("__nickname", BdCommonMethod.castHexStringToGBKHanziString(nickname));
    }

    @Override
    public void onLoraMessageReceived(int sendaddress, int signalnum, int contentlen, String content) {
        for (AgentListener agentListener : agentListeners) {
            agentListener.onLoraMessageReceived(sendaddress, signalnum, contentlen, content);
        }
    }

    @Override
    public void onLoraYDIReceived(String judge) {
        for (AgentListener agentListener : agentListeners) {
            agentListener.onLoraYDIReceived(judge);
        }
    }

    @Override
    public void onGprsCheckCardNum(String cardnum) {
        for (AgentListener agentListener : agentListeners) {
            agentListener.onGprsCheckCardNum(cardnum);
        }
    }

    @Override
    public void onGprsCheckSignal(int content1, int contect2) {
        for (AgentListener agentListener : agentListeners) {
            agentListener.onGprsCheckSignal(content1, contect2);
        }
    }

    @Override
    public void onGprsMessagereceive(String ip, String prot, int contentlen, String content) {
        for (AgentListener agentListener : agentListeners) {
            agentListener.onGprsMessagereceive(ip, prot, contentlen, content);
        }
    }

    @Override
    public void onGpsSVandGpsMCreceive(String gpsMC) {
        for (AgentListener agentListener : agentListeners) {
            agentListener.onGpsSVandGpsMCreceive(gpsMC);
        }
    }

    @Override
    public void onGPGSVreceive(String Gpsmcnum, String gpsscnum, String allgpsNum, String gps1mcindex, String gps1Elevation, String gps1Azimuth, String gps1snr, String gps2mcindex, String gps2Elevation, String gps2Azimuth, String gps2snr, String gps3mcindex, String gps3Elevation, String gps3Azimuth, String gps3snr, String gps4mcindex, String gps4Elevation, String gps4Azimuth, String gps4snr) {
        for (AgentListener agentListener : agentListeners) {
            agentListener.onGPGSVreceive(Gpsmcnum, gpsscnum, allgpsNum, gps1mcindex, gps1Elevation, gps1Azimuth, gps1snr, gps2mcindex, gps2Elevation, gps2Azimuth, gps2snr, gps3mcindex, gps3Elevation, gps3Azimuth, gps3snr, gps4mcindex, gps4Elevation, gps4Azimuth, gps4snr);
        }
    }

    @Override
    public void onAllGPSGSVrecive(String gpsdata) {
        for (AgentListener agentListener : agentListeners) {
            agentListener.onAllGPSGSVrecive(gpsdata);
        }
    }

    @Override
    public void onRadarReceviced(LoraMessage content) {
        for (AgentListener agentListener : agentListeners) {
            agentListener.onRadarReceviced(content);
        }
    }

    /**
     * Only logs the content.
     */
    @Override
    public void getBeidouCardData(CardMessageDto cardMessageDto, boolean isReceivedMsg) {
        LogUtils.e("received_Content测试", "getContent=" + cardMessageDto.getContent());

    }

    @Override
    public void onSnrNumReceive(String snrViewNum) {
    }

    public void setLocationUploadMode(String mode) {
        if (bdbleHandler != null) {
            try {

                bdbleHandler.setLocationUploadMode(mode);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
    }


    /**
     * Five parts of a multi-part login receipt, filled by onBeidouCardMessageReceived and cleared
     * once all five have arrived; sendBeidouLogin passes the array to the encoder.
     */
    public String[] loginInfo = new String[5];

    /**
     * Set by sendBeidouLogin before the login is sent.
     */
    public boolean isBeidouLogining = false;

    /**
     * Encodes the login with the current loginInfo parts, writes loginPass to the offline log,
     * sets isBeidouLogining before sending, and ignores the send gate's result.
     */
    public void sendBeidouLogin(String loginPass, String compName) {
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castLoginInfoToCardMessageDto(loginPass, compName, loginInfo);
        PersistantData.getInstance().setOfflineLog("用户绑定设备：" + loginPass);
        isBeidouLogining = true;
        if (getInstance().sendCardMessage(cardMessageDto)) {

        }


    }


}
