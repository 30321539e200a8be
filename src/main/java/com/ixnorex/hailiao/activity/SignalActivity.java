/*
 * Shows the device's signal-strength screen, the Beidou time, the card number and, while
 * communicating, a live busy/idle status. showContent fills the views once from state held in the
 * MainApp singleton, and the onReceiveBeidou callbacks repaint the signal icons and the time when
 * new data arrives. BaseHandler.BDProtocol picks the layout: 4 uses a six-icon row (H1), any other
 * value uses a ten-icon row (H2). refreshStatus starts a background loop that polls
 * MainApp.sentWaitSec once a second; onStop clears the shared static flag that keeps the loop
 * running.
 */
package com.ixnorex.hailiao.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valledex.ble.BaseHandler;
import com.valledex.dto.CardZdxxDto;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 信号强度界面
 */
public class SignalActivity extends BaseActivity
{
    /**
     * Static, so it is shared by every instance of this screen; it stops refreshStatus from
     * starting a second polling loop and is the only stop signal for the running one.
     */
    private static boolean isRefreshing = false;
    private ImageView ivSignal1, ivSignal2, ivSignal3, ivSignal4, ivSignal5, ivSignal6;
    private ImageView ivSignal1_H2, ivSignal2_H2, ivSignal3_H2, ivSignal4_H2, ivSignal5_H2, ivSignal6_H2,
            ivSignal7_H2, ivSignal8_H2, ivSignal9_H2, ivSignal10_H2;
    /**
     * idSignal and idSignalH2 are the base drawable id that a signal level is added to when
     * picking an icon.
     */
    private final int idSignal_bad0 = R.drawable.signal_bad_0, idSignal_good0 = R.drawable.signal_normal_0,
            idSignal = R.drawable.signal_normal_0, idSignalH2 = R.drawable.signal_normal_0;
    private String signalBad = "无信号", signalNormal = "正常", signalWeak = "信号弱";

    /** 状态显示的颜色 */
    int weakColor = Color.parseColor("#a73333");
    int badColor = Color.parseColor("#818181");
    int normalColor = Color.parseColor("#1f6910");

    TextView tvBdCardNumber, tvTime, tvStatus;
    ViewGroup llytStatus, llytSignalH1, llytSignalH2;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_signalstate;
    }

    @Override
    protected void viewsInit()
    {
        ivSignal1 = (ImageView) findViewById(R.id.iv_signal_1);
        ivSignal2 = (ImageView) findViewById(R.id.iv_signal_2);
        ivSignal3 = (ImageView) findViewById(R.id.iv_signal_3);
        ivSignal4 = (ImageView) findViewById(R.id.iv_signal_4);
        ivSignal5 = (ImageView) findViewById(R.id.iv_signal_5);
        ivSignal6 = (ImageView) findViewById(R.id.iv_signal_6);
        ivSignal1_H2 = (ImageView) findViewById(R.id.iv_signal_h2_1);
        ivSignal2_H2 = (ImageView) findViewById(R.id.iv_signal_h2_2);
        ivSignal3_H2 = (ImageView) findViewById(R.id.iv_signal_h2_3);
        ivSignal4_H2 = (ImageView) findViewById(R.id.iv_signal_h2_4);
        ivSignal5_H2 = (ImageView) findViewById(R.id.iv_signal_h2_5);
        ivSignal6_H2 = (ImageView) findViewById(R.id.iv_signal_h2_6);
        ivSignal7_H2 = (ImageView) findViewById(R.id.iv_signal_h2_7);
        ivSignal8_H2 = (ImageView) findViewById(R.id.iv_signal_h2_8);
        ivSignal9_H2 = (ImageView) findViewById(R.id.iv_signal_h2_9);
        ivSignal10_H2 = (ImageView) findViewById(R.id.iv_signal_h2_10);

        tvTime = (TextView) findViewById(R.id.tv_bdime);
        tvBdCardNumber = (TextView) findViewById(R.id.tv_card_number);
        tvStatus = (TextView) findViewById(R.id.tv_machine_state);

        llytSignalH1 = (LinearLayout) findViewById(R.id.llyt_signal_h1);
        llytSignalH2 = (LinearLayout) findViewById(R.id.llyt_signal_h2);
        llytStatus = (LinearLayout) findViewById(R.id.llyt_machine_state);
    }

    @Override
    protected void datasInit()
    {
    }

    @Override
    protected void showContent()
    {
        // The status row is shown and polled only while communicating; in every other state it is
        // hidden and no polling loop is started.
        if (MainApp.getInstance().communicationState != CommunicationStates.Communicating)
            llytStatus.setVisibility(View.GONE);
        else
            refreshStatus();

        // 信号等级加上基准图片资源 id 得到对应的信号图片
        if (BaseHandler.BDProtocol == 4) {
            // Only one row is visible at a time, and only that row's icons are set: bs1..bs6 for
            // protocol 4, bs1..bs10 for any other protocol.
            llytSignalH1.setVisibility(View.VISIBLE);
            llytSignalH2.setVisibility(View.GONE);
            // The icon id is the base id offset by the level, e.g. bs1 = 3 gives the resource id
            // three past signal_normal_0.
            ivSignal1.setImageResource(MainApp.getInstance().bs1 + idSignal);
            ivSignal2.setImageResource(MainApp.getInstance().bs2 + idSignal);
            ivSignal3.setImageResource(MainApp.getInstance().bs3 + idSignal);
            ivSignal4.setImageResource(MainApp.getInstance().bs4 + idSignal);
            ivSignal5.setImageResource(MainApp.getInstance().bs5 + idSignal);
            ivSignal6.setImageResource(MainApp.getInstance().bs6 + idSignal);
        } else {
            llytSignalH1.setVisibility(View.GONE);
            llytSignalH2.setVisibility(View.VISIBLE);
            ivSignal1_H2.setImageResource(MainApp.getInstance().bs1 + idSignalH2);
            ivSignal2_H2.setImageResource(MainApp.getInstance().bs2 + idSignalH2);
            ivSignal3_H2.setImageResource(MainApp.getInstance().bs3 + idSignalH2);
            ivSignal4_H2.setImageResource(MainApp.getInstance().bs4 + idSignalH2);
            ivSignal5_H2.setImageResource(MainApp.getInstance().bs5 + idSignalH2);
            ivSignal6_H2.setImageResource(MainApp.getInstance().bs6 + idSignalH2);
            ivSignal7_H2.setImageResource(MainApp.getInstance().bs7 + idSignalH2);
            ivSignal8_H2.setImageResource(MainApp.getInstance().bs8 + idSignalH2);
            ivSignal9_H2.setImageResource(MainApp.getInstance().bs9 + idSignalH2);
            ivSignal10_H2.setImageResource(MainApp.getInstance().bs10 + idSignalH2);
        }
        // With no time stored yet, tvTime keeps whatever the layout gave it.
        if (null != MainApp.getInstance().beidouTime) {
            try {
                // Keeps the first 17 characters; a shorter string makes substring throw, which is
                // caught below and reported instead of crashing the screen.
                final String time = MainApp.getInstance().beidouTime.substring(0, 17);
                // A year field of "2000" shows "读取中" (reading) instead of the time.
                if (time.substring(0, 4).equals("2000")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvTime.setText("读取中");
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvTime.setText(time);
                        }
                    });
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
        // The card number is set only when one is stored; otherwise the view keeps its layout
        // text.
        if (null != MainApp.getInstance().userCardNumber)
            tvBdCardNumber.setText(MainApp.getInstance().userCardNumber);
    }

    @Override
    public void onReceiveBeidouZdxx(CardZdxxDto cardZdxxDto)
    {
        super.onReceiveBeidouZdxx(cardZdxxDto);
        // The dto is not read here; the icons are rebuilt from the bs levels stored in MainApp at
        // the moment the runnable runs. Row visibility is not changed, so the row chosen in
        // showContent stays visible.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BaseHandler.BDProtocol == 4) {
                    ivSignal1.setImageResource(MainApp.getInstance().bs1 + idSignal);
                    ivSignal2.setImageResource(MainApp.getInstance().bs2 + idSignal);
                    ivSignal3.setImageResource(MainApp.getInstance().bs3 + idSignal);
                    ivSignal4.setImageResource(MainApp.getInstance().bs4 + idSignal);
                    ivSignal5.setImageResource(MainApp.getInstance().bs5 + idSignal);
                    ivSignal6.setImageResource(MainApp.getInstance().bs6 + idSignal);
                } else {
                    ivSignal1_H2.setImageResource(MainApp.getInstance().bs1 + idSignalH2);
                    ivSignal2_H2.setImageResource(MainApp.getInstance().bs2 + idSignalH2);
                    ivSignal3_H2.setImageResource(MainApp.getInstance().bs3 + idSignalH2);
                    ivSignal4_H2.setImageResource(MainApp.getInstance().bs4 + idSignalH2);
                    ivSignal5_H2.setImageResource(MainApp.getInstance().bs5 + idSignalH2);
                    ivSignal6_H2.setImageResource(MainApp.getInstance().bs6 + idSignalH2);
                    ivSignal7_H2.setImageResource(MainApp.getInstance().bs7 + idSignalH2);
                    ivSignal8_H2.setImageResource(MainApp.getInstance().bs8 + idSignalH2);
                    ivSignal9_H2.setImageResource(MainApp.getInstance().bs9 + idSignalH2);
                    ivSignal10_H2.setImageResource(MainApp.getInstance().bs10 + idSignalH2);
                }
            }
        });
    }

    @Override
    public void onReceiveBeidouSjxx(String sjxx)
    {
        super.onReceiveBeidouSjxx(sjxx);
        // There is no catch here, so an sjxx shorter than 17 characters or a null sjxx throws out
        // of this callback. The time rule is the same as in showContent: year "2000" shows "读取中".
        final String time = sjxx.substring(0, 17);
        if (time.substring(0, 4).equals("2000")) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvTime.setText("读取中");
                }
            });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvTime.setText(time);
                }
            });
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Clearing the flag ends the polling loop within about one sleep period, and lets the next
        // call to refreshStatus start a new loop.
        isRefreshing = false;
    }

    /** 刷新状态信息线程 */
    private void refreshStatus()
    {
        // Check-then-set on a static flag: a second call while a loop is running returns at once,
        // so one loop serves the screen.
        if (isRefreshing) return;
        isRefreshing = true;
        // Runs on the thread pool executor, so this loop does not hold up other AsyncTasks, whose
        // default executor is serial.
        new AsyncTask<String, Integer, String>() {
            protected String doInBackground(String... args) {
                // Each pass posts one UI update and then sleeps one second. An exception is
                // reported and the loop continues, so only isRefreshing becoming false ends it.
                while (isRefreshing) {
                    try {
                        // sec picks only the text colour. The text itself re-reads sentWaitSec on
                        // the UI thread, so the two can differ if the value changes in between.
                        int sec = MainApp.getInstance().sentWaitSec;
                        if (sec > 0) {//没有发报时也认为是空闲的
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int busyColor = Color.parseColor("#a63131");
                                    tvStatus.setTextColor(busyColor);
                                    // Example: sentWaitSec = 5 gives red text "忙碌(5)"; if it has
                                    // fallen to 0 by the time this runs, the text reads "空闲" but
                                    // keeps the red colour.
                                    tvStatus.setText(MainApp.getInstance().sentWaitSec == 0 ? "空闲" : "忙碌(" + String.valueOf(MainApp.getInstance().sentWaitSec) + ")");
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A zero or negative wait uses the free colour, so no
                                        // pending send also counts as idle. A negative value still
                                        // shows "忙碌(n)", because only exactly 0 prints "空闲".
                                        tvStatus.setTextColor(getResources().getColor(R.color.free));
                                        tvStatus.setText(MainApp.getInstance().sentWaitSec == 0 ? "空闲" : "忙碌(" + String.valueOf(MainApp.getInstance().sentWaitSec) + ")");
                                    } catch (Exception e) {
                                        CrashReport.postCatchedException(e);
                                    }
                                }
                            });
                        }
                        // The one-second sleep sets the refresh rate of the status text and how
                        // soon the loop notices that isRefreshing was cleared.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                        e.printStackTrace();
                    }
                }
                return null;
            }

            protected void onPostExecute(String str) {

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
