package com.ixnorex.hailiao;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.alibaba.sdk.android.push.MessageReceiver;
import standin.Backend;
import standin.BackendMessages;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host (README): not a test. Robolectric opens the manifest's launcher activity
 * through the manifest's application class and prints what each screen shows. The system property
 * "steps" (comma-separated) drives it: a view id name clicks that view (in the open dialog first),
 * other text clicks the visible view showing that text (a list or grid item through its AdapterView),
 * "id=text" types the text into that field, "sms=id" types into that field the SMS code the backend last sent
 * to the phone number typed on the screen, "network=off" / "network=on" switch the phone's network, "long:x"
 * long-presses view x (id or text), "back" presses back, "message=PHONE:TEXT" plays another person: the
 * account PHONE (registered on the backend when new) sends the logged-in user a message through the backend,
 * which delivers it to the user's box as the server would, "push=TYPE[:ARG...]" makes the backend push TYPE
 * to the logged-in device (see BackendMessages.serverPush) and plays the push service, which hands it to the
 * app's push receiver, "wait=SECONDS" is the user waiting that long, and "contact=NAME:PHONE" adds an entry to the phone's own contact book (PhoneBook);
 * each new activity the app starts is opened and printed in turn. The backend stand-in runs in-process on a
 * free loopback port, and the app is pointed at it. The phone's screen is tall (2000 dp), so that the lists
 * below the placeholder texts of the layouts get their rows laid out. Each service the app starts is created
 * and started as Android would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StartApp {

    private Activity current;
    /** The back stack, bottom first. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The services Android has created for the app. */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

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
            } else if (step.startsWith("message=")) {
                otherPersonSends(step.substring(8));
            } else if (step.startsWith("push=")) {
                serverPushes(step.substring(5));
            } else if (step.startsWith("wait=")) {
                userWaits(Integer.parseInt(step.substring(5)));
            } else if (step.startsWith("contact=")) {
                PhoneBook.add(step.substring(8, step.indexOf(':')), step.substring(step.indexOf(':') + 1));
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

    /** Android's part for services: each service the app starts is created (once) and gets its start command. */
    private void startServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            Class<?> type = classOf(intent);
            @SuppressWarnings("unchecked")
            ServiceController<? extends Service> service = services.get(type);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) type, intent).create();
                services.put(type, service);
            }
            service.withIntent(intent).startCommand(0, 1);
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
            idle();
            startServices();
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
    private static void idle() {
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

    private static boolean progressShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    private View find(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        Dialog dialog = shownDialog();
        if (dialog != null) {
            View v = dialog.getWindow().getDecorView().findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return current.getWindow().getDecorView().findViewById(id);
    }

    private View root() {
        Dialog dialog = shownDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    /** The latest dialog, while it shows over the current activity. */
    private Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == current) ? dialog : null;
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
        Dialog dialog = shownDialog();
        if (dialog != null) {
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
