/*
 * HailiaoHandler variant, kept as a synchronized lazy singleton, that reacts to the first Beidou
 * user id reported. It stores the id and notifies every registered AgentListener. It then marks
 * the app as communicating and online when the id matches the user phone and the current card
 * matches the last card. Otherwise it schedules setUserId("0") after 200 ms and sends a card bind
 * unless isBeidouLogin is set.
 */
package com.ixnorex.hailiao.beidou;

import com.ixnorex.hailiao.AgentListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.tencent.bugly.crashreport.CrashReport;

public class HailiaoHandlerH1 extends HailiaoHandler {
    private static HailiaoHandlerH1 hailiaoHandlerH1;
    public static synchronized HailiaoHandlerH1 getH1Instance() {
        if (hailiaoHandlerH1 == null) {
            hailiaoHandlerH1 = new HailiaoHandlerH1();
        }
        return hailiaoHandlerH1;
    }

    @Override
    public void onBeidouUserIdReceived(String userId) {
        try {
            //仅在userId为初始值时处理
            if (!mUserId.equals("初始值")) {
                // Any later id returns here, so listeners and the login check run only for the
                // first accepted id.
                return;
            }
            mUserId = userId;

            for (AgentListener agentListener : agentListeners) {
                agentListener.onReceiveBeidouUserId(userId);
            }
        } catch (Exception e) {
            // Listener failures are reported to Bugly without stopping the login check below.
            CrashReport.postCatchedException(e);
        }
        //获取连接后判断手机号一致且卡号也一致的判断为已登陆状态
        if (MainApp.getInstance().getUserPhone().equals(userId)
                && !userId.equals("0")
                && MainApp.getInstance().userCardNumber.equals(MainApp.getInstance().getLastCardNumber())) {
            MainApp.getInstance().communicationState = CommunicationStates.Communicating;
            MainApp.getInstance().beidouOnline = true;
        } else {
            //延时把userId置为0
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HailiaoHandlerH1.this.setUserId("0");
                }
            }, 200);
            //beidouLogin为true则不发绑定指令
            if (!MainApp.getInstance().isBeidouLogin) {
                MainApp.getInstance().sendCardBind();
            }


        }
    }
}
