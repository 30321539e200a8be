/*
 * Keeps an SOS alert running while the status screen is open. onCreate starts a Handler loop that
 * sends the current position together with the stored SOS settings to the server at once and then
 * every 245000 ms. It also holds a partial wake lock and keeps the screen on. The back key is
 * blocked, so the close button's confirm dialog is the normal way out: confirming stops the loop,
 * stores isNetworkSos as false and finishes. onDestroy releases the wake lock and removes any
 * pending send.
 */
package com.ixnorex.hailiao.activity.sos;

import android.app.Service;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseRxActivity;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.netapi.RxSchedulersHelper;
import com.ixnorex.hailiao.netapi.RxSubscriber;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.GpslocationUtils;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.SharedPreferencesUtils;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SosStatePageActivity extends BaseRxActivity implements LocationListener {

  @BindView(R.id.btn_sos_close)
  Button btn_sos_close;
  /**
   * Created during field initialisation on the main thread, so resendSos and the close dialog both
   * run on that thread.
   */
  private Handler mHandler = new Handler();
    /**
     * Latest fix, written by sendSosMsgbyNet and by onLocationChanged.
     */
    private Location lastlocation;
  private PowerManager pm;
  private PowerManager.WakeLock wakeLock;
    /**
     * Read by resendSos before it reschedules itself; the confirm button sets it to false.
     */
    boolean isSos = true;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Posting queues the first send after onCreate's current work instead of running it inline.
    mHandler.post(resendSos);
    pm=(PowerManager)getSystemService(Service.POWER_SERVICE);
    // A partial wake lock keeps the CPU running with the screen off so the resend loop continues;
    // it is acquired without a timeout and released in onDestroy.
    wakeLock=pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"CPUKeepRunning");
    wakeLock.acquire();
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

    // Sends the SOS now and reschedules itself while SOS is active
    private Runnable resendSos = new Runnable() {

        @Override
        public void run() {
            sendSosMsgbyNet();

            LogUtils.e("__请求循环打印");
            if (isSos){
                // 245000 ms is 4 minutes 5 seconds. Each run queues only the next one, so one send
                // is pending at a time.
                mHandler.postDelayed(resendSos, 245000);
            }
        }
    };

    private void sendSosMsgbyNet() {
        Location gpsLastKnownLocation1 =
          GpslocationUtils.getGPSLocation(this);
        Location gpsLastKnownLocation =
          GpslocationUtils.getNetWorkLocation(this);
      // A GPS fix is used whenever one exists, even if the network fix is newer.
      if (gpsLastKnownLocation1 != null){
        lastlocation =  gpsLastKnownLocation1;
      }else {
        lastlocation = gpsLastKnownLocation;
      }
        // With no fix from either source nothing is sent and nothing is shown, but the loop still
        // reschedules.
        if (lastlocation != null) {
          // Rounds the coordinates to 6 decimals, e.g. 31.2345678 becomes 31.234568. DecimalFormat
          // writes a decimal point whatever the phone's locale, so Double.valueOf can read it back.
          DecimalFormat df=new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
          LatLng latLng = new LatLng(Double.valueOf(df.format(lastlocation.getLatitude())), Double.valueOf(df.format(lastlocation.getLongitude())
          ));
          double altitude = lastlocation.getAltitude();

          // Rounds down, not toward zero: 12.7 becomes 12.0 and -3.2 becomes -4.0, sent as "12.0"
          // and "-4.0".
          altitude = Math.floor(altitude);

            // Double concatenation can produce scientific notation for small values, for example
            // 0.0001 becomes "1.0E-4".
            String longitude = latLng.getLongitude() + "";
            String latitude = latLng.getLatitude() + "";
            String Altitude = altitude + "";
            String Speed = lastlocation.getSpeed() + "";
            String Bearing = lastlocation.getBearing() + "";

            // If getString returns null, concatenation turns it into the text "null", which is
            // what gets sent.
            String Sos_level =  SharedPreferencesUtils.getString("level")+ "";
            String Sos_type = SharedPreferencesUtils.getString("type")+ "";

            String Sos_number = SharedPreferencesUtils.getInt("number")+ "";
            LogUtils.e("__"+longitude + "," + latitude + "," +
              Altitude + "," +
              Speed + "," +
              Bearing + "," +
              Sos_level + "," +
              Sos_type+","
              +Sos_number);
            // When the network is off this round is skipped silently; the next scheduled send
            // tries again.
            if (HailiaoMethod.getInstance().isOpenNetwork(this)) {
                // The argument order must match sosPublic's parameters: bearing comes before
                // speed, and type before level, which differs from the order of the log line
                // above.
                addRxDestroy(HttpApi.getInstance().service
                    .sosPublic(UserManager.getInstance().getToken(),
                      longitude,
                      latitude,
                      Altitude,
                      Bearing,
                      Speed,
                        Sos_type,
                        Sos_level ,
                        Sos_number
                        )
                    .compose(RxSchedulersHelper.io_main())
                    .compose(handleResult())
                    .subscribe(new RxSubscriber<String>() {
                      @Override
                      public void _onNext(String s) {
                        // Only a null or empty result shows the success toast; any other text is
                        // just logged.
                        if (s ==null || s.equals("")){
                          ToastUtil.show("发送成功");
                          LogUtils.e("__请求测试");
                        }else {
                          LogUtils.e("__请求打印",s);
                        }
                        }

                      @Override
                      public void _onError(String errMsg) {
                        // A failed send shows the error message, and the loop keeps running.
                        waitProgress.dismiss();
                        ToastUtil.show(errMsg);
                      }
                    }));
            }
        }

    }

    @OnClick(R.id.btn_sos_close)
    void closeSos(){

      // The dialog cannot be dismissed by tapping outside it, so one of its two buttons has to
      // close it.
      DialogUtil.getConfigDialogNotCancelable(getActivity(), "确定关闭SOS吗", null, "取消", "确定关闭").setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
        @Override
        public void onClick(AlertInsureDialog alertInsureDialog) {
          alertInsureDialog.cancel();
        }
      }).setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
        @Override
        public void onClick(AlertInsureDialog alertInsureDialog) {
          alertInsureDialog.cancel();
          // removeCallbacks drops the send already queued, and isSos false stops any later
          // rescheduling; both run on the main thread, so no send can slip in between.
          isSos = false;
            SharedPreferencesUtils.put("isNetworkSos",false);
          mHandler.removeCallbacks(resendSos);
        finish();
        }
      }).show();


    }
  @Override
  protected int getLayoutId() {
    return R.layout.activity_sos_state_page;
  }

  @Override
  protected void viewsInit() {

  }

  @Override
  protected void datasInit() {

  }

  @Override
  protected void showContent() {

  }
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean flag = false;

    // Consuming the back key by returning true keeps the screen open; every other key gets the
    // default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      flag = true;
        showMsg("SOS已开启，关闭SOS才可退出当前界面");
    } else {
      flag = super.onKeyDown(keyCode, event);
    }
    return flag;
  }

    @Override
    protected void onDestroy() {
      // Balances the single acquire in onCreate.
      wakeLock.release();
      // onCreate posts the resend loop again when the screen is recreated.
      mHandler.removeCallbacks(resendSos);
        super.onDestroy();

    }

    @Override
    public void onLocationChanged(Location location) {
    // Overwritten on the next send by a fresh GPS or network lookup.
    lastlocation = location;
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

}
