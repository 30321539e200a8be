/*
 * Drives the account tab: it shows the signed-in user's name, avatar, VIP and real-name badges,
 * plus rows that open other screens. viewsInit looks the views up once, while onResume repaints
 * them from MainApp and UserManager state each time the tab returns, so changes made elsewhere
 * (login, name edit, certification) show up. When the user is not yet known to be certified,
 * onResume asks the server in the background and stores the answer in the local Admin record.
 * onClick routes each row, most of them gated on network or login. Logout passes through two
 * dialogs and a background request before the stored credentials and Bluetooth connection state
 * are cleared.
 */
package com.ixnorex.hailiao.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.ixnorex.hailiao.AgentListener;
import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.AboutUsActivity;
import com.ixnorex.hailiao.activity.EditNameActivity;
import com.ixnorex.hailiao.activity.HelpActivity;
import com.ixnorex.hailiao.activity.LoginActivity;
import com.ixnorex.hailiao.activity.MainTabActivity;
import com.ixnorex.hailiao.activity.SuggestionActivity;
import com.ixnorex.hailiao.activity.home.bean.Moudle;
import com.ixnorex.hailiao.activity.insurance.Insure_ItemActivity;
import com.ixnorex.hailiao.activity.main.CertificationNewActivity;
import com.ixnorex.hailiao.activity.main.CircleTransform;
import com.ixnorex.hailiao.activity.main.MessageRemindActivity;
import com.ixnorex.hailiao.activity.resetPwd.ResetPasswordActivity;
import com.ixnorex.hailiao.activity.webview.WebviewWithCacheActivity;
import com.ixnorex.hailiao.activity.webview.WebviewWithoutCacheActivity;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.beidou.HandsetBusiness;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.dao.AdminDao;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.entity.Admin;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment implements View.OnClickListener {

    private String TAG = MainFragment.class.getSimpleName();

    private PopupWindow popupWindow;
    ImageView ivUserIcon;
    TextView tvEdit;
    TextView tvUserName;
    TextView tvBalance;
    private TextView imgCertification;
    private RelativeLayout rlUserSet;
    private LinearLayout llBalance;
    private LinearLayout llOrderform;
    private LinearLayout llInsurance;
    private LinearLayout llCertification;
    @BindView(R.id.llyt_main_fragment_account)
    LinearLayout llyt_main_fragment_account;

    @BindView(R.id.rl_main_balance)
    RelativeLayout rl_main_balance;

    @BindView(R.id.rl_layout_invite)
    RelativeLayout rl_layout_invite;

    @BindView(R.id.divide_account_top)
    LinearLayout divide_account_top;

    @BindView(R.id.setting_layout_reset_password)
    RelativeLayout rl_reset_PassWord;

    private RelativeLayout rlRemind;
    private RelativeLayout rlGuide;
    private RelativeLayout rlFeedback;
    private RelativeLayout rlAbout;
    private RelativeLayout rlCheckUpdate;
    private LinearLayout rlGrade;
    private RelativeLayout rlLogout;  //退出
    private Intent partyIntent;
    /**
     * Icons for the certification row. Both are reloaded on each onResume and are also read later
     * by the background certification callback, so they must be set before that task starts.
     */
    private Drawable certified;
    private Drawable unCertified;
    @BindView(R.id.setting_main_certification)
    RelativeLayout setting_main_certification;

    @BindView(R.id.vip_imageview)
    ImageView vipImageView;

    @BindView(R.id.realname_imageview)
    ImageView realnameImageView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_tab;
    }


    @Override
    protected void viewsInit() {
        // Lookups go through the inherited rootView, so this must run after that view exists. The
        // @BindView fields are also dereferenced below, so they must already be bound when this
        // method runs.
        ivUserIcon = (ImageView) rootView.findViewById(R.id.iv_head_icon);
        tvUserName = (TextView) rootView.findViewById(R.id.tv_main_username);
        tvEdit = (TextView) rootView.findViewById(R.id.tv_main_edit);
        tvBalance = (TextView) rootView.findViewById(R.id.tv_frag_main_balance);
        rlUserSet = (RelativeLayout) rootView.findViewById(R.id.rl_main_user_set);
        llBalance = (LinearLayout) rootView.findViewById(R.id.ll_main_balance);
        llOrderform = (LinearLayout) rootView.findViewById(R.id.ll_main_orderform);
        llInsurance = (LinearLayout) rootView.findViewById(R.id.ll_main_insurance);
        imgCertification = (TextView) rootView.findViewById(R.id.tv_frag_main_certification);
        llCertification = (LinearLayout) rootView.findViewById(R.id.ll_main_certification);

        rlRemind = (RelativeLayout) rootView.findViewById(R.id.setting_layout_remind);
        rlGuide = (RelativeLayout) rootView.findViewById(R.id.setting_layout_guide);

        rlFeedback = (RelativeLayout) rootView.findViewById(R.id.setting_layout_feedback);
        rlAbout = (RelativeLayout) rootView.findViewById(R.id.setting_layout_about);
        rlCheckUpdate = (RelativeLayout) rootView.findViewById(R.id.setting_layout_check_update);
        rlGrade = (LinearLayout) rootView.findViewById(R.id.setting_layout_invite);
        rlLogout = (RelativeLayout) rootView.findViewById(R.id.setting_layout_logout);
        rl_reset_PassWord = (RelativeLayout) rootView.findViewById(R.id.setting_layout_reset_password);

        // In the neutral build the invite row is hidden here only; nothing else in this class
        // shows it again.
        if (ServerManager.getInstance().isNeutralApp()) {
            rlGrade.setVisibility(View.GONE);
        }
        // Enterprise users never see the balance, invite or certification rows. onResume repeats
        // this check and also makes the rows visible again for other users, so a change of account
        // type is picked up on the next resume.
        if (UserManager.getInstance().isEnterpriseUser()) {
            rl_main_balance.setVisibility(View.GONE);
            rl_layout_invite.setVisibility(View.GONE);
            setting_main_certification.setVisibility(View.GONE);
        }
    }

    @Override
    protected void datasInit() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserManager.getInstance().isEnterpriseUser()) {
            rl_main_balance.setVisibility(View.GONE);
            rl_layout_invite.setVisibility(View.GONE);
            setting_main_certification.setVisibility(View.GONE);
        } else {
            rl_main_balance.setVisibility(View.VISIBLE);
            rl_layout_invite.setVisibility(View.VISIBLE);
            setting_main_certification.setVisibility(View.VISIBLE);
        }
        certified = getResources()
                .getDrawable(R.drawable.icon_mine_realname);
        unCertified = getResources().getDrawable(
                R.drawable.icon_mine_realname);
        //默认值
        tvUserName.setText(MainApp.getInstance().getUserPhone().equals("") ? "登录/注册" : MainApp.getInstance().getName());

        // Logged-out state: the logout row and edit hint are hidden and the default avatar is
        // shown. The badge and certification icons are left as they were.
        if (("").equals(MainApp.getInstance().getUserPhone())) {
            rlLogout.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
            ivUserIcon.setImageResource(R.drawable.head_portrait);
        } else {
            //用户信息设置

            rlLogout.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.VISIBLE);
            // Glide fetches the stored icon address, crops it to a circle with CircleTransform,
            // and shows head_portrait while the image loads.
            Glide
                    .with(this)
                    .load(MainApp.getInstance().getIcon())
                    .transform(new CircleTransform(getActivity().getApplicationContext()))
                    .placeholder(R.drawable.head_portrait)
                    .into(ivUserIcon);

            // The badges are painted only when the stored password is non-empty. With a phone but
            // no password, only the certification icon is set, to the uncertified image.
            if (!"".equals(MainApp.getInstance().getPassword())) {
                //vip认证
                if (UserManager.getInstance().isVip()) {
                    vipImageView.setImageResource(R.drawable.icon_vip_ture);
                } else {
                    vipImageView.setImageResource(R.drawable.icon_vip_false);
                }
                //实名认证
                if (MainApp.getInstance().isCertificationSuccess()) {
                    realnameImageView.setImageResource(R.drawable.icon_realname_ture);
                } else {
                    realnameImageView.setImageResource(R.drawable.icon_realname_false);
                }


                // Three cases for the certification icon. If the user is already certified
                // locally, no request is made. If not certified but online, the server is asked.
                // If offline, the uncertified image is shown without a request.
                if (MainApp.getInstance().isCertificationSuccess()) {
                    imgCertification.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            certified, null, null);
                } else if (HailiaoMethod.isOpenNetwork(getActivity().getApplicationContext())) {
                    // The server check runs in doInBackground, off the main thread; onPostExecute
                    // then updates MainApp, the local database and the icon. Every resume while
                    // the user is uncertified and online starts a new request.
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            return MainApp.getInstance()
                                    .checkCertifaton(MainApp.getInstance()
                                            .getUserPhone());
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            // A null reply only clears the auth flag through setAuth; the icon
                            // keeps whatever image it already had.
                            if (s == null) {
                                MainApp.getInstance().setAuth(false);
                            } else {
                                JSONObject obj = null;
                                try {
                                    obj = new JSONObject(s);
                                    // With this code, the reply's result object supplies
                                    // cardNumber, gender and name, which are copied into the Admin
                                    // row keyed by the user's phone.
                                    if (obj.getString("result_code").equals("10003")) { //验证成功
                                        MainApp.getInstance().setCertificationResult(true);
                                        Admin admin =
                                                AdminDao.getInstance().getAdminByPhone(MainApp.getInstance().getUserPhone());
                                        JSONObject result = obj.getJSONObject("result");
                                        // If there is no row yet for this phone, a new Admin is
                                        // built and saved. Otherwise the existing row is updated,
                                        // so a second success updates rather than inserts.
                                        if (admin == null) {
                                            Admin admin1 = new Admin();
                                            admin1.setPhone(MainApp.getInstance().getUserPhone());
                                            admin1.setCertificateNumber(result.getString("cardNumber"));
                                            admin1.setSex(result.getString("gender"));
                                            admin1.setName(result.getString("name"));
                                            admin1.setIsCertificaSuccess(true);
                                            AdminDao.getInstance().saveUserAdmin(admin1);
                                        } else {
                                            admin.setCertificateNumber(result.getString("cardNumber"));
                                            admin.setSex(result.getString("gender"));
                                            admin.setName(result.getString("name"));
                                            admin.setIsCertificaSuccess(true);
                                            AdminDao.getInstance().updateUserAdmin(admin);
                                        }

                                        imgCertification.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                                                certified, null, null);
                                    } else {
                                        // Any other result code stores a failed certification and
                                        // shows the uncertified icon.
                                        MainApp.getInstance().setCertificationResult(false);
                                        imgCertification.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                                                unCertified, null, null);
                                    }
                                } catch (JSONException e) {
                                    // A parse error only prints a stack trace; MainApp state and
                                    // the icon stay unchanged.
                                    e.printStackTrace();
                                }
                            }

                        }
                    }.execute((Void) null);
                } else {
                    imgCertification.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            unCertified, null, null);
                }
            } else {
                imgCertification.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                        unCertified, null, null);
            }
        }


        // Listeners are set again on every resume. setOnClickListener replaces the previous
        // listener, so handlers do not stack, and every row goes to onClick below.
        rlUserSet.setOnClickListener(this);
        llBalance.setOnClickListener(this);
        llOrderform.setOnClickListener(this);
        llInsurance.setOnClickListener(this);
        llCertification.setOnClickListener(this);

        rlRemind.setOnClickListener(this);
        rlGuide.setOnClickListener(this);


        rlFeedback.setOnClickListener(this);
        rlLogout.setOnClickListener(this);
        rlGrade.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlCheckUpdate.setOnClickListener(this);

        // Several of these rows share an action with rows above: balance opens the same page as
        // ll_main_balance, invite the same page as setting_layout_invite, and certification the
        // same screen as ll_main_certification.
        rl_main_balance.setOnClickListener(this);
        rl_layout_invite.setOnClickListener(this);
        setting_main_certification.setOnClickListener(this);
        rl_reset_PassWord.setOnClickListener(this);
        if (UserManager.getInstance().isEnterpriseUser() || ServerManager.getInstance().isNeutralApp()) {
            llyt_main_fragment_account.setVisibility(View.GONE);
            divide_account_top.setVisibility(View.GONE);
        } else {
            llyt_main_fragment_account.setVisibility(View.GONE);
            divide_account_top.setVisibility(View.GONE);
        }

    }

    @Override
    public void showContents() {

    }

    /**
     * Dispatches on the clicked view's id. Network-gated cases show a message and return early;
     * return and break have the same effect here because nothing follows the switch.
     */
    @Override
    public void onClick(View v) {
        Intent mallIntent;
        switch (v.getId()) {
            case R.id.rl_main_user_set: //设置名字
                // Each analytics call records an event name and a fixed value, together with the
                // inherited baseMap.
                MobclickAgent.onEventValue(MainApp.getInstance(), "MainActionEditName", baseMap, 6);
                // A logged-in user (non-empty phone) who is online opens the name editor. A
                // logged-out user goes to the login screen without any network check.
                if (!MainApp.getInstance().getUserPhone().equals("")) {
                    if (!HailiaoMethod.getInstance().isOpenNetwork(getActivity())) {
                        MainApp.getInstance().showMsg("请先开启网络");
                        return;
                    }
                    startActivity(new Intent(getActivity().getApplicationContext(), EditNameActivity.class));
                } else {
                    startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
                }
                break;
            case R.id.ll_main_balance:
                if (!HailiaoMethod.getInstance().isOpenNetwork(getActivity())) {
                    MainApp.getInstance().showMsg("请先开启网络");
                    return;
                }
                // Opens the mall page in the web view without cache, titled from
                // Moudle.MOUDLE_NAMES at index Moudle.MALL.
                mallIntent = new Intent(getActivity(), WebviewWithoutCacheActivity.class);
                mallIntent.putExtra("partyName", Moudle.MOUDLE_NAMES[Moudle.MALL]);
                mallIntent.putExtra("partyUrl", "https://j.youzan.com/f4KKGY");
                startActivity(mallIntent);


                break;
            case R.id.setting_layout_invite: //邀约  invation
                if (!HailiaoMethod.getInstance().isOpenNetwork(getActivity())) {
                    MainApp.getInstance().showMsg("请先开启网络");
                    return;
                }
                if (!UserManager.getInstance().isLogined()) {
                    startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), Insure_ItemActivity.class);
                    // The invitation address is C.API_BASE + "invitation/" + the token up to its
                    // first underscore. For example, a token "abc_123" gives a path ending in
                    // "invitation/abc".
                    intent.putExtra("partyUrl", C.API_BASE + "invitation/" + UserManager.getInstance().getToken().substring(0, UserManager.getInstance().getToken().indexOf("_")));
                    intent.putExtra("partyName", "北斗海聊");
                    getActivity().startActivity(intent);


                }
                break;
            case R.id.ll_main_orderform: //反馈
                if (!HailiaoMethod.getInstance().isOpenNetwork(getActivity())) {
                    MainApp.getInstance().showMsg("请先开启网络");
                    return;
                }
                startActivity(new Intent(getActivity(), SuggestionActivity.class));

                break;
            case R.id.ll_main_insurance: //使用指南
                // Uses the help document address from the server's application data, in the cached
                // web view, when both that data and its URL are present. Otherwise it falls back
                // to the local HelpActivity.
                if (ServerManager.getInstance().getApplicationDto() != null && ServerManager.getInstance().getApplicationDto().getHelpDocUrl() != null) {
                    Intent partyIntent = new Intent(getActivity(), WebviewWithCacheActivity.class);
                    partyIntent.putExtra("partyName", "使用指南");
                    partyIntent.putExtra("partyUrl", ServerManager.getInstance().getApplicationDto().getHelpDocUrl());
                    startActivity(partyIntent);
                } else {
                    startActivity(new Intent(getActivity().getApplicationContext(), HelpActivity.class));
                }

                break;
            case R.id.ll_main_certification: //认证
                // The certification screen opens for a user with a non-empty phone, otherwise the
                // login screen; there is no network check here.
                MobclickAgent.onEventValue(MainApp.getInstance(), "MainCertification", baseMap, 3);
                if (!MainApp.getInstance().getUserPhone().equals("")) {
                    startActivity(new Intent(getActivity().getApplicationContext(),
                            CertificationNewActivity.class));
                } else {
                    startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
                }
                break;

            case R.id.rl_main_balance: //余额
                if (!HailiaoMethod.getInstance().isOpenNetwork(getActivity())) {
                    MainApp.getInstance().showMsg("请先开启网络");
                    return;
                }
                mallIntent = new Intent(getActivity(), WebviewWithoutCacheActivity.class);
                mallIntent.putExtra("partyName", Moudle.MOUDLE_NAMES[Moudle.MALL]);
                mallIntent.putExtra("partyUrl", "https://j.youzan.com/f4KKGY");
                startActivity(mallIntent);
                break;
            case R.id.rl_layout_invite: //邀约  invation
                if (!HailiaoMethod.getInstance().isOpenNetwork(getActivity())) {
                    MainApp.getInstance().showMsg("请先开启网络");
                    return;
                }
                if (!UserManager.getInstance().isLogined()) {
                    startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), Insure_ItemActivity.class);
                    intent.putExtra("partyUrl", C.API_BASE + "invitation/" + UserManager.getInstance().getToken().substring(0, UserManager.getInstance().getToken().indexOf("_")));
                    intent.putExtra("partyName", "北斗海聊");
                    getActivity().startActivity(intent);
                }
                break;

            case R.id.setting_layout_guide: //help
                // Here the server URL only selects the branch and is logged; the page opened is a
                // fixed address. Without server data, the local HelpActivity opens and an
                // analytics event is recorded.
                if (ServerManager.getInstance().getApplicationDto() != null && ServerManager.getInstance().getApplicationDto().getHelpDocUrl() != null) {
                    LogUtils.e("用户指南url", "" + ServerManager.getInstance().getApplicationDto().getHelpDocUrl());
                    Intent partyIntent = new Intent(getActivity(), WebviewWithCacheActivity.class);
                    partyIntent.putExtra("partyName", "使用指南");
                    partyIntent.putExtra("partyUrl", "https://www.vendor.example/web/app");
                    startActivity(partyIntent);
                } else {
                    MobclickAgent.onEventValue(MainApp.getInstance(), "IntoHelp", baseMap, 7);
                    startActivity(new Intent(getActivity().getApplicationContext(),
                            HelpActivity.class));
                }
                break;

            case R.id.setting_main_certification: //认证
                MobclickAgent.onEventValue(MainApp.getInstance(), "MainCertification", baseMap, 3);
                if (!MainApp.getInstance().getUserPhone().equals("")) {
                    startActivity(new Intent(getActivity().getApplicationContext(),
                            CertificationNewActivity.class));
                } else {
                    startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
                }
                break;
            case R.id.setting_layout_remind: //消息提醒
                // Message reminders and About open directly, with no login or network check.
                MobclickAgent.onEventValue(MainApp.getInstance(), "MainMessageRemind", baseMap, 3);
                startActivity(new Intent(getActivity().getApplicationContext(), MessageRemindActivity.class));
                break;

            case R.id.setting_layout_feedback: //意见反馈
                MobclickAgent.onEventValue(MainApp.getInstance(), "MainSuggestion", baseMap, 3);

                // Unlike the rows above, feedback treats a non-empty password, not a phone number,
                // as being logged in.
                if (!"".equals(MainApp.getInstance().getPassword())) {
                    startActivity(new Intent(getActivity().getApplicationContext(), SuggestionActivity.class));
                } else {
                    startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
                }
                break;
            case R.id.setting_layout_about: //关于我们
                MobclickAgent.onEventValue(MainApp.getInstance(), "MainAboutUs", baseMap, 3);
                startActivity(new Intent(getActivity().getApplicationContext(), AboutUsActivity.class));

                break;
            case R.id.setting_layout_check_update: //检查更新
                // The update check needs a network. MainApp.updateApp then does the rest, using
                // the activity as context.
                if (!HailiaoMethod.isOpenNetwork(getActivity())) {
                    MainApp.getInstance().showMsg("当前无网络，无法检查更新");
                    return;
                }
                MainApp.getInstance().updateApp(getActivity());

                break;
            case R.id.setting_layout_reset_password://  password
                if (!HailiaoMethod.getInstance().isOpenNetwork(getActivity())) {
                    MainApp.getInstance().showMsg("请先开启网络");
                    return;
                }
                // The reset screen is opened with isSetPwd set to true.
                startActivity(new Intent(getActivity().getApplicationContext(), ResetPasswordActivity.class).putExtra("isSetPwd", true));
                break;
            case R.id.setting_layout_logout: //退出登录
                MobclickAgent.onEventValue(MainApp.getInstance(), "MainLoginOut", baseMap, 3);
                // Logout starts with the exit dialog in loginOutDialog, not with an immediate
                // request.
                loginOutDialog();
                break;
        }
    }

    /**
     * This shows the custom exit dialog. One button logs out (confirmLoginOut), the other shuts the
     * app down. Tapping outside the dialog dismisses it.
     */
    private void loginOutDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
        // show() builds and displays the dialog first. Only then is its window content replaced
        // with dialog_exit, and the two buttons are looked up afterwards because they exist only
        // in that layout.
        final AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setContentView(
                R.layout.dialog_exit);
        Button exit = (Button) dialog.findViewById(R.id.exitdialog_exit);
        Button close = (Button) dialog.findViewById(R.id.exitdialog_close);
        exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The exit dialog is dismissed before confirmLoginOut opens the next dialog.
                dialog.dismiss();
                confirmLoginOut();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEventValue(MainApp.getInstance(), "CloseApp", baseMap, 9);
                // Shutdown order: on L600 devices only, the handset service is stopped first. Then
                // checksjsc(0) and the Bluetooth disconnect run, and only after that is the dialog
                // dismissed and MainApp.exit called.
                if (InitialDtoMachineInfo.getInstance().isL600()) {
                    HandsetBusiness.getInstance().stop(getActivity());
                }
                HailiaoHandler.getInstance().checksjsc(0);
                HailiaoHandler.getInstance().disConnectBle();
                dialog.dismiss();
                MainApp.getInstance().exit();
            }
        });
    }

    private void confirmLoginOut() {
        // Logout needs a network. When offline it only warns, and only if the activity is not
        // destroyed, since a dialog cannot be shown on a destroyed activity.
        if (HailiaoMethod.isOpenNetwork(getActivity().getApplicationContext())) {
            // Only the confirm button gets a listener here; it records an event and runs the
            // server logout.
            DialogUtil.getConfigDialog(getActivity(),
                    "温馨提示", "退出后不会删除任何数据,下次登录依旧可以使用本账号", "取消", "退出").setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                @Override
                public void onClick(final AlertInsureDialog alertInsureDialog) {
                    MobclickAgent.onEventValue(MainApp.getInstance(), "LoginOut", baseMap, 8);
                    // The logout request runs off the main thread. The dialog is cancelled in
                    // onPostExecute whatever the reply is.
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            return MainApp.getInstance().loginOut(MainApp.getInstance().getUserPhone());
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            alertInsureDialog.cancel();
                            if (s == null) {
                                // A null reply is reported as a network error, and the user stays
                                // logged in.
                                MainApp.getInstance().showMsg("网络出错，检测是否公网条件下");
                            } else {
                                JSONObject object = null;
                                try {
                                    object = new JSONObject(s);
                                    // With status OK, the local session is torn down. The emptied
                                    // password and phone make onResume treat the user as logged
                                    // out. The online flag, communication state and reconnect flag
                                    // are reset, the Bluetooth link is dropped, its disconnect
                                    // handler runs, and the saved device address is cleared.
                                    if (object.getString("status").equals("OK")) {
                                        MainApp.getInstance().setPassword("");
                                        MainApp.getInstance().setUserPhone("");
                                        HailiaoHandler.getInstance().checksjsc(0);


                                        MainApp.getInstance().beidouOnline = false;
                                        MainApp.getInstance().communicationState = CommunicationStates.NotConnectBle;
                                        MainApp.getInstance().isRepeatConnecting = false;
                                        HailiaoHandler.getInstance().disConnectBle();
                                        HailiaoHandler.getInstance().onDisConnectBleSuccess();
                                        // The badges are reset directly because onResume does not
                                        // repaint them for logged-out users.
                                        vipImageView.setImageResource(R.drawable.icon_vip_false);
                                        realnameImageView.setImageResource(R.drawable.icon_realname_false);

                                        MainApp.getInstance().bleaddress = null;
                                        Intent intentHomeActivity = new Intent(getActivity(), MainTabActivity.class);
                                        startActivity(intentHomeActivity);
                                        alertInsureDialog.cancel();
                                        // Each listener in HailiaoHandler.agentListeners receives
                                        // "logout" last, after local state has been cleared and
                                        // MainTabActivity started.
                                        for (AgentListener listener : HailiaoHandler.agentListeners) {
                                            listener.onLogoutReceived("logout");
                                        }
                                    } else {
                                        // Any other status shows a system error message and keeps
                                        // the session.
                                        MainApp.getInstance().showMsg("系统出错，请重试");
                                    }
                                } catch (JSONException e) {
                                    // Malformed JSON is only printed; the session stays as it was.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.execute((Void) null);
                }
            }).show();
        } else if (!getActivity().isDestroyed()) {
            DialogUtil.showWarningDialog(getActivity(),
                    "温馨提示", "请在有公网信号或网络的状态下进行退出/登录操作");
        }
    }
}
