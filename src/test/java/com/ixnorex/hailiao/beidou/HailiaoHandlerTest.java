package com.ixnorex.hailiao.beidou;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.ListView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.TestBackend;
import com.ixnorex.hailiao.activity.device.HDeviceActivity;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.dao.HailiaoDeviceDao;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.BeidouBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HailiaoHandlerTest {

    private static final String PHONE = "13800000001";

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        MainApp.getInstance().exit();
        HailiaoHandler.agentListeners.clear();
        BeidouBox.reset();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and the clock the handler threads wait on) until done, at most ~15 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A box this account used before: it holds the user id the app set, the app remembers its card. */
    static void knownBox() {
        MainApp.getInstance().setUserPhone(PHONE);
        MainApp.getInstance().setPassword("123456");
        MainApp.getInstance().setLastCardNumber("0242265");
        BeidouBox.getInstance().setDeviceId("0000" + PHONE);
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    @Test
    public void choosingTheBoxConnectsAndCompletesTheHandshake() throws Exception {
        knownBox();
        ServerManager.getInstance().setMachineType(23);
        HDeviceActivity activity = Robolectric.buildActivity(HDeviceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.connect_listView_connect);
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        waitFor(activity::isFinishing);

        System.out.println("DBG frames " + BeidouBox.getInstance().getReceivedFrames() + " rej " + BeidouBox.getInstance().getRejectedFrames() + " card " + MainApp.getInstance().userCardNumber+ " fw " + MainApp.getInstance().firmvareVersion);
        assertEquals(CommunicationStates.Communicating, MainApp.getInstance().communicationState);
        assertEquals("0242265", MainApp.getInstance().userCardNumber);
        assertEquals(BeidouBox.getInstance().getMac(),
                HailiaoDeviceDao.getInstance().getUserhailiaoDevices().get(0).getDeviceAddress());
    }
}
