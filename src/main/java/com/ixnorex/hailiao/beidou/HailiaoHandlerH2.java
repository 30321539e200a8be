/*
 * HailiaoHandler variant, kept as a synchronized lazy singleton, with the same first-user-id
 * handling as the H1 handler, except that a mismatch only sends a card bind (unless isBeidouLogin
 * is set) and schedules no user id reset. It also chains location-parameter fetching onto the
 * terminal-information callback: each terminal info triggers checkLocationUploadParams until a
 * location-parameters reply sets the shared locationUpGetted flag.
 */
package com.ixnorex.hailiao.beidou;

import com.valledex.dto.CardZdxxDto;
import com.valledex.dto.TrailParamsDto;
import com.ixnorex.hailiao.AgentListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.tencent.bugly.crashreport.CrashReport;

public class HailiaoHandlerH2 extends HailiaoHandler {
    private static HailiaoHandlerH2 hailiaoHandlerH2;
    public static synchronized HailiaoHandlerH2 getH2Instance() {
        if (hailiaoHandlerH2 == null) {
            hailiaoHandlerH2 = new HailiaoHandlerH2();
        }
        return hailiaoHandlerH2;
    }

    @Override
    public void onBeidouUserIdReceived(String userId) {
        try {
            // Only the first id received while mUserId still equals 初始值 is processed; later ids
            // return before the login check.
            if (!mUserId.equals("初始值")) {
                return;
            }
            mUserId = userId;

            for (AgentListener agentListener : agentListeners) {
                agentListener.onReceiveBeidouUserId(userId);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        //获取连接后判断手机号一致且卡号也一致的判断为已登陆状态
        if (MainApp.getInstance().getUserPhone().equals(userId)
                && !userId.equals("0")
                && MainApp.getInstance().userCardNumber.equals(MainApp.getInstance().getLastCardNumber())) {
            MainApp.getInstance().communicationState = CommunicationStates.Communicating;
            MainApp.getInstance().beidouOnline = true;
        } else if (!MainApp.getInstance().isBeidouLogin) {
                MainApp.getInstance().sendCardBind();
        }
    }

    /**
     * 开始获取位置参数
     */
    void startGetLocationParams(){
        // The query is skipped once locationUpGetted is set; otherwise it goes through
        // HailiaoHandler.getInstance().
        if (!InitialDtoTrailParams.getInstance().locationUpGetted){
            HailiaoHandler.getInstance().checkLocationUploadParams();
        }
    }

    //收到终端信息后获取位置上报参数
    @Override
    public void onBeidouCardZdxxReceived(CardZdxxDto cardZdxxDto) {
        // Base handling runs first, then the parameter query.
        super.onBeidouCardZdxxReceived(cardZdxxDto);
        startGetLocationParams();
    }
    //标记已获取位置参数
    @Override
    public void onBeidouLocationReceived(TrailParamsDto trailParamsDto) {
        super.onBeidouLocationReceived(trailParamsDto);
        // Setting the flag after the base handler stops later terminal info from triggering the
        // query again.
        InitialDtoTrailParams.getInstance().locationUpGetted = true;
    }
}
