/*
 * Builds the home tab: an endlessly swipeable banner fed by the application configuration, and a
 * grid of feature modules whose set depends on public mode, machine type, enterprise status and a
 * module list kept in shared preferences. onViewCreated runs viewsInit and then setGridViewParams,
 * which loads or migrates the stored list and installs HomeAdapter. datasInit fetches the
 * configuration, from the server or from a bundled JSON file, and setViewPagerParams copies its
 * banners into MainApp, where the pager adapter reads them. onResume trims enterprise-only
 * modules, rebuilds the banner when no click map exists yet, and refreshes the grid and title for
 * the current machine type. A grid tap goes through clickEvent, which maps the module type to an
 * activity and checks login, network and SOS mode first, while EventBus events and device
 * callbacks rebuild or redraw the grid.
 */
package com.ixnorex.hailiao.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.valledex.dto.TrailParamsDto;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.DeviceSelectActivity;
import com.ixnorex.hailiao.activity.HelpActivity;
import com.ixnorex.hailiao.activity.LoginActivity;
import com.ixnorex.hailiao.activity.SuggestionActivity;
import com.ixnorex.hailiao.activity.bdupload.LocationUploadActivity;
import com.ixnorex.hailiao.activity.chat.ChatActivity;
import com.ixnorex.hailiao.activity.chat.ChatBroadcastActivity;
import com.ixnorex.hailiao.activity.device.DeviceLowperActivity;
import com.ixnorex.hailiao.activity.device.DeviceMessageActivity;
import com.ixnorex.hailiao.activity.device.DeviceOkContactActivity;
import com.ixnorex.hailiao.activity.device.DeviceSOSContactActivity;
import com.ixnorex.hailiao.activity.device.DeviceSafetyActivity;
import com.ixnorex.hailiao.activity.device.DeviceStateActivity;
import com.ixnorex.hailiao.activity.device.HDeviceActivity;
import com.ixnorex.hailiao.activity.device.SettingsActivity;
import com.ixnorex.hailiao.activity.device.WirelessRadarActivity;
import com.ixnorex.hailiao.activity.home.EditModuleActivity;
import com.ixnorex.hailiao.activity.home.bean.Moudle;
import com.ixnorex.hailiao.activity.insurance.InsuranceWebActivity;
import com.ixnorex.hailiao.activity.insurance.Insure_ItemActivity;
import com.ixnorex.hailiao.activity.insurance.Insure_MainActivity;
import com.ixnorex.hailiao.activity.listener.IPagerItemOnClickListener;
import com.ixnorex.hailiao.activity.mailBox.MailRecentChatActivity;
import com.ixnorex.hailiao.activity.main.CircleTransform;
import com.ixnorex.hailiao.activity.map.offline.DisplayActivity;
import com.ixnorex.hailiao.activity.map.online.TrailNavigationActivity;
import com.ixnorex.hailiao.activity.online.locationupload.LocationTrackingActivity;
import com.ixnorex.hailiao.activity.publicNet.PublicSafetyActivity;
import com.ixnorex.hailiao.activity.satellite.SatellitePhoneBindActivity;
import com.ixnorex.hailiao.activity.satellite.SatellitePhoneUnbindActivity;
import com.ixnorex.hailiao.activity.sos.SosChooseDetailsActivity;
import com.ixnorex.hailiao.activity.sos.SosPlatformWebActivity;
import com.ixnorex.hailiao.activity.sos.SosPublicActivity;
import com.ixnorex.hailiao.activity.team.TeamFirstStepActivity;
import com.ixnorex.hailiao.activity.team.TeamLocationActivity;
import com.ixnorex.hailiao.activity.trailmap.TrailMapListActivity;
import com.ixnorex.hailiao.activity.trailmap.TrailRecordActivity;
import com.ixnorex.hailiao.activity.vip.VipActivity;
import com.ixnorex.hailiao.activity.webview.WebviewWithCacheActivity;
import com.ixnorex.hailiao.activity.webview.WebviewWithoutCacheActivity;
import com.ixnorex.hailiao.adapter.HomeAdapter;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.dao.ContactDao;
import com.ixnorex.hailiao.dao.RecentChatDao;
import com.ixnorex.hailiao.dto.ApplicationBannerDto;
import com.ixnorex.hailiao.dto.ApplicationConfigurationDTO;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.entity.RecentChat;
import com.ixnorex.hailiao.entity.UserMessage;
import com.ixnorex.hailiao.event.BroadcastEvent;
import com.ixnorex.hailiao.event.MessageEvent;
import com.ixnorex.hailiao.event.SwitchTabEvent;
import com.ixnorex.hailiao.service.location.NewNetworkLocationUploadService;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.GsonUtil;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.ImageUtil;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.SharedPreferencesUtils;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.view.AlertIosDialog;
import com.ixnorex.hailiao.view.BannerViewPager;
import com.ixnorex.hailiao.view.MyGridView;
import com.ixnorex.hailiao.view.guide.GuideView;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.ixnorex.hailiao.view.scrolllayout.CurtainView;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.core.AsyncTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * moudleList is the list the grid shows. initGridviewDatas clears and refills it in place, while
 * setGridViewParams, onUpgrade and the stored-list load may assign a new list. setGridViewParams
 * and getEventBus hand the current list to a new HomeAdapter after building it. onResume and the
 * device callbacks only call notifyDataSetChanged on the adapter they already hold.
 */
public class HomeFragment extends BaseDeviceFrament {

    public HomeFragment() {
    }

    public AlertIosDialog alertIosDialog;

    HomeAdapter homeAdapter;

    public BluetoothAdapter mBluetoothAdapter;

    /**
     * Banner picture URLs in display order. setViewPagerParams rebuilds this list from the
     * configuration. The click listener and setViewPagerScrollListener reassign it from MainApp,
     * so at any moment it holds whichever list was assigned last.
     */
    private List<String> bannerImageUrls;

    /**
     * Maps each banner picture URL to the web page opened when that picture is tapped. It stays
     * null until setViewPagerParams finds a configuration, and onResume treats null or empty as
     * the cue to rebuild the banner. If two banners share a picture URL, only the web URL of the
     * later one is kept.
     */
    private Map<String, String> bannersMap;

    private MyGridView gvModule;

    @BindView(R.id.home_my)
    ImageView myImageView;

    Handler mHandler = new Handler(Looper.getMainLooper());
    private int[] images = {R.drawable.banner1, R.drawable.banner2};
    private BannerViewPager mBannerPager;
    private LinearLayout dot_container;
    private RelativeLayout view_device_connect;
    private CurtainView curtainView;

    /**
     * 小+按钮
     */
    private ImageView plusImageView;
    /**
     * banner栏的一组圆圈形状的指示器
     */
    private ArrayList<ImageView> dots;
    private LayoutInflater inflate;
    private Intent partyIntent;
    private boolean isopenbar = false;
    private View view_banner_scrollbar;

    private int style;
    private int STYLE_ALL = 0;
    private int STYLE_NONE = 1;
    private int STYLE_ONLY_MYTRAN = 2;
    private int STYLE_ONLY_MYHAIMESS = 3;
    private long mExitTime;
    MainApp app = MainApp.getInstance();
    private MyAdapter mAdapter;
    private GuideView guideView2;
    /**
     * Starts empty. It is filled by setGridViewParams or initGridviewDatas before the first
     * adapter is built, and showGuideView searches it for the SOS platform entry.
     */
    private List<Moudle> moudleList = new ArrayList<>();
    private SharedPreferences sp;
    /**
     * Created in viewsInit, and setGridViewParams, onUpgrade and getEventBus need it.
     * onViewCreated calls viewsInit first, so it is set before any of them run.
     */
    Gson gson;

    @BindView(R.id.tv_insurance_title)
    TextView tv_insurance_title;

    public String state = "";
    public String bluetoothName = "";

    public String DeviceName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_tab;
    }

    /**
     * Posts a SwitchTabEvent with index 1 and leaves the tab change to whichever subscriber
     * handles that event.
     */
    @OnClick(R.id.home_my)
    void goMy() {
        EventBus.getDefault().post(new SwitchTabEvent(1));
    }

    /**
     * 设定banner的高宽
     */
    public void setViewPagerDemension(ViewPager pager) {
        // The pager spans the full display width and is half as tall, using integer division. A
        // 1080-pixel-wide display gives 1080 x 540, and a 1081-pixel one gives 1081 x 540.
        // getActivity() supplies the window manager, so this only works while the fragment is
        // attached.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = width / 2;
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        params.height = height;
        params.width = width;
        pager.setLayoutParams(params);
    }

    /**
     * onViewCreated calls this before setGridViewParams. It creates gson and finds gvModule,
     * plusImageView and the banner views that later steps use, so those steps fail if it has not
     * run first.
     */
    @Override
    protected void viewsInit() {
        gson = new Gson();
        // This first avatar load uses ImageUtil. onResume loads the icon again through Glide on
        // every resume, so a changed icon shows up when the tab comes back.
        ImageUtil.loadCircleImg(myImageView, MainApp.getInstance().getIcon());
        mBannerPager = (BannerViewPager) rootView.findViewById(R.id.vp_banner);
        view_banner_scrollbar = rootView.findViewById(R.id.view_banner_scrollbar);
        setViewPagerDemension(mBannerPager);
        dot_container = (LinearLayout) rootView.findViewById(R.id.dot_container);
        gvModule = (MyGridView) rootView.findViewById(R.id.gv_module);
        plusImageView = (ImageView) rootView.findViewById(R.id.main_fragment_plus);
        // MACHINE_SATELLITE_PHONE hides the status bar. initGridviewDatas keeps it hidden for that type.
        if (ServerManager.getInstance().getMachineType() == Moudle.MACHINE_SATELLITE_PHONE) {
            status_bar.setVisibility(View.GONE);
        }

        // The plus icon asks for confirmation before disconnecting. On confirm, the BLE link is
        // cancelled and communicationState is set to NotConnectBle before onResume runs, because
        // onResume reads that state to decide whether the plus stays visible.
        plusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getConfigDialog(getActivity(), "断开与设备的连接？", null, "取消", "确定").setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog alertInsureDialog) {
                        MainApp.getInstance().cancelBleConnectSuccess(true);
                        MainApp.getInstance().communicationState = CommunicationStates.NotConnectBle;
                        alertInsureDialog.cancel();
                        // onResume is called directly instead of waiting for the lifecycle, so the
                        // plus icon, grid and title update at once under the new disconnected
                        // state.
                        onResume();
                    }
                }).show();
            }
        });

        inflate = LayoutInflater.from(getActivity().getApplicationContext());
        // The dot listener is attached only if MainApp already holds a banner list at this point.
        // This method runs only from viewsInit, so a list that arrives later does not get a
        // listener here.
        setViewPagerScrollListener();
        mBannerPager.setFocusable(true);
        mBannerPager.setFocusableInTouchMode(true);
        mBannerPager.requestFocus();
    }

    private void setViewPagerScrollListener() {
        bannerImageUrls = MainApp.getInstance().getBannerImageUrl();
        if (bannerImageUrls != null) {
            mBannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The pager reports far more pages than there are pictures, so the page index
                    // is reduced to a picture index. With 3 pictures, page 30001 gives 30001 % 3 =
                    // 1 and highlights dot 1. The size comes from the field at the time of each
                    // call.
                    int i = position % bannerImageUrls.size();
                    changeDot(i);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    @Override
    protected void datasInit() {
        // With the neutral-app flag set, the banner and its scrollbar are hidden, but the
        // configuration is still loaded so the help page can be preloaded.
        if (ServerManager.getInstance().isNeutralApp()) {
            mBannerPager.setVisibility(View.GONE);
            view_banner_scrollbar.setVisibility(View.GONE);
        }
        initViewPagerData();
        // The else-if test is the negation of the if test, so exactly one branch runs. Public mode
        // only logs the stored type. Otherwise the isPublic preference is written as false and the
        // grid is rebuilt from the stored machineType.
        if (UserManager.getInstance().getIsPublic()) {
            LogUtils.e("设备类型" + SharedPreferencesUtils.getInt("machineType"));
        } else if (!UserManager.getInstance().getIsPublic()) {
            SharedPreferencesUtils.put("isPublic", false);
            initGridviewDatas(SharedPreferencesUtils.getInt("machineType"));
        }
        // L600 devices never show the plus icon. onViewCreated, setGridViewParams and onResume
        // hide it again, because other steps may set it visible.
        if (InitialDtoMachineInfo.getInstance().isL600()) {
            plusImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 下载Banner轮播图
     */
    private void initViewPagerData() {
        /**
         * 有网时请求应用配置，没有网按照本地配置，并预加载用户指南网页
         */
        if (HailiaoMethod.isOpenNetwork(getActivity())) {
            // The configuration request runs in doInBackground, and its response string is handed
            // to onPostExecute, where the views are updated.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    return MainApp.getInstance().requestApplicationConfiguration5();
                }

                @Override
                protected void onPostExecute(String s) {
                    // A null response changes nothing, so the banner keeps whatever
                    // setViewPagerParams last built from stored data.
                    if (s != null) {
                        try {
                            LogUtils.e(s);
                            JSONObject jsonObject = new JSONObject(s);
                            // The "result" payload goes to saveApplicationDto before result_code
                            // is checked. Only a code of "000" goes on to rebuild the banner and
                            // preload the help page.
                            ApplicationConfigurationDTO applicationConfigurationDTO = ServerManager.getInstance().saveApplicationDto(jsonObject.getString("result"));
                            if ("000".equals(jsonObject.getString("result_code"))) {
                                // No view work is done when MainApp.isCurrentActivityChanged
                                // returns true for this fragment's activity.
                                if (!MainApp.getInstance().isCurrentActivityChanged(getActivity())) {
                                    // setViewPagerParams reads the configuration back from
                                    // ServerManager, so it sees the DTO that was saved just above.
                                    setViewPagerParams(R.layout.view_curtain);
                                    loadWebviewCache(applicationConfigurationDTO.getHelpDocUrl());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute((Void) null);
        } else {
            // With no network, the bundled ApplicationConfiguration.json is read instead. This
            // branch only preloads the help page and does not rebuild the banner. onResume
            // rebuilds the banner from ServerManager when bannersMap is still empty.
            try {
                JSONObject jsonObject = new JSONObject(GsonUtil.getJsonFromFile("ApplicationConfiguration.json", getActivity()));
                ApplicationConfigurationDTO applicationConfigurationDTO = ServerManager.getInstance().saveApplicationDto(jsonObject.getString("result"));
                if ("000".equals(jsonObject.getString("result_code"))) {
                    if (!MainApp.getInstance().isCurrentActivityChanged(getActivity())) {
                        loadWebviewCache(applicationConfigurationDTO.getHelpDocUrl());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure here, whether reading the file, parsing it or loading the WebView,
                // is printed and also reported to the crash reporter.
                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * The help page is loaded into a WebView that is never added to a layout, so its content goes
     * through the DOM, database and app caches set up below. The method is synchronized on the
     * fragment, so two loads cannot set up their views at the same moment. getActivity() must be
     * non-null, and any exception is printed and swallowed.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    synchronized private void loadWebviewCache(String url) {
        try {
            WebView mWebView = new WebView(getActivity());//此处要传入Activity
            // WebView进行初始化
            mWebView.requestFocusFromTouch();
            mWebView.getSettings().setDisplayZoomControls(false);             //隐藏缩放控件
            //支持JavaScript
            mWebView.getSettings().setJavaScriptEnabled(true);
            //注册给Javascript
            mWebView.addJavascriptInterface(this, "App");
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//允许js弹出窗口
            //允许webview对文件的操作
            mWebView.getSettings().setAllowFileAccess(true);
            //提高渲染的优先级
            mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            /*缓存部分*/
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setDatabaseEnabled(true);
            // The same "webcache" folder under the app's files directory holds both the WebView
            // database and the application cache.
            String cacheDirPath = getActivity().getFilesDir().getAbsolutePath() + "/webcache";
            mWebView.getSettings().setDatabasePath(cacheDirPath);
            mWebView.getSettings().setAppCachePath(cacheDirPath);
            //开启 Application Caches 功能
            mWebView.getSettings().setAppCacheEnabled(true);
            // The application cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes.
            mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
            // The WebViewClient method below has its own parameter named url, which hides this
            // one, so the start URL is copied under another name for the host check.
            final String docUrl = url;
            // Returning true means the WebView never follows a link on its own. Links on the help
            // page's host are loaded explicitly with view.loadUrl. A link to any other host is
            // dropped, so the off-screen view stays on the help site.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (isSameHost(url, docUrl)) {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when either URL is null or when the link has no host, for example a relative
     * path. Hosts are compared without regard to case, and scheme and port are ignored. So an http
     * link and an https link to the same host, written in different letter case, still match.
     */
    private static boolean isSameHost(String url, String baseUrl) {
        if (url == null || baseUrl == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(baseUrl).getHost());
    }

    /**
     * 设置轮播图的参数
     */
    private void setViewPagerParams(int layout_curtain) {

        /**
         * 获取轮播图
         */
        ApplicationConfigurationDTO applicationConfigurationDTO = ServerManager.getInstance().getApplicationDto();
        // When no configuration is stored, the banner fields keep their previous values. The pager
        // and dots are still rebuilt from whatever MainApp and bannerImageUrls already hold.
        if (applicationConfigurationDTO != null) {
            bannerImageUrls = new ArrayList<>();
            bannersMap = new HashMap<>();
            // Each banner adds its picture URL to the list and maps it to its web URL. Two banners
            // with pictures A and B give the list [A, B] and the map {A: webA, B: webB}.
            for (ApplicationBannerDto urlDto : applicationConfigurationDTO.getBanner()) {
                bannerImageUrls.add(urlDto.getPicUrl());
                bannersMap.put(urlDto.getPicUrl(), urlDto.getWebUrl());
            }

            // MainApp holds the shared copy. MyAdapter's getCount and instantiateItem and the
            // click listener all read it from there rather than from this fragment's field.
            MainApp.getInstance().setBannerImagesNumber(bannerImageUrls.size());
            MainApp.getInstance().setBannerImageUrl(bannerImageUrls);
        }

        // A new adapter is created on every call, so the listener set further down belongs to this
        // adapter only.
        mAdapter = new MyAdapter();
        mBannerPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // createDot builds one dot per entry of the bannerImageUrls field. If that field is still
        // null, createDot catches and reports the error and leaves the dot container empty.
        createDot();
        // The offset is taken modulo the stored image count, and stays zero for an empty banner
        // list. The list read is the one held by MainApp, not the local field.
        int size = MainApp.getInstance().getBannerImageUrl().size();
        int diff = size == 0 ? 0 : 30000 % size;
        // The start page sits near the middle of the 60000 pages and lands on picture 0. With 3
        // pictures, 30000 % 3 = 0 and the index is 30000. With 7 pictures, 30000 % 7 = 5, the
        // index is 29995, and 29995 % 7 = 0.
        int index = 30000 - diff;
        mBannerPager.setCurrentItem(index);
        // The start page always maps to picture 0, so the first dot is highlighted to match.
        changeDot(0);

        /**
         * 图片点击事件监听
         */
        mAdapter.setIPagerItemOnClickListener(new IPagerItemOnClickListener() {
            @Override
            public void onPagerItemClick(View view, int position) {

                final Intent intent = new Intent();
                // The list is read again from MainApp so the index lines up with the list the
                // adapter displayed.
                bannerImageUrls = MainApp.getInstance().getBannerImageUrl();
                String imageUrl = bannerImageUrls.get(position);
                /**
                 * 判断有网没网，是否登陆
                 */
                if (!UserManager.getInstance().isLogined()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else if (bannersMap != null) {
                    if (HailiaoMethod.isOpenNetwork(getActivity())) {
                        String value = bannersMap.get(imageUrl) + "?username=" + MainApp.getInstance().getUserPhone();
                        /**
                         * 跳转
                         */
                        intent.putExtra("partyUrl", value);
                        intent.putExtra("partyName", "北斗海聊");
                        intent.setClass(getActivity(), Insure_ItemActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        MainApp.getInstance().showMsg("请先开启网络");
                    }
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity().getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置九宫格的参数
     */
    private void setGridViewParams(int layout_curtain) {
        // On an L600 device, public mode is turned off, P1 is stored as the machine type and the
        // P1 module set is used. The stored-list path below is skipped.
        if (InitialDtoMachineInfo.getInstance().isL600()) {
            plusImageView.setVisibility(View.GONE);
            UserManager.getInstance().setIsPublic(false);

            SharedPreferencesUtils.put("machineType", Moudle.MACHINE_P1);
            initGridviewDatas(Moudle.MACHINE_P1);
            LogUtils.e("__HomeFragment", "__P1");

        } else {
            if (!UserManager.getInstance().getIsPublic()) {
                // A nonzero machine type from ServerManager uses the fixed module set for that
                // type. Only type 0 falls through to the stored, user-edited list.
                if (ServerManager.getInstance().getMachineType() != 0) {
                    initGridviewDatas(ServerManager.getInstance().getMachineType());
                } else {
                    sp = getActivity().getSharedPreferences("hailiao", Context.MODE_PRIVATE);
                    // The stored list is used while isNullMoudleList reads false. When it reads
                    // true, onUpgrade(true) runs and builds the list from the version steps alone.
                    if (!SharedPreferencesUtils.getBoolean("isNullMoudleList")) {
                        try {
                            String moudleStr;
                            // Enterprise and regular users keep separate stored lists. The key
                            // chosen here matches the one saveMoudleList writes for the same user
                            // kind.
                            if (UserManager.getInstance().isEnterpriseUser()) {
                                moudleStr = SharedPreferencesUtils.getString("homeMoudleListEnterprise");
                            } else {
                                moudleStr = SharedPreferencesUtils.getString("homeMoudleList");
                            }
                            // Gson returns null for a null or empty string, which the check below
                            // handles. Malformed JSON throws JsonSyntaxException, and the catch
                            // replaces the list with an empty one.
                            moudleList = gson.fromJson(moudleStr, new TypeToken<List<Moudle>>() {
                            }.getType());
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            moudleList = new ArrayList<>();
                        }
                        // A missing or empty stored list is replaced by the default layout and
                        // saved as version 8, so onUpgrade finds nothing to migrate on later
                        // starts. This default must match the moudleVer < 8 step in onUpgrade.
                        if (moudleList == null || moudleList.size() == 0) {
                            moudleList = new ArrayList<>();
                            if (!ServerManager.getInstance().isNeutralApp()) {
                            }
                            moudleList.add(new Moudle(Moudle.HOME_SAVE, true));
                            moudleList.add(new Moudle(Moudle.DEVICE, true));
                            if (!ServerManager.getInstance().isNeutralApp()) {
                                moudleList.add(new Moudle(Moudle.SOS, true));
                            }
                            moudleList.add(new Moudle(Moudle.WEIBO, true));
                            moudleList.add(new Moudle(Moudle.WEATHER, true));
                            moudleList.add(new Moudle(Moudle.DEVICE_STATE, true));
                            moudleList.add(new Moudle(Moudle.LOCATION_TRACKING, true));
                            moudleList.add(new Moudle(Moudle.TEAM_SHARE_LOCATION, true));
                            moudleList.add(new Moudle(Moudle.TRAIL_RECORD, true));
                            if (!InitialDtoMachineInfo.getInstance().isL600()) {
                                moudleList.add(new Moudle(Moudle.TRACK, true));
                            }

                            moudleList.add(new Moudle(Moudle.OFFLINEMAP, true));
                            // VIP and MALL are left out for enterprise users and for the neutral
                            // app.
                            if (!UserManager.getInstance().isEnterpriseUser() && !ServerManager.getInstance().isNeutralApp()) {
                                moudleList.add(new Moudle(Moudle.VIP, true));
                                moudleList.add(new Moudle(Moudle.MALL, true));
                            }
                            moudleList.add(new Moudle(Moudle.ADVICE, true));
                            saveMoudleList(gson.toJson(moudleList), 8, false);
                        } else {
                            // A non-empty stored list goes through onUpgrade, which applies each
                            // migration step above the stored moudleVer.
                            onUpgrade(false);
                        }
                    } else {
                        onUpgrade(true);
                    }
                }
            } else {
                // In public mode, initGridviewDatas ignores the type it is given and fills the
                // fixed public list.
                initGridviewDatas(ServerManager.getInstance().getMachineType());
            }
        }

        // A new adapter is built only after moudleList has been settled by one of the branches
        // above.
        homeAdapter = new HomeAdapter(getActivity());
        homeAdapter.setData(moudleList);
        gvModule.setAdapter(homeAdapter);
        gvModule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is turned back into a module through the adapter inside
                // clickEvent.
                clickEvent(position);
            }
        });
    }

    /**
     * The migration steps are cumulative: every step whose number is above the stored moudleVer
     * runs in order, and each one saves its own version. For example, a stored version of 5 runs
     * steps 6, 7 and 8. Step 6 drops INSURANCE, step 7 appends OFFLINEMAP, and step 8 replaces the
     * whole list with the default layout. Since step 8 rebuilds from scratch, any run that starts
     * below 8 ends with the default list.
     */
    private void onUpgrade(boolean isNull) {
        //模块升级监听

        int moudleVer = SharedPreferencesUtils.getInt("moudleVer");
        // Version 1 replaces the list with MALL, INSURANCE and TRACK, with TRACK left out on L600.
        // It also requests a token upgrade whose success and failure callbacks do nothing.
        if (moudleVer < 1) {
            moudleList = new ArrayList<>();
            moudleList.add(new Moudle(Moudle.MALL, true));
            moudleList.add(new Moudle(Moudle.INSURANCE, true));
            if (!InitialDtoMachineInfo.getInstance().isL600()) {
                moudleList.add(new Moudle(Moudle.TRACK, true));
            }
            saveMoudleList(gson.toJson(moudleList), 1, false);
            UserManager.getInstance().upgradeToken(new UserManager.upgradeTokenListener() {
                @Override
                public void onSucceed() {

                }

                @Override
                public void onFailure() {

                }
            });
        }
        // Version 2 throws away the previous list and starts again from MALL, INSURANCE and VIP,
        // adding TRACK and HI on devices that are not L600, plus DEVICE.
        if (moudleVer < 2) {
            moudleList = new ArrayList<>();
            moudleList.add(new Moudle(Moudle.MALL, true));
            moudleList.add(new Moudle(Moudle.INSURANCE, true));
            moudleList.add(new Moudle(Moudle.VIP, true));
            if (!InitialDtoMachineInfo.getInstance().isL600()) {
                moudleList.add(new Moudle(Moudle.TRACK, true));
                moudleList.add(new Moudle(Moudle.HI, true));
            }
            moudleList.add(new Moudle(Moudle.DEVICE, true));
            saveMoudleList(gson.toJson(moudleList), 2, false);
        }
        // Versions 3, 5 and 7 append to the current list without checking whether the module is
        // already in it.
        if (moudleVer < 3) {
            moudleList.add(new Moudle(Moudle.GUIDE, true));
            saveMoudleList(gson.toJson(moudleList), 3, false);
        }
        if (moudleVer < 4) {
            // Only the last HI module that is found gets removed; earlier duplicates of
            // that type stay in the list.
            Moudle mmoudle1 = null;
            for (Moudle mmoudle : moudleList) {
                if (mmoudle.getType() == Moudle.HI) {
                    mmoudle1 = mmoudle;
                }
            }
            if (mmoudle1 != null) {
                moudleList.remove(mmoudle1);
            }
            saveMoudleList(gson.toJson(moudleList), 4, false);
        }

        if (moudleVer < 5) {
            moudleList.add(new Moudle(Moudle.ADVICE, true));
            saveMoudleList(gson.toJson(moudleList), 5, false);
        }

        // As in step 4, only the last INSURANCE entry found is removed.
        if (moudleVer < 6) {
            Moudle mmoudle1 = null;
            for (Moudle mmoudle : moudleList) {
                if (mmoudle.getType() == Moudle.INSURANCE) {
                    mmoudle1 = mmoudle;
                }
            }
            if (mmoudle1 != null) {
                moudleList.remove(mmoudle1);
            }
            saveMoudleList(gson.toJson(moudleList), 6, false);
        }

        if (moudleVer < 7) {
            moudleList.add(new Moudle(Moudle.OFFLINEMAP, true));
            saveMoudleList(gson.toJson(moudleList), 7, false);
        }

        // Version 8 replaces the list with the default layout. It is the same list
        // setGridViewParams builds for an empty stored list, so both copies must change together.
        if (moudleVer < 8) {
            moudleList = new ArrayList<>();
            if (!ServerManager.getInstance().isNeutralApp()) {
            }
            moudleList.add(new Moudle(Moudle.HOME_SAVE, true));
            moudleList.add(new Moudle(Moudle.DEVICE, true));
            if (!ServerManager.getInstance().isNeutralApp()) {
                moudleList.add(new Moudle(Moudle.SOS, true));
            }
            moudleList.add(new Moudle(Moudle.WEIBO, true));
            moudleList.add(new Moudle(Moudle.WEATHER, true));
            moudleList.add(new Moudle(Moudle.DEVICE_STATE, true));
            moudleList.add(new Moudle(Moudle.LOCATION_TRACKING, true));
            moudleList.add(new Moudle(Moudle.TEAM_SHARE_LOCATION, true));
            moudleList.add(new Moudle(Moudle.TRAIL_RECORD, true));
            if (!InitialDtoMachineInfo.getInstance().isL600()) {
                moudleList.add(new Moudle(Moudle.TRACK, true));
            }

            moudleList.add(new Moudle(Moudle.OFFLINEMAP, true));
            if (!UserManager.getInstance().isEnterpriseUser() && !ServerManager.getInstance().isNeutralApp()) {
                moudleList.add(new Moudle(Moudle.VIP, true));
                moudleList.add(new Moudle(Moudle.MALL, true));
            }
            moudleList.add(new Moudle(Moudle.ADVICE, true));
            saveMoudleList(gson.toJson(moudleList), 8, false);
        }


    }

    /**
     * Removes the VIP, MALL and HELP_PLATFORM (SOS platform) entries for enterprise users and saves
     * after each removal. Version 6 is written each time, even though the default layout is saved
     * as version 8. A later start then sees a version below 8 and rebuilds the default list in
     * onUpgrade.
     */
    private void resetEnterpriseMoudle() {
        if (UserManager.getInstance().isEnterpriseUser()) {
            Moudle vip = null, mall = null, sosPlatform = null;
            // Each variable keeps the last entry of its type that the loop finds.
            // list.remove(Object) then takes out the first element equal to it. One entry of each
            // type is removed per call, and onResume calls this on every resume.
            for (Moudle mmoudle : moudleList) {
                if (mmoudle.getType() == Moudle.VIP) {
                    vip = mmoudle;
                }
                if (mmoudle.getType() == Moudle.MALL) {
                    mall = mmoudle;
                }
                if (mmoudle.getType() == Moudle.HELP_PLATFORM) {
                    sosPlatform = mmoudle;
                }
            }
            if (vip != null) {
                moudleList.remove(vip);
                saveMoudleList(gson.toJson(moudleList), 6, false);
            }
            if (mall != null) {
                moudleList.remove(mall);
                saveMoudleList(gson.toJson(moudleList), 6, false);
            }
            if (sosPlatform != null) {
                moudleList.remove(sosPlatform);
                saveMoudleList(gson.toJson(moudleList), 6, false);
            }
        }
    }

    /**
     * Both user kinds write the same "moudleVer" key, so a version saved for one list also counts
     * as the version of the other. When isNull is true, the isNullMoudleList flag is cleared.
     * Every caller shown passes false.
     */
    private void saveMoudleList(String listStr, int ver, boolean isNull) {
        if (UserManager.getInstance().isEnterpriseUser()) {
            saveMoudleListEnterprise(listStr, ver, isNull);
        } else {
            SharedPreferencesUtils.put("homeMoudleList", listStr);
            SharedPreferencesUtils.put("moudleVer", ver);
            if (isNull) {
                SharedPreferencesUtils.put("isNullMoudleList", false);
            }
        }
    }


    /**
     * Same as the regular save, but the list goes under the enterprise key.
     */
    private void saveMoudleListEnterprise(String listStr, int ver, boolean isNull) {
        SharedPreferencesUtils.put("homeMoudleListEnterprise", listStr);
        SharedPreferencesUtils.put("moudleVer", ver);
        if (isNull) {
            SharedPreferencesUtils.put("isNullMoudleList", false);
        }
    }

    @Override
    public void showContents() {
    }

    /**
     * Registration happens before super.onCreate, and onDestroy unregisters. The BroadcastEvent
     * and MessageEvent subscriptions therefore last for the whole life of the fragment instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The order matters: viewsInit must run before setGridViewParams, because it creates gson and
     * finds gvModule and plusImageView, which the grid setup uses.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewsInit();
        if (InitialDtoMachineInfo.getInstance().isL600()) {
            plusImageView.setVisibility(View.GONE);
        }
        /**
         * 设置九宫格
         */
        setGridViewParams(R.layout.view_curtain);
    }

    /**
     * The home mask guide is shown only while isFirstUse() returns false. It waits for the next
     * global layout so the grid's child views exist to be targeted. The listener removes itself,
     * so it fires once per onStart. The API check picks removeOnGlobalLayoutListener from
     * JELLY_BEAN on, and the older removeGlobalOnLayoutListener below that.
     */
    @Override
    public void onStart() {
        super.onStart();


        /**
         * 主页遮罩
         */
        if (!ServerManager.getInstance().isFirstUse()) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    showGuideView();
                }
            });
        }

    }

    /**
     * After the guide is built, setFirstUse(true) is called, so later onStart calls skip both the
     * layout listener and this method.
     */
    private void showGuideView() {
        if (!ServerManager.getInstance().isFirstUse()) {
            ImageView iv = new ImageView(getActivity());
            iv.setImageResource(R.drawable.img_home_mask);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iv.setLayoutParams(params);

            ImageView iv2 = new ImageView(getActivity());
            iv2.setImageResource(R.drawable.img_home_mask_2);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iv2.setLayoutParams(params2);

            // Looks up the SOS platform module by equality with a new HELP_PLATFORM Moudle, so this
            // relies on Moudle equality matching by type. If the module is absent, indexOf returns
            // -1 and getChildAt returns null, so the guide has no target view.
            View sosPlatformView = gvModule.getChildAt(moudleList.indexOf(new Moudle(Moudle.HELP_PLATFORM, true)));
            guideView2 = GuideView.Builder.newInstance(getActivity())
                    .setTargetView(sosPlatformView)
                    .setCustomGuideView(iv2)
                    .setDirction(GuideView.Direction.RIGHT_BOTTOM)
                    .setShape(GuideView.MyShape.CIRCULAR)
                    .setBgColor(getResources().getColor(R.color.shadow))
                    .setOnclickListener(new GuideView.OnClickCallback() {
                        @Override
                        public void onClickedGuideView() {
                            guideView2.hide();
                        }
                    }).build();
            if (InitialDtoMachineInfo.getInstance().isL600()) {
            }
            ServerManager.getInstance().setFirstUse(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onResume() {
        super.onResume();
        // A non-empty "phone" extra on the activity's intent is overwritten with an empty string,
        // so a later resume finds it empty.
        if (getActivity().getIntent().getStringExtra("phone") != null && !"".equals(getActivity().getIntent().getStringExtra("phone"))) {
            getActivity().getIntent().putExtra("phone", "");
        }


        // Enterprise users lose VIP, MALL and HELP_PLATFORM on every resume, in case a stored or
        // rebuilt list brought them back.
        resetEnterpriseMoudle();
        // The banner is rebuilt here only when there is no click map yet. This happens, for
        // example, when the network configuration has not arrived or the offline branch skipped
        // the banner. It uses whatever configuration ServerManager currently holds.
        if (bannersMap == null || bannersMap.size() == 0) {
            setViewPagerParams(R.layout.view_curtain);
        }

        if (UserManager.getInstance().getIsPublic()) {
            tv_insurance_title.setText("北斗海聊");
            plusImageView.setVisibility(View.GONE);
        } else {
            // Outside public mode, the network location upload service is stopped and its
            // isUploading and upLoadLocationTime preferences are reset. MOUDLE_NAMES is indexed by
            // the machine type, so that type must fall within the array.
            getActivity().stopService(new Intent(getActivity(), NewNetworkLocationUploadService.class));
            SharedPreferencesUtils.put("isUploading", false);
            SharedPreferencesUtils.put("upLoadLocationTime", 0L);
            plusImageView.setVisibility(View.VISIBLE);
            tv_insurance_title.setText(Moudle.MOUDLE_NAMES[ServerManager.getInstance().getMachineType()]);
        }


        // homeAdapter was created in setGridViewParams from onViewCreated, which runs before the
        // first onResume.
        homeAdapter.notifyDataSetChanged();
        // The banner gets the RESUME status here, and onDestroy gives it DESTROY.
        mBannerPager.setStatus(BannerViewPager.Status.RESUME);
        if (UserManager.getInstance().getIsPublic()) {
            LogUtils.e("设备类型" + SharedPreferencesUtils.getInt("machineType"));
        } else if (!UserManager.getInstance().getIsPublic()) {
            SharedPreferencesUtils.put("isPublic", false);
            // The grid is refilled in place from the stored machineType. The title is then set
            // again from the stored type, replacing the title taken from ServerManager above.
            initGridviewDatas(SharedPreferencesUtils.getInt("machineType"));
            tv_insurance_title.setText(Moudle.MOUDLE_NAMES[SharedPreferencesUtils.getInt("machineType")]);
        }

        if (InitialDtoMachineInfo.getInstance().isL600()) {
            plusImageView.setVisibility(View.GONE);
        }

        /**
         * 如果已连接
         */
        if (MainApp.getInstance().communicationState != CommunicationStates.NotConnectBle && !InitialDtoMachineInfo.getInstance().isL600()) {
            plusImageView.setVisibility(View.VISIBLE);
        } else {
            plusImageView.setVisibility(View.GONE);
        }
        Glide.with(this).load(MainApp.getInstance().getIcon()).transform(new CircleTransform(getActivity().getApplicationContext())).placeholder(R.drawable.head_portrait).into(myImageView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBannerPager != null)
            mBannerPager.setStatus(BannerViewPager.Status.DESTROY);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBroadcastEvent(BroadcastEvent event) {
        // A BroadcastEvent with what == 0 starts a new configuration load. It is delivered on the
        // main thread, so the view work in initViewPagerData runs there.
        if (event.getWhat() == 0) {
            initViewPagerData();
        }
    }

    /**
     * Replaces the grid contents with the fixed module set for the public mode or for the given
     * machine type. An unknown type leaves moudleList unchanged but still switches the grid to 3
     * columns. Enterprise users never get HELP_PLATFORM or VIP in the machine-specific lists.
     */
    private void initGridviewDatas(int type) {
        // Public mode has a fixed list of eight modules in two columns with the status bar hidden,
        // whatever type is passed in.
        if (UserManager.getInstance().getIsPublic()) {
            moudleList.clear();
            moudleList.add(new Moudle(Moudle.HELP_PLATFORM, true));
            moudleList.add(new Moudle(Moudle.INSURANCE_CLAIMS, true));
            moudleList.add(new Moudle(Moudle.SOS, true));
            moudleList.add(new Moudle(Moudle.HOME_SAVE, true));
            moudleList.add(new Moudle(Moudle.LOCATION_TRACKING, true));
            moudleList.add(new Moudle(Moudle.TRACK_NAVIGATION, true));
            moudleList.add(new Moudle(Moudle.ADVICE, true));
            moudleList.add(new Moudle(Moudle.EXTENSION, true));
            LogUtils.e("断开绑定", "进入公网模式");
            status_bar.setVisibility(View.GONE);
            gvModule.setNumColumns(2);
        } else {
            // For example, MACHINE_P1 gives a non-enterprise user 11 modules: HELP_PLATFORM,
            // DEVICE, HOME_SAVE, WEIBO, WEATHER, DEVICE_STATE, LOCATION_TRACKING,
            // TEAM_SHARE_LOCATION, OFFLINEMAP, VIP and ADVICE. An enterprise user gets 9, without
            // HELP_PLATFORM and VIP.
            switch (type) {
                case Moudle.MACHINE_H3:
                    moudleList.clear();
                    if (!UserManager.getInstance().isEnterpriseUser()) {
                        moudleList.add(new Moudle(Moudle.HELP_PLATFORM, true));
                    }
                    moudleList.add(new Moudle(Moudle.SOS, true));
                    moudleList.add(new Moudle(Moudle.HOME_SAVE, true));
                    moudleList.add(new Moudle(Moudle.LOCATION_TRACKING, true));
                    moudleList.add(new Moudle(Moudle.DEVICE, true));
                    moudleList.add(new Moudle(Moudle.TEAM_SHARE_LOCATION, true));
                    moudleList.add(new Moudle(Moudle.WEIBO, true));
                    moudleList.add(new Moudle(Moudle.WEATHER, true));
                    moudleList.add(new Moudle(Moudle.DEVICE_STATE, true));
                    moudleList.add(new Moudle(Moudle.TRAIL_RECORD, true));
                    moudleList.add(new Moudle(Moudle.OFFLINEMAP, true));
                    if (!UserManager.getInstance().isEnterpriseUser()) {
                        moudleList.add(new Moudle(Moudle.VIP, true));
                    }
                    moudleList.add(new Moudle(Moudle.ADVICE, true));
                    moudleList.add(new Moudle(Moudle.SETTING, true));
                    break;
                // MACHINE_H3_PLUS builds the same list as MACHINE_H3.
                case Moudle.MACHINE_H3_PLUS:
                    moudleList.clear();
                    if (!UserManager.getInstance().isEnterpriseUser()) {
                        moudleList.add(new Moudle(Moudle.HELP_PLATFORM, true));
                    }
                    moudleList.add(new Moudle(Moudle.SOS, true));
                    moudleList.add(new Moudle(Moudle.HOME_SAVE, true));
                    moudleList.add(new Moudle(Moudle.LOCATION_TRACKING, true));
                    moudleList.add(new Moudle(Moudle.DEVICE, true));
                    moudleList.add(new Moudle(Moudle.TEAM_SHARE_LOCATION, true));
                    moudleList.add(new Moudle(Moudle.WEIBO, true));
                    moudleList.add(new Moudle(Moudle.WEATHER, true));
                    moudleList.add(new Moudle(Moudle.DEVICE_STATE, true));
                    moudleList.add(new Moudle(Moudle.TRAIL_RECORD, true));
                    moudleList.add(new Moudle(Moudle.OFFLINEMAP, true));
                    if (!UserManager.getInstance().isEnterpriseUser()) {
                        moudleList.add(new Moudle(Moudle.VIP, true));
                    }
                    moudleList.add(new Moudle(Moudle.ADVICE, true));
                    moudleList.add(new Moudle(Moudle.SETTING, true));
                    break;
                case Moudle.MACHINE_CAR:
                    moudleList.clear();
                    if (!UserManager.getInstance().isEnterpriseUser()) {
                        moudleList.add(new Moudle(Moudle.HELP_PLATFORM, true));
                    }
                    moudleList.add(new Moudle(Moudle.SOS, true));
                    moudleList.add(new Moudle(Moudle.HOME_SAVE, true));
                    moudleList.add(new Moudle(Moudle.LOCATION_TRACKING, true));
                    moudleList.add(new Moudle(Moudle.DEVICE, true));
                    moudleList.add(new Moudle(Moudle.TEAM_SHARE_LOCATION, true));
                    moudleList.add(new Moudle(Moudle.DEVICE_STATE, true));
                    moudleList.add(new Moudle(Moudle.WEIBO, true));
                    moudleList.add(new Moudle(Moudle.WEATHER, true));
                    moudleList.add(new Moudle(Moudle.OFFLINEMAP, true));
                    if (!UserManager.getInstance().isEnterpriseUser()) {
                        moudleList.add(new Moudle(Moudle.VIP, true));
                    }
                    moudleList.add(new Moudle(Moudle.ADVICE, true));
                    moudleList.add(new Moudle(Moudle.SETTING, true));
                    break;
                // MACHINE_BOAD builds the same list as MACHINE_CAR. Both put DEVICE_STATE before
                // WEIBO and WEATHER and have no TRAIL_RECORD.
                case Moudle.MACHINE_BOAD:
                    moudleList.clear();
                    if (!UserManager.getInstance().isEnterpriseUser()) {
                        moudleList.add(new Moudle(Moudle.HELP_PLATFORM, true));
                    }
                    moudleList.add(new Moudle(Moudle.SOS, true));
                    moudleList.add(new Moudle(Moudle.HOME_SAVE, true));
                    moudleList.add(new Moudle(Moudle.LOCATION_TRACKING, true));
                    moudleList.add(new Moudle(Moudle.DEVICE, true));
                    moudleList.add(new Moudle(Moudle.TEAM_SHARE_LOCATION, true));
                    moudleList.add(new Moudle(Moudle.DEVICE_STATE, true));
                    moudleList.add(new Moudle(Moudle.WEIBO, true));
                    moudleList.add(new Moudle(Moudle.WEATHER, true));
                    moudleList.add(new Moudle(Moudle.OFFLINEMAP, true));
                    if (!UserManager.getInstance().isEnterpriseUser()) {
                        moudleList.add(new Moudle(Moudle.VIP, true));
                    }
                    moudleList.add(new Moudle(Moudle.ADVICE, true));
                    moudleList.add(new Moudle(Moudle.SETTING, true));
                    break;
                case Moudle.MACHINE_P1:
                    moudleList.clear();
                    if (!UserManager.getInstance().isEnterpriseUser()) {
                        moudleList.add(new Moudle(Moudle.HELP_PLATFORM, true));
                    }
                    moudleList.add(new Moudle(Moudle.DEVICE, true));
                    moudleList.add(new Moudle(Moudle.HOME_SAVE, true));
                    moudleList.add(new Moudle(Moudle.WEIBO, true));
                    moudleList.add(new Moudle(Moudle.WEATHER, true));
                    moudleList.add(new Moudle(Moudle.DEVICE_STATE, true));
                    moudleList.add(new Moudle(Moudle.LOCATION_TRACKING, true));
                    moudleList.add(new Moudle(Moudle.TEAM_SHARE_LOCATION, true));
                    moudleList.add(new Moudle(Moudle.OFFLINEMAP, true));
                    if (!UserManager.getInstance().isEnterpriseUser()) {
                        moudleList.add(new Moudle(Moudle.VIP, true));
                    }
                    moudleList.add(new Moudle(Moudle.ADVICE, true));
                    break;
                case Moudle.MACHINE_H1_OR_H2:
                    moudleList.clear();
                    if (!UserManager.getInstance().isEnterpriseUser()) {
                        moudleList.add(new Moudle(Moudle.HELP_PLATFORM, true));
                    }
                    moudleList.add(new Moudle(Moudle.DEVICE, true));
                    moudleList.add(new Moudle(Moudle.TEAM_SHARE_LOCATION, true));
                    moudleList.add(new Moudle(Moudle.WEIBO, true));
                    moudleList.add(new Moudle(Moudle.WEATHER, true));
                    moudleList.add(new Moudle(Moudle.DEVICE_STATE, true));
                    moudleList.add(new Moudle(Moudle.OFFLINEMAP, true));
                    if (!UserManager.getInstance().isEnterpriseUser()) {
                        moudleList.add(new Moudle(Moudle.VIP, true));
                    }
                    moudleList.add(new Moudle(Moudle.ADVICE, true));
                    moudleList.add(new Moudle(Moudle.SETTING, true));
                    break;
                // The satellite phone set is built around CONTACT_SOS and CONTACT_SAFETY and has
                // no SOS, DEVICE or location modules.
                case Moudle.MACHINE_SATELLITE_PHONE:
                    moudleList.clear();
                    if (!UserManager.getInstance().isEnterpriseUser()) {
                        moudleList.add(new Moudle(Moudle.HELP_PLATFORM, true));
                    }
                    moudleList.add(new Moudle(Moudle.CONTACT_SOS, true));
                    moudleList.add(new Moudle(Moudle.CONTACT_SAFETY, true));
                    moudleList.add(new Moudle(Moudle.OFFLINEMAP, true));
                    if (!UserManager.getInstance().isEnterpriseUser()) {
                        moudleList.add(new Moudle(Moudle.VIP, true));
                    }
                    moudleList.add(new Moudle(Moudle.ADVICE, true));
                    moudleList.add(new Moudle(Moudle.SETTING, true));
                    break;
                // MACHINE_CAR_2 and MACHINE_BOAD_2 build the same list: the MACHINE_H3 set with
                // RADAR added after LOCATION_TRACKING.
                case Moudle.MACHINE_CAR_2:
                    moudleList.clear();
                    if (!UserManager.getInstance().isEnterpriseUser()) {
                        moudleList.add(new Moudle(Moudle.HELP_PLATFORM, true));
                    }
                    moudleList.add(new Moudle(Moudle.SOS, true));
                    moudleList.add(new Moudle(Moudle.HOME_SAVE, true));
                    moudleList.add(new Moudle(Moudle.LOCATION_TRACKING, true));
                    moudleList.add(new Moudle(Moudle.RADAR, true));
                    moudleList.add(new Moudle(Moudle.DEVICE, true));
                    moudleList.add(new Moudle(Moudle.TEAM_SHARE_LOCATION, true));
                    moudleList.add(new Moudle(Moudle.WEIBO, true));
                    moudleList.add(new Moudle(Moudle.WEATHER, true));
                    moudleList.add(new Moudle(Moudle.DEVICE_STATE, true));
                    moudleList.add(new Moudle(Moudle.TRAIL_RECORD, true));
                    moudleList.add(new Moudle(Moudle.OFFLINEMAP, true));
                    if (!UserManager.getInstance().isEnterpriseUser()) {
                        moudleList.add(new Moudle(Moudle.VIP, true));
                    }
                    moudleList.add(new Moudle(Moudle.ADVICE, true));
                    moudleList.add(new Moudle(Moudle.SETTING, true));
                    break;
                case Moudle.MACHINE_BOAD_2:
                    moudleList.clear();
                    if (!UserManager.getInstance().isEnterpriseUser()) {
                        moudleList.add(new Moudle(Moudle.HELP_PLATFORM, true));
                    }
                    moudleList.add(new Moudle(Moudle.SOS, true));
                    moudleList.add(new Moudle(Moudle.HOME_SAVE, true));
                    moudleList.add(new Moudle(Moudle.LOCATION_TRACKING, true));
                    moudleList.add(new Moudle(Moudle.RADAR, true));
                    moudleList.add(new Moudle(Moudle.DEVICE, true));
                    moudleList.add(new Moudle(Moudle.TEAM_SHARE_LOCATION, true));
                    moudleList.add(new Moudle(Moudle.WEIBO, true));
                    moudleList.add(new Moudle(Moudle.WEATHER, true));
                    moudleList.add(new Moudle(Moudle.DEVICE_STATE, true));
                    moudleList.add(new Moudle(Moudle.TRAIL_RECORD, true));
                    moudleList.add(new Moudle(Moudle.OFFLINEMAP, true));
                    if (!UserManager.getInstance().isEnterpriseUser()) {
                        moudleList.add(new Moudle(Moudle.VIP, true));
                    }
                    moudleList.add(new Moudle(Moudle.ADVICE, true));
                    moudleList.add(new Moudle(Moudle.SETTING, true));
                    break;
                default:
                    break;
            }
            // The status bar check reads ServerManager's machine type, not the type argument. A
            // satellite phone keeps the bar hidden whichever list was just built.
            if (ServerManager.getInstance().getMachineType() != Moudle.MACHINE_SATELLITE_PHONE) {
                status_bar.setVisibility(View.VISIBLE);
            }
            gvModule.setNumColumns(3);
        }
    }


    @OnClick(R.id.view_device_connect)
    void toSetContactActivity() {
        // On an L600 device the tap does nothing.
        if (!InitialDtoMachineInfo.getInstance().isL600()) {
            startActivity(new Intent(getActivity(), HDeviceActivity.class));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(MessageEvent event) {
        // The selected module's type is passed in as the machine type. The list is saved as
        // version 8 even when that type matches no case and the list did not change. A new adapter
        // is then installed with the list.
        initGridviewDatas(event.getSeletedMoudle().getType());
        saveMoudleList(gson.toJson(moudleList), 8, false);
        homeAdapter = new HomeAdapter(getActivity());
        homeAdapter.setData(moudleList);
        gvModule.setAdapter(homeAdapter);
        gvModule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickEvent(position);
            }
        });
    }

    private void clickEvent(int position) {
        // The module is looked up through the adapter by grid position. Each case checks its own
        // conditions, such as login, network or SOS mode, before starting an activity.
        int type = homeAdapter.getItem(position).getType();
        switch (type) {
            case Moudle.PLUS:
                MobclickAgent.onEventValue(MainApp.getInstance(), "HomeInfoAdd", baseMap, 2);
                // initGridviewDatas(0) runs before the module editor opens. In public mode it
                // refills the public list. Otherwise the result depends on which machine constant,
                // if any, equals 0.
                initGridviewDatas(0);
                startActivity(new Intent(getActivity().getApplicationContext(), EditModuleActivity.class));
                break;
            case Moudle.MALL:
                /**
                 * 商城
                 */
                Intent mallIntent = new Intent(getActivity(), WebviewWithoutCacheActivity.class);
                mallIntent.putExtra("partyName", Moudle.MOUDLE_NAMES[Moudle.MALL]);
                mallIntent.putExtra("partyUrl", "https://mall.example/shop");
                startActivity(mallIntent);
                break;
            case Moudle.HI:

                // HI, TRACK and VIP treat an empty stored password as logged out and open login
                // directly. Most other cases use isLogin() instead.
                if (MainApp.getInstance().getPassword().equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    MobclickAgent.onEventValue(MainApp.getInstance(), "HomeInfoApp", baseMap, 2);
                    startActivity(new Intent(getActivity(), MailRecentChatActivity.class));
                }
                break;
            case Moudle.TRACK:
                MobclickAgent.onEventValue(MainApp.getInstance(), "HomeInfoPath", baseMap, 2);

                if (MainApp.getInstance().getPassword().equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    partyIntent = new Intent(getActivity(), TrailMapListActivity.class);
                    startActivity(partyIntent);
                }
                break;
            case Moudle.INSURANCE:
                /**
                 * 保险业务
                 */
                Intent insuranceIntent = new Intent(getActivity(), Insure_MainActivity.class);
                startActivity(insuranceIntent);
                break;

            case Moudle.VIP:
                if (MainApp.getInstance().getPassword().equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {

                    if (ServerManager.getInstance().getMachineType() == Moudle.MACHINE_SATELLITE_PHONE) {
                        // MACHINE_SATELLITE_PHONE opens the recharge page only when bound and when
                        // a configuration has been loaded. Otherwise it sends the user to bind
                        // first.
                        if (UserManager.getInstance().getSatelliteBindDto() == null || ServerManager.getInstance().getApplicationDto() == null || !UserManager.getInstance().getSatelliteBindDto().isBinded()) {
                            startActivity(new Intent(getContext(), SatellitePhoneBindActivity.class));
                        } else {
                            /**
                             * 卫星充值
                             */
                            Intent partyIntent = new Intent(getActivity(), WebviewWithoutCacheActivity.class);
                            partyIntent.putExtra("partyName", Moudle.MOUDLE_NAMES[ServerManager.getInstance().getMachineType()]);
                            partyIntent.putExtra("partyUrl", ServerManager.getInstance().getApplicationDto().getLsatphoneRechargeHtml());
                            startActivity(partyIntent);
                        }
                    } else {
                        /**
                         * 会员
                         */
                        startActivity(new Intent(getActivity(), VipActivity.class));
                    }
                }

                break;
            case Moudle.DEVICE:
                // In SOS mode, DEVICE and several other modules open DeviceLowperActivity instead
                // of their own screen.
                if (isLogin()) {
                    if (InitialDtoTrailParams.getInstance().isInSosMode()) {
                        startActivity(new Intent(getActivity(), DeviceLowperActivity.class));
                    } else {
                        /**
                         * 通讯机设置
                         */
                        startActivity(new Intent(getActivity(), DeviceMessageActivity.class));
                    }

                }
                break;
            case Moudle.GUIDE:

                /**
                 * 用户指南//帮助
                 */
                if (ServerManager.getInstance().getApplicationDto() != null && ServerManager.getInstance().getApplicationDto().getHelpDocUrl() != null) {
                    LogUtils.e("用户指南url", "" + ServerManager.getInstance().getApplicationDto().getHelpDocUrl());
                    Intent partyIntent = new Intent(getActivity(), WebviewWithCacheActivity.class);
                    partyIntent.putExtra("partyName", "使用指南");
                    partyIntent.putExtra("partyUrl", ServerManager.getInstance().getApplicationDto().getHelpDocUrl());
                    startActivity(partyIntent);
                } else {
                    /**
                     * 事件记录
                     */
                    MobclickAgent.onEventValue(MainApp.getInstance(), "IntoHelp", baseMap, 7);
                    startActivity(new Intent(getActivity().getApplicationContext(), HelpActivity.class));
                }

                break;
            case Moudle.ADVICE:
                /**
                 * 意见反馈
                 */
                if (isLogin()) {
                    startActivity(new Intent(getActivity(), SuggestionActivity.class));
                }
                break;
            case Moudle.OFFLINEMAP:
                if (isLogin()) {
                    startActivity(new Intent(getActivity(), DisplayActivity.class));
                }
                break;
            case Moudle.SOS:
                /**
                 * 求救判断
                 */

                if (isLogin()) {
                    // The network is required only in public mode. Public mode without a network
                    // shows a message, while a device user reaches the SOS screens offline.
                    if (HailiaoMethod.isOpenNetwork(getActivity()) || !UserManager.getInstance().getIsPublic()) {
                        if (UserManager.getInstance().getIsPublic()) {
                            startActivity(new Intent(getActivity(), SosPublicActivity.class));
                        } else {
                            if (!InitialDtoTrailParams.getInstance().isInSosMode()) {
                                /**
                                 * 求救详情
                                 */
                                startActivity(new Intent(getActivity(), SosChooseDetailsActivity.class));
                            } else {
                                startActivity(new Intent(getActivity(), DeviceLowperActivity.class));
                            }

                        }
                    } else {
                        MainApp.getInstance().showMsg("请先开启网络");
                    }
                }
                break;


            case Moudle.LOCATION_TRACKING:
                // Public mode needs login and a network to open LocationTrackingActivity. Device
                // mode checks for an empty password instead and opens either the low-power screen
                // in SOS mode or LocationUploadActivity.
                if (UserManager.getInstance().getIsPublic()) {
                    if (isLogin()) {
                        if (HailiaoMethod.isOpenNetwork(getActivity())) {
                            /**
                             * 公网位置上报
                             */
                            startActivity(new Intent(getActivity(), LocationTrackingActivity.class));
                        } else {
                            MainApp.getInstance().showMsg("请先开启网络");
                        }
                    }
                } else {
                    if (!"".equals(MainApp.getInstance().getPassword())) {
                        if (InitialDtoTrailParams.getInstance().isInSosMode()) {
                            LogUtils.e("__sos");
                            startActivity(new Intent(getActivity(), DeviceLowperActivity.class));
                        } else {
                            LogUtils.e("__notsos");
                            startActivity(new Intent(getActivity(), LocationUploadActivity.class));
                        }

                    } else {
                        showMsg("您还没有登录,请先登录");
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
                break;
            case Moudle.TEAM_SHARE_LOCATION:
                // Team sharing is blocked while a location upload is running, a flag kept up to
                // date by onBeidouLocationUpLoadParamsReceived. With no team record, or an empty
                // team id, the user goes to the first team setup step.
                if (InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading()) {
                    ToastUtil.show("请先关闭位置直播");
                } else {
                    if (isLogin()) {

                        if (InitialDtoTrailParams.getInstance().isInSosMode()) {
                            startActivity(new Intent(getActivity(), DeviceLowperActivity.class));
                        } else {
                            if (UserManager.getInstance().getTeamMembersDto() == null || UserManager.getInstance().getTeamMembersDto().getTeamId().equals("")) {
                                startActivity(new Intent(getActivity(), TeamFirstStepActivity.class));
                            } else {
                                startActivity(new Intent(getActivity(), TeamLocationActivity.class));
                            }
                        }
                    }
                }
                break;
            case Moudle.TRAIL_RECORD:
                if (isLogin()) {
                    /**
                     * 行踪记录
                     */
                    startActivity(new Intent(getActivity(), TrailRecordActivity.class));
                }

                break;
            case Moudle.DEVICE_STATE:
                if (isLogin()) {
                    /**
                     * 设备状态
                     */
                    startActivity(new Intent(getActivity(), DeviceStateActivity.class));
                }
                break;
            case Moudle.WEATHER:
                if (isLogin()) {
                    if (InitialDtoTrailParams.getInstance().isInSosMode()) {
                        startActivity(new Intent(getActivity(), DeviceLowperActivity.class));
                    } else {
                        /**
                         * 服务广播
                         */
                        Bundle bundle = new Bundle();
                        // If the assistant's phone has no saved contact, one is created from the
                        // stored assistant name and phone and saved, so the chat screen always
                        // gets a contact.
                        Contact contact = ContactDao.getInstance().getContactByPhone(UserManager.getInstance().getAssistantPhone());
                        if (contact == null) {
                            contact = new Contact();
                            contact.setAdmin(MainApp.getInstance().getUserPhone());
                            contact.setName(UserManager.getInstance().getAssistantName());
                            contact.setPhone(UserManager.getInstance().getAssistantPhone());
                            contact.setStrange(false);
                            ContactDao.getInstance().saveUserContact(contact);
                        }
                        bundle.putSerializable("msgType", MsgType.MSG_TOBROADCAST);
                        bundle.putSerializable("contact", contact);
                        Intent intent = new Intent(getActivity(), ChatBroadcastActivity.class);
                        intent.putExtras(bundle);
                        // The unread count is reset and written back only when it is above zero,
                        // so opening the chat does not rewrite a record that is already read.
                        RecentChat recentChat = RecentChatDao.getInstance().getRencentChatByChatTo(UserManager.getInstance().getAssistantPhone());
                        if (recentChat != null) {
                            if (recentChat.getUnReadCount() > 0) {
                                recentChat.setUnReadCount(0);
                                RecentChatDao.getInstance().updateRecentChat(recentChat);
                            }
                        }
                        startActivity(intent);
                    }

                }
                break;
            case Moudle.WEIBO:
                if (isLogin()) {
                    if (InitialDtoTrailParams.getInstance().isInSosMode()) {
                        startActivity(new Intent(getActivity(), DeviceLowperActivity.class));
                    } else if (UserManager.getInstance().getWeiboAssistantDto() != null) {
                        // With no Weibo assistant record saved there is no chat to open, so the tap
                        // does nothing.
                        Bundle bundle = new Bundle();
                        // Like WEATHER, but the contact is the WEIBO assistant account, the chat
                        // opens in ChatActivity, and the message type is MSG_TOWEIBO.
                        Contact contact = ContactDao.getInstance().getContactByPhone(UserManager.getInstance().getWeiboAssistantDto().getService_account());
                        if (contact == null) {
                            contact = new Contact();
                            contact.setAdmin(MainApp.getInstance().getUserPhone());
                            contact.setName(UserManager.getInstance().getWeiboAssistantDto().getService_name());
                            contact.setPhone(UserManager.getInstance().getWeiboAssistantDto().getService_account());
                            contact.setStrange(false);
                            ContactDao.getInstance().saveUserContact(contact);
                        }
                        bundle.putSerializable("msgType", MsgType.MSG_TOWEIBO);
                        bundle.putSerializable("contact", contact);
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtras(bundle);
                        RecentChat recentChat = RecentChatDao.getInstance().getRencentChatByChatTo(UserManager.getInstance().getWeiboAssistantDto().getService_account());
                        if (recentChat != null) {
                            if (recentChat.getUnReadCount() > 0) {
                                recentChat.setUnReadCount(0);
                                RecentChatDao.getInstance().updateRecentChat(recentChat);
                            }
                        }
                        startActivity(intent);
                    }
                }
                break;
            case Moudle.HOME_SAVE:
                /**
                 * 安全检测
                 */
                if (!toCheckInLowpowerMode()) {
                    if (isLogin() && isLogin()) {
                        if (HailiaoMethod.isOpenNetwork(getActivity()) || !UserManager.getInstance().getIsPublic()) {
                            if (UserManager.getInstance().getIsPublic()) {
                                startActivity(new Intent(getActivity(), PublicSafetyActivity.class));
                            } else {
                                if (!InitialDtoTrailParams.getInstance().isInSosMode()) {
                                    startActivity(new Intent(getActivity(), DeviceSafetyActivity.class));
                                } else {
                                    startActivity(new Intent(getActivity(), DeviceLowperActivity.class));
                                }
                            }
                        } else {
                            MainApp.getInstance().showMsg("请先开启网络");
                        }

                    }
                }

                break;

            case Moudle.HELP_PLATFORM:
                /**
                 * sos平台
                 */
                if (isLogin()) {
                    // The SOS platform web page needs both login and a network.
                    if (HailiaoMethod.isOpenNetwork(getActivity())) {
                        startActivity(new Intent(getActivity(), SosPlatformWebActivity.class));
                    } else {
                        MainApp.getInstance().showMsg("请先开启网络");
                    }
                }
                break;
            case Moudle.CONTACT_SOS:
                /**
                 * 卫星联系人
                 */
                if (isLogin()) {
                    // A null bind record counts as not bound. CONTACT_SOS, CONTACT_SAFETY and
                    // SATELLITE_PHONE_BIND all send unbound users to SatellitePhoneBindActivity
                    // first.
                    if (UserManager.getInstance().getSatelliteBindDto() == null || !UserManager.getInstance().getSatelliteBindDto().isBinded()) {
                        startActivity(new Intent(getActivity(), SatellitePhoneBindActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), DeviceSOSContactActivity.class));
                    }
                }
                break;
            case Moudle.CONTACT_SAFETY:

                /**
                 * 平安联系人
                 */
                if (isLogin()) {
                    if (UserManager.getInstance().getSatelliteBindDto() == null || !UserManager.getInstance().getSatelliteBindDto().isBinded()) {
                        startActivity(new Intent(getActivity(), SatellitePhoneBindActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), DeviceOkContactActivity.class));
                    }
                }
                break;

            case Moudle.SATELLITE_PHONE_BIND:
                /**
                 * 卫星绑定/解绑
                 */
                if (isLogin()) {
                    // Once bound, this module opens the unbind screen, so the same tile switches
                    // between binding and unbinding.
                    if (UserManager.getInstance().getSatelliteBindDto() == null || !UserManager.getInstance().getSatelliteBindDto().isBinded()) {
                        startActivity(new Intent(getActivity(), SatellitePhoneBindActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), SatellitePhoneUnbindActivity.class));
                    }
                }
                break;

            case Moudle.INSURANCE_CLAIMS:
                if (isLogin()) {
                    startActivity(new Intent(getActivity(), InsuranceWebActivity.class));
                }
                break;

            case Moudle.EXTENSION:
                if (isLogin()) {
                    startActivity(new Intent(getActivity().getApplicationContext(), DeviceSelectActivity.class));
                }
                break;

            case Moudle.TRACK_NAVIGATION:
                if (isLogin()) {
                    startActivity(new Intent(getActivity(), TrailNavigationActivity.class));
                }
                break;
            case Moudle.RADAR:
                if (isLogin()) {
                    startActivity(new Intent(getActivity(), WirelessRadarActivity.class));
                }
                break;
            case Moudle.SETTING:
                if (isLogin()) {
                    startActivity(new Intent(getActivity(), SettingsActivity.class));
                }
                break;
            // A type with no case here, such as one only used elsewhere, does nothing when tapped.
            default:
                break;
        }
    }

    /**
     * 创建轮播图指示点
     */
    public void createDot() {
        try {
            dots = new ArrayList<>();
            // Old dots are removed before new ones are added, so repeated calls to
            // setViewPagerParams never pile up indicators.
            dot_container.removeAllViews();
            // One dot is added per entry in the bannerImageUrls field. If the field is null, the
            // exception is caught and reported, and dots stays an empty list, so changeDot has
            // nothing to update.
            for (int i = 0; i < bannerImageUrls.size(); i++) {
                ImageView dot = new ImageView(getActivity());
                dot.setImageResource(R.drawable.select_replay);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                dot.setLayoutParams(params);
                dot_container.addView(dot);
                dots.add(dot);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public static String getTotalCacheSize(File file) throws Exception {
        // getTotalCacheSize also logs the folder path. getCacheSize below returns the same
        // formatted size without logging.
        long cacheSize = getFolderSize(file);
        LogUtils.e("用户指南缓存系统路径", "" + file);
        return getFormatSize(cacheSize);
    }

    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    /**
     * 取得文件夹大小
     */
    public static long getFolderSize(File file) throws Exception {
        // Adds file lengths recursively through subfolders. A folder holding files of 100 and 200
        // bytes and a subfolder with one 50-byte file gives 350. listFiles returns null for a
        // plain file or on an I/O error, and the resulting exception is caught, so that level
        // counts as 0. Each nested call catches its own errors, so totals already gathered
        // elsewhere are kept.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 转换文件大小
     */

    public static String getFormatSize(double size) {
        // Each step divides by 1024 and stops at the first unit below 1. Values under 1024 bytes
        // print the raw double, so 512 gives "512.0Byte". 1536 gives 1.5 KB, rounded half up to
        // "1.50KB". 5,242,880 gives "5.00MB".
        double kiloByte = size / 1024;
        String s;
        if (kiloByte < 1) {
            s = size + "Byte";
            return s;
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            s = result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
            return s;
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            s = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
            return s;
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            s = result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
            return s;
        }
        // Anything of 1024 GB or more is shown in TB, still rounded to two places.
        BigDecimal result4 = new BigDecimal(teraBytes);
        s = result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
        return s;
    }

    /**
     * 换点方法
     */
    public void changeDot(int position) {
        // Before createDot has run, dots is null and nothing happens. A position with no matching
        // dot leaves every dot unselected.
        if (dots != null) {
            for (int i = 0; i < dots.size(); i++) {
                ImageView iv = dots.get(i);
                if (i == position) {
                    iv.setImageResource(R.drawable.select_replaying);
                } else {
                    iv.setImageResource(R.drawable.select_replay);
                }
            }
        }
    }

    @Override
    public void onBeidouConnectSuccess() {
        // On connection, the plus icon is shown and the grid is redrawn on the UI thread. For the
        // two device kinds tested below, the LoRa state is also read from the device.
        super.onBeidouConnectSuccess();
        plusImageView.setVisibility(View.VISIBLE);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                homeAdapter.notifyDataSetChanged();
            }
        });

        if (InitialDtoMachineInfo.getInstance().isHLPSCP1_ZJB_2() || InitialDtoMachineInfo.getInstance().isHLPSCP2()) {
            LogUtils.e("__onBeidouUserIdReceived", "自驾宝2或海上宝2则读取lora状态");
            HailiaoHandler.getInstance().readLoraState();
        }
    }

    @Override
    public void onBeidouDisconnectSuccess() {
        super.onBeidouDisconnectSuccess();
        plusImageView.setVisibility(View.GONE);

        // If getActivity() returns null, the resulting exception is caught and printed, so the
        // disconnect callback does not throw.
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    homeAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBeidouLocationUpLoadParamsReceived(TrailParamsDto trailParamsDto) {
        // Only the recording and uploading flags are copied into the shared trail parameters.
        // TEAM_SHARE_LOCATION reads the uploading flag when the grid is tapped.
        InitialDtoTrailParams.getInstance().getTrailParamsDto().setTrailRecording(trailParamsDto.isTrailRecording());
        InitialDtoTrailParams.getInstance().getTrailParamsDto().setLocationUploading(trailParamsDto.isLocationUploading());

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                homeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onReceiveUserMessage(UserMessage userMessage) {
        // This callback and the next two let the base class handle the event first, then post
        // notifyDataSetChanged so the grid is redrawn on the UI thread.
        super.onReceiveUserMessage(userMessage);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                homeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onReceiveUnreadUserMessage(UserMessage userMessage) {
        super.onReceiveUnreadUserMessage(userMessage);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                homeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onLogoutReceived(String desciption) {
        super.onLogoutReceived(desciption);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                homeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Banner pager adapter. It reads the picture list from MainApp on each call instead of keeping
     * its own copy, so it always shows the list setViewPagerParams published last.
     */
    class MyAdapter extends PagerAdapter {

        /**
         * The click listener set by setViewPagerParams. With none set, a tap is only logged.
         */
        private IPagerItemOnClickListener listener;

        public void setIPagerItemOnClickListener(IPagerItemOnClickListener listener) {
            this.listener = listener;
        }


        /**
         * The pager reports 60000 pages, or none when there are no banners, so the banner can be
         * swiped in either direction for a long
         * time without reaching an end. Each page index is mapped back onto the real image list
         * with a modulo, so page 7 with 3 images shows image 1.
         */
        @Override
        public int getCount() {
            return MainApp.getInstance().getBannerImageUrl().isEmpty() ? 0 : 60000;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's ImageView as its key object, so a page and its
            // key are the same view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            List<String> bannerImages = MainApp.getInstance().getBannerImageUrl();
            // The page index is reduced to a picture index. With 7 pictures, page 29995 gives
            // 29995 % 7 = 0, the first picture.
            int i = position % bannerImages.size();
            String url = bannerImages.get(i);

            ImageView iv = new ImageView(getActivity());
            iv.setClickable(true);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Glide caches the image on disk and shows the offline drawable while loading, and
            // also in place of a null URL.
            Glide.with(getActivity())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.offline)
                    .fallback(R.drawable.offline)
                    .crossFade()
                    .into(iv);

            // The reduced picture index is captured, so the click listener receives a picture
            // index and not a page index.
            int finalPosition = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    /**
                     * 事件记录
                     */
                    MobclickAgent.onEventValue(MainApp.getInstance(), "ActionHomeBanner", baseMap, 6);
                    // The analytics event is logged on every tap, and the listener is called only
                    // if one has been set.
                    if (listener != null) {

                        listener.onPagerItemClick(view, finalPosition);
                    }
                }
            });
            // The view is added to the container and returned as the key, which is how destroyItem
            // finds the same view to remove.
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
