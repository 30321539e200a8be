/*
 * Runs a background loop that reads GPS fixes, buffers them with their times and hands each batch
 * of four or more to HailiaoBusiness.uploadLocation together with the server card and frequency.
 * openBDUpload stores the card and frequency and queues uploadLocationTask on AsyncPool. That task
 * fills locationArrayList and timeList and requeues sendTask, which uploads and then clears both
 * lists under the list's lock. Both tasks loop only while isLocating is true, so closeBDUpload or
 * onDestroy ends them at their next check. Separately, onCreate starts a one-second counter, kept
 * in shared preferences, that runs while the isDeviceUploading preference is true.
 */
package com.ixnorex.hailiao.service.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.async.AsyncPool;
import com.ixnorex.hailiao.async.ExecuteTask;
import com.ixnorex.hailiao.beidou.HailiaoBusiness;
import com.ixnorex.hailiao.service.location.util.GpsUtil;
import com.ixnorex.hailiao.util.CalendarUtils;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.SharedPreferencesUtils;

import java.util.ArrayList;

/**
 * 北斗服务,位置定时上报
 */
public class LocationUploadService extends Service {

    /**
     * Shared by the calling thread and both pool tasks; setting it to false is what ends their
     * loops.
     */
    private boolean isLocating = false;
    private final String TAG = "LocationUploadService";
    private GpsUtil mgpsUtil;
    private Location mlocation;
    private ArrayList<Location> locationArrayList;
    private ArrayList<String> timeList;
    /**
     * Set in onCreate to the running instance and returned by getInstance, so it stays null until
     * the service has been created.
     */
    private static LocationUploadService locationUploadService;


    /** 位置上报定时器 */
    private long DeviceupLoadLocationTime;
    /**
     * A Handler built without a looper binds to the constructing thread's looper, which for a
     * service is the main thread.
     */
    private Handler handlerTime = new Handler();
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            DeviceupLoadLocationTime = DeviceupLoadLocationTime + 1000;
            SharedPreferencesUtils.put("DeviceupLoadLocationTime",DeviceupLoadLocationTime);

            //位置上报
            if(SharedPreferencesUtils.getBoolean("isDeviceUploading")){
                handlerTime.postDelayed(this, 1000);
            }else{
                // When the preference turns false, the counter is saved as 0 and the runnable is
                // not reposted, so the ticking stops until onCreate runs again.
                DeviceupLoadLocationTime = 0;
                SharedPreferencesUtils.put("DeviceupLoadLocationTime",DeviceupLoadLocationTime);
            }

        }
    };


    ExecuteTask uploadLocationTask = new ExecuteTask() {
        @Override
        public Object onDo() {

            while (isLocating) {
              mlocation = mgpsUtil.getLocation();

                LogUtils.e("__获得的位置", String.valueOf(mlocation));

                if (mlocation != null) {

                    // uploadFreq is in seconds and is divided as an int: freq 60 gives 250+15000 =
                    // 15250 ms, and freq 3 gives just 250 ms.
                    try {
                        //按上报频率的四分之一(秒)再加250毫秒延迟后记录位置
                        Thread.sleep(250+(uploadFreq/4)*1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    String time = CalendarUtils.getMsgTime();
                    int size;
                    // Both lists are appended under the same lock that sendTask holds while
                    // uploading, so entry i of timeList stays the time of location i.
                    synchronized (locationArrayList) {
                        locationArrayList.add(mlocation);
                        timeList.add(time);
                        size = locationArrayList.size();
                    }

                    Log.d(TAG,mlocation.getLatitude()+"");
                    Log.d(TAG,time);
                    Log.d(TAG,size+"");
                    // Once four fixes are buffered, every further fix removes and re-adds sendTask
                    // on the pool.
                    if (size >= 4) {
                        boolean flag = AsyncPool.getInstance().removeTask(sendTask);
                        Log.d(TAG, flag+"");
                        AsyncPool.getInstance().addTask(sendTask);
                    }

                } else {
                    // Without a fix, the loop polls again after 500 ms.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
            return null;
        }
    };

    ExecuteTask sendTask = new ExecuteTask() {
        @Override
        public Object onDo() {
            while (isLocating) {
                // While MainApp reports a nonzero sentWaitSec or nothing is buffered, the loop
                // re-checks at once without sleeping.
                if (MainApp.getInstance().sentWaitSec != 0 || locationArrayList.isEmpty())
                    continue;
                LogUtils.e("发送开始");
                boolean flag;
                // Uploading and clearing share one lock, so fixes that arrive during the upload
                // wait and are not cleared unsent.
                synchronized (locationArrayList) {
                    flag = uploadLocation();
                    if (flag) {
                        locationArrayList.clear();
                        timeList.clear();
                    }
                }
                // A failed upload keeps the buffer and retries after 3 s; a successful one ends
                // this task.
                if (!flag) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                LogUtils.e("发送完毕");
               break;
            }
            return null;
        }
    };


    /**
     * Synchronized around the isLocating check, so two concurrent calls queue uploadLocationTask
     * only once.
     */
    private synchronized void startUpload() {
        if (!isLocating) {
            this.isLocating = true;
            AsyncPool.getInstance().removeTask(uploadLocationTask);
            AsyncPool.getInstance().addTask(uploadLocationTask);
        }
    }

    /**
     * sendTask is not removed here; it leaves its loop at its next isLocating check.
     */
    private void stopUpload() {
        this.isLocating = false;
        AsyncPool.getInstance().removeTask(uploadLocationTask);
    }

    private String serverCard = "0";
    private int uploadFreq = 0;


    /**
     * 上报位置逻辑
     */
    private boolean uploadLocation() {
        // Passes the live lists, not copies; sendTask calls this while holding the
        // locationArrayList lock.
        return HailiaoBusiness.getInstance().uploadLocation(locationArrayList
                , timeList, uploadFreq, serverCard);
    }


    /**
     * The card and frequency are stored before startUpload because the running tasks read them; if
     * uploading is already on, only these fields and the app frequency change.
     */
    public void openBDUpload(String serverCardNumber, int freq) {
        this.serverCard = serverCardNumber;
        this.uploadFreq = freq;
        startUpload();
        MainApp.getInstance().setLocationCommitFreq(freq);
    }

    public boolean isLocating() {
        return isLocating;
    }

    public void closeBDUpload() {
        stopUpload();
    }

    public static LocationUploadService getInstance() {
        return locationUploadService;
    }


    /**
     * Runs onDestroy's cleanup directly; it does not ask Android to stop the service.
     */
    public void stopService() {
        this.onDestroy();
    }


    public Location getLastGpsLocation() {
        return mgpsUtil.getLocation();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mgpsUtil = new GpsUtil(this);
        locationArrayList = new ArrayList<>();
        timeList= new ArrayList<>();
        locationUploadService = this;

        handlerTime.post(timeRunnable);
        // The saved value is loaded after posting, but this still happens before the first tick,
        // because the posted runnable runs only after onCreate returns on the main thread.
        DeviceupLoadLocationTime = SharedPreferencesUtils.getLong("DeviceupLoadLocationTime");

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Clearing the flag first lets the polling loop end before GPS is closed.
        stopUpload();
        super.onDestroy();
        mgpsUtil.closeGPS();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
