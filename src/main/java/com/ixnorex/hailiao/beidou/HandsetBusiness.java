/*
 * Powers up and connects the phone's built-in Beidou module, and writes raw command frames to it
 * through BDService. initHanset reads a system setting to see whether the module is powered. If it
 * is not, it broadcasts a power-on request and then calls init; init asks HailiaoHandler to
 * connect and starts BDService and LocationUploadService when no service instance exists yet. stop
 * stops both services and clears the connection flags. Command methods write through the static
 * mbdService, which each getInstance call refreshes from BDService.getInstance().
 */
package com.ixnorex.hailiao.beidou;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.valledex.dto.CardMessageDto;
import com.valledex.protocal.BdDevice40;
import com.valledex.util.BdCommonMethod;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.async.AsyncPool;
import com.ixnorex.hailiao.async.ExecuteTask;
import com.ixnorex.hailiao.async.TaskListener;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.service.BDService;
import com.ixnorex.hailiao.service.location.LocationUploadService;
import com.ixnorex.hailiao.service.util.SendByteUtil;
import com.ixnorex.hailiao.util.LogUtils;

import java.util.Arrays;

public class HandsetBusiness {

    private HandsetBusiness() {
        // Later getInstance calls overwrite this field, so the constructor's value holds only
        // until the next call.
        mbdService = BDService.getInstance();
    }

    private static HandsetBusiness handsetBusiness;

    /**
     * Not synchronized. mbdService is reassigned on every call, so command methods use whatever
     * BDService.getInstance() returns at that moment.
     */
    public static HandsetBusiness getInstance() {
        if (null == handsetBusiness) {
            handsetBusiness = new HandsetBusiness();
        }
        mbdService = BDService.getInstance();
        return handsetBusiness;
    }

    /**
     * 初始化手机模块
     */
    public void initHanset(final Context context) {
        // An existing connection leaves everything as it is.
        if (MainApp.getInstance().isBeidouConnected()) {
            LogUtils.e("__返回了！");
        } else if (!getInstance().isRdOpen(context)) {
TaskListener tl = new TaskListener() {
                @Override
                public void onComplete(Object data) {
                    Boolean isOpen = (Boolean) data;
                    // onDo below always returns true, so init runs after every power-on broadcast.
                    // Whether the module actually powered on is not checked.
                    if (isOpen) {//开的时候再去开 L600
                        HandsetBusiness.getInstance().init(context);
                        LogUtils.e("___初始化，重启北斗服务！");
                    }

                }
            };
ExecuteTask et = new ExecuteTask(tl) {
                @Override
                public Object onDo() {
                    HandsetBusiness.getInstance().setRdStatus(context, true);
                    return true;
                }
            };
            AsyncPool.getInstance().addTask(et);
        } else {
// Module already on: init runs on the async pool with no completion listener.
ExecuteTask et = new ExecuteTask() {
                @Override
                public Object onDo() {
                    HandsetBusiness.getInstance().init(context);
                    return null;
                }
            };
            AsyncPool.getInstance().addTask(et);
        }
    }

    private static BDService mbdService;

    /**
     * 初始化连接L600
     */
    public boolean init(Context context) {
        boolean canGo = true;
        // On a successful connect, state becomes BleSearching and the stored BLE address is
        // cleared. Services start only when no BDService instance exists yet.
        if (HailiaoHandler.getInstance().connectL600()) {
            MainApp.getInstance().communicationState = CommunicationStates.BleSearching;
            MainApp.getInstance().isBeidouConnectNormal = true;
            MainApp.getInstance().bleaddress = "";
            if (null == BDService.getInstance()) {
                context.startService(new Intent(context, BDService.class));
                context.startService(new Intent(context, LocationUploadService.class));
            }
        } else {
            // A failed connect changes no app state and returns false.
            canGo = false;
        }
        return canGo;
    }


    public void stop(Context context) {
        // Services are stopped only when an instance exists; the connection flags are cleared
        // either way.
        if (null != BDService.getInstance()) {
            context.stopService(new Intent(context, BDService.class));
            context.stopService(new Intent(context, LocationUploadService.class));
        }
        MainApp.getInstance().cancelBleConnectSuccess(false);
        MainApp.getInstance().isBeidouConnectNormal = false;
    }


    /**
     * 系统自检
     */
    public void checkXTZJ() {
        // Writes a fixed command frame; mbdService must be non-null by this point.
        mbdService.writeByteOut(SendByteUtil.OUT_SYSTEM_XTZJ);
    }

    /**
     * IC卡信息检测
     */
    public void checkICXX() {
        mbdService.writeByteOut(SendByteUtil.OUT_ICCHECK_ICJC);
    }

    /**
     * 北斗模块是否打开
     *
     * @param context 上下文
     * @return true 打开 false 关闭
     */
    public boolean isRdOpen(Context context) {
        // A missing setting defaults to 0, which counts as off; any non-zero value counts as on.
        return Settings.System.getInt(context.getContentResolver(), "beidou_power_on", 0) == 0 ? false : true;
    }

    /**
     * 设置北斗模块状态
     *
     * @param context 上下文
     * @param isOpen  true 打开 false 关闭
     */
    public void setRdStatus(Context context, boolean isOpen) {
        Intent intent = new Intent();
        // Power change is requested by broadcast with an "onoff" extra of "on" or "off"; the
        // method does not wait for a result.
        intent.setAction("android.intent.action.bd_powerchange");

        if (isOpen) {
            intent.putExtra("onoff", "on");
        } else {
            intent.putExtra("onoff", "off");
        }
        context.sendBroadcast(intent);
    }

    public void sendHEXMsg() {
        // A fixed frame kept as a hex string and converted to bytes before writing.
        String contentHEX = "245458535100230000004603B25900880000101117012219570903383E234900999932";
        mbdService.writeByteOut(BdCommonMethod.castHexStringToByte(contentHEX));

    }

    /**
     * Encodes the DTO with the BdDevice40 protocol and returns whether it was written; encoding or
     * write errors are printed and return false.
     */
    public boolean sendHEXMsg(CardMessageDto cardMessageDto) {
        try {
            String ContentHEX = BdDevice40.parseCardMessageDtoToHex(cardMessageDto);
            // These two logs print the fixed OUT_MESSAGE_TXSQ constant, not the encoded frame;
            // only the log after the write prints the bytes that were sent.
            LogUtils.e("测试发送", Arrays.toString(SendByteUtil.OUT_MESSAGE_TXSQ));
            LogUtils.e("测试发送", BdCommonMethod.castBytesToHexString(SendByteUtil.OUT_MESSAGE_TXSQ));
            boolean written = mbdService.writeByteOut(BdCommonMethod.castHexStringToByte(ContentHEX));
            LogUtils.e("测试发送", Arrays.toString(BdCommonMethod.castHexStringToByte(ContentHEX)));
            return written;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
