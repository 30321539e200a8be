/*
 * Edits the list of up to five check-in contacts for the device and saves it either over the
 * network or over the Beidou link. datasInit loads the stored list from UserManager into
 * deviceContactEnableList, which the adapter, the click handlers and the result callbacks all
 * share and change in place. Adding and editing open other screens and return through
 * onActivityResult, while deleting happens in a dialog. Every change sets isListChange, so leaving
 * the screen asks for confirmation. The save button sends the list, and a success result stores it
 * in UserManager and closes the screen.
 */
package com.ixnorex.hailiao.activity.device;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceOkContactActivity extends BaseDeviceActivity implements View.OnClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.emptycontact_layout)
    SuperTextView emptyContactLayout;

    @BindView(R.id.btn_name)
    Button btnSave;

    /**
     * Add-contact row, found by id in viewsInit instead of being bound. onResume hides it once
     * five contacts exist, while isShowEmpty shows it whenever the list is not empty.
     */
    ViewGroup lytSosAdd;

    private List<DeviceContact> deviceContactList;
    /**
     * The working list shown by the adapter and the list that gets saved. Loads and read results
     * replace it, and add, edit and delete change it in place.
     */
    private List<DeviceContact> deviceContactEnableList;
    private Device_ContactAdapater contactAdapater;
    private int normalNum = 1;
    /**
     * Mode value passed to sendSetSosAndOk on the Beidou send path.
     */
    private final int ONLY_SAFE = 1;
    /**
     * Set by any add, edit or delete, and read by onBackPressed to ask before unsaved changes are
     * discarded. It is never reset, because a successful save finishes the activity.
     */
    private boolean isListChange = false;

    @BindView(R.id.status_bar)
    DeviceStatusBar status_bar;

    @BindView(R.id.title_bar)
    RelativeLayout title_bar;

    @BindView(R.id.contact_tips)
    TextView tipsTextView;  //提示信息

    @BindView(R.id.layout_sysn_ok_contact)
    LinearLayout layout_sysn_ok_contact;

    @BindView(R.id.multi_state_view)
    HaiLiaoMultiStateView multiStateView;

    @BindView(R.id.view2)
    View view2;

    /**
     * Edit type passed to EditSosContactActivity when an existing row is edited.
     */
    public static final String EDITSOSCONTACT = "editSosContact";
    public static final String ADDSOSCONTACT = "addSosContact";

    @BindView(R.id.editsos_textview_title)
    TextView titleTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_okcontact;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Satellite phones hide the base class's statusBar; viewsInit makes the same choice for
        // status_bar.
        if (ServerManager.getInstance().getMachineType() == Moudle.MACHINE_SATELLITE_PHONE)
            statusBar.setVisibility(View.GONE);

        // Five is the contact limit, so the add row is hidden once the list reaches it.
        if (deviceContactEnableList.size() >= 5) {
            lytSosAdd.setVisibility(View.GONE);
        }

        if (MainApp.getInstance().getTopActivity() instanceof DeviceOkContactActivity) {  //在当前界面隐藏虚线提示框
            layout_sysn_ok_contact.setVisibility(View.GONE);
        }

    }

    @Override
    protected void viewsInit() {
        super.viewsInit();
        // Looked up before any listener is attached, because the listener setup below uses it.
        lytSosAdd = (ViewGroup)findViewById(R.id.layout_sos_addcontact);

        // Puts the multi-state view into its starting state; isShowEmpty switches it to 10001 once
        // data has been applied.
        multiStateView.setViewState(10002);
        btnSave.setText("保存到云端");
        // waitProgress is the base class's progress dialog; its text is set once here for the save
        // action.
        waitProgress.setTextView("正在设置...");
        emptyContactLayout.setLeftString("报平安联系人");

        lytSosAdd.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        emptyContactLayout.setOnClickListener(this);

        contactAdapater = new Device_ContactAdapater();

        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        recyclerView.setAdapter(contactAdapater);
        // Row touch handling: a tap opens the editor, a tap on a child view asks to delete the
        // row, and long presses do nothing.
        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent editIntent = new Intent(DeviceOkContactActivity.this, EditSosContactActivity.class);
                // The whole list is passed along with the chosen row's phone and name.
                editIntent.putExtra("deviceContactList", (Serializable) deviceContactEnableList);
                editIntent.putExtra("editType", EDITSOSCONTACT);
                editIntent.putExtra("sosMob", deviceContactEnableList.get(i).getPhone());
                editIntent.putExtra("sosName", deviceContactEnableList.get(i).getName());
                editIntent.putExtra("fromActivity", DeviceOkContactActivity.class.toString());
                // The request code is the row index plus one, so 0 stays free for adding. Tapping
                // the third row (i = 2) uses code 3, and onActivityResult then edits index 3 - 1 =
                // 2.
                startActivityForResult(editIntent, i + 1);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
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
                                // Removes by the position captured when the dialog opened. The
                                // adapter is then given the same list again so that it redraws.
                                deviceContactEnableList.remove(i);
                                contactAdapater.setNewData(deviceContactEnableList);
                                isListChange = true;
                                isShowEmpty();
                                sDialog.dismiss();
                            }
                        })
                        .show();
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }
        });

        if (ServerManager.getInstance().getMachineType() == Moudle.MACHINE_SATELLITE_PHONE) {
            status_bar.setVisibility(View.GONE);
        } else {
            status_bar.setVisibility(View.VISIBLE);
        }

        view2.setVisibility(View.GONE);

    }

    /**
     * Shows either the empty placeholder, which itself opens the add flow, or the add row, but
     * never both, and then switches the multi-state view to 10001. Every path that changes the
     * list length calls it; only the edit branch of onActivityResult skips it, because the count
     * stays the same there.
     */
    private void isShowEmpty() {
        if (CollectionUtils.isEmpty(deviceContactEnableList)) {
            emptyContactLayout.setVisibility(View.VISIBLE);
            lytSosAdd.setVisibility(View.GONE);

        } else {
            emptyContactLayout.setVisibility(View.GONE);
            lytSosAdd.setVisibility(View.VISIBLE);
        }
        multiStateView.setViewState(10001);
    }

    @Override
    protected void showContent() {

    }

    @Override
    protected void datasInit() {
        // Whatever UserManager returns becomes the shared working list, so later adds and deletes
        // act on that returned list.
        deviceContactEnableList = UserManager.getInstance().getOkContact();
        contactAdapater.setNewData(deviceContactEnableList);
        isShowEmpty();
    }

    @Override
    public void onClick(View view) {
        // The import intent is built for every click, but only the two add cases use it; both
        // start DeviceImportContactActivity with request code 0.
        Intent editIntent = new Intent(this, DeviceImportContactActivity.class);
        editIntent.putExtra("deviceContactList", (Serializable) deviceContactEnableList);
        switch (view.getId()) {
            case R.id.btn_name:
//                设备在线或网络可用时才进行设置
                if (MainApp.getInstance().beidouOnline || HailiaoMethod.getInstance().isOpenNetwork(this)) {
                    waitProgress.show();
                    if (HailiaoMethod.getInstance().isOpenNetwork(this)) {
                        // Sends the list as JSON with the user's token. The progress dialog shown
                        // above is dismissed when the call ends, whether it succeeds or fails.
                        addRxDestroy(HttpApi.getInstance().service.modifyOkMsg(UserManager.getInstance().getToken(), new Gson().toJson(deviceContactEnableList))
                                .compose(RxSchedulersHelper.io_main())
                                .compose(handleResult())
                                .doAfterTerminate(() -> waitProgress.dismiss())
                                .subscribe(new RxSubscriber<String>() {
                                    // The result is not handled here directly: every listener in
                                    // HailiaoHandler.agentListeners gets onReceiveChangeOkResult,
                                    // true on success, and false after the error toast.
                                    @Override
                                    public void _onNext(String s) {
                                        /**调用监听方法*/
                                        for (AgentListener agentListener : HailiaoHandler.agentListeners) {
                                            agentListener.onReceiveChangeOkResult(true);
                                        }

                                    }

                                    @Override
                                    public void _onError(String msg) {
                                        ToastUtil.show(msg);

                                        /**调用监听方法*/
                                        for (AgentListener agentListener : HailiaoHandler.agentListeners) {
                                            agentListener.onReceiveChangeOkResult(false);
                                        }
                                    }
                                }));
                    } else {
                        // 发送等待时间已到才可通过北斗发送
                        if (MainApp.getInstance().sentWaitSec == 0) {

                            // 判断北斗信号状态
                            if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
                                // A bad signal stops the send: break leaves the switch, so neither
                                // sendSetSosAndOk nor the wait timer runs.
                                showMsg(getString(R.string.signal_bad_hint));
                                waitProgress.cancel();
                                break;
                            }else if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_WEAK) {
                                // A weak signal shows a hint and closes the progress dialog but
                                // still goes on to the send below.
                                showMsg(getString(R.string.signal_weak_hint));
                                waitProgress.cancel();
                            } else {
                                showMsg("正在通过北斗发送请求,请稍等");
                            }

                            // Sends the list with ONLY_SAFE (1), then restarts the shared wait
                            // timer. While sentWaitSec is above zero, later Beidou sends are
                            // refused and the remaining seconds are shown.
                            HailiaoHandler.getInstance().sendSetSosAndOk(deviceContactEnableList, ONLY_SAFE);
                            MainApp.getInstance().startNewSentWaitSecTimer();
                        } else {
                            showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");
                            waitProgress.cancel();
                        }
                    }
                } else {
                    // Neither the device link nor the network is up, so nothing is sent and the
                    // progress dialog is never shown.
                    MainApp.getInstance().showMsg("请先连接蓝牙登陆或开启网络");
                }


                break;
            case R.id.emptycontact_layout:
                // Both add entry points share the five-contact cap; at five contacts the message
                // is shown and no screen opens.
                if (deviceContactEnableList.size() >= 5) {
                    showMsg("最多可以设置五个报平安联系人");
                } else {
                    editIntent.putExtra("ImportType", DeviceImportContactActivity.ImportType.IMPORT_TO.toString());
                    editIntent.putExtra("activity", EditSosContactActivity.class.getName());
                    editIntent.putExtra("fromActivity", DeviceOkContactActivity.class.toString());
                    startActivityForResult(editIntent, 0);
                }
                break;
            case R.id.layout_sos_addcontact:
                if (deviceContactEnableList.size() >= 5) {
                    showMsg("最多可以设置五个报平安联系人");
                } else {
                    editIntent.putExtra("ImportType", DeviceImportContactActivity.ImportType.IMPORT_TO.toString());
                    editIntent.putExtra("activity", EditSosContactActivity.class.getName());
                    editIntent.putExtra("fromActivity", DeviceOkContactActivity.class.toString());
                    startActivityForResult(editIntent, 0);
                }
                break;
        }
    }


    private boolean inputValid() {
        boolean valid = true;

        return valid;
    }

    /**
     * 修改报平安联系人结果回调
     */
    @Override
    public void onReceiveChangeOkResult(boolean result) {
        // Success stores the working list as the saved list and closes the screen. Failure only
        // closes the progress dialog and shows an error, leaving the edits and isListChange as
        // they were.
        if (result) {
            waitProgress.cancel();
            showMsg("修改成功");
            UserManager.getInstance().setOkContact(deviceContactEnableList);
            finish();
        } else {
            waitProgress.cancel();
            showMsg("系统出错，修改失败");
        }
    }

    @Override
    public void onReceiveChangeOK55Result(boolean reuslt) {
        if (reuslt) {
            waitProgress.cancel();
            showMsg("修改成功");
            UserManager.getInstance().setOkContact(deviceContactEnableList);
            finish();
        } else {
            waitProgress.cancel();
            showMsg("系统出错，修改失败");
        }
    }

    /**
     * 读取报平安联系人列表结果
     */
    @Override
    public void onReceiveReadOkResult(List<DeviceContact> result) {
        // Non-VIP users keep only the first returned contact, so a result of three contacts
        // becomes a list of one, and that single entry is also saved to UserManager. An empty
        // result clears the screen but leaves the saved list as it was.
        if (!CollectionUtils.isEmpty(result)) {
            if (!UserManager.getInstance().isVip()) {     //判断用户是否为VIP 不是则显示一个联系人
                deviceContactEnableList = new ArrayList();
                deviceContactEnableList.add(result.get(0));
            } else {
                deviceContactEnableList = result;
            }
            UserManager.getInstance().setOkContact(deviceContactEnableList);
            contactAdapater.setNewData(deviceContactEnableList);
            isShowEmpty();
        } else {
            // An empty result resets the list and refreshes the adapter and the empty view.
            deviceContactEnableList = new ArrayList<>();
            contactAdapater.setNewData(deviceContactEnableList);
            isShowEmpty();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 means a new contact came back; any other code is a row index plus one. A
        // result other than RESULT_OK changes nothing.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {      //此时为添加逻辑
                isListChange = true;
                String mob = data.getStringExtra("sosMob");
                String name = data.getStringExtra("sosName");
                // Added with no limit check here; the five-contact cap is checked only before the
                // add screen opens.
                deviceContactEnableList.add(new DeviceContact(name, mob));
                contactAdapater.setNewData(deviceContactEnableList);
                isShowEmpty();
            }
        } else {
            if (resultCode == RESULT_OK) {      //修改哪一个联系人的信息
                isListChange = true;
                String mob = data.getStringExtra("sosMob");
                String name = data.getStringExtra("sosName");
                // Updates the existing DeviceContact object in place, so the list length and the
                // empty view stay the same.
                deviceContactEnableList.get(requestCode - 1).setName(name);
                deviceContactEnableList.get(requestCode - 1).setPhone(mob);
                contactAdapater.setNewData(deviceContactEnableList);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, back asks for confirmation: confirming finishes without saving,
        // and cancelling keeps the screen open. With no changes, the normal back handling runs.
        if (isListChange) {
            DialogUtil.getConfigDialog(getActivity(), "确认退出吗", "本次修改未保存至云端，将不会生效，是否要放弃修改", "取消", "退出").setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                @Override
                public void onClick(AlertInsureDialog alertInsureDialog) {
                    alertInsureDialog.dismiss();
                    finish();
                }
            }).setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                @Override
                public void onClick(AlertInsureDialog alertInsureDialog) {
                    alertInsureDialog.dismiss();
                }
            }).show();
        } else {
            super.onBackPressed();
        }
    }

    private boolean emailCheck(String email) {
        boolean isCheck = false;
        try {
            Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
            Matcher m = p.matcher(email);
            isCheck = m.matches();
        } catch (Exception e) {
        }
        return isCheck;
    }


}
