/*
 * Tests VIP status and balance, recharge, binding a satellite phone, feedback, reminder switches,
 * web pages, a WeChat pay callback and the insurance claims page, each on its real screen under
 * Robolectric. login registers a fresh numbered account on each call and gives the app the session
 * state the screens read. Tests set server-side state directly through the backend classes, act on
 * the screen, then use await until a toast or a stored value appears, because answers arrive on
 * other threads. After each test the main looper is idled, so posted work runs before the next
 * test starts.
 */
package com.ixnorex.hailiao.area;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.TestBackend;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.DeviceSelectActivity;
import com.ixnorex.hailiao.activity.MainTabActivity;
import com.ixnorex.hailiao.activity.PrivacyPolicyActivity;
import com.ixnorex.hailiao.activity.RechargeActivity;
import com.ixnorex.hailiao.activity.SuggestionActivity;
import com.ixnorex.hailiao.activity.insurance.InsuranceWebActivity;
import com.ixnorex.hailiao.activity.insurance.Insure_ItemActivity;
import com.ixnorex.hailiao.activity.main.MessageRemindActivity;
import com.ixnorex.hailiao.activity.satellite.SatellitePhoneBindActivity;
import com.ixnorex.hailiao.activity.satellite.SatellitePhoneUnbindActivity;
import com.ixnorex.hailiao.activity.vip.VipActivity;
import com.ixnorex.hailiao.dao.AdminDao;
import com.ixnorex.hailiao.entity.Admin;
import com.ixnorex.hailiao.view.insure.SuperTextView;
import com.ixnorex.hailiao.wxapi.WXEntryActivity;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import standin.Backend;
import standin.BackendAccounts;
import standin.BackendMessages;
import standin.BackendVip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * VIP and balance, recharge, the satellite phone, feedback, message reminders, web pages, the WeChat
 * callback and the claims page, each driven on its screen against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    /**
     * Bumped by each login call, so every account in the class gets a distinct phone number.
     */
    private static int accounts;

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** A registered account with a session, logged in on the phone as the login screen leaves it. */
    private static BackendAccounts.Account login() {
        // The counter is padded to four digits: the first call gives the suffix 0001 and an
        // eleven-digit number.
        String phone = "1370000" + String.format("%04d", ++accounts);
        BackendAccounts.Account a = Backend.accounts().register(phone, "86", "abc123", "Wang", 60);
        // A server-side login that gives the account the token the app is handed below.
        Backend.accounts().login(a, null);
        MainApp.getInstance().setUserPhone(phone);
        MainApp.getInstance().setPassword("abc123");
        MainApp.getInstance().setName("Wang");
        // The app's token has to match the server's, or calls are refused, as the invalid-token
        // test shows.
        UserManager.getInstance().setToken(a.token);
        Admin admin = new Admin();
        admin.setPhone(phone);
        // Saves a local admin row for this phone, so screens that look the user up through
        // AdminDao find one.
        AdminDao.getInstance().saveUserAdmin(admin);
        return a;
    }

    /** Idles the main looper until the condition holds (backend answers come on other threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // About 200 × 25 ms, so 5 s of real time. idle() runs only tasks that are due now and does
        // not move the looper clock forward.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        // Null while no toast has been shown yet.
        return text == null ? null : text.toString();
    }

    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(toast()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Walks the view tree depth-first and returns true at the first TextView whose whole text
     * equals the given text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token. An empty body would throw NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    @Test
    public void vipQueryIsStoredAndShownAndThePageAndPackagesGetIt() throws Exception {
        BackendAccounts.Account a = login();
        // Values stored on the server side that the VIP query has to bring back.
        a.balance = 12.5;
        BackendVip.member(a.phone).smsNumber = 7;
        BackendVip.member(a.phone).vtime = "2099-01-31 12:00:00";

        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        // The SMS count is the first value to reach the screen. The test waits for it before
        // checking the local admin row and the balance.
        await(() -> text(vip, R.id.tv_vip_msg_count).endsWith("7"));
        assertEquals(7, AdminDao.getInstance().getAdminByPhone(a.phone).getSmsNumber());
        assertEquals("2099-01-31 12:00:00", AdminDao.getInstance().getAdminByPhone(a.phone).getVtime());
        assertEquals(12.5f, MainApp.getInstance().getBalance(), 0.001);
        // Only the day part of the stored expiry is shown.
        assertEquals("会员将于2099-01-31到期", text(vip, R.id.tv_vip_info));

        WebView web = vip.findViewById(R.id.webview_meal);
        assertEquals(Backend.baseUrl() + "web/vip", shadowOf(web).getLastLoadedUrl());
        // Robolectric loads no page, so page-finished is called by hand. The screen then pushes
        // the remaining time into the page as a javascript: URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:setLeftVipTime('2099-01-31')", shadowOf(web).getLastLoadedUrl());

        click(vip.findViewById(R.id.btn_vip));
        Intent meal = shadowOf(vip).getNextStartedActivity();
        assertEquals(Insure_ItemActivity.class.getName(), meal.getComponent().getClassName());
        // The package page URL carries the session token as its query.
        assertEquals(C.API_BASE + "vip/meal?token=" + a.token, meal.getStringExtra("partyUrl"));
        // This page is fetched over real HTTP from the backend, and it must show the balance set
        // above.
        assertTrue(page(meal.getStringExtra("partyUrl")).contains("当前余额 12.5 元"));
    }

    @Test
    public void vipQueryWithAnInvalidTokenEndsTheSession() throws Exception {
        login();
        UserManager.getInstance().setToken("13700000000_expired");
        Robolectric.buildActivity(VipActivity.class).setup();
        // A refused token ends the session: the stored password becomes empty, and so does the
        // token.
        await(() -> "".equals(MainApp.getInstance().getPassword()));
        assertEquals("", UserManager.getInstance().getToken());
    }

    @Test
    public void rechargeSignsTheOrderAndTheUnpaidAnswerLeavesTheBalance() throws Exception {
        BackendAccounts.Account a = login();
        a.balance = 3;
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // Waits for both the balance and the package price, so the popup that opens next offers a
        // priced package.
        await(() -> "3.0".equals(text(recharge, R.id.tv_balance)) && text(recharge, R.id.maintab_ridio_chat).equals("售价:5元"));

        click(recharge.findViewById(R.id.maintab_ridio_chat));
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Reset so awaitToast sees only the pay answer's toast.
        ShadowToast.reset();
        click(popup.getContentView().findViewById(R.id.btn_popwin_pay));
        // The pay SDK answers cancelled by default. The balance then stays 3 on the server, on the
        // screen and in MainApp.
        awaitToast("用户取消");
        assertEquals(3.0, a.balance, 0.001);
        assertEquals("3.0", text(recharge, R.id.tv_balance));
        assertEquals(3.0f, MainApp.getInstance().getBalance(), 0.001);

        click(popup.getContentView().findViewById(R.id.rb_popwin_weixin_pay));
        click(popup.getContentView().findViewById(R.id.btn_popwin_pay));
        // The WeChat option is refused at once, without a request, so no await is needed.
        assertEquals("暂不支持微信支付", toast());
    }

    @Test
    public void aPaidRechargeIsCreditedByAlipaysNoticeAndTheBalanceShowsIt() throws Exception {
        BackendAccounts.Account a = login();
        a.balance = 3;
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        await(() -> text(recharge, R.id.maintab_ridio_chat).equals("售价:5元"));
        click(recharge.findViewById(R.id.maintab_ridio_chat));
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Switched back in finally, so later tests get the default cancelled answer again.
        PayTask.setAnswerPaid(true);
        try {
            click(popup.getContentView().findViewById(R.id.btn_popwin_pay));
            awaitToast("支付成功");
        } finally {
            PayTask.setAnswerPaid(false);
        }
        // 3 already held plus the 5-yuan package gives 8.
        assertEquals(8.0, a.balance, 0.001);
        await(() -> "8.0".equals(text(recharge, R.id.tv_balance)));
        assertFalse(popup.isShowing());
    }

    @Test
    public void aPushedMembershipShowsOnTheVipPageAndALaterLoginKeepsItAndTheRescueState() throws Exception {
        BackendAccounts.Account a = login();
        a.rescueStatus = "1";
        // The membership end is read only after the push, because the push is what sets it.
        BackendMessages.serverPush(a.phone, "vip");
        String until = BackendVip.member(a.phone).vtime;
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        await(() -> ("会员将于" + until.substring(0, 10) + "到期").equals(text(vip, R.id.tv_vip_info)));

        // Logging in again must keep the pushed expiry and turn the rescue status of "1" into an
        // open SOS platform.
        TestBackend.logIn(a.phone);
        assertEquals(until, AdminDao.getInstance().getAdminByPhone(a.phone).getVtime());
        assertTrue(UserManager.getInstance().isSosPlatformOpened());
    }

    @Test
    public void satellitePhoneBindsWithItsPinAndUnbinds() throws Exception {
        BackendAccounts.Account other = login();
        other.lsatphone = "88160000001";
        // The first account already holds 88160000001, so binding that number from the second
        // account must meet the conflict.
        BackendAccounts.Account a = login();
        SatellitePhoneBindActivity bind = Robolectric.buildActivity(SatellitePhoneBindActivity.class).setup().get();

        type(bind, R.id.etv_satellite_phone, "88160000002");
        click(bind.findViewById(R.id.btn_satellite_bind));
        // The empty second field is refused on the phone before any request is sent, so the toast
        // is checked at once.
        assertEquals("智能卡号不能为空", toast());
        type(bind, R.id.etv_mobile_phone, "12");
        click(bind.findViewById(R.id.btn_satellite_bind));
        awaitToast("PIN码格式不正确");
        type(bind, R.id.etv_satellite_phone, "88160000001");
        type(bind, R.id.etv_mobile_phone, "1234");
        click(bind.findViewById(R.id.btn_satellite_bind));
        awaitToast("该卫星电话已被其他账号绑定");
        // The refused bind leaves the second account without a satellite phone.
        assertEquals("", a.lsatphone);

        type(bind, R.id.etv_satellite_phone, "88160000002");
        click(bind.findViewById(R.id.btn_satellite_bind));
        awaitToast("绑定成功");
        assertEquals("88160000002", a.lsatphone);
        // A successful bind sets the machine type to 29 and marks the local bind record as bound.
        assertEquals(29, ServerManager.getInstance().getMachineType());
        assertTrue(UserManager.getInstance().getSatelliteBindDto().isBinded());
        assertEquals(MainTabActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());

        SatellitePhoneUnbindActivity unbind = Robolectric.buildActivity(SatellitePhoneUnbindActivity.class).setup().get();
        click(unbind.findViewById(R.id.btn_satellite_unbind));
        // Unbinding asks for confirmation first.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.right_tv));
        awaitToast("解绑成功");
        assertEquals("", a.lsatphone);
        assertFalse(UserManager.getInstance().getSatelliteBindDto().isBinded());
        assertEquals(DeviceSelectActivity.class.getName(), shadowOf(unbind).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBindScreensBackClosesItAndAnUnbindTheServerRefusesKeepsSatelliteMode() throws Exception {
        BackendAccounts.Account a = login();
        SatellitePhoneBindActivity bind = Robolectric.buildActivity(SatellitePhoneBindActivity.class).setup().get();
        type(bind, R.id.etv_satellite_phone, "88160000003");
        type(bind, R.id.etv_mobile_phone, "1234");
        click(bind.findViewById(R.id.btn_satellite_bind));
        awaitToast("绑定成功");
        click(bind.findViewById(R.id.goback));
        assertTrue(bind.isFinishing());

        // The phone was unbound meanwhile from another device.
        a.lsatphone = "";
        SatellitePhoneUnbindActivity unbind = Robolectric.buildActivity(SatellitePhoneUnbindActivity.class).setup().get();
        click(unbind.findViewById(R.id.btn_satellite_unbind));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.right_tv));
        awaitToast("未绑定卫星电话");
        // A refused unbind keeps the machine type that the bind set.
        assertEquals(29, ServerManager.getInstance().getMachineType());
    }

    @Test
    public void feedbackIsStoredWithTheLogFileOrAsTextAndEmptyContentIsRefused() throws Exception {
        BackendAccounts.Account a = login();
        Application app = RuntimeEnvironment.getApplication();
        // Feedback sent by this test is then read by position, starting at this index.
        int before = BackendVip.feedback().size();
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        type(suggestion, R.id.suggestion_edtittext_content, " ");
        type(suggestion, R.id.suggestion_edtittext_mailbox, "wang@example.com");
        click(suggestion.findViewById(R.id.suggestion_button_post));
        // Blank content is refused on the phone.
        assertEquals("请输入建议的内容", toast());
        // Without a network (satellite mode) the text is limited to 74 GBK bytes.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the app applies its satellite-mode length limit. The network is
        // put back before the next post.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(suggestion, R.id.suggestion_edtittext_content, "这条建议的内容在北斗模式下超过了三十七个汉字的长度限制所以不能提交给服务器的");
        click(suggestion.findViewById(R.id.suggestion_button_post));
        assertEquals("北斗模式下，内容长度不能超过74个字符（37个汉字）", toast());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Neither refused post reached the server.
        assertEquals(before, BackendVip.feedback().size());

        // With storage permission the offline log goes along (multipart).
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        type(suggestion, R.id.suggestion_edtittext_content, "定位不准");
        click(suggestion.findViewById(R.id.suggestion_button_post));
        await(suggestion::isFinishing);
        assertEquals("成功提交建议", toast());
        // The first record this test added.
        BackendVip.Feedback sent = BackendVip.feedback().get(before);
        assertEquals(a.phone, sent.phone);
        assertEquals("定位不准", sent.content);
        assertEquals("wang@example.com", sent.contact);
        assertEquals("HailiaoLog.txt", sent.logName);

        // Without it only the text is posted.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SuggestionActivity text = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        type(text, R.id.suggestion_edtittext_content, "电量显示");
        type(text, R.id.suggestion_edtittext_mailbox, "13700000000");
        click(text.findViewById(R.id.suggestion_button_post));
        await(text::isFinishing);
        sent = BackendVip.feedback().get(before + 1);
        assertEquals("电量显示", sent.content);
        // Without storage permission the record carries no log file.
        assertEquals(null, sent.logName);
    }

    @Test
    public void messageRemindSwitchesPersistAndWechatPushFollowsTheBackend() throws Exception {
        BackendAccounts.Account a = login();
        MessageRemindActivity remind = Robolectric.buildActivity(MessageRemindActivity.class).setup().get();
        SuperTextView wechat = remind.findViewById(R.id.wechat_setting);
        // The WeChat row first shows the unbound state that the backend reports.
        await(() -> shows(wechat, "未绑定"));
        boolean sound = MainApp.getInstance().getSoundSwitch();
        click(remind.findViewById(R.id.setting_switch_sound));
        // Each switch flips the stored setting that MainApp returns.
        assertEquals(!sound, MainApp.getInstance().getSoundSwitch());
        boolean vibration = MainApp.getInstance().getVibrationSwitch();
        click(remind.findViewById(R.id.setting_switch_vibration));
        assertEquals(!vibration, MainApp.getInstance().getVibrationSwitch());

        click(wechat);
        Intent bindPage = shadowOf(remind).getNextStartedActivity();
        // Tapping the unbound WeChat row opens the bind page.
        assertEquals(C.API_BASE + "rmwx", bindPage.getStringExtra("partyUrl"));

        // Binding happens on the server. A new screen must then read the bound state.
        BackendVip.bindWechat(a.phone);
        MessageRemindActivity bound = Robolectric.buildActivity(MessageRemindActivity.class).setup().get();
        SuperTextView wechat2 = bound.findViewById(R.id.wechat_setting);
        await(() -> shows(wechat2, "已绑定"));
        click(bound.findViewById(R.id.setting_switch_wechat));
        // Each toggle has to change both the server's flag and the app's local flag.
        await(() -> BackendVip.member(a.phone).wechatReceive && UserManager.getInstance().getWeixinSyncPush());
        click(bound.findViewById(R.id.setting_switch_wechat));
        await(() -> !BackendVip.member(a.phone).wechatReceive && !UserManager.getInstance().getWeixinSyncPush());
    }

    @Test
    public void mineRowsAndPrivacyOpenTheirPagesServedByTheBackend() throws Exception {
        BackendAccounts.Account a = login();
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The invite and balance rows sit on the mine tab, so it is opened first.
        click(tabs.findViewById(R.id.main_tab_mine));
        click(tabs.findViewById(R.id.rl_layout_invite));
        Intent invite = shadowOf(tabs).getNextStartedActivity();
        assertEquals(C.API_BASE + "invitation/" + a.phone, invite.getStringExtra("partyUrl"));
        assertTrue(page(invite.getStringExtra("partyUrl")).contains("邀请人 Wang"));
        click(tabs.findViewById(R.id.rl_main_balance));
        // The balance row opens a fixed external page rather than one built from the API base.
        assertEquals("https://j.youzan.com/f4KKGY", shadowOf(tabs).getNextStartedActivity().getStringExtra("partyUrl"));

        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView web = privacy.findViewById(R.id.webview_cache) == null ? null
                : ((com.ixnorex.hailiao.activity.webview.MyCacheWebView) privacy.findViewById(R.id.webview_cache)).getWebView();
        assertNotNull(web);
        // The privacy screen loads its constant URL into the cached web view inside it.
        assertEquals(PrivacyPolicyActivity.PRIVACY_POLICY_URL, shadowOf(web).getLastLoadedUrl());
        assertEquals("隐私政策", text(privacy, R.id.tv_webview_title));
        assertTrue(page(PrivacyPolicyActivity.PRIVACY_POLICY_URL).contains("<title>隐私政策</title>"));
    }

    @Test
    public void wechatPayResponseShowsTheResultAndFinishes() {
        // A bare Activity plays the sending app, so the WeChat SDK's send path can start the entry
        // screen.
        Activity sender = Robolectric.buildActivity(Activity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = sender.getPackageName();
        args.bundle = bundle;
        args.launchMode = 0;
        // send must succeed and start WXEntryActivity in this app's package.
        assertTrue(MMessageActV2.send(sender, args));
        Intent fromWechat = shadowOf(sender).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), fromWechat.getComponent().getClassName());

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWechat).setup().get();
        // A user-cancel code is shown as the cancel string, and the entry screen then finishes.
        assertEquals(entry.getString(R.string.errcode_cancel), toast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void claimsPageLoadsBuysThroughWechatAndCalls() {
        login();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        InsuranceWebActivity claims = Robolectric.buildActivity(InsuranceWebActivity.class).setup().get();
        WebView web = ((com.ixnorex.hailiao.activity.webview.MyCacheWebView) claims.findViewById(R.id.webview_insurance)).getWebView();
        // The claims screen opens a fixed page.
        assertEquals("https://static.example/mob/home/insuranceclaims.html", shadowOf(web).getLastLoadedUrl());

        // Logs are cleared first, so only lines written during the buy call are scanned.
        ShadowLog.clear();
        ((InsuranceWebActivity) shadowOf(web).getJavascriptInterface("App")).buyInsurance();
        // The JavaScript interface named App is the activity itself. Whether buyInsurance asked
        // the WeChat SDK to send is judged from the SDK's log lines.
        boolean sdkAsked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            sdkAsked |= item.tag.startsWith("MicroMsg.SDK") && item.msg.contains("sendReq");
        }
        assertTrue("the WeChat SDK was asked to launch the mini-program", sdkAsked);

        // With CALL_PHONE granted, the call button starts ACTION_CALL directly and not a dialer.
        click(claims.findViewById(R.id.tv_call));
        Intent call = shadowOf(claims).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }
}
