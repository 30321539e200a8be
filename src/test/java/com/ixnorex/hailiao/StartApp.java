package com.ixnorex.hailiao;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host (README): not a test. Robolectric opens the manifest's launcher activity
 * through the manifest's application class and prints what each screen shows. The system property
 * "steps" (comma-separated) drives it: a view id name clicks that view (in the open dialog first),
 * other text clicks the visible view showing that text (a list or grid item through its AdapterView),
 * "id=text" types the text into that field, "sms=id" types into that field the SMS code the backend last sent
 * to the phone number typed on the screen, "network=off" / "network=on" switch the phone's network, "long:x"
 * long-presses view x (id or text), "location=LAT/LON[/ALT]" gives the phone's GPS a fix (GPS switched on;
 * Robolectric's location shadow), "back" presses back; each new activity the app starts is opened and printed
 * in turn, and each service it starts is created and started as Android does (and destroyed when the app stops
 * it). The backend
 * stand-in runs in-process on a free loopback port, and the app is pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private Activity current;
    /** The back stack, bottom first. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The running services, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @BeforeClass
    public static void startBackend() throws IOException {
        TestBackend.start();
    }

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application: " + app.getClass().getName());
        // The phone: Bluetooth LE, and the permissions its user grants when the app asks.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        try {
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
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
            } else if (step.equals("network=off") || step.equals("network=on")) {
                setNetwork(step.endsWith("on"));
            } else if (step.startsWith("location=")) {
                phoneLocation(step.substring(9));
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
        while (stack.size() > keep) {
            ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
            top.get().finish();
            top.pause().stop().destroy();
        }
        if (reuse) {
            ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
            back.newIntent(intent);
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
            idle();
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
     * Runs the main looper (3 s of delayed work) until it and the backend stand-in have stayed idle for
     * 0.8 s of real time, so that answers from the backend stand-in's threads arrive (8 s at most). While
     * a progress dialog shows, the user waits for it (30 s at most): the app's own threads that poll the
     * box sleep in real time (the box handshake takes seconds).
     */
    private static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int quiet = 0, round = 0; quiet < 8 && round < (progressShowing() ? 300 : 80); round++) {
            looper.idleFor(Duration.ofSeconds(3));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            quiet = looper.isIdle() && Backend.busy() == 0 && !progressShowing() ? quiet + 1 : 0;
        }
    }

    private static boolean progressShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    private View find(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View v = dialog.getWindow().getDecorView().findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return current.getWindow().getDecorView().findViewById(id);
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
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
     * parent; in a RecyclerView the finger touches the view's middle.
     */
    private static void click(View view, boolean hold) {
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
                if (hold) {
                    v.performLongClick();
                } else {
                    v.performClick();
                }
                return;
            }
        }
        view.performClick();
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   -- dialog:");
            dump(dialog.getWindow().getDecorView(), "      ");
        }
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
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv instanceof EditText && tv.getText().length() == 0 ? tv.getHint() : tv.getText();
            if (text != null && text.toString().trim().length() > 0) {
                String kind = view instanceof EditText ? "[input] " : view instanceof CompoundButton ? "[check] "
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
