/*
 * Sends the user's current position to preset contacts over the public network, with a cooldown
 * between sends. Position comes from the activity's own location updates, registered in onStart,
 * which fill lastLocation and location, and from the last GPS and network fixes read through
 * GpslocationUtils. tv_peace_location shows the formatted fix or a placeholder, and the long-press
 * handler refuses to send while the placeholder is shown. A CountDownTimer blocks repeat sends;
 * its remaining milliseconds go to UserManager.startTiming on finish or destroy, and datasInit
 * resumes from UserManager's timer when it is positive.
 */
package com.ixnorex.hailiao.activity.publicNet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseRxActivity;
import com.ixnorex.hailiao.activity.device.DeviceOkContactActivity;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.netapi.RxSchedulersHelper;
import com.ixnorex.hailiao.netapi.RxSubscriber;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.GpslocationUtils;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.LocationUtils;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.view.LongPressButton;
import com.ixnorex.hailiao.view.device.DeviceStatusBar;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 公共网报平安
 */
public class PublicSafetyActivity extends BaseRxActivity implements android.location.LocationListener {
    @BindView(R.id.device_safety_button)
    LongPressButton Safetybutton;
    @BindView(R.id.setting_layout)
    ViewGroup setting_layout;
    @BindView(R.id.status_bar)
    DeviceStatusBar status_bar;
    @BindView(R.id.tv_peace_location)
    TextView tv_peace_location;
    private boolean flag;
    /**
     * Built once in datasInit; every later start() counts down from the duration fixed at that
     * moment.
     */
    CountDownTimer timer;
    /**
     * Remaining cooldown in milliseconds. 60000 is the default, and datasInit treats any other
     * starting value as a cooldown to resume.
     */
    private long time = 60000;
    /**
     * False while the countdown runs; onFinish sets it back to true.
     */
    private boolean canSafety = true;
    /**
     * Latest fix from onLocationChanged. checkOpenGps and the long-press guard use it to skip the
     * GPS prompt once any fix has arrived.
     */
    private Location location;
    @OnClick(R.id.device_ok_contact)
    void toSetContactActivity() {
        startActivity(new Intent(getActivity(), DeviceOkContactActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_network_safety;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prompts to enable GPS right away if the provider is off and no fix has arrived yet.
        checkOpenGps();
    }

    @Override
    protected void onStart() {
        super.onStart();
       // The permission request runs on every start, so updates are registered again each time the
       // screen comes back into view.
       new RxPermissions(getActivity())
                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            LogUtils.e("权限", Manifest.permission.READ_CALENDAR + "：获取成功");
                            LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                            //通过GPS卫星定位
                            try {
                                // Updates come at most every 10000 ms or 5 m of movement. The
                                // listener is the activity returned by getActivity(), whose
                                // onLocationChanged stores each fix.
                                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 5, (LocationListener) getActivity());
                            } catch (Exception e) {
                                // Each provider has its own try, so a failure registering GPS does
                                // not stop the network registration below.
                                e.printStackTrace();
                            }
                            //通过WLAN或移动网络确定的位置
                            try {
                                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 5, (LocationListener) getActivity());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtils.e("权限", Manifest.permission.READ_CALENDAR + "：获取失败");
                        }
                    }
                });
    }

    @Override
    protected void datasInit() {
        // A positive value from UserManager replaces the 60000 default as the countdown length.
        if (UserManager.getInstance().timer > 0) {
            time = UserManager.getInstance().timer;
        }
        // Ticks once per second; a resumed 42500 ms shows "42" on the button at the first tick.
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                time = millisUntilFinished;
                Safetybutton.Countdown(millisUntilFinished / 1000 + "");
                if (millisUntilFinished <= 0) {
                    time = 0;
                }
            }

            @Override
            public void onFinish() {
                Safetybutton.Start();
                time = 0;
                canSafety = true;
            }
        };
        LogUtils.e("__timer.start()", time + "");
        // Only a resumed value differs from 60000, so a fresh screen starts with sending allowed
        // and the timer idle.
        if (time != 60000) {
            LogUtils.e("__timer.start()");
            LogUtils.e("__timer.start()", time + "");
            canSafety = false;
            timer.start();
        }
        Safetybutton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The checks run in order: cooldown, contacts set, GPS on or a fix received, then
                // a real position in the label, before the confirm dialog appears.
                if (canSafety) {
                    if (UserManager.getInstance().isOkContactEmpty()) {
                        toSetContact();
                    } else if (!com.ixnorex.hailiao.util.LocationUtils.isGpsEnabled(getActivity())&&location==null) {
                        checkOpenGps();
                    } else if (tv_peace_location.getText() == "获取定位中...") {
                        showMsg("请在获取GPS位置信息后再发送报平安");
                    } else {
                        DialogUtil.getConfigDialog(getActivity(), "是否发送报平安", null, "取消", "确定")
                                .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                    @Override
                                    public void onClick(AlertInsureDialog alertInsureDialog) {
                                        sendSafe();//发送报平安
                                        // The cooldown starts after sendSafe returns, whether or
                                        // not a request was actually issued.
                                        if (timer != null) {
                                            canSafety = false;
                                            timer.start();
                                        }
                                        alertInsureDialog.cancel();
                                    }
                                }).show();
                    }
                } else {
                    showMsg("当前发送报平安频度未到，请稍后再发");
                }
                // Consumes the long press in every branch, so no click follows it.
                return true;
            }
        });

    }

    @OnClick(R.id.setting_layout)
    void toCheck() {
        // Informational only; the single button just closes the dialog.
        AlertInsureDialog alertInsureDialog = DialogUtil.getConfigDialog(getActivity(), "一键报平安", "快速将当前位置发送至预设的联系人，消息将发送至联系人的微信信箱，手机短信点击右上角可设置联系人，让家人更安心让自己更安全", null, "知道了");
        alertInsureDialog.show();
    }
    //gps信号弱
    private void gpsWeak (){
        AlertInsureDialog alertInsureDialog = DialogUtil.getConfigDialog(getActivity(), "当前信号弱", "当前GPS信号弱，请到GPS信号良好的地方再试", null, "知道了");
        alertInsureDialog.show();
    }

    //获取地理位置权限
    private void initPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both permissions must be granted; if either is missing, both are requested under
            // code 1, and flag is set by onRequestPermissionsResult instead.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else {
                flag = true;
            }
        } else {
            flag = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Results follow the request order, coarse then fine, and fewer than two results count
            // as denied.
            flag = (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) ? true : false;
        }
    }

    /**
     * While onLocationChanged has not yet delivered a fix, this registers a GPS listener that
     * writes the formatted position. Once a fix has arrived, the label is written from that fix
     * instead.
     */
    private void getGPSLocation() {
        GpslocationUtils.ILocationListener listener = new GpslocationUtils.ILocationListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onSuccessLocation(Location location) {
                        if (location != null){
                            String EastAndWest;
                            // A longitude of exactly 0 gets W and a latitude of exactly 0 gets S,
                            // since only positive values take E and N.
                            if (location.getLongitude()> 0){
                                EastAndWest = "，E";
                            } else {
                                EastAndWest = "，W";
                            }
                            String S;
                            if (location.getLatitude() > 0){
                                S = "N";
                            } else {
                                S = "S";
                            }
                            //拿到数据转化成需要数据
                            DecimalFormat df = new DecimalFormat("0.00");
                            // Altitude keeps two decimals with the default locale's symbols, so
                            // 12.3 m shows as "12.30".
                            String Altitude = String.valueOf(df.format(location.getAltitude()));
                            tv_peace_location.setText("  "+CommonMethod.convertToSexagesimal(location.getLongitude()) + EastAndWest + CommonMethod.convertToSexagesimal(location.getLatitude()) +S  + "，海拔:"+Altitude + "米  ");
                        }
                }
            };
        // lastLocation is set only by onLocationChanged, so before the first update the label
        // waits for the GpslocationUtils listener.
        if(lastLocation == null) {
            GpslocationUtils.addLocationListener(this, LocationManager.GPS_PROVIDER, listener);
        } else {
            listener.onSuccessLocation(lastLocation);
        }
    }


    private void getNetworkLocation() {
        // Uses the last network fix, formatted the same way as in getGPSLocation.
        Location location = GpslocationUtils.getNetWorkLocation(this);
        if (location != null) {
            String EastAndWest;
            if (location.getLongitude() > 0) {
                EastAndWest = "，E";
            } else {
                EastAndWest = "，W";
            }
            String S;
            if (location.getLatitude() > 0) {
                S = "N";
            } else {
                S = "S";
            }
            //拿到数据转化成需要数据
            DecimalFormat df = new DecimalFormat("0.00");
            String Altitude = String.valueOf(df.format(location.getAltitude()));
            tv_peace_location.setText("  " + CommonMethod.convertToSexagesimal(location.getLongitude()) + EastAndWest + CommonMethod.convertToSexagesimal(location.getLatitude()) + S + "，海拔:" + Altitude + "米  ");
        } else {
            // This placeholder makes the long-press handler refuse to send until a real position
            // replaces it.
            tv_peace_location.setText("获取定位中...");
        }
    }

    @Override
    protected void viewsInit() {
        // Chooses the label source: GPS when a last GPS fix exists, otherwise the network fix or
        // the placeholder.
        Location gpsLocation = GpslocationUtils.getGPSLocation(this);
        status_bar.setVisibility(View.GONE);
        if (gpsLocation != null) {

            getGPSLocation();
        } else {

            getNetworkLocation();
        }
    }
    private void sendSafe() {
        Location gps = GpslocationUtils.getGPSLocation(this);
        Location net = GpslocationUtils.getNetWorkLocation(this);
        String longitude="";
        String latitude="";
        String altitude="";
        String speed="";
        String bearing="";
       // This listener only logs. Its locals shadow the outer strings and read gps rather than the
       // delivered fix, so nothing here reaches the request.
       if(gps!=null){
        GpslocationUtils.addLocationListener(this, LocationManager.GPS_PROVIDER, new GpslocationUtils.ILocationListener() {
                @Override
                public void onSuccessLocation(Location location) {
                        if (location != null) {
                            //经度
                            String longitude = gps.getLongitude()+"";
                            //纬度
                            String latitude = gps.getLatitude()+"";
                            //海拔
                            String altitude = gps.getAltitude()+"";
                            //速度
                            String speed = gps.getSpeed()+"";
                            //航向角度
                            String bearing = gps.getBearing()+"";
                            LogUtils.e("__"+ longitude+","+latitude+","+altitude+","+speed+","+bearing);
                        }
                    }
            });
        }else if (net!=null){
            // The network values filled here are cleared again below before use.
            longitude = net.getLongitude()+"";
            //纬度
            latitude = net.getLatitude()+"";
            //海拔
            altitude = net.getAltitude()+"";
            //速度
            speed = net.getSpeed()+"";
            //航向角度
            bearing = net.getBearing()+"";
            LogUtils.e("__"+ longitude+","+latitude+","+altitude+","+speed+","+bearing);
        }
            // When HailiaoMethod reports the network closed, nothing is sent and no message is
            // shown.
            if (HailiaoMethod.getInstance().isOpenNetwork(this)) {
            longitude="";
            latitude="";
            altitude="";
            speed="";
            bearing="";
            if (gps!=null){
                // Locale.US keeps '.' as the separator so Double.valueOf can parse the text;
                // 116.40739649 becomes "116.407396".
                DecimalFormat df = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
                LatLng location = new LatLng(Double.valueOf(df.format(gps.getLatitude())),Double.valueOf(df.format(gps.getLongitude())));
                // Altitude is floored, so 45.8 m is sent as "45.0".
                double altitude1 = Math.floor(gps.getAltitude());
                //经度
                longitude = location.getLongitude()+"";
                //纬度
                latitude = location.getLatitude()+"";
                //海拔
                altitude = altitude1+"";
                //速度
                speed = gps.getSpeed()+"";
                //航向角度
                bearing = gps.getBearing()+"";
            }else if (net!=null){
                DecimalFormat df = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
                LatLng location = new LatLng(Double.valueOf(df.format(net.getLatitude())),Double.valueOf(df.format(net.getLongitude())));
                double altitude1 = Math.floor(net.getAltitude());
                //经度
                longitude = location.getLongitude()+"";
                //纬度
                latitude = location.getLatitude()+"";
                //海拔
                altitude = altitude1+"";
                //速度
                speed = net.getSpeed()+"";
                //航向角度
                bearing = net.getBearing()+"";
            }
            // With neither fix the strings stay empty and no request is made.
            if (gps != null || net != null) {
                // Shows the enable-GPS prompt before sending only when GPS is off and no fix has
                // arrived.
                checkOpenGps();
                // Sends the token and the five strings, runs the call on IO with results on the
                // main thread, and registers the subscription through addRxDestroy.
                addRxDestroy(HttpApi.getInstance().service.safetyPublic(UserManager.getInstance().getToken(), longitude, latitude, altitude, speed, bearing).compose(RxSchedulersHelper.io_main()).compose(handleResult())
                        .subscribe(new RxSubscriber<String>() {
                            @Override
                            public void _onNext(String Okresult) {
                                // A null or empty body is still reported as a successful send.
                                if(Okresult!= null && !Okresult.equals("")) {
                                    LogUtils.e("请求打印", Okresult);

                                    try {
                                        JSONObject jsonObject = new JSONObject(Okresult);
                                        String result_msg = jsonObject.getString("result_msg");
                                        Log.i("PublicSafeyActivity", jsonObject.getString("result_code") + "*****" + result_msg);
                                        // Only a result_code equal to the string "000" counts as
                                        // success. A numeric code comes back from get as a Number,
                                        // never equals it, and shows the failure toast.
                                        if (jsonObject.get("result_code").equals("000")) {
                                            ToastUtil.show("成功发出报平安");
                                            if (jsonObject.get("result_code").equals("001")) {
                                                ToastUtil.show(result_msg);
                                            }
                                        } else {
                                            ToastUtil.show("发送失败");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                ToastUtil.show("成功发出报平安");
                                }
                            }

                            @Override
                            public void _onError(String msg) {
                                // Errors only dismiss the inherited progress dialog; no message is
                                // shown.
                                waitProgress.dismiss();
                            }


                        }));


            }

        }

    }


    private void toSetContact() {
        // Does nothing when the user is not logged in, even though the caller has already found
        // the contacts empty.
        if (UserManager.getInstance().isOkContactEmpty() && UserManager.getInstance().isLogined()) {
            new AlertInsureDialog(getActivity())
                    .setTitleText("请先设置报平安联系人")
                    .showContentText(false)
                    .setCancelText("暂不设置")
                    .setConfirmText("去设置")
                    .showCustomImage(false)
                    .setDialogCancelable(true)
                    .setDialogCanceledOnTouchOutside(true)
                    .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    })
                    .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog sweetAlertDialog) {
                            startActivity(new Intent(PublicSafetyActivity.this, DeviceOkContactActivity.class));
                            sweetAlertDialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * 检查GPS是否打开  打开GPS 才能用定位
     */
    private void checkOpenGps() {
        // The prompt appears only when the GPS provider is off and onLocationChanged has not
        // delivered a fix; confirming opens the system GPS settings.
        if (!com.ixnorex.hailiao.util.LocationUtils.isGpsEnabled(getActivity())&&location==null) {
            DialogUtil.getConfigDialog(getActivity(), "是否开启手机GPS定位", null, "取消", "确定")
                    .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {

                            com.ixnorex.hailiao.util.LocationUtils.openGpsSettings(getActivity());
                            alertInsureDialog.cancel();
                        }
                    }).show();
        }
    }
    @Override
    protected void showContent() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The network label is written first. The GPS label then replaces it at once if
        // lastLocation is set, or later when the listener fires.
        getNetworkLocation();
        getGPSLocation();
        initPermission();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancelled first so no tick changes time after it has been saved.
        timer.cancel();
        // Only a cooldown in progress is saved; 60000 means it never started and 0 means it ran
        // out.
        if (time > 0 && time < 60000) {
           UserManager.getInstance().startTiming(time);
        }
        super.onDestroy();
        // Removes both the GpslocationUtils listeners and the updates requested in onStart.
        GpslocationUtils.unRegisterListener(this);
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        lm.removeUpdates(this);
    }

    @Override
    public void finish() {
        // Saves the remaining cooldown here as well, so the back key path through finish stores it
        // before onDestroy runs.
        if (time > 0 && time < 60000) {
            UserManager.getInstance().startTiming(time);
        }
        super.finish();
    }

    private Location lastLocation;
    @Override
    public void onLocationChanged(Location location) {
        // Both fields get the same fix: lastLocation feeds getGPSLocation, and location feeds the
        // GPS prompt checks.
        lastLocation = location;
        this.location = location;
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity, which also saves the cooldown, before the default key
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
