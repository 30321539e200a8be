/*
 * Shows the membership screen: a header with the user's name, avatar, VIP state, free-message
 * count and balance, plus a WebView that loads the VIP page URL from MainApp. viewsInit configures
 * the WebView and its cache, and datasInit loads the page. Each onResume refetches the Vip record,
 * stores it in UserManager, redraws the header through resetView and reloads the page. When a page
 * finishes loading, MyWebViewClient pushes either the VIP expiry date or the free-message count
 * into the page's script. The membership button and the page script both open Insure_ItemActivity
 * with a token-bearing meal URL, and the recharge button opens RechargeActivity.
 */
package com.ixnorex.hailiao.activity.vip;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseRxActivity;
import com.ixnorex.hailiao.activity.RechargeActivity;
import com.ixnorex.hailiao.activity.home.bean.Moudle;
import com.ixnorex.hailiao.activity.insurance.Insure_ItemActivity;
import com.ixnorex.hailiao.dto.Vip;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.netapi.RxSchedulersHelper;
import com.ixnorex.hailiao.netapi.RxSubscriber;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.ImageUtil;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.ToastUtil;

import java.io.File;

public class VipActivity extends BaseRxActivity {
    @BindView(R.id.btn_recharge)
    Button btn_recharge;
    @BindView(R.id.btn_vip)
    Button btn_vip;
    @BindView(R.id.tv_vip_info)
    TextView tv_vip_info;
    @BindView(R.id.tv_vip_title)
    TextView tv_vip_title;
    @BindView(R.id.iv_user_icon)
    ImageView iv_user_icon;
    @BindView(R.id.tv_vip_msg_count)
    TextView tv_vip_msg_count;
    @BindView(R.id.iv_isvip_icon)
    ImageView iv_isvip_icon;
    @BindView(R.id.iv_vip_introduce)
    ImageView iv_vip_introduce;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.supertv_balance)
    TextView supertv_balance;
    private WebView mWebView;
    /**
     * Request code that ties a result in onActivityResult to a file-chooser launch; results with
     * any other code are ignored there.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Pending file-chooser callbacks: the single-Uri form is answered in onActivityResult, the
     * array form in onActivityResultAboveL, and each is nulled after one answer so it is never
     * answered twice.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Hold the paths last computed by getCacheDir and keep their values between calls.
     */
    private File extStorageAppBasePath = null;
    private File extStorageAppCachePath = null;
    /**
     * Appended to getFilesDir() in setCache, so WebView databases and app cache share one internal
     * folder.
     */
    private static final String APP_CACHE_DIRNAME = "/webcache";

    /**
     * Opens the meal page only when a network is available, otherwise shows a message; the URL
     * carries the current token from UserManager in its query string.
     */
    @OnClick(R.id.btn_vip)
    void next() {
        if (HailiaoMethod.isOpenNetwork(getActivity())) {
            Intent intent = new Intent(getActivity(), Insure_ItemActivity.class);
            intent.putExtra("partyName", "会员服务");
            intent.putExtra("partyUrl", C.API_BASE + "vip/meal?token=" + UserManager.getInstance().getToken());
            startActivity(intent);
        } else {
            showMsg("请先开启网络");
        }
    }

    @OnClick(R.id.btn_recharge)
    void toBalance() {
        startActivity(new Intent(getActivity(), RechargeActivity.class));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void viewsInit() {
        // mWebView is looked up by id here rather than bound, so it exists only after this runs;
        // datasInit and the page callbacks depend on it.
        mWebView = (WebView) findViewById(R.id.webview_meal);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an https page load some http subresources instead of blocking all mixed
            // content; the setting exists only from Lollipop on.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.requestFocusFromTouch();
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods, here toPurchaseMeal, to page
        // script under the name App.
        mWebView.addJavascriptInterface(this, "App");
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setAllowFileAccess(true);// 设置允许访问文件数据
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Runs before the client is attached and before any page is loaded.
        setCache();
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    /**
     * Picks the cache mode once, from the network state at setup. Online uses normal HTTP caching;
     * offline serves cached copies even if stale and goes to the network only when none exists.
     * The mode is not revisited if connectivity changes later.
     */
    private void setCache() {
        //webview网页缓存设置
        if (HailiaoMethod.isOpenNetwork(this)) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        // Database and app-cache files both land in <files dir>/webcache.
        String cacheDirPath = this.getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
        mWebView.getSettings().setDatabasePath(cacheDirPath);
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        mWebView.getSettings().setAppCacheEnabled(true);
        // 8 × 1024 × 1024 = 8,388,608 bytes, an 8 MB cap for the application cache.
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Leaves early for results of other requests, or when no chooser callback is waiting.
        if (requestCode != FILE_CHOOSER_RESULT_CODE || (uploadMessage == null && uploadMessageAboveL == null)) {
            return;
        }

        // A cancelled chooser or a missing intent yields null, which is still delivered below.
        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

        // The array callback takes priority and reads the intent itself, so result is used only
        // for the single-Uri callback.
        if (uploadMessageAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, data);
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    /**
     * Builds the Uri array for the array callback. With several picks, ClipData gives one Uri per
     * item. A non-null data string then replaces that array with a single Uri, e.g. three clip
     * items plus a data string give an array of length 1. A cancelled pick or a null intent
     * delivers null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;

        Uri[] results = null;

        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        // Answers exactly once and clears the callback so a later result cannot reach it.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * When external storage is mounted, returns <external
     * storage>/Android/data/<package>/webViewCache and creates it if needed. If storage is not
     * mounted or mkdirs fails, returns the platform's internal cache directory instead.
     */
    @Override
    public File getCacheDir() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File f = Environment.getExternalStorageDirectory();
            if (f != null) {
                extStorageAppBasePath = new File(f.getAbsolutePath() + File.separator
                    + "Android" + File.separator + "data" + File.separator
                    + getPackageName());
            }

            if (extStorageAppBasePath != null) {
                extStorageAppCachePath = new File(
                    extStorageAppBasePath.getAbsolutePath()
                        + File.separator + "webViewCache");
                if (!extStorageAppCachePath.exists()) {
                    if (!extStorageAppCachePath.mkdirs()) {
                        // Clearing the field on failure makes the return below fall back to
                        // super.getCacheDir().
                        extStorageAppCachePath = null;
                    }
                }
            }
        }

        return extStorageAppCachePath != null
            ? extStorageAppCachePath
            : super.getCacheDir();
    }

    /**
     * Called from page script as App.toPurchaseMeal(); builds the same meal URL as next but gives
     * the opened screen a different title.
     */
    @JavascriptInterface
    public void toPurchaseMeal() {
        if (HailiaoMethod.isOpenNetwork(getActivity())) {
            Intent intent = new Intent(getActivity(), Insure_ItemActivity.class);
            intent.putExtra("partyName", "选择套餐");
            intent.putExtra("partyUrl", C.API_BASE + "vip/meal?token=" + UserManager.getInstance().getToken());
            startActivity(intent);
        } else {
            showMsg("请先开启网络");
        }
    }

    @Override
    protected void datasInit() {
        LogUtils.e("" + MainApp.getInstance().getVipUrl());
        // MOUDLE_NAMES is indexed by machine type, so the type must be a valid index of that array
        // or this throws ArrayIndexOutOfBoundsException.
        tv_vip_title.setText(Moudle.MOUDLE_NAMES[ServerManager.getInstance().getMachineType()]);
        // Uses mWebView assigned in viewsInit, which therefore has to have run first.
        mWebView.loadUrl(MainApp.getInstance().getVipUrl());
    }

    @Override
    protected void showContent() {
        // Draws the header from cached state; onResume draws it again when fresh Vip data arrives.
        resetView();
    }

    /**
     * Keeps navigation inside mWebView and, after each load, hands the user's membership state to
     * the page.
     */
    final class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning false makes the WebView load every link itself rather than passing it to
            // another app.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.d("WebView", "onPageStarted");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.d("WebView", "onPageFinished ");
            super.onPageFinished(view, url);
            // Queues the script call on the view's message queue, so it runs after this callback
            // returns. The page must define setLeftVipTime and setLeftFreeMessageCount: an active
            // meal sends the VIP date, otherwise the free-message count is sent, e.g.
            // javascript:setLeftFreeMessageCount('12').
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.setVisibility(View.VISIBLE);
                    if (UserManager.getInstance().isMealEffective()) {
                        mWebView.loadUrl("javascript:setLeftVipTime('" + UserManager.getInstance().getVipDate() + "')");
                    } else {
                        mWebView.loadUrl("javascript:setLeftFreeMessageCount('" + UserManager.getInstance().getSmsCount() + "')");
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests only when online; offline, the screen keeps whatever UserManager already holds.
        // The subscription is registered through addRxDestroy, and errors are only shown as a
        // toast.
        if (HailiaoMethod.isOpenNetwork(getActivity()))
            addRxDestroy(HttpApi.getInstance().service.getVip(UserManager.getInstance().getToken())
                .compose(RxSchedulersHelper.io_main())
                .compose(handleResult())
                .subscribe(new RxSubscriber<Vip>() {
                    @Override
                    public void _onNext(Vip vip) {
                        // The Vip is stored first so that resetView and the reloaded page read the
                        // new values.
                        UserManager.getInstance().setVip(vip);
                        LogUtils.d(MainApp.getInstance().getVipUrl());
                        LogUtils.e(vip.getVipDetails());
                        resetView();
                        mWebView.loadUrl(MainApp.getInstance().getVipUrl());
                    }

                    @Override
                    public void _onError(String msg) {
                        ToastUtil.show(msg);
                    }
                }));
    }

    /**
     * Updates every header view from MainApp and UserManager, and does nothing when MainApp's
     * password equals the empty string.
     */
    private void resetView() {
        if (!"".equals(MainApp.getInstance().getPassword())) {
            ImageUtil.loadImg(iv_vip_introduce, -1, MainApp.getInstance().getVipUrl());
            tv_name.setText(MainApp.getInstance().getName());
            ImageUtil.loadCircleImg(iv_user_icon, MainApp.getInstance().getIcon());
            // Only the VIP branch changes the button text and the expiry line; the non-VIP branch
            // changes only the icon, so text set earlier stays.
            if (UserManager.getInstance().isVip()) {
                iv_isvip_icon.setImageResource(R.drawable.icon_vip_ture);
                btn_vip.setText("立即续费");
                tv_vip_info.setText("会员将于" + UserManager.getInstance().getVipDate() + "到期");
            } else {
                iv_isvip_icon.setImageResource(R.drawable.icon_vip_false);
            }
            // Counts above 9000 show the unlimited label, e.g. 9001 shows 无限制 while 9000 shows the
            // number.
            if (UserManager.getInstance().getSmsCount() > 9000) {
                tv_vip_msg_count.setText("本月剩余免费可发条数 ：无限制");
            } else {
                tv_vip_msg_count.setText("本月剩余免费可发条数 ：" + UserManager.getInstance().getSmsCount());
            }
            // The balance is appended to the balance_show string resource.
            supertv_balance.setText(getString(R.string.balance_show) + MainApp.getInstance().getBalance());

        }
    }
}
