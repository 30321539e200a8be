/*
 * Runs as a sticky foreground service and starts and stops SimulationLocationService along with
 * itself. Once onStartCommand has run, the static getInstance hands out this object, which also
 * runs two resend loops for outgoing user messages and a team location sharing loop. The two
 * resend loops share flags: a retain resend will not start while a timeout resend is running, and
 * a running retain loop quits as soon as a timeout resend begins. Team sharing is switched on and
 * off through setTeamShare, and its loop reads teamLocationUploadFreq on every pass.
 */
package com.ixnorex.hailiao.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.valledex.dto.CardLocationDto;
import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.MainTabActivity;
import com.ixnorex.hailiao.async.AsyncPool;
import com.ixnorex.hailiao.async.ExecuteTask;
import com.ixnorex.hailiao.beidou.HailiaoBusiness;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.DataStatusType;
import com.ixnorex.hailiao.dao.UserMessageDao;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.entity.UserMessage;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.LogUtils;

public class HailiaoBackgroundService extends Service {
    /**
     * Assigned only in onStartCommand, so getInstance yields null until the service has received
     * its first start command.
     */
    private static HailiaoBackgroundService hailiaoBackgroundService;
    private NotificationManager notificationManager;
    private Notification.Builder mBuilder;
    private Notification noti;
    private String channel_ID_001 = "channel_4396001";
    String groupId="group_4396";
    private NotificationChannel channel;
    NotificationChannelGroup group;

    public HailiaoBackgroundService() {
    }


    public  static HailiaoBackgroundService  getInstance() {
        if (hailiaoBackgroundService == null) {
            return null;
        }
        return hailiaoBackgroundService;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // The companion location service lives as long as this one: it is started here and stopped
        // in onDestroy.
        startService(new Intent(this, SimulationLocationService.class));

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        hailiaoBackgroundService = this;
        Intent notificationIntent = new Intent(this, MainTabActivity.class);
        // Tapping the ongoing notification opens MainTabActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new Notification.Builder(this);
        mBuilder.setContentTitle("北斗海聊").setContentText("海聊后台服务运行中").setSmallIcon(R.drawable.logo)
                .setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent).setPriority(Notification.PRIORITY_MAX);
        // This first build has no channel; on Android O and later it is replaced by the rebuild
        // inside startForeground below, after setChannelId has been applied.
        noti = mBuilder.build();
        // From Android O a notification has to belong to a channel, so the group and a
        // low-importance channel are registered before the channel id is set on the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            group=new NotificationChannelGroup(groupId,"海聊后台基本服务");
            notificationManager.createNotificationChannelGroup(group);
            channel = new NotificationChannel(channel_ID_001, "海聊后台基本服务", NotificationManager.IMPORTANCE_LOW);
            channel.setGroup(groupId);
            notificationManager.createNotificationChannel(channel);

            mBuilder.setChannelId(channel_ID_001);
        }
        //前台服务持续触发系统通知
        startForeground(12348, noti = mBuilder.build());
        notificationManager.notify(12348, mBuilder.setWhen(System.currentTimeMillis()).build());
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again and sets the static instance again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopService(new Intent(this, SimulationLocationService.class));

    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * True while a retain resend task is running; only one such task runs at a time, whatever its
     * msgId.
     */
    private boolean isRetainResending = false;

    @SuppressLint("StaticFieldLeak")
    public void startRetainResendTask(final int msgId) {
        // A call made while either resend task is running is dropped, not queued, so a second
        // message id passed in meanwhile gets no retain resend.
        if (!isRetainResending && !isTimeoutResending) {
            isRetainResending = true;

            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected Boolean doInBackground(Void... voids) {
                    // 留存系统重传层
                    for (int i = 0; i < 7; i++) {
                        // The message is read again from the DAO each round, so a status change
                        // made elsewhere stops the loop at the next round.
                        UserMessage userMessage = UserMessageDao.getInstance().getOutUserMessageByMsgId(msgId);
                        // Resending goes on only while the message still exists, the app is alive,
                        // its status is still QUEUE, the Beidou device is connected and no timeout
                        // resend has started.
                        if (userMessage == null || MainApp.getInstance().isKilled()
                                || userMessage.getDataStatusType() != DataStatusType.QUEUE
                                || !InitialDtoMachineInfo.getInstance().isBeidouConnected()
                                || isTimeoutResending) {
                            break;
                        }
                        // Each round is four one-second ticks with a send on the first, so the
                        // message goes out at most 7 times about 4 s apart, roughly 28 s in all.
                        for (int j = 0; j < 4; j++) {
                            if (j == 0) {
                                // 每轮开始时发送一次
                                HailiaoHandler.getInstance().sendUserMessage(userMessage);
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                // An interrupt clears the flag but does not stop the loop; the
                                // remaining ticks still run.
                                isRetainResending = false;
                                e.printStackTrace();
                            }
                        }
                    }

                    // Reached after both a break and a full run, so the guard is always released
                    // when the loop ends.
                    isRetainResending = false;

                    return null;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);

                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

    /**
     * Public and read by the retain task; clearing it from outside makes the timeout loop return
     * at its next check.
     */
    public boolean isTimeoutResending = false;
    /**
     * Holds the round index (0 to 2) of the running timeout resend.
     */
    public int isResendingCounting = 0;

    @SuppressLint("StaticFieldLeak")
    public void startTimeoutResendTask(final int msgId) {
        // Only one timeout resend task runs at a time; further calls are dropped.
        if (!isTimeoutResending) {
            isTimeoutResending = true;

            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected Boolean doInBackground(Void... voids) {
                    // Three rounds; each counts j down from sentWaitSec+4 to 0 with a one-second
                    // sleep per step and sends when j reaches 3. With sentWaitSec 10 a round is 15
                    // ticks, the send comes after 11 s, and the whole task takes about 45 s for 3
                    // sends.
                    for (int i = 0; i < 3; i++) {
                        HailiaoBackgroundService.this.isResendingCounting = i;
                        for (int j = MainApp.getInstance().sentWaitSec + 4; j >= 0; j--) {
                            if (j == 3) {
                                UserMessage userMessage = UserMessageDao.getInstance().getOutUserMessageByMsgId(msgId);

                                // Unlike the retain loop, this goes on for any status except
                                // SUCCESS, and it also stops when the flag has been cleared from
                                // outside.
                                if (userMessage == null || MainApp.getInstance().isKilled()
                                        || userMessage.getDataStatusType() == DataStatusType.SUCCESS
                                        || !InitialDtoMachineInfo.getInstance().isBeidouConnected()
                                        || !isTimeoutResending) {
                                    isTimeoutResending = false;
                                    return null;
                                }

                                // The message is marked SENT and given fresh send and created
                                // times, and it is saved before it is transmitted.
                                userMessage.setDataStatusType(DataStatusType.SENT);
                                userMessage.setSendTime(CommonMethod.CalendarToString(null, null));
                                userMessage.setCreatedTime(CommonMethod.CalendarToString(null, null));
                                UserMessageDao.getInstance().updateUserMessage(userMessage);

                                HailiaoHandler.getInstance().sendUserMessage(userMessage);

                                // The app's sent-wait timer is restarted after every transmission.
                                MainApp.getInstance().startNewSentWaitSecTimer();
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                isTimeoutResending = false;
                                e.printStackTrace();
                            }
                        }
                    }
                    isTimeoutResending = false;
                    return null;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * 0 means sharing is off; any other value is the pause in seconds after a successful upload.
     */
    public int teamLocationUploadFreq = 0;

    /**
     * The task is added to the pool only when the frequency goes from 0 to nonzero. Changing a
     * nonzero value just changes the loop's next sleep, and 0 removes the task, so the loop ends
     * at its next check. Synchronized with the reset in the task's catch block.
     */
    public synchronized void setTeamShare(int freq) {
        LogUtils.e("________setTeamShare", String.valueOf(freq));
        if(freq!=0){
            if(teamLocationUploadFreq==0){
                AsyncPool.getInstance().addTask(teamShareTask);
            }
        }else if(freq==0){
            AsyncPool.getInstance().removeTask(teamShareTask);
        }
        teamLocationUploadFreq = freq;
    }

    ExecuteTask teamShareTask = new ExecuteTask() {
        @Override
        public Object onDo() {
            LogUtils.e("________onDo", "onDo");
            try {
                // The frequency is read on every pass, so setTeamShare(0) ends the loop after the
                // current sleep.
                while (teamLocationUploadFreq != 0) {
                    // A fresh copy of the device's current location snapshot is made on each pass;
                    // latitude and longitude go in through the NoTrans setters and are then run
                    // through transLocation.
                    CardLocationDto cardLocationDtoForG = new CardLocationDto();
                    cardLocationDtoForG.setAltitude(InitialDtoMachineInfo.getInstance().getMcardLocationDto().getAltitude());
                    cardLocationDtoForG.setCreatedTime(InitialDtoMachineInfo.getInstance().getMcardLocationDto().getCreatedTime());
                    cardLocationDtoForG.setFromCardNumber(InitialDtoMachineInfo.getInstance().getMcardLocationDto().getFromCardNumber());
                    cardLocationDtoForG.setLatitudeNoTrans(InitialDtoMachineInfo.getInstance().getMcardLocationDto().getLatitude());
                    cardLocationDtoForG.setLongitudeNoTrans(InitialDtoMachineInfo.getInstance().getMcardLocationDto().getLongitude());
                    cardLocationDtoForG.setSpeed(InitialDtoMachineInfo.getInstance().getMcardLocationDto().getSpeed());
                    cardLocationDtoForG.setDirection(InitialDtoMachineInfo.getInstance().getMcardLocationDto().getDirection());
                    cardLocationDtoForG.setTimeHex(InitialDtoMachineInfo.getInstance().getMcardLocationDto().getTimeHex());

                    cardLocationDtoForG = HailiaoMethod.getInstance().transLocation(cardLocationDtoForG);
                    // When no card is bound, nothing is sent and nothing sleeps, so the loop goes
                    // straight into its next pass.
                    if (InitialDtoMachineInfo.getInstance().isCardBinded()) {
                        try {
                            // Waits sentWaitSec seconds before each upload.
                            Thread.sleep(MainApp.getInstance().sentWaitSec * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        LogUtils.e("发送开始");
                        LogUtils.e("________发送开始","发送开始");
                        // Success waits the configured frequency and failure retries after 5 s.
                        // With sentWaitSec 10 and a frequency of 30, a successful cycle takes
                        // about 40 s plus the send time.
                        if (HailiaoBusiness.getInstance().getTeamLocatioon(cardLocationDtoForG, UserManager.getInstance().getTeamMembersDto().getTeamId())) {
                            LogUtils.e("发送完毕");
                            LogUtils.e("________发送完毕","发送完毕");
                            try {
                                Thread.sleep(teamLocationUploadFreq * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Thread.sleep(5 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }


                    }
                }
            } catch (Exception e) {
                // Any exception ends sharing by zeroing the frequency under the service lock, so
                // the next nonzero setTeamShare adds the task again.
                e.printStackTrace();
                synchronized (HailiaoBackgroundService.this) {
                    teamLocationUploadFreq = 0;
                }
            }
            return null;
        }
    };

}
