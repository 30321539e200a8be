/*
 * Drives the Beidou device layer end to end under Robolectric against BeidouBox. Each test seeds
 * MainApp with a known account and BeidouBox with a matching device id, connects over Bluetooth,
 * and then checks the handshake, an outgoing message, or incoming frames. The handler threads wait
 * on Robolectric's clock, so waitFor alternates advancing the main looper with real sleeps until a
 * condition holds. tearDown exits the app, clears the static agent listener list and resets
 * BeidouBox, so no connection or listener carries into the next test.
 */
package com.ixnorex.hailiao.beidou;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.TestBackend;
import com.ixnorex.hailiao.activity.device.HDeviceActivity;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.constant.DataStatusType;
import com.ixnorex.hailiao.constant.IOType;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.dao.HailiaoDeviceDao;
import com.ixnorex.hailiao.dao.UserMessageDao;
import com.ixnorex.hailiao.entity.UserMessage;
import com.ixnorex.hailiao.util.KvEncryptUntil;
import com.valledex.ble.BDBLEHandler;
import com.valledex.util.BdCommonMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.BeidouBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device layer over the box stand-in: connect and handshake, sending, receiving. */
@RunWith(RobolectricTestRunner.class)
public class HailiaoHandlerTest {

    private static final String PHONE = "13800000001";
    private static final String SERVER_CARD = "1410100";
    private static final String FRIEND = "13900000002";

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    /** An account that used this box before: the box holds its user id, the app its card and server card. */
    @Before
    public void knownBox() {
        MainApp.getInstance().setUserPhone(PHONE);
        MainApp.getInstance().setPassword("123456");
        MainApp.getInstance().setLastCardNumber("0242265");
        MainApp.getInstance().setServerCardNumber(SERVER_CARD);
        // The box's user id is PHONE with a 0000 prefix, 000013800000001, so it ends in the
        // account set above.
        BeidouBox.getInstance().setDeviceId("0000" + PHONE);
        // Every test connects, so the adapter is switched on before any of them runs.
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    @After
    public void tearDown() {
        MainApp.getInstance().exit();
        // agentListeners is static, so an activity registered in one test would otherwise still be
        // notified in the next.
        HailiaoHandler.agentListeners.clear();
        BeidouBox.reset();
        // Drains main-looper tasks that exit() posted, so they cannot run during the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and the clock the handler threads wait on) until done, at most ~15 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 150 rounds: 150 × 500 ms is 75 s of looper time, and 150 × 100 ms is about 15 s
        // of real time.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The handler threads are real threads, so they need real time to run between advances
            // of the clock.
            Thread.sleep(100);
        }
        // Checked again after the loop, so a timeout fails the test instead of letting it go on.
        assertTrue(done.getAsBoolean());
    }

    private static void connect() throws InterruptedException {
        // startConnectBle connects to whatever bleaddress holds, so it is set to the box's MAC
        // first.
        MainApp.getInstance().bleaddress = BeidouBox.getInstance().getMac();
        MainApp.getInstance().startConnectBle();
        waitFor(() -> MainApp.getInstance().communicationState == CommunicationStates.Communicating);
    }

    @Test
    public void choosingTheBoxConnectsAndCompletesTheHandshake() throws Exception {
        ServerManager.getInstance().setMachineType(23);
        shadowOf(MainApp.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        HDeviceActivity activity = Robolectric.buildActivity(HDeviceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.connect_listView_connect);
        // One row is expected: the BeidouBox device.
        assertEquals(1, list.getAdapter().getCount());

        // Picks the only row, position 0; the view argument may be null for this click.
        list.performItemClick(null, 0, 0);
        // the screen, an agent listener, finishes when it hears the box's user id
        waitFor(activity::isFinishing);

        assertEquals(CommunicationStates.Communicating, MainApp.getInstance().communicationState);
        // The card number comes from the last card number set in knownBox.
        assertEquals("0242265", MainApp.getInstance().userCardNumber);
        assertEquals(60, MainApp.getInstance().sendFreq);
        // Choosing the box also saves it as the user's device.
        assertEquals(BeidouBox.getInstance().getMac(),
                HailiaoDeviceDao.getInstance().getUserhailiaoDevices().get(0).getDeviceAddress());
    }

    @Test
    public void aSentMessageReachesTheBoxAndItsFeedbackMarksItSent() throws Exception {
        connect();
        UserMessage message = new UserMessage();
        message.setContent("你好");
        message.setChatTo(FRIEND);
        message.setMsgType(MsgType.MSG_TOMOB);
        message.setSendLocation("false");
        message.setMsgId(MainApp.getAutoIncreaseMsgID());
        message.setAdmin(PHONE);
        message.setIoType(IOType.OUT);
        // The row stays QUEUE until the box's feedback changes it; the wait below relies on that.
        message.setDataStatusType(DataStatusType.QUEUE);
        // Saved before sending so the feedback has a row to update.
        UserMessageDao.getInstance().saveUserMessage(message);

        assertTrue(HailiaoHandler.getInstance().sendUserMessage(message));
        // The box's feedback marks it sent; the server's receipt may follow at once (here: not a user).
        waitFor(() -> UserMessageDao.getInstance().getUserMessageRecentSent().getDataStatusType() != DataStatusType.QUEUE);
        assertTrue(UserMessageDao.getInstance().getUserMessageRecentSent().getDataStatusType() != DataStatusType.QUEUE);

        BeidouBox.SentMessage sent = BeidouBox.getInstance().getSentMessages().get(0);
        // A message to a mobile number goes to the server card, not to FRIEND.
        assertEquals(SERVER_CARD, sent.toCardNumber);
        // The content opens with msgId in the hex form castDcmStringToHexString gives for width 2,
        // followed by 06.
        assertTrue(sent.contentHex.startsWith(BdCommonMethod.castDcmStringToHexString(String.valueOf(message.getMsgId()), 2) + "06"));
        assertTrue(BeidouBox.getInstance().getRejectedFrames().isEmpty());
    }

    @Test
    public void anIncomingMessageFrameIsSavedAndOneWithABadChecksumIsRefused() throws Exception {
        connect();
        // 0011 is hex for 17, the msgId looked up below; FRIEND follows as a width-5 hex field,
        // and the content is the encrypted GBK form of 你好.
        String payload = "0011" + "07" + "251213203000" + BdCommonMethod.castDcmStringToHexString(FRIEND, 5) + "00"
                + KvEncryptUntil.enCryptHexString(BdCommonMethod.castHanziStringToGBKHexString("你好"));
        // The checksum field is fixed at 00 rather than computed over the frame, so it should not
        // match.
        String corrupt = "$BDTXR,1," + SERVER_CARD + ",1,," + payload.length() + "," + payload + "*00\r\n";
        // receiveData is not public, so reflection feeds it bytes as if they had come over
        // Bluetooth.
        Method notified = BDBLEHandler.class.getDeclaredMethod("receiveData", byte[].class);
        notified.setAccessible(true);
        // The cast makes the byte array the single argument of the varargs invoke.
        notified.invoke(HailiaoHandler.bdbleHandler, (Object) corrupt.getBytes("GBK"));
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing was saved from the refused frame.
        assertNull(UserMessageDao.getInstance().getInUserMessageByMsgId(17, FRIEND));

        // The same payload again, this time framed by the box.
        BeidouBox.getInstance().deliverMessage(SERVER_CARD, payload);
        waitFor(() -> UserMessageDao.getInstance().getInUserMessageByMsgId(17, FRIEND) != null);
        UserMessage row = UserMessageDao.getInstance().getInUserMessageByMsgId(17, FRIEND);
        assertEquals("你好", row.getContent());
        assertEquals(MsgType.MSG_TOMOB, row.getMsgType());
    }
}
