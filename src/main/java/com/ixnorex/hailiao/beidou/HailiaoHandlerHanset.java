/*
 * Handles card reports for the phone-module variant. A report whose phone and card number match
 * the last recorded ones marks the app as communicating and online. Otherwise it triggers card
 * rebinding or a fresh IC card check through HandsetBusiness.
 */
package com.ixnorex.hailiao.beidou;

import com.valledex.dto.CardInfoDto;
import com.valledex.dto.CardZdxxDto;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;

/**
 * 手机模块
 */
public class HailiaoHandlerHanset extends HailiaoHandler {

    private static HailiaoHandlerHanset hailiaoHandlerHanset;

    /**
     * Created lazily; synchronization keeps one instance across threads.
     */
    public static synchronized HailiaoHandlerHanset getInstance() {
        if (null == hailiaoHandlerHanset) {
            hailiaoHandlerHanset = new HailiaoHandlerHanset();
        }
        return hailiaoHandlerHanset;
    }


    @Override
    public void onBeidouCardInfoReceived(CardInfoDto rdssDto) {
        super.onBeidouCardInfoReceived(rdssDto);
        // Both the logged-in phone and the reported card number must match the last recorded
        // values.
        if (MainApp.getInstance().getUserPhone().equals(UserManager.getInstance().getLastUserPhone()) && rdssDto.getCardNumber().equals(MainApp.getInstance().getLastCardNumber())) {
            MainApp.getInstance().communicationState = CommunicationStates.Communicating;
            MainApp.getInstance().beidouOnline = true;
        } else {
            //异常情况 立即重新绑定
            if (!MainApp.getInstance().isBeidouLogin) {
                MainApp.getInstance().sendCardBind();
            }
        }
    }

    @Override
    public void onBeidouCardZdxxReceived(CardZdxxDto cardZdxxDto) {
        super.onBeidouCardZdxxReceived(cardZdxxDto);
        if (MainApp.getInstance().getUserPhone().equals(UserManager.getInstance().getLastUserPhone()) && cardZdxxDto.getCardNumber().equals(MainApp.getInstance().getLastCardNumber())) {
            // 发频度
            MainApp.getInstance().communicationState = CommunicationStates.Communicating;
            MainApp.getInstance().beidouOnline = true;
            // Takes the send frequency from the card data held by InitialDtoMachineInfo.
            MainApp.getInstance().sendFreq = InitialDtoMachineInfo.getInstance().getRdCardFreq();
        } else {
            // -1 means no frequency has been recorded yet. Only then does a mismatching report
            // request another IC card check; afterwards it changes nothing.
            if (-1 == MainApp.getInstance().sendFreq) {
                HandsetBusiness.getInstance().checkICXX();
            }
        }
    }


}
