/*
 * Drives a Beidou login over HailiaoHandler while showing a percentage bar. Two self-reposting
 * runnables share delayHandler: one animates the label every 500 ms, and one polls
 * MainApp.sentWaitSec every second and retries the login once the wait reaches zero. Callbacks
 * from the base activity move the attempt along: login info replies, Zdxx replies, location-upload
 * parameter reports and upload results. If the device had location upload on at the start, it is
 * switched off during login. It is switched back on before the screen closes after success, cancel
 * or a password error, and the close waits for the device's confirmation. Every exit goes through
 * finish, which always opens MainTabActivity.
 */
package com.ixnorex.hailiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valledex.dto.CardZdxxDto;
import com.valledex.dto.TrailParamsDto;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.dao.AdminDao;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.dto.LoginInfoDto;
import com.ixnorex.hailiao.dto.Vip;
import com.ixnorex.hailiao.dto.device.DeviceContact;
import com.ixnorex.hailiao.dto.team.MembersDto;
import com.ixnorex.hailiao.dto.team.TeamMembersDto;
import com.ixnorex.hailiao.entity.Admin;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.view.DownloadProgressView;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;

import java.util.ArrayList;
import java.util.List;

public class BeidouLoginActivity extends BaseActivity {
    /**
     * Lets onBeidouLocationUpLoadParamsReceived act on an active upload only the first time; later
     * reports with upload on are ignored.
     */
    private boolean isOnce = true;

    @BindView(R.id.tv_login)
    TextView tv_login;

    /**
     * Cycles the label through one, two and three dots (animationCount goes 1, 2, 3, then back to
     * 1) and shows count as the percentage, pushing the same value to the bar. It reposts itself
     * every 500 ms, so it runs until delayHandler callbacks are removed.
     */
    private Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            switch (animationCount) {
                case 1:
                    tv_login.setText("登录中.  " + count + "%");
                    progress_bar_login.setCurrentCount(count);
                    animationCount++;
                    break;
                case 2:
                    tv_login.setText("登录中.. " + count + "%");
                    progress_bar_login.setCurrentCount(count);
                    animationCount++;
                    break;
                case 3:
                    tv_login.setText("登录中..." + count + "%");
                    progress_bar_login.setCurrentCount(count);
                    animationCount = 1;
                    break;
            }
            delayHandler.postDelayed(this, 500);
        }
    };
    @BindView(R.id.progress_bar_login)
    DownloadProgressView progress_bar_login;
    @BindView(R.id.tv_send_wait_sec)
    TextView tv_send_wait_sec;

    /**
     * Polled once a second. While MainApp.sentWaitSec is positive it shows the remaining wait.
     * Once the wait reaches zero it swaps in the login label, retries the login if there is no
     * success yet and a Zdxx reply was seen, and restarts updateProgress.
     */
    private Runnable updateSendWaitSec = new Runnable() {
        @Override
        public void run() {
            if (MainApp.getInstance().sentWaitSec > 0) {
                tv_send_wait_sec.setText("等待通信频度(" + MainApp.getInstance().sentWaitSec + "s)");
            } else {
                tv_send_wait_sec.setVisibility(View.GONE);
                tv_login.setVisibility(View.VISIBLE);
                // Clearing isBeidouLogining first is what lets reSendBeidouLogin get past its
                // in-flight guard.
                if (!isSuccess && isReceivedZdxx) {
                    HailiaoHandler.getInstance().isBeidouLogining = false;
                    reSendBeidouLogin();
                }
                // This branch repeats every second, so removing before posting keeps only one
                // updateProgress chain alive.
                delayHandler.removeCallbacks(updateProgress);
                delayHandler.post(updateProgress);
            }
            delayHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Login percentage shown on the label and bar, 0 to 100. reSendBeidouLogin and onProgress
     * raise it, and success or a password error sets it to 100.
     */
    private int count = 0;
    private int animationCount = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_beidou_login;
    }

    @Override
    protected void viewsInit() {
        progress_bar_login.setmPaintColor(0xff36c011);
        // A maximum of 100 matches the 0 to 100 range of count.
        progress_bar_login.setMaxCount(100f);
        progress_bar_login.setHeight(5);
        // Only on L600 devices does the screen open by reading and waiting out the communication
        // interval.
        if (InitialDtoMachineInfo.getInstance().isL600()) {
            tv_login.setText("读取设备通信频度...");
            delayHandler.post(updateSendWaitSec);
        }
    }

    @Override
    protected void datasInit() {

    }

    @Override
    protected void showContent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*重新登录*/
    private void reSendBeidouLogin() {
        // Sends only while a Beidou login is requested and none is in flight. Each send adds 10 to
        // count while it is below 90, so 80 becomes 90 and 90 stays 90.
        if (MainApp.getInstance().isBeidouLogin && !HailiaoHandler.getInstance().isBeidouLogining) {
            LogUtils.e("beidoulogin_", "发送");
            HailiaoHandler.getInstance().sendBeidouLogin(MainApp.getInstance().beidouUsername, MainApp.getInstance().beidouPassword);
            if (count < 90) {
                count += 10;
            }
        }
    }

    @OnClick(R.id.btn_cancel)
    void cancelLogin() {
        // Setting isCancel makes onBeidouLocationReceived2 finish the screen once the restored
        // upload is confirmed. If upload had been on, it is switched back on and the close waits
        // for that confirmation; otherwise the screen closes at once.
        isCancel = true;
        if (isUplading) {
            openLocationUpload();
            LogUtils.e("beidoulogin_", "取消时开启位置上报");
        } else {
            LogUtils.e("beidoulogin_", "取消时直接finish");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same path as the cancel button, so location upload is restored
        // before the screen leaves.
        cancelLogin();
    }

    @Override
    public void onBeidouLoginInfoReceived(LoginInfoDto loginInfoDto) {
        super.onBeidouLoginInfoReceived(loginInfoDto);
        // An incomplete reply carries only a step number for the progress bar. A complete reply
        // with a null token is treated as rejected credentials.
        if (loginInfoDto.isCompleted()) {
            if (loginInfoDto.getToken() == null) {
                onPasswordError();
            } else {
                MainApp.getInstance().setUserPhone(MainApp.getInstance().beidouUsername);
                UserManager.getInstance().setToken(loginInfoDto.getToken());
                Vip vip = new Vip();
                // Float.parseFloat throws on a null or non-numeric balance string, which would
                // stop the rest of this success path.
                vip.setBalance(Float.parseFloat(loginInfoDto.getBalance()));
                vip.setLevel(loginInfoDto.getVip());
                vip.setVtime(loginInfoDto.getValidTime());
                // A count of -1 is stored as 9999 sendable messages; any other value is copied as
                // is.
                if (loginInfoDto.getMsgCanSendCount() == -1) {
                    vip.setSmsNumber(9999);
                } else {
                    vip.setSmsNumber(loginInfoDto.getMsgCanSendCount());
                }
                UserManager.getInstance().setVip(vip);

                List<DeviceContact> sos = loginInfoDto.getSos();
                List<DeviceContact> safe = loginInfoDto.getSafe();
                UserManager.getInstance().setSOSContact(sos);
                UserManager.getInstance().setOkContact(safe);
                UserManager.getInstance().updateSyscontact(loginInfoDto.getSymAccount(),loginInfoDto.getSymName());

                MainApp.getInstance().setPassword(MainApp.getInstance().beidouPassword);
                Admin admin = AdminDao.getInstance().getAdminByPhone(MainApp.getInstance().beidouUsername);
                // A phone seen for the first time gets a new Admin record and sets the app-wide
                // first-login flag; a known phone keeps its stored record unchanged.
                if (admin == null) {
                    admin = new Admin();
                    admin.setName(loginInfoDto.getUserName());
                    admin.setPhone(MainApp.getInstance().beidouUsername);
                    MainApp.getInstance().setFirstLogin(true);
                    admin.setIsFirstLogin(false);
                    AdminDao.getInstance().saveUserAdmin(admin);
                }
                MainApp.getInstance().setName(loginInfoDto.getUserName());
                MainApp.getInstance().communicationState = CommunicationStates.Communicating;
                MainApp.getInstance().beidouOnline = true;
                MainApp.getInstance().setBalance(Float.parseFloat(loginInfoDto.getBalance()));
                MainApp.getInstance().setLastCardNumber(MainApp.getInstance().userCardNumber);

                // 保存团队信息
                TeamMembersDto teamMembersDto = new TeamMembersDto();
                teamMembersDto.setTeamId(loginInfoDto.getTeamId());
                teamMembersDto.setTeamName(loginInfoDto.getTeamName());

                // The saved team starts with only the user's own card number, at index 1.
                List<MembersDto> myself = new ArrayList<>();
                MembersDto myselfMembersDto = new MembersDto();
                myselfMembersDto.setAccount(MainApp.getInstance().userCardNumber);
                myselfMembersDto.setIndex(1);
                myself.add(myselfMembersDto);
                teamMembersDto.setMembers(myself);
                UserManager.getInstance().setTeamMembersDto(teamMembersDto);
                MainApp.getInstance().saveTeamMembers(teamMembersDto);

                // 保存绑定卡号信息
                UserManager.getInstance().setSatelliteBindDto(loginInfoDto.getSatelliteNum());
                MainApp.getInstance().setIcon("head_portrait");


                MainApp.getInstance().setServerCardNumber(loginInfoDto.getServerNum());
                // isSuccess stops further retries in updateSendWaitSec and keeps finish from
                // dropping the Bluetooth link. Clearing both login flags keeps another send from
                // starting.
                isSuccess = true;
                MainApp.getInstance().isBeidouLogin = false;
                HailiaoHandler.getInstance().isBeidouLogining = false;

                count = 100;
                UserManager.getInstance().setIsGotLoginInfo(false);
                loginSuccess();
            }
        } else {
            onProgress(loginInfoDto.getCount());
        }
    }

    /**
     * Passes the user id and server card number to HailiaoHandler. After 200 ms it either restores
     * location upload, in which case onBeidouLocationReceived2 performs the finish, or finishes
     * directly.
     */
    private void loginSuccess() {
        HailiaoHandler.getInstance().setUserIdAndServerNumber(MainApp.getInstance().beidouUsername, MainApp.getInstance().getServerCardNumber());
        showMsg("登录成功");
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isUplading) {
                    openLocationUpload();
                    LogUtils.e("beidoulogin_", "登录成功时开启位置上报");
                } else {
                    LogUtils.e("beidoulogin_", "登录成功时直接finish");
                    finish();
                }
            }
        }, 200);
    }

    /**
     * Maps reply steps 1 to 5 to increments of this.count, each applied only while the bar shows
     * less than a ceiling. For example, step 2 with the bar at 30 adds 20, but with the bar at 40
     * adds nothing. The bar value only changes when updateProgress runs. Steps outside 1 to 5 are
     * ignored.
     */
    private void onProgress(int count) {
        switch (count) {
            case 1:
                if (progress_bar_login.getCurrentCount() < 20) {
                    this.count += 10;
                }
                break;
            case 2:
                if (progress_bar_login.getCurrentCount() < 40) {
                    this.count += 20;
                }
                break;
            case 3:
                if (progress_bar_login.getCurrentCount() < 60) {
                    this.count += 20;
                }
                break;
            case 4:
                if (progress_bar_login.getCurrentCount() < 80) {
                    this.count += 20;
                }
                break;
            case 5:
                if (progress_bar_login.getCurrentCount() < 90) {
                    this.count += 10;
                }
                break;
        }
    }
    /**
     * These three flags record how the attempt ended; onBeidouLocationReceived2 finishes the
     * screen on a true result when any of them is set.
     */
    private boolean isCancel;
    private boolean isSuccess = false;
    private boolean isFail;
    /**
     * Jumps the bar to 100 and shows a dialog that cannot be cancelled. Its button restores
     * location upload if it had been on, or otherwise finishes directly.
     */
    private void onPasswordError() {
        count = 100;
        progress_bar_login.setCurrentCount(count);
        isFail = true;
        DialogUtil.getConfigDialogNotCancelable(this, "登录失败!，账号或密码错误", null, null, "确定")
                .showContentText(false)
                .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog alertInsureDialog) {
                        if (isUplading) {
                            openLocationUpload();
                            LogUtils.e("beidoulogin_", "密码错误时开启位置直播");
                        } else {
                            LogUtils.e("beidoulogin_", "密码错误时直接finish");
                            finish();
                        }
                    }
                }).show();
    }

    /**
     * Repeats the HailiaoHandler upload call to the server card number at the stored frequency
     * with its last flag true, where the call in onBeidouLocationUpLoadParamsReceived passes
     * false. It then marks upload as on locally, and the screen closes when
     * onBeidouLocationReceived2 gets a true result.
     */
    private void openLocationUpload() {
        HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(InitialDtoTrailParams.getInstance().getTrailParamsDto().getLocationUploadFreq()), false, true);
        InitialDtoTrailParams.getInstance().getTrailParamsDto().setLocationUploading(true);
    }

    /**
     * Set when any Zdxx reply arrives; updateSendWaitSec retries the login only after that.
     */
    private boolean isReceivedZdxx = false;

    @Override
    public void finish() {
        HailiaoHandler.getInstance().isBeidouLogining = false;
        MainApp.getInstance().isBeidouLogin = false;
        if (!isSuccess) {
            MainApp.getInstance().cancelBleConnectSuccess(true);
            MainApp.getInstance().communicationState = CommunicationStates.NotConnectBle;
        }
        startActivity(new Intent(getActivity(), MainTabActivity.class));
        super.finish();
    }

    /**
     * True when the device first reported upload on; each exit path then calls openLocationUpload
     * instead of finishing directly.
     */
    private boolean isUplading;

    @Override
    public void onReceiveBeidouZdxx(CardZdxxDto cardZdxxDto) {
        super.onReceiveBeidouZdxx(cardZdxxDto);
        isReceivedZdxx = true;
    }

    @Override
    public void onBeidouLocationUpLoadParamsReceived(TrailParamsDto trailParamsDto) {
        super.onBeidouLocationUpLoadParamsReceived(trailParamsDto);
        InitialDtoTrailParams.getInstance().getTrailParamsDto().setLocationUploading(trailParamsDto.isLocationUploading());
        InitialDtoTrailParams.getInstance().getTrailParamsDto().setLocationUploadFreq(trailParamsDto.getLocationUploadFreq());
        LogUtils.e("beidoulogin_upload", String.valueOf(trailParamsDto.isLocationUploading()));
        // The first report with upload on is recorded, and 500 ms later the upload call is sent
        // with its last flag false. A report with upload off starts the wait countdown instead.
        if (trailParamsDto.isLocationUploading() && isOnce) {
            isUplading = trailParamsDto.isLocationUploading();
            isOnce = false;
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(InitialDtoTrailParams.getInstance().getTrailParamsDto().getLocationUploadFreq()), false, false);
                    LogUtils.e("beidoulogin_", "关闭");
                }
            }, 500);
        } else if (!trailParamsDto.isLocationUploading()) {
            // Passing null drops every pending runnable and message, including updateProgress and
            // any delayed upload call, before the countdown poll restarts.
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.post(updateSendWaitSec);
            // The wait label replaces the login label only while some wait time remains.
            if (MainApp.getInstance().sentWaitSec != 0) {
                tv_send_wait_sec.setVisibility(View.VISIBLE);
                tv_login.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBeidouLocationReceived2(boolean result) {
        // Only a true result is acted on. While the attempt is still open, it is taken as upload
        // now off, and the countdown starts as in onBeidouLocationUpLoadParamsReceived. Once the
        // attempt has ended, it is taken as the restore confirmation and the screen finishes.
        if (result) {
            if(!isSuccess && !isCancel && !isFail) {
                InitialDtoTrailParams.getInstance().getTrailParamsDto().setLocationUploading(false);
                delayHandler.removeCallbacksAndMessages(null);
                delayHandler.post(updateSendWaitSec);
                if (MainApp.getInstance().sentWaitSec != 0) {
                    tv_send_wait_sec.setVisibility(View.VISIBLE);
                    tv_login.setVisibility(View.GONE);
                }
            }
            if(isSuccess || isCancel || isFail){
                LogUtils.e("beidoulogin_", "收到开启成功后finish");
                finish();
            }
        }
        LogUtils.e("beidoulogin_result", String.valueOf(result));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing callbacks before dropping the handler keeps either self-reposting runnable from
        // running again.
        delayHandler.removeCallbacksAndMessages(null);
        delayHandler = null;
    }
}
