/*
 * Foreground service that periodically uploads the phone's network location from BaiduLocationUtil
 * to the server through HttpApi. onStartCommand sets the period, starts location monitoring and
 * shows the foreground notification. Every freq milliseconds, the runnable posted in onCreate
 * restarts monitoring, takes the latest BDLocation and passes it to upLoadLocationController. The
 * controller sends the fix at once, or waits 20 seconds when there is no fix or the altitude
 * equals Double.MIN_VALUE; each upload ends by stopping monitoring and clearing mlocation. A
 * second runnable counts seconds into the upLoadLocationTime preference while isUploading is true,
 * and onDestroy clears that flag and both handlers.
 */
package com.ixnorex.hailiao.service.location;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.baidu.location.BDLocation;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.MainTabActivity;
import com.ixnorex.hailiao.activity.map.util.GpsUtil;
import com.ixnorex.hailiao.dto.mall.MallResult;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.netapi.RxSchedulersHelper;
import com.ixnorex.hailiao.netapi.RxSubscriber;
import com.ixnorex.hailiao.service.location.util.BaiduLocationUtil;
import com.ixnorex.hailiao.util.LocationUtils;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.SharedPreferencesUtils;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.osmdroid.util.GeoPoint;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * 网络位置上报
 */
public class NetworkLocationUploadService extends Service{

    private BaiduLocationUtil baiduLocation;
    private BDLocation mlocation;
    /**
     * Upload period in milliseconds; it stays 60000 unless onStartCommand finds a value in the
     * intent or in preferences.
     */
    private int freq = 60000;

    /**
     * handler drives the upload cycle and handlerTime drives the seconds counter, so onDestroy can
     * cancel each one.
     */
    private Handler handler = new Handler();
    private Handler handlerTime = new Handler();
    /**
     * Elapsed upload time in ms, saved every second under upLoadLocationTime.
     */
    private long upLoadLocationTime;
    private LocationUtils Location;

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // The location read next may be the previous fix.
            if (baiduLocation != null){
                // Monitoring is restarted every cycle because each upload, successful or not,
                // stops it. baiduLocation is assigned only in onStartCommand, so the null check
                // skips this if a cycle runs first.
                baiduLocation.startMonitor();
                //更新数据
                mlocation = baiduLocation.getLocation();
            }

            upLoadLocationController();

            // freq is read at each reschedule, so a new value from onStartCommand applies from the
            // next cycle on.
            handler.postDelayed(this, freq);
        }
    };

    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // The saved value is loaded in onCreate after posting, which still comes before this
            // first tick because the runnable runs only after onCreate returns.
            upLoadLocationTime = upLoadLocationTime + 1000;
            SharedPreferencesUtils.put("upLoadLocationTime",upLoadLocationTime);

            if (SharedPreferencesUtils.getBoolean("isUploading")){
                handlerTime.postDelayed(this, 1000);
            }else {
                // Once isUploading is false, the counter is saved as 0 and the runnable is not
                // reposted.
                upLoadLocationTime = 0;
                SharedPreferencesUtils.put("upLoadLocationTime",upLoadLocationTime);
            }
        }
    };


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        handlerTime.post(timeRunnable);
        upLoadLocationTime = SharedPreferencesUtils.getLong("upLoadLocationTime");

        handler.post(runnable);

        LogUtils.e("__位置上报service开启onCreate");

    }

    private void dataInit() {
            mlocation = baiduLocation.getLocation();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The extra is a string of seconds, so "30" gives freq 30000; a non-numeric value leaves
        // freq unchanged.
        if(intent != null && intent.getStringExtra("freq") != null){
            String data = intent.getStringExtra("freq");
            try{
                freq = Integer.parseInt(data) * 1000;
            }catch (Exception e){

            }
        }else {
            // Without the extra, including the null intent of a sticky restart, the saved int is
            // used as seconds, and 0 keeps the current freq.
            if(SharedPreferencesUtils.getInt("freq") != 0){
                freq = SharedPreferencesUtils.getInt("freq") * 1000;
            }
        }

        baiduLocation = baiduLocation.getInstance(this, 0);
        baiduLocation.startMonitor();


        // The fix is read right after monitoring starts and may still be null; the controller
        // handles that case.
        dataInit();

        Intent notificationIntent = new Intent(this, MainTabActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, 0);

        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle("海聊")
                .setContentText("位置直播中")
                .setSmallIcon(com.ixnorex.hailiao.R.drawable.logo)
                .setContentIntent(pendingIntent);
        // On Android 8.0+ the channel id is set before the notification is built; it shares the
        // network location upload channel of NewNetworkLocationUploadService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel_666001", "基于手机网络进行位置上报", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder.setChannelId("channel_666001");
        }
        Notification noti = builder.build();
        // Shows the notification under id 12346 and keeps the service in the foreground while it
        // uploads.
        startForeground(12346, noti);

        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent, which the freq branch above allows for.
        return START_STICKY;
    }


    /**
     *  上报位置启动器,1.此时mLocation = null,等候20秒后再上报
     *                  2.mLocation != null 但是altitude无效(Double.MIN_VALUE)，20秒后再检查
     */
    private void upLoadLocationController() {

        // When there is no fix, one retry runs 20 s later and does nothing if mlocation is still
        // null. When there is a valid altitude, the point is sent in this pass.
        if (mlocation == null) {
            LogUtils.e("__mlocation==null,发起20秒后再获取的流程");
            // The retry runs on this thread's looper 20000 ms later, independent of the regular
            // cycle.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    LogUtils.e("__mlocation==null,20秒后再次获取");
                    upLoadLocation();
                }

            }, 20000);
        }else {
            // The point is converted and rounded before the delay, so a retry sends this fix's
            // coordinates, while speed and direction are read from mlocation at retry time.
            GeoPoint geoPoint = GpsUtil.gcj_To_Gps84(mlocation.getLatitude(),mlocation.getLongitude());

            // Locale.US fixes the decimal separator to a dot, which Double.valueOf needs; for
            // example, 39.9087234 formats to "39.908723".
            DecimalFormat df = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
            final LatLng mLatLng = new LatLng
                    (Double.valueOf(df.format(geoPoint.getLatitude()))
                            ,Double.valueOf(df.format(geoPoint.getLongitude())));

            if (mlocation.getAltitude() == Double.MIN_VALUE) {
                LogUtils.e("__mlocation！=null,发起20秒后再获取的流程");
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        // Another cycle may have replaced or cleared mlocation during the 20 s; a
                        // null or now-valid fix goes to upLoadLocation(), which handles both.
                        if (mlocation != null && mlocation.getAltitude() == Double.MIN_VALUE){
                            LogUtils.e("__mlocation！=null,20秒后再获取_海拔="+mlocation.getAltitude());
                            upLoadLocation(mLatLng.getLongitude()+"",
                                    ""+mLatLng.getLatitude(), "0.0", mlocation.getSpeed()+"",mlocation.getDirection()+"");
                        }
                        else{
                            upLoadLocation();
                        }
                    }
                }, 20000);
            } else {
                upLoadLocation();
            }
        }

    }


    private void upLoadLocation() {
        LogUtils.e("__upLoadLocation上报位置");
        // Without a fix nothing is sent, but monitoring is still stopped, as it is after an
        // upload.
        if (mlocation == null) {
            LogUtils.e("__upLoadLocation上报位置_mlocation == null");
            baiduLocation.stopMonitor();
            return;
        }

        GeoPoint geoPoint = GpsUtil.gcj_To_Gps84(mlocation.getLatitude(),mlocation.getLongitude());

        DecimalFormat df = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
        final LatLng mLatLng = new LatLng(Double.valueOf(
                df.format(geoPoint.getLatitude()))
                ,Double.valueOf(df.format(geoPoint.getLongitude())));


        // Sends the user token, then longitude before latitude, then altitude, speed and
        // direction, all as plain strings.
        HttpApi.getInstance().service.uploadLocation(UserManager.getInstance().getToken(),
                mLatLng.getLongitude()+"",
                mLatLng.getLatitude()+"",
                mlocation.getAltitude()+"",mlocation.getSpeed()+"",mlocation.getDirection()+"")
                .compose(RxSchedulersHelper.io_main())
                .compose(handleResult())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void _onNext(String s) {
                        // Both outcomes stop monitoring and clear mlocation, so a pending
                        // 20-second retry that runs afterwards finds no fix and sends nothing.
                        baiduLocation.stopMonitor();

                        mlocation = null;
                    }

                    @Override
                    public void _onError(String msg) {
                        baiduLocation.stopMonitor();
                        mlocation = null;
                    }
                });
    }


    /**
     * Sends the given strings unchanged; mlocation must be non-null here because the conversion
     * below dereferences it.
     */
    private void upLoadLocation(String longitude, String latitude, String altitude,String speed,String direction) {

        GeoPoint geoPoint = GpsUtil.gcj_To_Gps84(mlocation.getLatitude(),mlocation.getLongitude());

        DecimalFormat df = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
        final LatLng mLatLng = new LatLng
                (Double.valueOf(df.format(geoPoint.getLatitude()))
                        ,Double.valueOf(df.format(geoPoint.getLongitude())));


        HttpApi.getInstance().service.uploadLocation(UserManager.getInstance().getToken(),
                longitude,latitude,altitude,speed,direction)
                .compose(RxSchedulersHelper.io_main())
                .compose(handleResult())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void _onNext(String s) {
                        baiduLocation.stopMonitor();
                        mlocation = null;
                    }

                    @Override
                    public void _onError(String msg) {
                        baiduLocation.stopMonitor();
                        mlocation = null;
                    }
                });
    }


    /**
     * 处理公共的错误
     */
    public <T> Observable.Transformer<MallResult<T>, T> handleResult() {   //compose判断结果
        // Unwraps MallResult: success emits getResult() as one item, an invalid token completes
        // with no item so _onNext is not called, and any other result becomes an error carrying
        // getResult_msg().
        return new Observable.Transformer<MallResult<T>, T>() {
            @Override
            public Observable<T> call(Observable<MallResult<T>> result) {
                return result.flatMap(new Func1<MallResult<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(MallResult<T> result) {
                        if(result.isSuccess()) {
                            return createData(result.getResult());
                        } else if (result.isTokenInvalid()) {
                            return Observable.empty();
                        }
                        // 返回错误
                        return Observable.error(new Exception(result.getResult_msg()));
                    }
                });
            }
        };
    }

    private <T> Observable<T> createData(final T t) {  //产生一个数据流
        // Emits the single value t and completes; an exception thrown while delivering it goes to
        // onError instead.
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    subscriber.onNext(t);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }


    @Override
    public void onDestroy() {

        // baiduLocation is null if onStartCommand never ran.
        if (baiduLocation != null){
            baiduLocation.stopMonitor();
        }

        // The counter would reset on its next tick, but handlerTime's callbacks are removed just
        // below, so that tick does not run and the saved upLoadLocationTime keeps its last value.
        SharedPreferencesUtils.put("isUploading",false);

        handler.removeCallbacksAndMessages(null);
        // Each call removes every pending runnable of that handler; the 20-second retries use
        // their own Handler objects and are not removed here.
        handlerTime.removeCallbacksAndMessages(null);

        super.onDestroy();
    }


}
