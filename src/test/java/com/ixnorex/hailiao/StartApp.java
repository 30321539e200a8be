package com.ixnorex.hailiao;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import standin.Backend;
import standin.BackendVip;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host (README): not a test. Robolectric opens the manifest's launcher activity
 * through the manifest's application class and prints what each screen shows. The system property
 * "steps" (comma-separated) drives it: a view id name clicks that view (in the open dialog first),
 * other text clicks the visible view showing that text (a list or grid item through its AdapterView),
 * "id=text" types the text into that field, "sms=id" types into that field the SMS code the backend last sent
 * to the phone number typed on the screen, "network=off" / "network=on" switch the phone's network, "back"
 * presses back; each new activity the app starts is opened and printed in turn. A pager's id clicks the page
 * it shows; an open popup window is searched and printed like a dialog; a web view prints the address it
 * was last told to load, and the WeChat SDK's messages are printed. Web and WeChat steps play those hosts (see webPage, wechat): "page" (the web
 * engine finishes loading the shown pages), "js=name" (the shown page calls App.name()), "wechat=pay:code"
 * (the WeChat app returns a pay result with that error code to the app's WXEntryActivity) and
 * "wechat=bind" (the user follows the official account in WeChat, binding the logged-in account);
 * "launcher" closes the app's screens and opens it again from the phone's launcher (see relaunch). The backend
 * stand-in runs in-process on a free loopback port, and the app is pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private Activity current;
    /** The back stack, bottom first. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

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
                ((TextView) find(step.substring(4))).setText(Backend.accounts().lastCode(typedPhone(root())));
                continue;
            } else if (step.equals("network=off") || step.equals("network=on")) {
                setNetwork(step.endsWith("on"));
            } else if (step.equals("launcher")) {
                relaunch(launch);
            } else if (step.equals("page") || step.startsWith("js=")) {
                webPage(root(), step.startsWith("js=") ? step.substring(3) : null);
            } else if (step.startsWith("wechat=")) {
                wechat(step.substring(7));
            } else if (step.contains("=")) {
                View field = find(step.substring(0, step.indexOf('=')));
                if (field instanceof TextView) {
                    ((TextView) field).setText(step.substring(step.indexOf('=') + 1));
                }
                continue;
            } else {
                View view = find(step);
                if (view == null) {
                    view = findText(root(), step);
                }
                if (view == null) {
                    System.out.println("   (no visible view with id or text " + step + ")");
                    continue;
                }
                click(view);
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
            idle();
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
     * Runs the main looper (3 s of delayed work) until it has stayed empty for half a second of real
     * time, so that answers from the backend stand-in's threads arrive (5 s at most).
     */
    private static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int quiet = 0, round = 0; quiet < 5 && round < 50; round++) {
            looper.idleFor(Duration.ofSeconds(3));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            quiet = looper.isIdle() ? quiet + 1 : 0;
        }
    }

    private View find(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView().findViewById(id) != null) {
            return popup.getContentView().findViewById(id);
        }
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

    /** Clicks the view, or the list item that holds it, or its nearest clickable parent. */
    private static void click(View view) {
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
        for (View v = view; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
        view.performClick();
    }

    private void print() {
        System.out.println("== screen: " + current.getClass().getName() + (current.isFinishing() ? " (finishing)" : ""));
        dump(current.getWindow().getDecorView(), "   ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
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
                String kind = view instanceof EditText ? "[input] " : view instanceof CompoundButton ? "[check] "
                        : view.isClickable() ? "[button] " : "";
                String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
                System.out.println(indent + kind + text.toString().trim().replace('\n', ' ') + id);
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
