package com.ixnorex.hailiao;

import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.valledex.util.BdCommonMethod;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;

import standin.Backend;
import standin.BeidouBox;

/**
 * Starts the backend stand-in on a free loopback port (once per Robolectric sandbox) and points the
 * app at it. Call it from @BeforeClass, before anything reads C.API_BASE or HttpApi.BASE_URL.
 */
public final class TestBackend {

    private TestBackend() {
    }

    public static void start() throws IOException {
        // On the device Retrofit calls back on the main thread, which the app's callbacks expect
        // (dialogs, Glide); it knows the device by the VM's name, which this JVM host lacks.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestBackend.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        Backend.start(0);
        System.setProperty(Backend.PROPERTY, Backend.baseUrl());
        // The Mapbox access token a deployment supplies; the place search stand-in takes any.
        System.setProperty("hailiao.mapbox.token", "pk.standin");
    }

    /**
     * After a test that used the box: the app closes its screens and its link, a new box stand-in is in
     * range, and the app's filter of repeated receipts forgets the last one (each test's clock starts anew).
     */
    public static void leaveAppAndBox() throws Exception {
        MainApp.getInstance().exit();
        HailiaoHandler.agentListeners.clear();
        BeidouBox.reset();
        Field last = HailiaoHandler.class.getDeclaredField("lastDataTime");
        last.setAccessible(true);
        last.set(HailiaoHandler.getInstance(), BdCommonMethod.StringToCalendar("2000-01-01 00:00:00"));
        ShadowLooper.idleMainLooper();
    }
}
