/*
 * Runs a foreground service that keeps reporting the device's position to the server during a
 * location-sharing session. onStartCommand sets the report interval, requests GPS updates and
 * posts the ongoing notification. Two main-thread handlers started in onCreate then drive the
 * work: one ticks every second to add to and persist the elapsed sharing time, the other runs
 * every freq milliseconds to pick a fix and upload it. The location, gps and net fields are shared
 * by the ticks, the listener callbacks and the upload callbacks, with gps preferred over net. Each
 * upload that reaches _onNext or _onError clears all three, so the next report needs a fresh fix.
 * The preference flag isUploading decides whether the time counter keeps running or tears down
 * location listening.
 */
package com.ixnorex.hailiao.service.location;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.online.locationupload.LocationTrackingActivity;
import com.ixnorex.hailiao.dto.mall.MallResult;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.netapi.RxSchedulersHelper;
import com.ixnorex.hailiao.netapi.RxSubscriber;
import com.ixnorex.hailiao.util.GpslocationUtils;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.SharedPreferencesUtils;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import rx.Observable;

public class NewNetworkLocationUploadService extends Service implements  LocationListener{
    /**
     * Report interval in milliseconds, 60000 by default; onStartCommand replaces it with a seconds
     * value times 1000, e.g. "30" gives 30000.
     */
    private int freq = 1 *60 * 1000;

    //void停止时，结束handler
    private Handler handler = new Handler();
    /**
     * Carries only timeRunnable; like handler, it is bound to the main looper because the service
     * creates its fields on the main thread.
     */
    private Handler handlerTime = new Handler();

    /**
     * location is the fix the next upload sends; gps and net hold the latest fix from each
     * provider and are written by the tick, the listener callbacks and onLocationChanged.
     */
    private Location location,gps,net;
    // 通知消息
    private Notification.Builder mBuilder;

    private Notification noti;
    private NotificationManager notificationManager;

    //持续上报时间
    private long upLoadLocationTime;

    /**
     * Runs once right after onCreate, then reschedules itself every freq ms until onDestroy clears
     * the handler. It relies on mBuilder and notificationManager, which are assigned in
     * onStartCommand.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.e("___run");

            // Fresh fixes are looked up only while the tracking activity exists, because the
            // helper takes it as a context; otherwise the upload uses whatever onLocationChanged
            // last stored.
            if (LocationTrackingActivity.activity != null){
                net = GpslocationUtils.getNetWorkLocation(LocationTrackingActivity.activity);
                gps = GpslocationUtils.getGPSLocation(LocationTrackingActivity.activity);

                // With no cached GPS fix, a listener is registered whose callback can fill gps and
                // location later, so that fix may only be used by a following tick.
                if (gps == null) {
                    //ILocationListener 在onSuccessLocation里更新Location
                    GpslocationUtils.addLocationListener(LocationTrackingActivity.activity, "gps", new GpslocationUtils.ILocationListener() {
                        @Override
                        public void onSuccessLocation(Location locations) {
                            if (locations != null) {
                                gps = locations;
                                location = locations;
                            }
                        }
                    });

                }
                if (net == null) {
                    GpslocationUtils.addLocationListener(LocationTrackingActivity.activity, "network", new GpslocationUtils.ILocationListener() {
                        @Override
                        public void onSuccessLocation(Location locations) {
                            if (locations != null) {
                                location= locations;
                                net = locations;
                            }
                        }
                    });
                }

                // GPS wins when both fixes exist. If neither is present, location keeps any
                // earlier value, e.g. one from onLocationChanged, and if that is null,
                // upLoadLocation returns without sending.
                if (gps != null){
                    LogUtils.e("___run_gps!=null");
                    location = gps;
                }else if (net != null){
                    LogUtils.e("___run_net!=null");
                    location = net;
                }else{
                    LogUtils.e("___run_都==null");
                }
            }

            upLoadLocation();
            // Using the same id 12349 as startForeground updates the existing notification's
            // timestamp instead of adding a second notification.
            notificationManager.notify(12349, mBuilder.setWhen(System.currentTimeMillis()).build());
            handler.postDelayed(this, freq);
        }
    };
    /**
     * While isUploading is true, adds 1000 ms to the persisted elapsed time each second, e.g. a
     * stored 59000 becomes 60000 after one tick. Once the flag is false, it resets the stored time
     * to 0, stops listening and does not reschedule.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            upLoadLocationTime += 1000;
            SharedPreferencesUtils.put("upLoadLocationTime", upLoadLocationTime);
            if (SharedPreferencesUtils.getBoolean("isUploading")) {
                handlerTime.postDelayed(this, 1000);
            }else {//移除
                upLoadLocationTime = 0;
                SharedPreferencesUtils.put("upLoadLocationTime", upLoadLocationTime);

                if (LocationTrackingActivity.activity != null) {
                    GpslocationUtils.unRegisterListener(LocationTrackingActivity.activity);
                }

                /*GPS定位关闭*/
                LocationManager mLocationManager;
                // Uses the service's own location manager, so this branch works after the activity is gone.
                mLocationManager = (LocationManager) NewNetworkLocationUploadService.this.getSystemService(Context.LOCATION_SERVICE);
                mLocationManager.removeUpdates(NewNetworkLocationUploadService.this);
            }
        }
    };

    /*8.0 通知添加*/
    //创建 NotificationChannel
    private NotificationChannel channel;
    //创建分组
    NotificationChannelGroup group;
    private String channel_ID_001 = "channel_666001";
    String groupId = "group_666";


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // post only queues the runnable, so upLoadLocationTime is restored from preferences on the
        // next line before the first tick adds to it.
        handlerTime.post(timeRunnable);

        upLoadLocationTime = SharedPreferencesUtils.getLong("upLoadLocationTime");

        // The first location tick runs as soon as the main thread is free, without waiting a full
        // interval.
        handler.post(runnable);
    }

    /**
     * Requests GPS updates into onLocationChanged at most every 10 s or 5 m, and seeds location
     * from a cached GPS fix, else a network fix. The local gps and net shadow the fields, so only
     * location changes here. Without the tracking activity, nothing is requested.
     */
    private void dataInit(){
        if (LocationTrackingActivity.activity != null) {

            Location gps = GpslocationUtils.getGPSLocation(LocationTrackingActivity.activity);
            Location net = GpslocationUtils.getNetWorkLocation(LocationTrackingActivity.activity);
            /*通过GPS定位*/
            LocationManager mLocationManager;
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 5.0f, NewNetworkLocationUploadService.this);


            if (gps != null ){

                location = gps;
            }else if (net != null){

                location = net;
            }

        }
    }

    //onStartCommand接受数据
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //接受上报频率
        if (intent != null && intent.getStringExtra("freq") != null) {
            // A START_STICKY restart can deliver a null intent; then the interval saved under freq
            // in preferences is used, if it is non-zero.
            String data = intent.getStringExtra("freq");
            try {
                // A non-numeric value is swallowed and freq keeps its previous value; the parsed
                // value is not written to preferences here.
                int fr = Integer.parseInt(data);
                freq = fr * 1000;
            } catch (Exception e) {

            }
        }else if (SharedPreferencesUtils.getInt("freq") != 0){
            //取上次保存的上报频率
            freq = SharedPreferencesUtils.getInt("freq") * 1000;//millisecond
        }


        // Runs on every start command, so each start requests GPS updates again and re-seeds
        // location.
        dataInit();


        Intent notificationIntent = new Intent(this, LocationTrackingActivity.class);
        // Tapping the notification opens the tracking activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        mBuilder = new Notification.Builder(this);    //获取构建对象
        mBuilder.setContentTitle("北斗海聊")//设置通知栏标题
                .setContentText("位置直播中")
                .setSmallIcon(R.drawable.logo)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_MAX);


        //android 8.0通知创建
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){

            // From Android 8.0, a notification needs a channel to be shown, so the builder is tied
            // to this low-importance channel inside its own group.
            group = new NotificationChannelGroup(groupId, "位置上报");
            notificationManager.createNotificationChannelGroup(group);

            //创建渠道
            channel = new NotificationChannel(channel_ID_001, "基于手机网络进行位置上报", NotificationManager.IMPORTANCE_LOW);
            channel.setGroup(groupId);
            notificationManager.createNotificationChannel(channel);

            mBuilder.setChannelId(channel_ID_001);
        }
        // The notification is built after the channel id is set, so the id reaches this build
        // and later ones, such as the per-tick refresh.
        noti = mBuilder.build();
        //唯一标识,开启通知
        notificationManager.notify(12349, noti);
        //保证service前台存活
        startForeground(12349, noti);


        // START_STICKY asks the system to recreate the service after it is killed, which is why
        // the null intent case above is handled.
        return Service.START_STICKY;
    }



    /**
     * With no fix, it retries upLoadLocation once after 20 s. With a fix whose altitude is exactly
     * 0.0, it waits 20 s, then sends the rounded coordinates with altitude 0.0 if the altitude is
     * still zero, else does a normal upload. A non-zero altitude sends nothing from here.
     */
    private void upLoadLocationController() {
        if (location == null) {

            LogUtils.e("__location==null,发起20秒后再获取的流程");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.e("__location==null,20秒后再次获取");
                    upLoadLocation();
                }
            },  20*1000);//延迟20秒
        } else {
            DecimalFormat df = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
            // Rounding goes through a US-format string, so the decimal separator is a dot and
            // Double.valueOf can parse it; e.g. 31.2304167 becomes 31.230417.
            LatLng latLng = new LatLng(Double.valueOf(df.format(location.getLatitude())), Double.valueOf(df.format(location.getLongitude())));

            if (location.getAltitude() == 0.0) {

                LogUtils.e("__location！=null,发起20秒后再获取的流程");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (location.getAltitude() == 0.0) {
                            LogUtils.e("__location！=null,20秒后再次获取_海拔=0.0");
                            // latLng was captured before the delay, so these coordinates are the
                            // ones rounded 20 s earlier, while speed and bearing are read from
                            // location when the runnable runs.
                            upLoadLocation(latLng.getLongitude() + "", latLng.getLatitude() + "", 0.0 + "", location.getSpeed() + "", location.getBearing() + "");
                        } else {
                            upLoadLocation();
                        }
                    }
                }, 20 * 1000);//延迟20秒

            }
        }
    }

    /**
     * Sends the current fix once; with no fix it only logs. Longitude goes before latitude in the
     * request, and every number is sent as a string.
     */
    private void upLoadLocation() {
        LogUtils.e("__upLoadLocation上报位置");
        if (location == null){
            LogUtils.e("__upLoadLocation上报位置location == null");
            return;
        }

        DecimalFormat df = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
        LatLng latLng = new LatLng(Double.valueOf(df.format(location.getLatitude())), Double.valueOf(df.format(location.getLongitude())));
        // Altitude is floored to whole metres, e.g. 12.7 is sent as "12.0" and -3.2 as "-4.0".
        double altitude = Math.floor(location.getAltitude());

        HttpApi.getInstance().service
           .uploadLocation(UserManager.getInstance().getToken(), latLng.getLongitude() + "", latLng.getLatitude() + "", altitude + "", location.getSpeed() + "", location.getBearing() + "")
           .compose(RxSchedulersHelper.io_main())
           .compose(handleResult())
           .subscribe(new RxSubscriber<String>() {
               // Whether the report succeeds or fails, all three fixes are cleared, so a later
               // tick must find or receive a new one.
               @Override
               public void _onNext(String data) {

                   // 回收
                   location = null;
                   gps = null;
                   net = null;
               }

               @Override
               public void _onError(String msg) {

                   // 回收
                   location = null;
                   gps = null;
                   net = null;
               }
           });
    }

    /**
     * Unlike the no-argument version, this sends the caller's strings as given, so altitude is not
     * floored. It reads location, which must be non-null when it is called.
     */
    private void upLoadLocation(String longitude, String latitude, String altitude, String speed, String direction) {

        DecimalFormat df = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
        LatLng latLng = new LatLng(Double.valueOf(df.format(location.getLatitude())), Double.valueOf(df.format(location.getLongitude())));

        HttpApi.getInstance().service
           .uploadLocation(UserManager.getInstance().getToken(), longitude, latitude, altitude, speed, direction)
           .compose(RxSchedulersHelper.io_main())
           .compose(handleResult())
           .subscribe(new RxSubscriber<String>() {
               @Override
               public void _onNext(String data) {

                   // 回收
                   location = null;
                   gps = null;
                   net = null;
               }

               @Override
               public void _onError(String msg) {

                   // 回收
                   location = null;
                   gps = null;
                   net = null;
               }
           });
    }

    /**
     * Unwraps MallResult. A success emits the payload as one item, an invalid token completes
     * without emitting, and any other result fails with the server's message.
     */
    public <T> Observable.Transformer<MallResult<T>, T> handleResult() {
        return new Observable.Transformer<MallResult<T>, T>() {
            @Override
            public Observable<T> call(Observable<MallResult<T>> tObservable) {
                return tObservable.flatMap(result -> {
                    if (result.isSuccess()) {
                        return createData(result.getResult());
                    } else if (result.isTokenInvalid()) {
                        return Observable.empty();
                    } else {
                        return Observable.error(new Exception(result.getResult_msg()));
                    }
                });
            }
        };
    }

    /**
     * Emits t once and completes; an exception thrown by the subscriber's onNext is passed on to
     * onError.
     */
    private <T> Observable<T> createData(final T t) {
        return Observable.create(subscriber -> {
            try {
                subscriber.onNext(t);
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        });
    }

    @Override
    public void onDestroy() {

        // The helper listeners are only dropped while LocationTrackingActivity.activity is non-null.
        if (LocationTrackingActivity.activity != null) {
            GpslocationUtils.unRegisterListener(LocationTrackingActivity.activity);
        }
        /*GPS定位关闭*/
        LocationManager mLocationManager;
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mLocationManager.removeUpdates(this);

        // With isUploading persisted as false, the first time tick after a later onCreate resets
        // the stored time to 0 unless the flag is set true again first.
        SharedPreferencesUtils.put("isUploading", false);
        // Removing all callbacks and messages from both handlers stops the location loop and the
        // time loop.
        handler.removeCallbacksAndMessages(null);
        handlerTime.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Receives the GPS updates requested in dataInit, so each update becomes both the upload
     * candidate and the GPS fix.
     */
    @Override
    public void onLocationChanged(Location locationChangedNotification) {
        location = locationChangedNotification;

        gps = locationChangedNotification;
    }

    /**
     * Provider changes need no handling here; a missing fix is covered by the null checks in the
     * tick and the upload.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
