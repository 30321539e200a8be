/*
 * Shows the device's emergency contact list and lets the user add, edit, delete and save it. The
 * list comes from UserManager in datasInit and is held in deviceContactEnableList, which the
 * adapter shows and every add, edit and delete changes in place. Adds go through
 * DeviceImportContactActivity with request code 0, and edits go through EditSosContactActivity
 * with code row plus one; onActivityResult applies both. Saving goes over HTTP when a network is
 * open, or else as a BeiDou satellite request through HailiaoHandler once the send cooldown allows
 * it. Network results are broadcast to HailiaoHandler.agentListeners, and the onReceive callbacks
 * overridden here write the list back to UserManager and close the page.
 */
package com.ixnorex.hailiao.activity.device;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.google.gson.Gson;
import com.ixnorex.hailiao.AgentListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseDeviceActivity;
import com.ixnorex.hailiao.activity.EditSosContactActivity;
import com.ixnorex.hailiao.activity.home.bean.Moudle;
import com.ixnorex.hailiao.activity.sos.SosPlatformWebActivity;
import com.ixnorex.hailiao.adapter.base.FullyLinearLayoutManager;
import com.ixnorex.hailiao.adapter.device.Device_ContactAdapater;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.BdSignalType;
import com.ixnorex.hailiao.dto.device.DeviceContact;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.netapi.RxSchedulersHelper;
import com.ixnorex.hailiao.netapi.RxSubscriber;
import com.ixnorex.hailiao.util.CollectionUtils;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.view.device.DeviceStatusBar;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;
import com.ixnorex.hailiao.view.insure.SuperTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置紧急联系人页面
 */
public class DeviceSOSContactActivity extends BaseDeviceActivity implements View.OnClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.multi_state_view)
    HaiLiaoMultiStateView multiStateView;
    @BindView(R.id.layout_sysn_ok_contact)
    LinearLayout layout_sysn_ok_contact;
    @BindView(R.id.layout_supertv_sos_service)
    SuperTextView sosService;
    @BindView(R.id.btn_name)
    Button btnSave;
    @BindView(R.id.contact_tips)
    TextView tipsTextView;
    @BindView(R.id.cb_green)
    CheckBox cb_green;
    @BindView(R.id.title_bar)
    RelativeLayout title_bar;
    @BindView(R.id.status_bar)
    DeviceStatusBar status_bar;
    @BindView(R.id.editsos_textview_title)
    TextView titleTextView;

    @BindView(R.id.view)
    View view;
    /**
     * Passed as the editType extra when an existing row is opened in EditSosContactActivity.
     */
    public static final String EDITSOSCONTACT = "editSosContact";
    public static final String ADDSOSCONTACT = "addSosContact";


    @BindView(R.id.emptycontact_layout)
    SuperTextView emptyContactLayout;

    /**
     * The contact cap used by isSosContactFull; the add handlers in onClick compare against the
     * same value, 5, written directly.
     */
    private int normalNum = 5;

    /**
     * Mode value for sendSetSosAndOk when the sync toggle is off; SOS_AND_SAFE is the mode sent
     * when it is on.
     */
    private final int ONLY_SOS = 0;
    private final int SOS_AND_SAFE = 2;

    /**
     * Looked up with findViewById rather than bound; this is the plus button, hidden by
     * isShowEmpty when the list is empty and by onResume when the list is full.
     */
    ViewGroup lytSosAdd;
    private Device_ContactAdapater contactAdapater;

    private List<DeviceContact> deviceContactList;
    /**
     * The working list that the adapter, the save requests and the result handlers all share; the
     * onReceiveRead callbacks replace it with a new object.
     */
    private List<DeviceContact> deviceContactEnableList;

    /**
     * Set by every local add, edit or delete so that onBackPressed warns that the changes are not
     * saved yet.
     */
    private boolean isListChange = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_okcontact;
    }


    @Override
    protected void viewsInit() {
        super.viewsInit();
        // Public users get a white title bar instead of the layout's default background.
        if (UserManager.getInstance().getIsPublic()) {
            title_bar.setBackgroundColor(Color.WHITE);
        }
        lytSosAdd = (ViewGroup) findViewById(R.id.layout_sos_addcontact);

        // Holds the multi-state view at state 10002 until isShowEmpty moves it to 10001.
        multiStateView.setViewState(10002);
        titleTextView.setText("设置紧急联系人");
        tipsTextView.setText(getString(R.string.tips_contact_sos_set));
        btnSave.setText("保存到云端");
        waitProgress.setTextView("正在设置...");
        sosService.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);

        // All five clickable views share the one onClick, which dispatches on the view id.
        sosService.setOnClickListener(this);
        lytSosAdd.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        emptyContactLayout.setOnClickListener(this);
        this.layout_sysn_ok_contact.setOnClickListener(this);

        contactAdapater = new Device_ContactAdapater();
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        recyclerView.setAdapter(contactAdapater);

        // A row tap opens the editor, and a tap on a row's child view asks whether to delete that
        // contact.
        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                Intent editIntent = new Intent(DeviceSOSContactActivity.this, EditSosContactActivity.class);
                // Sends the whole current list along with the tapped row's phone and name.
                editIntent.putExtra("deviceContactList", (Serializable) deviceContactEnableList);
                editIntent.putExtra("editType", EDITSOSCONTACT);
                editIntent.putExtra("sosMob", deviceContactEnableList.get(position).getPhone());
                editIntent.putExtra("sosName", deviceContactEnableList.get(position).getName());
                editIntent.putExtra("fromActivity", DeviceSOSContactActivity.class.toString());
                // Request code 0 is kept for adds, so edits use position + 1; for example, tapping
                // the third row (position 2) sends code 3, and onActivityResult updates index 2.
                startActivityForResult(editIntent, position + 1);

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                new AlertInsureDialog(getActivity())
                        .setTitleText("是否删除该联系人？")
                        .showContentText(false)
                        .setCancelText("返回")
                        .setConfirmText("确定")
                        .showCustomImage(false)
                        .setDialogCancelable(true)
                        .setDialogCanceledOnTouchOutside(true)
                        .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(AlertInsureDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(AlertInsureDialog sDialog) {
                                // The position is captured when the dialog opens, and removal
                                // happens only on confirm; setNewData refreshes the same list, and
                                // isShowEmpty swaps in the empty layout when the last row is gone.
                                deviceContactEnableList.remove(position);
                                contactAdapater.setNewData(deviceContactEnableList);
                                isListChange = true;
                                isShowEmpty();
                                sDialog.dismiss();
                            }
                        })
                        .show();
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        // MACHINE_SATELLITE_PHONE has no device status bar. onResume checks this again.
        if (ServerManager.getInstance().getMachineType() == Moudle.MACHINE_SATELLITE_PHONE) {
            status_bar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows either the empty placeholder or the plus button, never both, and then always moves the
     * multi-state view to state 10001.
     */
    private void isShowEmpty() {
        if (CollectionUtils.isEmpty(deviceContactEnableList)) {
            this.emptyContactLayout.setVisibility(View.VISIBLE);
            lytSosAdd.setVisibility(View.GONE);
        } else {
            this.emptyContactLayout.setVisibility(View.GONE);
            lytSosAdd.setVisibility(View.VISIBLE);
        }
        multiStateView.setViewState(10001);
    }

    @Override
    protected void datasInit() {
        // Takes the cached SOS list from UserManager; later edits are made on the list object this
        // call returns.
        deviceContactEnableList = UserManager.getInstance().getSOSContact();
        contactAdapater.setNewData(deviceContactEnableList);
        isShowEmpty();
    }

    @Override
    protected void showContent() {

    }

    @Override
    public void onClick(View v) {
        Intent editIntent;
        switch (v.getId()) {
            case R.id.emptycontact_layout://空
                // Starts the import screen with request code 0 unless five contacts already exist;
                // onActivityResult appends the contact it returns.
                if (deviceContactEnableList.size() >= 5) {
                    showMsg("最多可以设置五个紧急联系人");
                } else {
                    editIntent = new Intent(this, DeviceImportContactActivity.class);
                    editIntent.putExtra("deviceContactList", (Serializable) deviceContactEnableList);
                    editIntent.putExtra("ImportType", DeviceImportContactActivity.ImportType.IMPORT_TO.toString());
                    editIntent.putExtra("activity", EditSosContactActivity.class.getName());
                    // Class.toString() gives "class " plus the full name, while the activity extra
                    // above uses getName(), which has no prefix.
                    editIntent.putExtra("fromActivity", DeviceSOSContactActivity.class.toString());
                    startActivityForResult(editIntent, 0);
                }
                break;
            // The plus button follows the same cap check and import path as the empty placeholder.
            case R.id.layout_sos_addcontact://加号
                if (deviceContactEnableList.size() >= 5) {
                    showMsg("最多可以设置五个紧急联系人");
                } else {
                    editIntent = new Intent(this, DeviceImportContactActivity.class);
                    editIntent.putExtra("deviceContactList", (Serializable) deviceContactEnableList);
                    editIntent.putExtra("ImportType", DeviceImportContactActivity.ImportType.IMPORT_TO.toString());
                    editIntent.putExtra("activity", EditSosContactActivity.class.getName());
                    editIntent.putExtra("fromActivity", DeviceSOSContactActivity.class.toString());
                    startActivityForResult(editIntent, 0);
                }
                break;
            case R.id.layout_supertv_sos_service:
                // Opens the SOS platform web page with the flag asking for its rescue page.
                startActivity(new Intent(getActivity(), SosPlatformWebActivity.class).putExtra("toRescuePage", true));
                break;
            case R.id.layout_sysn_ok_contact://同步安全联系人
                // Flips the persisted sync flag and mirrors it in the checkbox; the flag later
                // picks the save endpoint or mode, and onResume restores the checkbox from it.
                if (UserManager.getInstance().isSyncSosAndOkContact()) {
                    UserManager.getInstance().setSyncSosAndOkContact(false);
                    cb_green.setChecked(false);
                } else {
                    UserManager.getInstance().setSyncSosAndOkContact(true);
                    cb_green.setChecked(true);
                }
                break;
            case R.id.btn_name://保存到云端
                // Saving needs either the BeiDou link online or an open network; with neither, it
                // stops before the progress dialog is shown.
                if (!MainApp.getInstance().beidouOnline && !HailiaoMethod.getInstance().isOpenNetwork(this)) {
                    MainApp.getInstance().showMsg("请先连接并绑定账号或开启网络");
                    return;
                }
                // Shown before branching; every early exit below cancels it, and the HTTP paths
                // dismiss it in doAfterTerminate.
                waitProgress.show();

                // The network is used whenever it is open, even if the BeiDou link is also online.
                if (HailiaoMethod.getInstance().isOpenNetwork(this)) {
                    if (UserManager.getInstance().isSyncSosAndOkContact()) {//同步安全联系人
                        addSyncOkContactByNet();
                    } else {//单独紧急联系人
                        // Posts the token and the Gson JSON of the list; the outcome reaches the
                        // page only through the onReceiveChangeSOS42Result broadcast below.
                        addRxDestroy(HttpApi.getInstance().service.modifySOS(UserManager.getInstance().getToken(), new Gson().toJson(deviceContactEnableList))
                                .compose(RxSchedulersHelper.io_main())
                                .compose(handleResult())
                                .doAfterTerminate(() -> waitProgress.dismiss())
                                .subscribe(new RxSubscriber<String>() {
                                    @Override
                                    public void _onNext(String str) {
                                        for (AgentListener listener : HailiaoHandler.agentListeners) {
                                            listener.onReceiveChangeSOS42Result(true);
                                        }
                                    }

                                    @Override
                                    public void _onError(String msg) {
                                        // Shows the server message, then broadcasts false, which
                                        // adds the generic failure message from the override.
                                        ToastUtil.show(msg);
                                        for (AgentListener listener : HailiaoHandler.agentListeners) {
                                            listener.onReceiveChangeSOS42Result(false);
                                        }
                                    }
                                }));
                    }
                } else {
                    if (UserManager.getInstance().isSyncSosAndOkContact()) {
                        // A sentWaitSec of 0 means no send cooldown is running;
                        // startNewSentWaitSecTimer starts a new one after each send.
                        if (MainApp.getInstance().sentWaitSec == 0) {
                            // A bad signal aborts the send, while a weak signal warns and hides
                            // the progress dialog but still sends.
                            if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
                                showMsg(getString(R.string.signal_bad_hint));
                                waitProgress.cancel();
                                return;
                            }
                            if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_WEAK) {
                                showMsg(getString(R.string.signal_weak_hint));
                                waitProgress.cancel();
                            } else {
                                showMsg("正在通过北斗发送请求,请稍等");
                            }
                            // Sends the list with mode SOS_AND_SAFE; this call does not wait for
                            // the device's reply.
                            HailiaoHandler.getInstance().sendSetSosAndOk(deviceContactEnableList, SOS_AND_SAFE);
                            MainApp.getInstance().startNewSentWaitSecTimer();
                    } else {
                            // Shows the remaining cooldown; for example, sentWaitSec = 30 gives a
                            // wait-30-seconds message and no send.
                            showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");
                            waitProgress.cancel();
                        }
                    } else {
                        // Same signal and cooldown checks as the sync branch, but sends with mode
                        // ONLY_SOS.
                        if (MainApp.getInstance().sentWaitSec == 0) {
                            if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
                                showMsg(getString(R.string.signal_bad_hint));
                                waitProgress.cancel();
                                return;
                            }
                            if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_WEAK) {
                                showMsg(getString(R.string.signal_weak_hint));
                                waitProgress.cancel();
                            } else {
                                showMsg("正在通过北斗发送请求,请稍等");
                            }
                            HailiaoHandler.getInstance().sendSetSosAndOk(deviceContactEnableList, ONLY_SOS);
                            MainApp.getInstance().startNewSentWaitSecTimer();
                        } else {
                            showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");
                            waitProgress.cancel();
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 输入是否合法验证
     *
     * @return true-有效的，可以进行保存操作; false-无效，不能进行保存
     */
    private boolean inputValid() {
        return true;
    }

    @Override
    public void onReceiveChangeSOS42Result(boolean error) {
        if (error) {
            waitProgress.cancel();
            showMsg("修改成功");
            UserManager.getInstance().setSOSContact(deviceContactEnableList);
            finish();
        } else {
            waitProgress.cancel();
            showMsg("系统出错，修改失败");
        }
    }

    @Override
    public void onReceiveChangeOkResult(boolean error) {
        if (error) {
            waitProgress.cancel();
            UserManager.getInstance().setOkContact(deviceContactEnableList);
            UserManager.getInstance().setSOSContact(deviceContactEnableList);
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 300);
        } else {
            waitProgress.cancel();
            showMsg("系统出错，修改失败");
        }
    }

    @Override
    public void onReceiveReadSOS42Result(List<DeviceContact> newContactList) {
        if (!CollectionUtils.isEmpty(newContactList)) {//有则显示，没有则不显示

            deviceContactEnableList = newContactList;
            UserManager.getInstance().setSOSContact(deviceContactEnableList);
            contactAdapater.setNewData(deviceContactEnableList);
            isShowEmpty();
        } else {
            deviceContactEnableList = new ArrayList<>();
            contactAdapater.setNewData(deviceContactEnableList);
            isShowEmpty();
        }
    }

    @Override
    public void onReceiveReadOkResult(List<DeviceContact> newContactList) {
        if (!CollectionUtils.isEmpty(newContactList)) {
            if (!UserManager.getInstance().isVip()) {
                deviceContactEnableList = new ArrayList<>();
                deviceContactEnableList.add(newContactList.get(0));
            } else {
                deviceContactEnableList = newContactList;
            }
            UserManager.getInstance().setOkContact(deviceContactEnableList);
            contactAdapater.setNewData(deviceContactEnableList);
            isShowEmpty();
        } else {
            deviceContactEnableList = new ArrayList<>();
            contactAdapater.setNewData(deviceContactEnableList);
            isShowEmpty();
        }

    }

    @Override
    public void onReceiveChangeSOS55Result(boolean error) {
        if (error) {
            waitProgress.cancel();
            showMsg("修改成功");
            UserManager.getInstance().setSOSContact(deviceContactEnableList);
            finish();
        } else {
            waitProgress.cancel();
            showMsg("系统出错，修改失败");
        }
    }

    @Override
    public void onReceiveChangeSOSAndOK55Result(boolean error) {
        if (error) {
            waitProgress.cancel();
            showMsg("修改成功");
            UserManager.getInstance().setSOSContact(deviceContactEnableList);
            UserManager.getInstance().setOkContact(deviceContactEnableList);
            finish();
        } else {
            waitProgress.cancel();
            showMsg("系统出错，修改失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                //把接收过的数据返回会联系人列表，更新显示
                isListChange = true;
                String mob = data.getStringExtra("sosMob");
                String name = data.getStringExtra("sosName");
                // The constructor takes the name first and the phone second.
                deviceContactEnableList.add(new DeviceContact(name, mob));
                contactAdapater.setNewData(deviceContactEnableList);
                isShowEmpty();
            }
        } else {
            if (resultCode == RESULT_OK) {
                //把接收过的数据返回会联系人列表，更新显示
                isListChange = true;
                String mob = data.getStringExtra("sosMob");
                String name = data.getStringExtra("sosName");
                // For example, request code 3 updates the contact at index 2, keeping the same
                // object.
                deviceContactEnableList.get(requestCode - 1).setName(name);
                deviceContactEnableList.get(requestCode - 1).setPhone(mob);
                contactAdapater.setNewData(deviceContactEnableList);

            }
        }


    }


    @Override
    public void onBackPressed() {
        if (isListChange) {
            DialogUtil.getConfigDialog(getActivity(),
                    "确认退出吗", "本次修改未保存至云端，将不会生效，是否要放弃修改",
                            "取消", "退出")
                    .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {
                            alertInsureDialog.dismiss();
                            finish();
                        }
                    })
                    .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {
                            alertInsureDialog.dismiss();
                        }
                    })
                    .show();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Runs off the main thread; a null result leaves both the flag and the label as
                // they were.
                return MainApp.getInstance().checkSosPlatformOpened();
            }

            @Override
            protected void onPostExecute(String s) {
                if (s != null) {
                    try {
                        JSONObject data = new JSONObject(s);
                        JSONObject jsonObject = data.getJSONObject("result");
                        // The status is read from result.rescueStatus: "0" marks the platform as
                        // not opened, and any other value marks it opened. A missing key throws
                        // JSONException, which is printed and ignored.
                        if (jsonObject.getString("rescueStatus").equals("0")) {
                            UserManager.getInstance().setSosPlatformOpened(false);
                        } else {
                            UserManager.getInstance().setSosPlatformOpened(true);
                        }
                        // The label shows whether the platform is open or closed.
                        if (UserManager.getInstance().isSosPlatformOpened()) {
                            sosService.setRightString("已开启");
                        } else {
                            sosService.setRightString("未开启");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
        // Enterprise users do not see the SOS service row.
        if (UserManager.getInstance().isEnterpriseUser()) {
            sosService.setVisibility(View.GONE);
        }
        if (ServerManager.getInstance().getMachineType() == Moudle.MACHINE_SATELLITE_PHONE) {
            status_bar.setVisibility(View.GONE);
        }
        // Hides the plus button when five contacts exist; after a deletion, isShowEmpty shows it
        // again.
        if (isSosContactFull()) {
            lytSosAdd.setVisibility(View.GONE);
        }
        if (UserManager.getInstance().isSyncSosAndOkContact()) {
            cb_green.setChecked(true);
        } else {//单独联系人
            cb_green.setChecked(false);
        }
    }

    /**
     * True when the list holds normalNum or more contacts; for example, 5 ≥ 5 is full.
     */
    private boolean isSosContactFull() {
        return deviceContactEnableList.size() >= normalNum;
    }

    /**
     * Same flow as the modifySOS request, but posts to modifyOkMsg and broadcasts
     * onReceiveChangeOkResult, whose handler here writes the list into both the OK and SOS caches.
     */
    private void addSyncOkContactByNet() {
        addRxDestroy(HttpApi.getInstance().service.modifyOkMsg(UserManager.getInstance().getToken(),
                new Gson().toJson(deviceContactEnableList))
                .compose(RxSchedulersHelper.io_main())
                .compose(handleResult())
                .doAfterTerminate(() -> waitProgress.dismiss())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void _onNext(String str) {
                        for (AgentListener listener : HailiaoHandler.agentListeners) {
                            listener.onReceiveChangeOkResult(true);
                        }
                    }

                    @Override
                    public void _onError(String msg) {
                        ToastUtil.show(msg);
                        for (AgentListener listener : HailiaoHandler.agentListeners) {
                            listener.onReceiveChangeOkResult(false);
                        }
                    }
                }));
    }
}
