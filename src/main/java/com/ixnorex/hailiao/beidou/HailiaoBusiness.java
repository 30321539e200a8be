/*
 * Singleton that builds Beidou card messages, through HailiaoMethod or its own location encoder,
 * and sends them via HailiaoHandler, mostly returning whether the send succeeded. Offline-message
 * requests first require beidouOnline. A successful send starts a one-second countdown on the
 * AsyncTask thread pool that lasts sendFreq + 1 ticks. Each tick packs the shared public counters
 * and the complete flag into a GetOfflineEvent, lets updateStatus advance the offline-message
 * dialog, and posts the event on the default EventBus. Location uploads are hex-encoded here into
 * a payload of up to four fixes, addressed to a server card number.
 */
package com.ixnorex.hailiao.beidou;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.AsyncTask;

import com.valledex.dto.CardLocationDto;
import com.valledex.dto.CardMessageDto;
import com.valledex.util.BdCommonMethod;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.dao.message.LostMessageDaoImpl;
import com.ixnorex.hailiao.entity.CacheRecentMsgId;
import com.ixnorex.hailiao.entity.message.LostMessage;
import com.ixnorex.hailiao.event.GetOfflineEvent;
import com.ixnorex.hailiao.preference.PersistantData;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.view.offlinemsg.OfflineMsgDialog;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类名称: HailiaoBusiness.java
 * 类功能描述: 业务类（不带回调方法）
 */
public class HailiaoBusiness {
    private static HailiaoBusiness hailiaoBusiness;
    /**
     * Received and expected offline-message counts; read on every countdown tick and reset to 0
     * when a new countdown starts.
     */
    public int offlineMsgGettedCount = 0;
    public int offlineMsgTotal = 0;
    /**
     * Set by updateStatus once every expected message has arrived and the lost-message DAO reports
     * none; carried into the following events.
     */
    boolean complete = false;
    /**
     * Seconds left in the offline countdown; a nonzero value means a countdown is running, which
     * stops startGetOfflineMsgTimer from launching another.
     */
    public int getOfflineWaitSec = 0;
    public boolean isTeamLocationGetting = false;
    public String lastTeamUploadTime = "";
    public boolean isSafeSending = false;//是否正在发送报平安

    // 实例化对象
    public static HailiaoBusiness getInstance() {
        if (hailiaoBusiness == null) {
            hailiaoBusiness = new HailiaoBusiness();
        }
        return hailiaoBusiness;
    }

    /**
     * Maps the polling state onto the dialog's status codes; COMPLETE_TYPE means finished, so once
     * the dialog reaches it no further updates happen.
     */
    private void updateStatus(GetOfflineEvent event) {
        // Read before the guard so the decision depends on what the dialog last showed, not on
        // this event alone.
        int lastType = OfflineMsgDialog.getLastType();

        // A dialog at NORMAL_TYPE is not overwritten by a completed event; only incomplete events
        // can move it on.
        if (lastType == OfflineMsgDialog.COMPLETE_TYPE || (lastType == OfflineMsgDialog.NORMAL_TYPE && event.isComplete())) {
            return;
        }

        // Count of messages still recorded as lost in the DAO; used both for the completion test
        // and for the progress text.
        int lostMsgAccount = LostMessageDaoImpl.getInstance().getLostMsgAccount();
        // From any state other than COMPLETE_TYPE or NORMAL_TYPE, a completed event with nothing
        // lost closes the dialog with the no-offline-messages text.
        if (event.isComplete() && lostMsgAccount == 0) {
            OfflineMsgDialog.updateLastStatus(OfflineMsgDialog.COMPLETE_TYPE, "您没有离线消息");
            return;
        }
        // Under 10 seconds left, only a dialog already at LOADING_TYPE is moved to
        // LOAD_SUCCESS_TYPE (some received) or LOAD_FAILED_TYPE (none received).
        if (event.getSentWaitSec() < 10) {
            if (lastType == OfflineMsgDialog.LOADING_TYPE) {
                if (event.getMsgGetted() > 0) {

                    OfflineMsgDialog.updateLastStatus(OfflineMsgDialog.LOAD_SUCCESS_TYPE, "成功获取" + event.getMsgGetted() + "条，剩余" + lostMsgAccount + "条离线消息");
                } else {
                    OfflineMsgDialog.updateLastStatus(OfflineMsgDialog.LOAD_FAILED_TYPE, null);
                }
            }
        } else {
            // With 10 or more seconds left, an unknown total shows a generic loading text, and a
            // known total shows progress until the received count equals it.
            if (event.getMsgTotal() > 0) {
                // Example: total 5, received 5 and DAO count 0 give COMPLETE_TYPE and set
                // complete, so the next tick's event reports completion; a DAO count of 2 instead
                // shows success with 2 remaining.
                if (event.getMsgTotal() == event.getMsgGetted()) {
                    if (lostMsgAccount == 0) {
                        complete = true;
                        OfflineMsgDialog.updateLastStatus(OfflineMsgDialog.COMPLETE_TYPE, null);
                    } else {
                        OfflineMsgDialog.updateLastStatus(OfflineMsgDialog.LOAD_SUCCESS_TYPE, "成功获取" + event.getMsgGetted() + "条，剩余" + lostMsgAccount + "条离线消息");
                    }
                } else {
                    // The DAO count is preferred over the event total when it is positive, e.g.
                    // DAO 3 and total 5 shows 3.
                    OfflineMsgDialog.updateLastStatus(OfflineMsgDialog.LOADING_TYPE, "共有" + (lostMsgAccount > 0 ? lostMsgAccount : event.getMsgTotal()) + "条离线消息，同步中...");
                }
            } else {
                OfflineMsgDialog.updateLastStatus(OfflineMsgDialog.LOADING_TYPE, "正在同步离线消息");
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void startGetOfflineMsgTimer() {
        // Keeps one countdown at a time; a repeated request while counting resets no counters and
        // does not restart the timer.
        if (getOfflineWaitSec == 0) {
            offlineMsgGettedCount = 0;
            offlineMsgTotal = 0;
            complete = false;
            // Set before the task starts so the guard already sees a running countdown on the
            // calling thread; e.g. sendFreq 60 gives 61.
            getOfflineWaitSec = MainApp.getInstance().sendFreq + 1;
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    // Set again on the worker thread at the start of the run.
                    getOfflineWaitSec = MainApp.getInstance().sendFreq + 1;
                    while (true) {
                        // Each pass snapshots the shared fields into an event, so values written
                        // to the counters during the countdown appear on the next tick.
                        GetOfflineEvent evt = new GetOfflineEvent(getOfflineWaitSec, offlineMsgGettedCount, offlineMsgTotal, complete);
                        updateStatus(evt);
                        // At zero the last event is posted and the loop ends, leaving
                        // getOfflineWaitSec at 0 so a new countdown may start; a start of 61 gives
                        // 62 posts about one second apart.
                        if (getOfflineWaitSec == 0) {
                            EventBus.getDefault().post(evt);
                            break;
                        }
                        EventBus.getDefault().post(evt);
                        getOfflineWaitSec--;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

    //判断是否建立了连接并绑定了卡
    private boolean isBinded() {
        boolean flag = true;
        // Shows a prompt to connect and bind when beidouOnline is false, and the caller then sends
        // nothing.
        if (!MainApp.getInstance().beidouOnline) {
            MainApp.getInstance().showMsg("请先连接并绑定账号");
            flag = false;
        }
        return flag;
    }


    //发送获取离线消息
    public void sendGetUnReadMessage() {
        if (!isBinded()) {
            return;
        }
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castGetUnReadMessageToCardMessageDto();
        PersistantData.getInstance().setOfflineLog("发送获取离线消息请求1" + cardMessageDto.getContent());
        // The countdown starts only when the handler reports the send succeeded; a failed send
        // leaves the countdown fields untouched.
        if (HailiaoHandler.getInstance().sendCardMessage(cardMessageDto)) {
            startGetOfflineMsgTimer();
        }
    }

    /**
     * Same flow as the no-argument form, but the request is built from a cached recent message id.
     */
    public void sendGetUnReadMessage(CacheRecentMsgId cacheRecentMsgId) {
        if (!isBinded()) {
            return;
        }
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castGetUnReadMessageToCardMessageDto(cacheRecentMsgId);
        PersistantData.getInstance().setOfflineLog("发送获取离线消息请求2" + cardMessageDto.getContent());
        if (HailiaoHandler.getInstance().sendCardMessage(cardMessageDto)) {
            startGetOfflineMsgTimer();
        }
    }

    /**
     * Same flow, but the request names the specific lost messages in the list.
     */
    public void sendGetUnReadMessage(List<LostMessage> msgIdList) {
        if (!isBinded()) {
            return;
        }
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castGetUnReadMessageToCardMessageDto(msgIdList);
        PersistantData.getInstance().setOfflineLog("发送获取离线消息请求3" + cardMessageDto.getContent());
        if (HailiaoHandler.getInstance().sendCardMessage(cardMessageDto)) {
            startGetOfflineMsgTimer();
        }
    }

    // 获取车组位置
    public boolean getTeamLocatioon(CardLocationDto cardLocationDto, String teamID) {
        // Unlike the offline requests, team operations skip the isBinded check and return the
        // handler's send result directly.
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castGetTeamLocationToCardMessageDto(cardLocationDto, teamID);
        return HailiaoHandler.getInstance().sendCardMessage(cardMessageDto);
    }

    // 创建车组
    public boolean buildTeam(String teamName) {
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castBuileTeamToCardMessageDto(teamName);
        return HailiaoHandler.getInstance().sendCardMessage(cardMessageDto);
    }

    // 加入车组
    public boolean joinTeam(String teamID) {
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castJoinTeamToCardMessageDto(teamID);
        return HailiaoHandler.getInstance().sendCardMessage(cardMessageDto);
    }

    // 退出车组
    public boolean quitTeam(String teamID) {
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castQuitTeamToCardMessageDto(teamID);
        return HailiaoHandler.getInstance().sendCardMessage(cardMessageDto);
    }

    //发送位置（车组定位的）
    public boolean uploadLocation(List<Location> locationList, List<String> timeList, int freqDcm, String serverCardNumber) {
        CardMessageDto cardMessageDto = castUploadLocationToCardMessageDto(locationList, timeList, freqDcm, serverCardNumber); //调用hex转进制
        // A null payload from an encoding failure reports false without sending.
        return cardMessageDto == null ? false : HailiaoHandler.getInstance().sendCardMessage(cardMessageDto);
    }

    //设置电子邮箱地址
    public void setEmaiAddress(String phoneNumber, String emailAddress) {
        if (!isBinded()) {
            return;
        }
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castSetEmailToCardMessageDto(phoneNumber, emailAddress);
        if (HailiaoHandler.getInstance().sendCardMessage(cardMessageDto)) {
        }
    }

    public boolean sendSafe(CardLocationDto cardLocationDto) {
        boolean flag = true;
        CardMessageDto cardMessageDto = HailiaoMethod.getInstance().castSafeDToCardMessageDto(cardLocationDto);
        LogUtils.e("__发送报平安sendSafe");
        // isSafeSending is set only on a successful send and is not cleared here; a failed send
        // returns false and leaves it unchanged.
        if (HailiaoHandler.getInstance().sendCardMessage(cardMessageDto)) {
            isSafeSending = true;
        } else {
            flag = false;
        }

        return flag;
    }

    /**
     * Returns null when any step throws, for example when timeList has fewer entries than the
     * fixes being encoded, of which there are at most four.
     */
    private CardMessageDto castUploadLocationToCardMessageDto(List<Location> locationList, List<String> timeList, int freqDcm, String serverCardNumber) {
        try {
            CardMessageDto cardMessageDto = new CardMessageDto();

            // Fixed header, followed by the sending frequency hex-encoded with width 2.
            String dataStr = "00005A";
            String freqHex = BdCommonMethod.castDcmStringToHexString(String.valueOf(freqDcm), 2);// 发送频度

            dataStr += freqHex;

            //最多遍历4个点
            for (int i = 0; i < locationList.size() && i < 4; i++) {
                if (i == 0) {
                    dataStr += timeList.get(i).substring(2); //去掉年份的前两位
                } else {
                    // Later fixes drop the first eight characters of their time string, while the
                    // first fix keeps all but the first two.
                    dataStr += timeList.get(i).substring(8);
                }
                //调用hex转换
                Long Latitude = Math.round(locationList.get(i).getLatitude() * 10000000);
                Long Longitude = Math.round(locationList.get(i).getLongitude() * 10000000);

                // Android reports speed in m/s, so this field counts tenths, e.g. 3.46 becomes 35;
                // bearing is rounded to whole degrees, e.g. 181.6 becomes 182.
                Long Speeding = Math.round(locationList.get(i).getSpeed() * 10.0); //速度
                Long Direction = Math.round(locationList.get(i).getBearing() * 1.0); //方向
                //高度
                Long Altitude;
                String AltitudeString;
                // A negative altitude encodes its magnitude, then overwrites the first hex
                // character with F; e.g. -12 rounds to 12, and if the helper returns 000C the
                // field becomes F00C.
                if (locationList.get(i).getAltitude() < 0) {
                    Altitude = Math.round(locationList.get(i).getAltitude() * -1f);
                    AltitudeString = BdCommonMethod.castDcmStringToHexString(Altitude.toString(), 2);
                    //负高度：首位hex字符替换为F
                    String oldChar = AltitudeString.substring(0, 1);
                    // replaceFirst takes a regex, but a single hex digit matches itself literally,
                    // and its first match is the leading character taken from position 0.
                    AltitudeString = AltitudeString.replaceFirst(oldChar, "F");
                } else {
                    Altitude = Math.round(locationList.get(i).getAltitude() * 1f);
                    AltitudeString = BdCommonMethod.castDcmStringToHexString(Altitude.toString(), 2);
                }

                String LatitudeString = BdCommonMethod.castDcmStringToHexString(Latitude.toString(), 4);
                String LongitudeString = BdCommonMethod.castDcmStringToHexString(Longitude.toString(), 4);
                String SpeedingString = BdCommonMethod.castDcmStringToHexString(Speeding.toString(), 2);
                String DirectionString = BdCommonMethod.castDcmStringToHexString(Direction.toString(), 2);

                // For each fix, longitude comes before latitude, then speed, bearing and altitude.
                dataStr = dataStr + LongitudeString + LatitudeString + SpeedingString + DirectionString + AltitudeString;
            }
            String serCard = serverCardNumber;
            String frmSerCard = "0";
            Calendar calendar = Calendar.getInstance();
            int msgId = 0;
            // A constant 00 is appended after the last fix.
            dataStr += "00";
            String conttent = dataStr;
            // Addressed to the server card with sender 0 and message id 0, and stamped with the
            // current time.
            cardMessageDto.setToCardNumber(serCard);
            cardMessageDto.setFromCardNumber(frmSerCard);
            cardMessageDto.setCreatedTime(calendar);
            cardMessageDto.setMsgId(msgId);
            cardMessageDto.setContent(conttent);
            return cardMessageDto;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
