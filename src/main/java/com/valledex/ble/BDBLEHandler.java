/*
 * Maintains a Bluetooth LE link to a device through BleManager and turns the notification stream
 * into protocol frames for the BaseHandler callbacks. initialize must run first, because it
 * creates the main-thread handler and the GATT callback that connectDevice needs. After a
 * connection, findCharacteristist records a writable characteristic and subscribes to one of two
 * notify characteristics; each notified chunk then goes to receiveData. receiveData appends the
 * chunk to the shared hex buffer dataHex, realigns the buffer on the "24" header, and cuts out
 * frames under either the 2.1 rules (terminator "0D0A") or the 4.0 rules (length field plus check
 * code). Each cut frame is posted to onMessageReceivered on the main thread. reconnectFlag and
 * isStopConnect are shared by the connect callbacks and disconnect.
 */
package com.valledex.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valledex.listener.BDBLEListener;
import com.valledex.util.BdCommonMethod;
import com.valledex.util.CommonMethod;
import com.valledex.util.DebugLogs;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

/**
 * 北斗-蓝牙处理
 *
 */
public class BDBLEHandler extends BaseHandler{
    private static final String TAG = BDBLEHandler.class.getSimpleName();

    /**
     * Created once in initialize and passed to every bleManager.connect call, so all connections
     * share the same retry counter logic.
     */
    private BleGattCallback mBleGattCallback;

    private BleManager bleManager;
    private BleDevice mBleDevice;
    /**
     * Set in findCharacteristist from the last characteristic, in service and characteristic
     * order, whose properties include write or write-without-response. send writes only while both
     * values are non-null.
     */
    String serverWriteUuid,characteristicWriteUuid;
    /**
     * Set from the characteristic whose UUID matches UUID_H3_DATA_NOTIFY or UUID_H2_DATA, together
     * with its service.
     */
    String serverNotifyUuid,characteristicNotifyUuid;
    private String bleAdress;
    /**
     * handler is bound to the main looper in initialize. It is null until then, so connectDevice
     * depends on initialize having run.
     */
    private Handler handler,delayHandler;

    /**
     * Counts connect failures and unexpected disconnects since the last reset. It is reset to 0
     * when notifications come up with a write characteristic known, when the limit is reached, and
     * in disconnect.
     */
    private int reconnectFlag=0;
    /**
     * Retry threshold: a delayed onDisConnectBleSuccess is scheduled while the incremented count
     * is 1 through 9. The 10th consecutive failure reports onConnectBleError instead.
     */
    private final int RECONNECTMAXCOUNT = 10;   //重连最大次数
    private Context mContext;
    /**
     * Set by disconnect and cleared by connectDevice. onConnectSuccess reads it so that a link
     * completing after disconnect was called is dropped again.
     */
    private boolean isStopConnect=false;        //是否放弃连接

    /**
     * Either UUID marks the characteristic used for incoming data. The first comparison in
     * findCharacteristist accepts this one, the second accepts UUID_H2_DATA.
     */
    private static final String UUID_H3_DATA_NOTIFY = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String UUID_H2_DATA = "0000ffe1-0000-1000-8000-00805f9b34fb";

    /**
     * Only stores the context and the listener. handler, bleManager and mBleGattCallback stay null
     * until initialize is called.
     */
    public BDBLEHandler(Context context,BDBLEListener bdBLEListener) {
        super(bdBLEListener);
        this.mContext = context;

    }


    /**
     * Replaces the listener inherited from BaseHandler that receives test responses and other
     * callbacks.
     */
    public void setBDBLEListner(BDBLEListener bdBLEListener){
        this.bdbleListener = bdBLEListener;
    }

    /*
   * 初始化蓝牙操作
   * */
    @SuppressLint("MissingPermission")
    public boolean initialize() {
        // Any exception while building the callback is printed and swallowed. The return value
        // then depends only on whether bleManager was assigned.
        try {
            // Main-looper handler: connect calls and the delayed retry notifications all run on
            // the UI thread.
            handler = new Handler(Looper.getMainLooper());
            //定义蓝牙对象
            bleManager = BleManager.getInstance();
            //初始化状态监听
            mBleGattCallback = new BleGattCallback() {

                @Override
                public void onStartConnect() {
                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {

                    // Every failed attempt counts. For example, after nine failures the next one
                    // takes the else branch with reconnectFlag equal to 10.
                    reconnectFlag++;
                    Log.e("__connect","rcFlag"+reconnectFlag);
                    if (reconnectFlag < RECONNECTMAXCOUNT) {
                        // The 500 ms delay spaces out consecutive onDisConnectBleSuccess
                        // notifications. The counter is not reset here, so repeated failures
                        // accumulate toward the limit.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onDisConnectBleSuccess();
                            }
                        }, 500);
                    } else {
                        // When the limit is reached, a caught exception is recorded with the crash
                        // reporter, the error is reported once, and the counter restarts from zero
                        // for the next series of attempts.
                        CrashReport.postCatchedException(new Exception());
                        onConnectBleError();
                        reconnectFlag = 0;
                        Log.e("__connect","rcFlagreset");
                    }
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt
                        gatt, int status) {
                    // Status 0 is GATT success; other statuses are ignored here. If disconnect was
                    // requested meanwhile, the new link is closed instead of being stored.
                    if (status == 0) {   //连接成功
                        if (isStopConnect) {
                            bleManager.disconnect(bleDevice);
                        } else {
                            // The device must be stored before discovery, because
                            // findCharacteristist and later sends read mBleDevice.
                            mBleDevice = bleDevice;
                            findCharacteristist();
                        }
                    }
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice
                        device, BluetoothGatt gatt, int status) {

                    // The counter is also incremented on active disconnects, but only passive ones
                    // lead to a scheduled notification or an error report.
                    reconnectFlag++;
                    if (!isActiveDisConnected && reconnectFlag < RECONNECTMAXCOUNT) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                onDisConnectBleSuccess();
                            }
                        }, 500);
                    } else {
                        // An active disconnect that reaches this branch does nothing further. Only
                        // an unexpected drop beyond the retry limit reports onConnectBleError and
                        // resets the counter.
                        if(!isActiveDisConnected){
                            CrashReport.postCatchedException(new Exception());
                            onConnectBleError();
                            reconnectFlag = 0;
                            Log.e("__connect","rcFlagreset");
                        }
                    }

                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns true when the BleManager singleton was obtained, even if building the callback
        // failed afterwards.
        return bleManager != null;
    }

    @SuppressLint("MissingPermission")
    public void connectDevice(final String address) {
        // Clears the stop flag so the upcoming onConnectSuccess keeps the device. The connect call
        // itself is posted to the main thread.
        isStopConnect=false;
        bleAdress = address;
        handler.post(new Runnable() {
            @Override
            public void run() {
                bleManager.connect(address, mBleGattCallback);
            }
        });

    }


    @SuppressLint("MissingPermission")
    private void findCharacteristist() {
        // Walks every characteristic of every discovered service. A null service list leaves both
        // UUID pairs unchanged, so no success is reported.
        List<BluetoothGattService> serviceList = bleManager.getBluetoothGattServices(mBleDevice);
        if (serviceList != null) {
            for (BluetoothGattService bluetoothGattService : serviceList) {
                List<BluetoothGattCharacteristic> bluetoothGattCharacteristics = bleManager.getBluetoothGattCharacteristics(bluetoothGattService);
                for (final BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattCharacteristics) {
                    //找到发送数据的特征
                    String mWritePropertis = getPorperties(mContext, bluetoothGattCharacteristic);
                    // A later writable characteristic overwrites an earlier one, so the last match
                    // in iteration order is the one send uses.
                    if (mWritePropertis.contains("Write")) {
                        serverWriteUuid = bluetoothGattService.getUuid().toString();
                        characteristicWriteUuid = bluetoothGattCharacteristic.getUuid().toString();
                    }


                    //接收返回数据的特征uuid
                    if (bluetoothGattCharacteristic.getUuid().toString().equals(UUID_H3_DATA_NOTIFY) ||
                            bluetoothGattCharacteristic.getUuid().toString().equals(UUID_H2_DATA)) {
                        serverNotifyUuid = bluetoothGattService.getUuid().toString();
                        characteristicNotifyUuid = bluetoothGattCharacteristic.getUuid().toString();
                        // Subscribes to the matching characteristic. Connection success is
                        // reported from the notify callback rather than from the GATT connect
                        // callback.
                        bleManager.notify(mBleDevice, serverNotifyUuid, characteristicNotifyUuid, new BleNotifyCallback() {
                            @Override
                            public void onNotifySuccess() {
                                // Success is signalled only if a write characteristic has been
                                // recorded by the time this callback runs. Otherwise the link
                                // stays up without onConnectBleSuccess.
                                if (characteristicWriteUuid != null) {
                                    onConnectBleSuccess();
                                    reconnectFlag = 0;
                                    Log.e("__connect","rcFlagreset");
                                }
                            }

                            @Override
                            public void onNotifyFailure(BleException exception) {
                                // A failed subscription is only recorded with the crash reporter.
                                // Neither success nor error is reported to the listener.
                                CrashReport.postCatchedException(new Exception());
                            }

                            @Override
                            public void onCharacteristicChanged(byte[] data) {
                                // Each notification carries one chunk of bytes. Frames can span
                                // several chunks, so reassembly happens in receiveData.
                                receiveData(data);
                            }
                        });
                    }
                }
            }
        }
    }
    /*
     * 断开蓝牙连接
     * */
    @SuppressLint("MissingPermission")
    @Override
    public void disconnect() {
        // The stop flag is set before disconnecting, so a connection that completes late is
        // closed instead of kept. Nothing else is done when no device is held.
        isStopConnect=true;
        // The device name is logged before the device reference is dropped.
        if (mBleDevice != null) {
            Log.e("__disconnect", mBleDevice.getName());
            // onDisConnectBleSuccess is called directly here, and the counter is reset, so the
            // next connectDevice starts with a fresh retry count.
            bleManager.disconnect(mBleDevice);
            onDisConnectBleSuccess();
            mBleDevice = null;
            reconnectFlag = 0;
            Log.e("__connect","rcFlagreset");
        }
    }

    /**
     * 发送数据指令
     */
    @SuppressLint("MissingPermission")
    @Override
    protected synchronized void send(final byte[] bytea) {
        // Logs the outgoing bytes both as hex and decoded as GBK text.
        Log.e("send_Content()", String.valueOf(BdCommonMethod.castBytesToHexString(bytea)));
        Log.e("send_Content", BdCommonMethod.castHexStringToGBKHanziString(BdCommonMethod.castBytesToHexString(bytea)));

        if (bleManager != null) {
            // Bytes are written only when the device is connected and a write characteristic is
            // known. Otherwise the call returns without sending or reporting anything.
            if (bleManager.isConnected(mBleDevice) && serverWriteUuid != null && characteristicWriteUuid != null) {
                bleManager.write(
                        mBleDevice,
                        serverWriteUuid,
                        characteristicWriteUuid,
                        bytea,
                        new BleWriteCallback() {

                            // Write progress and failures are not acted on; the caller gets no
                            // result.
                            @Override
                            public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                            }

                            @Override
                            public void onWriteFailure(final BleException exception) {
                            }
                        });
            }
        }
        try {
            // Runs after every send, even when nothing was written. Because the method is
            // synchronized, consecutive sends are at least 20 ms apart, and receiveData waits
            // during the pause.
            Thread.sleep(20);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Hex text of received bytes not yet consumed as a frame, two characters per byte. It is
     * modified only inside the synchronized receiveData.
     */
    String dataHex="";
    /**
     * Last short-message frame delivered and when, used to drop an identical frame repeated within
     * 2000 ms. Both protocol branches share these fields.
     */
    private String lastDataHex="";
    private Calendar lastDataTime=Calendar.getInstance();

    /**
     * 接收蓝牙数据，分包调用
     *
     * @param currentData 蓝牙返回的数据
     */
    private synchronized void receiveData(byte[] currentData) {
        try {

            String currentDataHex;
            Log.e("__B_getValue()", String.valueOf(currentData));
            // Null or empty chunks are ignored and leave the buffer unchanged.
            if (currentData != null && currentData.length > 0) {
                currentDataHex = BdCommonMethod.castBytesToHexString(currentData);
                Log.e("__B_currentDataHex", String.valueOf(currentDataHex));
                Log.e("__B_currentDataHex_hz", BdCommonMethod.castHexStringToGBKHanziString(currentDataHex));
                dataHex += currentDataHex;

                Log.e("__B_dataHex11111", dataHex + "");

                // The test marker is checked in the current chunk, not in the buffer. A match
                // clears the buffer and passes the whole chunk to onBleTestReceived without any
                // framing.
                if (currentDataHex.contains("A5A5A5A5A5")) {
                    Log.e("__B_A5A5A5A5A5", currentDataHex + "");
                    dataHex = "";
                    bdbleListener.onBleTestReceived(currentDataHex);
                } else {
                    // At least 14 hex characters (7 bytes) are needed for the header and length
                    // reads below. The buffer is emptied when shorter, or when it grows past 1024
                    // characters (512 bytes) without producing a frame.
                    if (dataHex.length() < 14 || dataHex.length() > 1024) {
                        dataHex = "";
                        Log.e("_B_dataHex.length()", String.valueOf(dataHex.length()));
                        return;
                    }
                    //找到协议头标识的索引
                    int cmdStartIndex = dataHex.indexOf("24");
                    Log.e("__B_cmdStartIndex", String.valueOf(cmdStartIndex));
                    // For example, "0102245A..." gives index 4, and the two leading bytes are
                    // trimmed. With no marker at all, the whole buffer is discarded.
                    if (cmdStartIndex != 0) {
                        try {
                            if (cmdStartIndex == -1) {                  //寻找不到协议头，丢弃所有数据
                                dataHex = "";
                                return;
                            }
                            dataHex = dataHex.substring(cmdStartIndex);                 //裁剪掉协议头之前的数据
                            Log.e("__B_dataHex222", dataHex + "");
                            // The first 5 bytes are decoded as GBK. Fewer than 5 resulting
                            // characters means the marker is not treated as a real header: one
                            // byte is dropped and the method waits for the next chunk.
                            String cmdTest = BdCommonMethod.castHexStringToGBKHanziString(dataHex.substring(0, 10));
                            Log.e("__B_cmdTest_length",String.valueOf(cmdTest));

                            if(cmdTest.length()<5){                                 //前5个字节解析不出完整协议头
                                dataHex = dataHex.substring(2);                            //前移2位

                                Log.e("__B_dataHex333", String.valueOf(dataHex));
                                return;
                            }

                        } catch (Exception e) {                                         //数据不足以截取协议头，前移2位
                            Log.e("收到错误协议-不包含协议头", dataHex);
                            Log.e("__B_dataHex_eee", dataHex + "");
                            dataHex = dataHex.substring(2);
                            e.printStackTrace();
                            return;
                        }
                    }
                    Log.e("__B_dataHex444", String.valueOf(dataHex));
                    // cmdStr is the first 6 bytes of the frame and is used to identify its type.
                    // If trimming left fewer than 12 characters, this throws into the outer catch,
                    // which keeps the buffer.
                    String cmdStr = dataHex.substring(0, 12);
                    Log.e("__B_cmdStr", cmdStr);

                    // Under protocol 2, these five headers are still handled by the 4.0 branch.
                    // Every other header goes through the 2.1 parsing.
                    if (BaseHandler.BDProtocol == 2 &&
                            (!cmdStr.contains("2456455258") &&
                                    !cmdStr.contains("24474A5858") &&
                                    !cmdStr.contains("24474A4D4C") &&
                                    !cmdStr.contains("244750474A") &&
                                    !cmdStr.contains("244843494E"))) {  //*******************2.1版本协议*********************
                        Log.e("__B_dataHex_2.1protocol", dataHex);
                        com.valledex.util.DebugLogs.d("2.1protocol", dataHex);
                        try {
                            if(cmdStr.indexOf("244244494349")!=-1){
                            }
                            if(cmdStr.indexOf("244244445752")!=-1){
                            }
                            if(cmdStr.indexOf("244244474A58")!=-1){
                            }
                            // If a second short-message header appears after the first 6 bytes,
                            // the buffer jumps to it and the earlier partial frame is discarded.
                            if (cmdStr.contains("244244545852")) {          //短报文
                                String behindStr = dataHex.substring(12);
                                int headIndex = behindStr.indexOf("244244545852");
                                if (headIndex != -1) {
                                    dataHex = behindStr.substring(headIndex);
                                }
                            }
                            // A 2.1 frame ends at the first "0D0A". endIndex adds 4 hex characters
                            // so the terminator belongs to the frame. Without a terminator the
                            // buffer is kept and later chunks are appended.
                            if (BdCommonMethod.has0D0A(dataHex)) {
                                int endIndex = dataHex.indexOf("0D0A") + 4;
                                final String intactDataHex = dataHex.substring(0, endIndex);
                                DebugLogs.e(TAG, "dataHex:" + dataHex + "截取的：" + intactDataHex);
                                if (cmdStr.contains("244244545852")) {
                                    String dataHanzi = BdCommonMethod.castHexStringToGBKHanziString(intactDataHex);
                                    // The checksum covers the text before the first '*' and is the
                                    // two characters after it. A frame without '*' makes substring
                                    // throw, which is handled like a checksum mismatch.
                                    String rawCheckData = dataHanzi.substring(0, dataHanzi.indexOf("*"));
                                    String checkSum_Data = dataHanzi.substring(dataHanzi.indexOf("*") + 1, dataHanzi.indexOf("*") + 3);
                                    String checkSum_actual;
                                    // H3 devices are checked with CRC8; all others use
                                    // getCheckSum. The result is compared as text with the two
                                    // transmitted characters.
                                    if (BaseHandler.mHailiaoProtocalType == BaseHandler.HailiaoProtocalType.HAILIAO_PROTOCAL_H3) {
                                        checkSum_actual = BdCommonMethod.getCRC8Checksum(rawCheckData);
                                    } else {
                                        checkSum_actual = BdCommonMethod.getCheckSum(rawCheckData);
                                    }
                                    if (!checkSum_actual.equals(checkSum_Data)) {
                                        throw new Exception("收到的短报文协议不正确，校验和不对");
                                    }
                                }

                                // The frame is removed before the duplicate check, so any bytes
                                // after it stay buffered for the next frame.
                                dataHex = dataHex.substring(endIndex);

                                long diffTimeMillions = CommonMethod.CompareTimeToMillions(lastDataTime, Calendar.getInstance());

                                if (cmdStr.contains("244244545852")) {      //短报文
                                    // An identical short message within 2000 ms is dropped and the
                                    // whole buffer is cleared. For example, a repeat after 1500 ms
                                    // is dropped; after 2500 ms it is delivered and becomes the
                                    // new reference.
                                    if (intactDataHex.equals(lastDataHex) && diffTimeMillions < 2000) {
                                        dataHex = "";//去重
                                        return;
                                    } else {
                                        lastDataTime = Calendar.getInstance();
                                        lastDataHex = intactDataHex;
                                    }
                                }

                                // Parsing runs on the BLE callback thread, so delivery is posted
                                // to the main looper. intactDataHex is final so the Runnable can
                                // capture it.
                                Handler mHandler = new Handler(Looper.getMainLooper());
                                mHandler.post(new Runnable() {   //切换到主线程
                                    @Override
                                    public void run() {
                                        onMessageReceivered(intactDataHex);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // A checksum or parse failure reports the buffer content with the
                            // message and then discards the whole buffer.
                            onErrorMessageReceivered(dataHex, e.getMessage());
                            dataHex = "";
                        }

                    } else if (BaseHandler.BDProtocol == 4 || cmdStr.contains("2456455258") ||
                            cmdStr.contains("24474A5858") || cmdStr.contains("244750474A") ||
                            cmdStr.contains("24474A4D4C") || cmdStr.contains("244843494E")) {  //*******************4.0版本协议*********************

                        // Bytes 5–6 of the frame (hex characters 10–13) give the total frame
                        // length in bytes, header included. For example, a length of 22 means the
                        // frame occupies the first 44 hex characters.
                        int lenth = Integer.valueOf(BdCommonMethod.castHexStringToDcmString(dataHex.substring(10, 14)));
                        Log.e("__B_dataHex_4.0protocol", dataHex);
                        DebugLogs.d("4.0protocol", dataHex);
                        try {
                            // Each known header requires an exact length or a range, and an
                            // unknown header is rejected. A mismatch or unknown type throws to the
                            // catch below.
                            if (cmdStr.indexOf("2449435858") != -1) {
                                if (lenth != 22) {
                                    throw new Exception(new StringBuilder().append("收到的北斗卡信息长度字段不正确，正确值为22，当前为").append(lenth).toString());
                                }
                            } else if (cmdStr.indexOf("2442545858") != -1) {
                                if (lenth != 13) {
                                    throw new Exception(new StringBuilder().append("收到的蓝牙信息长度字段不正确，正确值为13，当前为").append(lenth).toString());
                                }
                            }else if (cmdStr.indexOf("245A585A54") != -1) {
                                if (lenth != 12) {
                                    throw new Exception(new StringBuilder().append("收到的关机执行信息长度字段不正确，正确值为12，当前为").append(lenth).toString());
                                }
                            } else if (cmdStr.indexOf("24464B5858") != -1) {
                                if (lenth != 16) {
                                    throw new Exception(new StringBuilder().append("收到的反馈信息长度字段不正确，正确值为16，当前为").append(lenth).toString());
                                }
                            } else if (cmdStr.indexOf("24474C5A4B") != -1) {
                                if (lenth != 17) {
                                    throw new Exception(new StringBuilder().append("收到的功率状况信息长度字段不正确，正确值为17，当前为").append(lenth).toString());
                                }
                            } else if (cmdStr.indexOf("2444575858") != -1) {
                                if (lenth != 31) {
                                    throw new Exception(new StringBuilder().append("收到的定位信息长度字段不正确，正确值为31，当前为").append(lenth).toString());
                                }
                            } else if (cmdStr.indexOf("2454585858") != -1) {
                                // Short messages vary in size, so only the 20–230 byte range is
                                // enforced here.
                                if (lenth > 230 || lenth < 20) {
                                    throw new Exception(new StringBuilder().append("收到的短报文信息长度字段不正确，范围应该是20~230，当前为").append(lenth).toString());
                                }
                            } else if (cmdStr.indexOf("2451445858") != -1) {
                                if (lenth != 12) {
                                    throw new Exception(new StringBuilder().append("收到的启动SOS反馈长度字段不正确，正确值是12，当前为").append(lenth).toString());
                                }
                            } else if (cmdStr.indexOf("2449445858") != -1) {
                                if (lenth != 16) {
                                    throw new Exception(new StringBuilder().append("收到的用户ID信息长度字段不正确，正确值是16，当前为").append(lenth).toString());
                                }
                            } else if (cmdStr.indexOf("24484D5858") != -1) {
                                if (lenth != 16) {
                                    throw new Exception(new StringBuilder().append("收到的SOS参数信息长度字段不正确，正确值是16，当前为").append(lenth).toString());
                                }
                            } else if (cmdStr.indexOf("2456455258") != -1) {
                                if (lenth < 11 || lenth > 80) {
                                    throw new Exception(new StringBuilder().append("收到的硬件版本参数信息长度字段不正确，范围应该是11~80，当前为").append(lenth).toString());
                                }
                            } else if (cmdStr.indexOf("245A445858") != -1) {
                                if (lenth != 23) {
                                    throw new Exception(new StringBuilder().append("收到的终端信息长度字段不正确，正确值是23，当前为").append(lenth).toString());
                                }
                            } else if (cmdStr.indexOf("24575A4353") != -1) {
                                if (lenth != 16) {
                                    throw new Exception(new StringBuilder().append("收到的位置上报参数信息长度字段不正确，正确值是16，当前为").append(lenth).toString());
                                }
                            } else if (cmdStr.indexOf("2443575858") != -1) {
                                if (lenth != 13) {
                                    throw new Exception(new StringBuilder().append("收到的错误信息长度字段不正确，正确值是13，当前为").append(lenth).toString());
                                }
                            } else if (cmdStr.indexOf("244C5A5858") != -1) {
                                if (lenth != 15) {
                                    throw new Exception(new StringBuilder().append("收到的零值信息长度字段不正确，正确值是15，当前为").append(lenth).toString());
                                }
                            } else if (cmdStr.indexOf("24534A5858") != -1) {
                                if (lenth != 18) {
                                    throw new Exception(new StringBuilder().append("收到的时间信息长度字段不正确，正确值是13，当前为").append(lenth).toString());
                                }
                            } else if (cmdStr.indexOf("2450315858") != -1) {
                                if (lenth > 230 || lenth < 11) {
                                    throw new Exception(new StringBuilder().append("收到的错误信息长度字段不正确，正确值是11~230，当前为").append(lenth).toString());
                                }
                            } else if (cmdStr.indexOf("24474A5858") != -1) {
                                if (lenth != 28) {
                                    throw new Exception(new StringBuilder().append("收到的H3轨迹信息长度字段不正确，正确值是28，当前为").append(lenth).toString());
                                }
                            } else if (cmdStr.indexOf("244750474A") != -1) {
                                // GPS position frames are accepted with either of two lengths, 28
                                // or 36.
                                if (lenth != 36 && lenth != 28) {
                                    throw new Exception(new StringBuilder().append("收到的H3gps位置长度字段不正确，正确值是36，当前为").append(lenth).toString());
                                }
                            } else if (cmdStr.indexOf("24474A4D4C") != -1) {
                                if (lenth != 29) {
                                    throw new Exception(new StringBuilder().append("收到的H3轨迹目录信息长度字段不正确，正确值是29，当前为").append(lenth).toString());
                                }
                            } else if (cmdStr.indexOf("244843494E") != -1) {
                                if (lenth != 13) {
                                    throw new Exception(new StringBuilder().append("收到的已存短消息id数目信息长度字段不正确，正确值是13，当前为").append(lenth).toString());
                                }
                            } else {
                                throw new Exception("收到未知类型的数据：" + dataHex);
                            }
                        } catch (Exception e) {
                            // After reporting the error, the first 5 bytes are dropped so the next
                            // call searches for a new header past the rejected one.
                            onErrorMessageReceivered(dataHex, e.getMessage());
                            dataHex = dataHex.substring(10);
                            return;
                        }

                        // The method waits until the whole frame is buffered. For example, a
                        // length of 22 needs at least 44 hex characters; otherwise it returns and
                        // keeps the buffer.
                        if (lenth <= (dataHex.length() / 2)) {
                            final String intactDataHex = dataHex.substring(0, lenth * 2);
                            try {
                                // The frame is accepted only if getCheckCode over all but its last
                                // byte returns text equal to the whole frame.
                                if (!intactDataHex.equals(BdCommonMethod.getCheckCode(intactDataHex.substring(0, ((lenth - 1) * 2))))) {
                                    throw new Exception("收到的协议信息校验和不正确");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The 5 bytes are trimmed before the error is reported, so the
                                // error carries the shortened buffer, unlike the length-check
                                // path.
                                dataHex = dataHex.substring(10);
                                onErrorMessageReceivered(dataHex, e.getMessage());
                                return;
                            }
                            // Consumes exactly lenth bytes, leaving any following bytes to be
                            // parsed on the next notification.
                            dataHex = dataHex.substring(lenth * 2);

                            long diffTimeMillions = CommonMethod.CompareTimeToMillions(lastDataTime, Calendar.getInstance());
                            // Applies the same 2000 ms duplicate rule as the 2.1 branch, using the
                            // shared lastDataHex and lastDataTime.
                            if (cmdStr.contains("2454585858")) {      //短报文
                                if (intactDataHex.equals(lastDataHex) && diffTimeMillions < 2000) {
                                    dataHex = "";//去重
                                    return;
                                } else {
                                    lastDataTime = Calendar.getInstance();
                                    lastDataHex = intactDataHex;
                                }
                            }

                            // Delivers the validated frame on the main thread, as the 2.1 branch
                            // does.
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.post(new Runnable() {   //切换到主线程
                                @Override
                                public void run() {
                                    onMessageReceivered(intactDataHex);
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure, such as an out-of-range substring or a bad length number, is
            // printed and leaves dataHex unchanged for the next chunk.
            e.printStackTrace();
        }
    }

    /*
* 获取特征的读、写、通知属性描述
* */
    public static String getPorperties(Context context, BluetoothGattCharacteristic item) {
        // Builds a label from the property bits, for example READ plus NOTIFY gives "Read &
        // Notify", and write-without-response alone gives "Write". Indicate is labelled "Notify"
        // too. With none of these bits set, the result is null.
        String read = null;
        String write = null;
        String notify = null;
        if (getGattCharacteristicsPropertices(item.getProperties(), BluetoothGattCharacteristic.PROPERTY_READ)) {
            read = "Read";
        }
        // The non-short-circuit | evaluates both checks but gives the same result as ||.
        if (getGattCharacteristicsPropertices(item.getProperties(), BluetoothGattCharacteristic.PROPERTY_WRITE)
                | getGattCharacteristicsPropertices(item.getProperties(), BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) {
            write = "Write";
        }
        if (getGattCharacteristicsPropertices(item.getProperties(), BluetoothGattCharacteristic.PROPERTY_NOTIFY)) {
            notify = "Notify";
        }
        if (getGattCharacteristicsPropertices(item.getProperties(), BluetoothGattCharacteristic.PROPERTY_INDICATE)) {
            notify = "Notify";
        }
        String proprties = null;
        if (read != null) {
            proprties = read;
            if (write != null) {
                proprties += " & " + write;
            }
            if (notify != null) {
                proprties += " & " + notify;
            }
        } else if (write != null) {
            proprties = write;
            if (notify != null) {
                proprties += " & " + notify;
            }
        } else {
            proprties = notify;
        }
        Log.e("___proprties", proprties);
        return proprties;
    }

    /**
     * 逻辑与的方法用来判断特征属性是否包含指定的属性位
     */
    public static boolean getGattCharacteristicsPropertices(final int characteristicsProperties, final int characteristicsSearch) {
        // True only if every bit of the searched flag is set. For example, properties 0x12 contain
        // PROPERTY_NOTIFY 0x10, so a search for it returns true.
        return (characteristicsProperties & characteristicsSearch) == characteristicsSearch;
    }

    /**
     * Appends text to a fixed file in the external storage root when that storage is mounted,
     * otherwise in the download cache directory. Any error is printed and swallowed.
     */
    public static void saveFile(String saveContent) {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        String path;
        if (sdCardExist) {
            path = Environment.getExternalStorageDirectory().toString() + File.separator + "hailiaoProtocal.txt";
        } else {
            path = Environment.getDownloadCacheDirectory().toString() + File.separator + "hailiaoProtocal.txt";
        }
        try {
            File file = new File(path);
            // Creates the parent directories and an empty file on the first write.
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            // Append mode: each call adds to the end of the file, using the platform default
            // charset for the bytes.
            FileOutputStream outStream = new FileOutputStream(file, true);
            outStream.write(saveContent.getBytes());
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same append logic as saveFile, but writes to H3LOG.txt.
     */
    public static void saveH3LogFile(String saveContent) {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        String path;
        if (sdCardExist) {
            path = Environment.getExternalStorageDirectory().toString() + File.separator + "H3LOG.txt";
        } else {
            path = Environment.getDownloadCacheDirectory().toString() + File.separator + "H3LOG.txt";
        }
        try {
            File file = new File(path);
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            FileOutputStream outStream = new FileOutputStream(file, true);
            outStream.write(saveContent.getBytes());
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
