package com.ixnorex.hailiao;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.alibaba.sdk.android.push.MessageReceiver;
import standin.Backend;
import standin.BeidouBox;
import standin.BackendMessages;
import standin.BackendTeam;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import standin.Backend;
import standin.BackendVip;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host (README): not a test. Robolectric opens the manifest's launcher activity
 * through the manifest's application class and prints what each screen shows; the backend stand-in runs
 * in-process on a free loopback port, and the app is pointed at it. The system property "steps"
 * (comma-separated) drives it. The user's steps: a view id name clicks that view (in the open dialog or
 * popup first; a pager's id clicks the page shown), other text clicks the visible view showing that text
 * (a list or grid item through its AdapterView, a RecyclerView row by a tap on it), "long:x" long-presses
 * view x, "id=text" types the text into that field, "back" presses back, "backkey" presses and releases
 * the phone's back key, "wait=SECONDS" waits that long, "launcher" closes the app's screens and opens it
 * again from the phone's launcher. The steps that play the phone's own parts and the other hosts (each in
 * its own method below): "sms=id", "network=off|on", "screen=off|on", "location=LAT/LON[/ALT]",
 * "contact=NAME:PHONE", "sdcard=trails", "box=off|on|CARD|C2|B2", "nearbybox=CARD:LAT:LON[:NAME]", "boxpos=LAT;LON", "otherdevice=PHONE",
 * "message=PHONE:TEXT", "teammate=PHONE[:LAT:LNG[:ALT]]", "push=TYPE[:ARG...]", "page", "js=name",
 * "wechat=pay:code|bind", "handset=MODEL" (first), "handset=off|sos". Each new activity the app starts is opened and printed in turn, a finished one
 * gives way to the one below it, and each service the app starts is created and started as Android
 * would. The phone's screen is tall (2000 dp), so that the lists below the placeholder texts of the
 * layouts get their rows laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StartApp {

    private Activity current;
    /** The back stack, bottom first. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The running services, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @BeforeClass
    public static void startBackend() throws IOException {
        TestBackend.start();
        handsetModel();
    }

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application: " + app.getClass().getName());
        // The phone: Bluetooth LE, its mounted storage, and the permissions its user grants when the app asks.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        settle();
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(",")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("== step: " + step);
            if (step.equals("back")) {
                current.onBackPressed();
                if (current.isFinishing() && stack.size() == 1) {
                    System.out.println("== the app is closed");
                    break;
                }
            } else if (step.startsWith("sms=")) {
                // The phone's SMS inbox: the code the backend last sent to the phone typed on this screen.
                String phone = typedPhone(root());
                for (int i = 0; i < 100 && phone == null; i++) { // the SMS may take a moment
                    idle();
                    phone = typedPhone(root());
                }
                ((TextView) find(step.substring(4))).setText(Backend.accounts().lastCode(phone));
                continue;
            } else if (step.equals("sdcard=trails")) {
                placeTrailFiles();
                continue;
            } else if (step.startsWith("boxpos=")) {
                carryBox(step.substring(7));
            } else if (step.equals("network=off") || step.equals("network=on")) {
                setNetwork(step.endsWith("on"));
            } else if (step.equals("box=off") || step.equals("box=on")) {
                setBox(step.endsWith("on"));
            } else if (step.startsWith("box=")) {
                boxInRange(step.substring(4));
            } else if (step.startsWith("nearbybox=")) {
                nearbyBox(step.substring(10));
            } else if (step.equals("screen=off") || step.equals("screen=on")) {
                setScreen(step.endsWith("on"));
            } else if (step.startsWith("otherdevice=")) {
                otherDeviceLogin(step.substring(12));
            } else if (step.startsWith("message=")) {
                otherPersonSends(step.substring(8));
            } else if (step.startsWith("push=")) {
                serverPushes(step.substring(5));
            } else if (step.startsWith("wait=")) {
                userWaits(Integer.parseInt(step.substring(5)));
            } else if (step.startsWith("contact=")) {
                PhoneBook.add(step.substring(8, step.indexOf(':')), step.substring(step.indexOf(':') + 1));
                continue;
            } else if (step.startsWith("teammate=")) {
                teammate(step.substring(9));
            } else if (step.equals("backkey")) {
                pressBack();
            } else if (step.startsWith("location=")) {
                phoneLocation(step.substring(9));
            } else if (step.equals("launcher")) {
                relaunch(launch);
            } else if (step.equals("page") || step.startsWith("js=")) {
                webPage(root(), step.startsWith("js=") ? step.substring(3) : null);
            } else if (step.startsWith("wechat=")) {
                wechat(step.substring(7));
            } else if (step.equals("handset=off") || step.equals("handset=sos")) {
                handsetBroadcast(step.endsWith("sos"));
            } else if (step.startsWith("handset=")) {
                // the phone's model was set before the app started (handsetModel); its Beidou module is on
                android.provider.Settings.System.putInt(current.getContentResolver(), "beidou_power_on", 1);
                continue;
            } else if (step.contains("=")) {
                View field = find(step.substring(0, step.indexOf('=')));
                if (field instanceof TextView) {
                    ((TextView) field).setText(step.substring(step.indexOf('=') + 1));
                }
                idle(); // the app may answer typing (a search, a filter)
                continue;
            } else {
                boolean hold = step.startsWith("long:");
                String target = hold ? step.substring(5) : step;
                View view = find(target);
                if (view == null) {
                    view = findText(root(), target);
                }
                if (view == null) {
                    System.out.println("   (no visible view with id or text " + target + ")");
                    continue;
                }
                click(view, hold);
            }
            settle();
        }
    }

    /** The phone's network switch: the connectivity state and its broadcast. */
    private void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) current.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, on,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(on ? info : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        current.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The box is carried to lat;lon (its fix moves there) and stays a second, long enough for a 1 s trail point. */
    private static void carryBox(String latLon) {
        String[] p = latLon.split(";");
        standin.BeidouBox.getInstance().setPosition(Double.parseDouble(p[0]), Double.parseDouble(p[1]), 50);
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The phone's storage: a GPX track and a KML line (a few points each) in the trail import folder. */
    private static void placeTrailFiles() {
        File dir = new File(C.HAILIAO_EXPLORER_GPX_IMPORT);
        dir.mkdirs();
        String gpx = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<gpx version=\"1.1\" creator=\"phone\" xmlns=\"http://www.topografix.com/GPX/1/1\"><trk><name>walk</name><trkseg>\n"
                + "<trkpt lat=\"39.9087\" lon=\"116.3975\"><ele>45</ele><time>2024-05-01T08:00:00Z</time></trkpt>\n"
                + "<trkpt lat=\"39.9100\" lon=\"116.3990\"><ele>48</ele><time>2024-05-01T08:02:00Z</time></trkpt>\n"
                + "<trkpt lat=\"39.9120\" lon=\"116.4010\"><ele>60</ele><time>2024-05-01T08:05:00Z</time></trkpt>\n"
                + "<trkpt lat=\"39.9140\" lon=\"116.4030\"><ele>52</ele><time>2024-05-01T08:09:00Z</time></trkpt>\n"
                + "</trkseg></trk></gpx>\n";
        String kml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><name>hike</name><Placemark><name>hike</name>\n"
                + "<LineString><coordinates>116.3000,39.9000,100 116.3020,39.9010,120 116.3040,39.9030,135</coordinates></LineString>\n"
                + "</Placemark></Document></kml>\n";
        try {
            Files.write(new File(dir, "walk.gpx").toPath(), gpx.getBytes(StandardCharsets.UTF_8));
            Files.write(new File(dir, "hike.kml").toPath(), kml.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("   (placed walk.gpx and hike.kml in " + dir + ")");
    }

    /** The box in range: its user switches it off or on (the box stand-in). */
    private static void setBox(boolean on) {
        BeidouBox.getInstance().setPoweredOn(on);
    }

    /** Another box comes in range instead: the one holding this Beidou card, or one of the family tagged so (C2, B2). */
    private static void boxInRange(String cardNumber) {
        if (cardNumber.matches("\\d+")) {
            BeidouBox.reset().setCardNumber(cardNumber);
        } else {
            BeidouBox.reset().setFamily(cardNumber);
        }
    }

    /** Another person's box comes in LoRa range of the user's box: CARD:LAT:LON[:NAME] (its user id, fix and nickname). */
    private static void nearbyBox(String arg) {
        String[] p = arg.split(":");
        BeidouBox.getInstance().addNearbyBox(p[0], p.length > 3 ? p[3] : "BD" + p[0].substring(Math.max(0, p[0].length() - 4)),
                Double.parseDouble(p[1]), Double.parseDouble(p[2]), 0);
    }

    /**
     * "handset=MODEL" as the first step: the phone is that Beidou handset (L600, W97), its model set
     * before the app starts; its built-in Beidou module (switched on: the system setting
     * beidou_power_on) is the box in range, on its serial port.
     */
    private static void handsetModel() {
        String first = System.getProperty("steps", "").split(",")[0].trim();
        if (first.startsWith("handset=")) {
            org.robolectric.shadows.ShadowBuild.setModel(first.substring(8));
        }
    }

    /**
     * The handset's system: it switches its Beidou module off (the setting beidou_power_on and the
     * broadcast bd_powerchange "off"), or its SOS key is pressed (the broadcast ACTION_KEY_SOS).
     */
    private void handsetBroadcast(boolean sosKey) {
        Intent intent = new Intent(sosKey ? "ACTION_KEY_SOS" : "android.intent.action.bd_powerchange");
        if (!sosKey) {
            android.provider.Settings.System.putInt(current.getContentResolver(), "beidou_power_on", 0);
            intent.putExtra("onoff", "off");
        }
        current.sendBroadcast(intent);
    }

    /** The phone's screen switched off or on: its broadcast. */
    private void setScreen(boolean on) {
        current.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
    }

    /** Another device logs in to the account of this phone number (it takes the backend's session). */
    private static void otherDeviceLogin(String phone) {
        Backend.accounts().login(Backend.accounts().get(phone), "another-device");
        System.out.println("   -- " + phone + " logged in on another device");
    }

    /** Another person: the account (registered when new) sends the user a message through the backend. */
    private void otherPersonSends(String phoneAndText) {
        int colon = phoneAndText.indexOf(':');
        BackendMessages.sendFrom(phoneAndText.substring(0, colon), MainApp.getInstance().getUserPhone(),
                phoneAndText.substring(colon + 1));
    }

    /** The backend pushes to the logged-in device; the push service hands each waiting push to the app. */
    private void serverPushes(String typeAndArgs) {
        String[] parts = typeAndArgs.split(":");
        BackendMessages.serverPush(MainApp.getInstance().getUserPhone(), parts[0],
                Arrays.copyOfRange(parts, 1, parts.length));
        for (String[] push : BackendMessages.takePushes(MainApp.pushDeviceId())) {
            Intent intent = new Intent(MessageReceiver.ACTION_RECEIVE).setPackage(current.getPackageName());
            intent.putExtra(MessageReceiver.EXTRA_KIND, MessageReceiver.KIND_MESSAGE);
            intent.putExtra(MessageReceiver.EXTRA_TITLE, push[0]);
            intent.putExtra(MessageReceiver.EXTRA_CONTENT, push[1]);
            current.sendBroadcast(intent);
        }
    }

    /**
     * The phone's own contact book (its contacts provider): the entries the start command adds, one
     * phone row each (display_name, data1 = number, contact_id, data3), as the app's queries read them.
     */
    public static class PhoneBook extends ContentProvider {
        private static final List<String[]> entries = new ArrayList<>();

        /** Adds an entry (the provider is set up on first use). */
        public static void add(String name, String phone) {
            if (entries.isEmpty()) {
                Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
            }
            entries.add(new String[]{name, phone});
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < entries.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    row[c] = projection[c].equals("display_name") ? entries.get(i)[0]
                            : projection[c].equals("data1") ? entries.get(i)[1]
                            : projection[c].equals("contact_id") ? (Object) (long) (i + 1) : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone's launcher: the user closes the app's screens and opens the app again. */
    private void relaunch(Intent launch) {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
            top.get().finish();
            top.pause().stop().destroy();
        }
        open(launch);
    }

    /**
     * The phone's web engine and the pages it shows: each shown web view finishes loading its page
     * (the page-load callbacks), or, with a method name, the page calls that method of the object the
     * app gave it as "App" (a JavaScript bridge call).
     */
    private static void webPage(View view, String method) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            if (method == null) {
                WebViewClient client = shadowOf((WebView) view).getWebViewClient();
                String url = shadowOf((WebView) view).getLastLoadedUrl();
                if (client != null && url != null) {
                    client.onPageStarted((WebView) view, url, null);
                    client.onPageFinished((WebView) view, url);
                }
                return;
            }
            Object app = shadowOf((WebView) view).getJavascriptInterface("App");
            if (app != null) {
                try {
                    app.getClass().getMethod(method).invoke(app);
                } catch (ReflectiveOperationException e) {
                    System.out.println("   (the page's call App." + method + "() failed: " + e + ")");
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webPage(((ViewGroup) view).getChildAt(i), method);
            }
        }
    }

    /**
     * Another person as a team member: "teammate=PHONE[:LAT:LNG[:ALT]]" (BackendTeam.teammate) joins the
     * user's team on the backend, or makes a team of its own when the user is in none, and reports its
     * position.
     */
    private void teammate(String arg) {
        String[] parts = arg.split(":");
        double[] position = parts.length > 2 ? new double[parts.length - 1] : null;
        for (int i = 1; position != null && i < parts.length; i++) {
            position[i - 1] = Double.parseDouble(parts[i]);
        }
        BackendTeam.Team team = BackendTeam.teammate(parts[0], MainApp.getInstance().getUserPhone(), position);
        System.out.println("   -- teammate " + parts[0] + " in team " + team.id + " (" + team.name + ")");
    }

    /** The phone's back key: pressed and released (the activity's key handling, then its back handling). */
    private void pressBack() {
        current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The phone's GPS: switched on, with a fix at LAT/LON[/ALT] (its listeners get it, and it is the last known). */
    private void phoneLocation(String fix) {
        String[] v = fix.split("/");
        LocationManager lm = (LocationManager) current.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(v[0]));
        location.setLongitude(Double.parseDouble(v[1]));
        if (v.length > 2) {
            location.setAltitude(Double.parseDouble(v[2]));
        }
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
    }

    /** Android's part for services: creates and starts each service the app started, destroys each it stopped. */
    private void runServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
            if (intent.getComponent() == null) {
                continue;
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) classOf(intent);
                service = Robolectric.buildService(type, intent);
                // Android creates it and hands it the start in one go: work it posts runs after both.
                service.get().onCreate();
                services.put(name, service);
                System.out.println("   -- service started: " + name);
            }
            service.get().onStartCommand(intent, 0, 1);
        }
        for (Intent intent = app.getNextStoppedService(); intent != null; intent = app.getNextStoppedService()) {
            ServiceController<? extends Service> service = intent.getComponent() == null ? null
                    : services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
                System.out.println("   -- service stopped: " + intent.getComponent().getClassName());
            }
        }
    }

    /**
     * The WeChat app: "pay:code" returns a pay response with that error code to the app's
     * WXEntryActivity, sent the way WeChat sends it (the served SDK's PayResp and MMessageActV2, with
     * WeChat's token); "bind" is the user following the official account in WeChat from the binding
     * page, which binds the logged-in account on the backend.
     */
    private void wechat(String what) {
        if (what.equals("bind")) {
            BackendVip.bindWechat(com.ixnorex.hailiao.MainApp.getInstance().getUserPhone());
            return;
        }
        PayResp resp = new PayResp();
        resp.errCode = Integer.parseInt(what.substring(what.indexOf(':') + 1));
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = current.getPackageName();
        args.bundle = bundle;
        args.launchMode = 0;
        MMessageActV2.send(current, args);
    }

    /** The first phone number typed in a field of the view that the backend has sent a code to. */
    private static String typedPhone(View view) {
        if (view instanceof EditText) {
            String text = ((EditText) view).getText().toString().trim();
            return Backend.accounts().lastCode(text) != null ? text : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String phone = typedPhone(((ViewGroup) view).getChildAt(i));
                if (phone != null) {
                    return phone;
                }
            }
        }
        return null;
    }

    /**
     * Opens the activity the intent names on top of the back stack; an activity that is already on the
     * stack comes back to the top (its intent delivered) when the intent clears to it or its launch mode
     * is singleTask, and a cleared task starts anew.
     */
    private void open(Intent intent) {
        Class<?> type = classOf(intent);
        boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        int at = -1;
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getClass() == type) {
                at = i;
            }
        }
        if (clearTask) {
            at = -1;
        }
        boolean reuse = at >= 0 && ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || singleTask(type));
        int keep = clearTask ? 0 : reuse ? at + 1 : stack.size();
        boolean reuseBelow = reuse && keep < stack.size();
        while (stack.size() > keep) {
            ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
            top.get().finish();
            top.pause().stop().destroy();
        }
        if (reuse) {
            ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
            if (!reuseBelow) {
                // The top one is paused while its new intent is delivered, then resumes.
                back.pause();
            }
            back.newIntent(intent);
            if (reuseBelow) {
                // It was stopped under the ones just closed: it starts and resumes again.
                back.restart();
            }
            back.resume();
            current = back.get();
            return;
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) type, intent).setup();
        stack.add(controller);
        current = controller.get();
    }

    /** The user waits this many seconds of real time (the app's and the box's clocks run on meanwhile). */
    private static void userWaits(int seconds) {
        for (int i = 0; i < seconds * 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Drops finished activities; the one below a finished top gets its result and comes back. */
    private void popFinished() {
        while (stack.size() > 1 && stack.get(stack.size() - 1).get().isFinishing()) {
            ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
            top.pause().stop().destroy();
            for (int i = stack.size() - 1; i > 0 && stack.get(i).get().isFinishing(); i--) {
                stack.remove(i).destroy();
            }
            ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
            try {
                shadowOf(back.get()).receiveResult(top.getIntent(), shadowOf(top.get()).getResultCode(),
                        shadowOf(top.get()).getResultIntent());
            } catch (RuntimeException notStartedForResult) {
                // The top was not started for a result.
            }
            back.restart().resume();
            current = back.get();
        }
    }

    private boolean singleTask(Class<?> type) {
        try {
            return current.getPackageManager().getActivityInfo(new ComponentName(current, type), 0).launchMode
                    == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets delayed work run, follows started and finished activities, then prints the screen. */
    private void settle() {
        for (int round = 0; round < 20; round++) {
            runServices(); // Android starts and stops services at once, before the app's delayed work
            // An activity started right away opens before the work it started goes on (as on a phone).
            if (shadowOf(current).peekNextStartedActivity() == null) {
                idle();
            }
            runServices();
            Intent next = shadowOf(current).getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                System.out.println("   -- started: " + next);
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next != null) {
                open(next);
                continue;
            }
            if (stack.size() > 1 && current.isFinishing()) {
                popFinished();
                continue;
            }
            break;
        }
        print();
    }

    /**
     * Runs the main looper until it and the backend stand-in have stayed idle for 0.8 s of real time, so
     * that answers from the backend stand-in's threads arrive (8 s at most). A step lets 30 s of the
     * app's time pass (its delayed work runs), more while a progress dialog shows: the user waits for
     * it (30 s of real time at most; the app's own threads that poll the box sleep in real time, and
     * the box handshake takes seconds).
     */
    private void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int quiet = 0, round = 0; quiet < 8 && round < (progressShowing() ? 300 : 80); round++) {
            if (round < 10 || progressShowing()) {
                looper.idleFor(Duration.ofSeconds(3));
            } else {
                looper.idle();
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            quiet = looper.isIdle() && Backend.busy() == 0 && !progressShowing() ? quiet + 1 : 0;
        }
    }

    /**
     * The latest dialog still showing over the current activity: a dialog left open by an activity that
     * has finished is a leaked window, which Android removes with its activity.
     */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            Context context = dialog.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && (context == current || !(context instanceof Activity))) {
                return dialog;
            }
        }
        return null;
    }

    private boolean progressShowing() {
        Dialog dialog = dialog();
        return dialog instanceof ProgressDialog;
    }

    private View find(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView().findViewById(id) != null) {
            return popup.getContentView().findViewById(id);
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            View v = dialog.getWindow().getDecorView().findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return current.getWindow().getDecorView().findViewById(id);
    }

    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks (or long-presses) the view, or the list item that holds it, or its nearest clickable
     * parent; in a RecyclerView the finger touches the view's middle; a pager's id clicks the page shown.
     */
    private static void click(View view, boolean hold) {
        if (view instanceof ViewPager && ((ViewPager) view).getChildCount() > 0) {
            // The page shown: the child laid out at the current item's place.
            ViewPager pager = (ViewPager) view;
            view = pager.getChildAt(0);
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                    view = pager.getChildAt(i);
                }
            }
        }
        if (!view.isShown()) {
            tap(view, hold); // a finger can't reach it
            return;
        }
        for (View v = view; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof RecyclerView) {
                touch((RecyclerView) v.getParent(), view, hold);
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                if (hold) {
                    list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                } else {
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
                return;
            }
            if (hold ? v.isLongClickable() : v.isClickable()) {
                tap(v, hold);
                return;
            }
        }
        tap(view, false);
    }

    /** A finger's tap: the view is pressed during its click; one not shown or not enabled does nothing. */
    private static void tap(View v, boolean hold) {
        if (!v.isShown() || !v.isEnabled()) {
            System.out.println("   (" + (v.getId() == View.NO_ID ? v.getClass().getSimpleName() : "#"
                    + v.getResources().getResourceEntryName(v.getId())) + " is " + (v.isShown() ? "not enabled" : "not shown")
                    + ": the tap does nothing)");
            return;
        }
        v.setPressed(true);
        if (hold) {
            v.performLongClick();
        } else {
            v.performClick();
        }
        v.setPressed(false);
    }

    /** A finger on the view's middle inside the list: down, then up at once or after a long press. */
    private static void touch(RecyclerView list, View view, boolean hold) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        for (View v = view; v != list; v = (View) v.getParent()) {
            x += v.getLeft() + v.getTranslationX();
            y += v.getTop() + v.getTranslationY();
        }
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        long up = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void print() {
        System.out.println("== screen: " + current.getClass().getName() + (current.isFinishing() ? " (finishing)" : ""));
        dump(current.getWindow().getDecorView(), "   ");
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("   -- dialog:");
            dump(dialog.getWindow().getDecorView(), "      ");
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("   -- popup:");
            dump(popup.getContentView(), "      ");
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("MicroMsg.SDK") && item.type >= android.util.Log.INFO) {
                System.out.println("   -- WeChat SDK: " + item.msg);
            }
        }
        ShadowLog.clear();
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("   -- toast: " + toast);
            ShadowToast.reset();
        }
    }

    private void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println(indent + "[web] " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv instanceof EditText && tv.getText().length() == 0 ? tv.getHint() : tv.getText();
            if (view instanceof CompoundButton && (text == null || text.toString().trim().isEmpty())) {
                text = ((CompoundButton) view).isChecked() ? "(on)" : "(off)";
            }
            if (text != null && text.toString().trim().length() > 0) {
                String kind = view instanceof EditText ? "[input] " : view instanceof CompoundButton
                        ? (((CompoundButton) view).isChecked() ? "[checked] " : "[check] ")
                        : view.isClickable() ? "[button] " : "";
                String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
                System.out.println(indent + kind + text.toString().trim().replace('\n', ' ') + id);
            }
        }
        if (view instanceof MapView) {
            // What the map shows: its style, camera, markers and lines.
            final MapboxMap[] map = new MapboxMap[1];
            ((MapView) view).getMapAsync(m -> map[0] = m);
            shadowOf(Looper.getMainLooper()).idle();
            if (map[0] != null) {
                LatLng centre = map[0].getCameraPosition().target;
                System.out.println(indent + "[map] " + map[0].getStyleUrl() + " centre " + (centre == null ? "-"
                        : String.format(Locale.US, "%.5f,%.5f", centre.getLatitude(), centre.getLongitude()))
                        + " zoom " + map[0].getCameraPosition().zoom + ", " + map[0].getMarkers().size()
                        + " markers, " + map[0].getPolylines().size() + " lines");
                for (com.mapbox.mapboxsdk.annotations.Marker m : map[0].getMarkers()) {
                    System.out.println(indent + "  marker " + m.getTitle() + String.format(Locale.US, " %.5f,%.5f",
                            m.getPosition().getLatitude(), m.getPosition().getLongitude()));
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent);
            }
        }
    }
}
