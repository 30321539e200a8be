/*
 * Tracks whether the screen is on in the static isScreenOn flag and, when the screen turns on,
 * checks the logged-in user's device and messages in the background. A caller registers this
 * receiver for screen on and off broadcasts with registerScreenActionReceiver and removes it with
 * unRegisterScreenActionReceiver. The isRegisterReceiver flag keeps those two calls paired, so a
 * repeated call does nothing. On screen-on the check runs only when a network is open, the app is
 * not killed and a user is logged in, and a SYS_ERROR reply is posted on the default EventBus as a
 * BroadcastEvent.
 */
package com.ixnorex.hailiao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixnorex.hailiao.event.BroadcastEvent;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.ToastUtil;

import net.tsz.afinal.core.AsyncTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenActionReceiver extends BroadcastReceiver {
    /**
     * Per-instance guard: Android rejects unregistering a receiver that is not registered, so both
     * methods test this flag before calling the Context.
     */
    private boolean isRegisterReceiver = false;

    /**
     * 注册屏幕的解锁、加锁广播
     */
    public void registerScreenActionReceiver(Context mContext) {
        if (!isRegisterReceiver) {
            // Set before registering, so a second call on the same instance returns at the check
            // above instead of adding the receiver again.
            isRegisterReceiver = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            LogUtils.d("注册屏幕解锁、加锁广播接收者...");
            mContext.registerReceiver(this, filter);
        }
    }

    /**
     * 取消注册屏幕的解锁、加锁广播
     */
    public void unRegisterScreenActionReceiver(Context mContext) {
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            LogUtils.d("注销屏幕解锁、加锁广播接收者...");
            // Unregisters through the Context passed here, so it should be the same one given to
            // registerScreenActionReceiver.
            mContext.unregisterReceiver(this);
        }
    }

    /**
     * 解锁了为true，锁定了为false
     */
    public static boolean isScreenOn = true;

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_SCREEN_ON)) {
            LogUtils.e("__屏幕解锁广播(即亮屏了)...");
            isScreenOn = true;

            if (HailiaoMethod.isOpenNetwork(context)) {// 仅在建立了网络连接的情况下，才去执行

                if (!MainApp.getInstance().isKilled()) {// 如果应用程序没有被杀掉

                    if (UserManager.getInstance().isLogined()) {// 已经登录才去检测
                        // The device check does network work, so it runs in doInBackground off the
                        // main thread, and its string result is handled in onPostExecute.
                        new AsyncTask<Void, Void, String>() {

                            @Override
                            protected String doInBackground(Void... params) {
                                LogUtils.e("__屏幕解锁广播", "doInBackground");
                                // Sends the stored user phone and the push device id; a null
                                // return is handled below as a network failure rather than parsed.
                                return MainApp
                                        .getInstance()
                                        .checkDeviceAndMsg(
                                                MainApp.getInstance()
                                                        .getUserPhone(),
                                                MainApp.pushDeviceId());
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                // With no reply text there is nothing to parse, so the only
                                // possible outcome is the network_error message.
                                if (result == null) {
                                    // 应用在前台时才显示网络错误
                                    if (ToastUtil.getIsForeground() == 1) {
                                        MainApp.getInstance().showMsg(
                                                MainApp.getInstance()
                                                        .getString(
                                                                R.string.network_error));
                                    }
                                } else {
                                    try {
                                        JSONObject json = new JSONObject(result);

                                        LogUtils.e("__屏幕解锁广播", "EventBus发送消息1");
                                        // Only a SYS_ERROR status is forwarded, as an event
                                        // carrying that status string and the number 1; any other
                                        // status is ignored. A missing "status" key or text that
                                        // is not JSON throws JSONException.
                                        if (json.getString("status").equals("SYS_ERROR")) {
                                            EventBus.getDefault().post(
                                                    new BroadcastEvent(json
                                                            .getString("status"),
                                                            1));
                                        }
                                    } catch (JSONException e) {
                                        // Parse failures are only printed, so no message is shown
                                        // and no event is posted.
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }.execute((Void) null);
                    }
                }
            }
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            LogUtils.d("屏幕加锁广播(即灭屏了)...");
            // Screen-off only clears the flag; no check runs.
            isScreenOn = false;
        }
    }

}
