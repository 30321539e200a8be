/*
 * Lets the user keep up to five location-upload contacts and save them to the server. datasInit
 * loads the stored list from UserManager into the adapter. Tapping a row opens
 * EditSosContactActivity with request code row+1, and the add views open
 * DeviceImportContactActivity with code 0; onActivityResult uses that code to either append an
 * entry or overwrite one. A confirmed long press removes a contact. Saving posts the whole list as
 * JSON and reports the outcome to every HailiaoHandler agent listener through
 * onReceiveChangeSOS42Result, whose override here stores the list and closes the screen on
 * success. Any local edit sets isListChange, which makes Back ask before discarding changes.
 */
package com.ixnorex.hailiao.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.google.gson.Gson;
import com.ixnorex.hailiao.AgentListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseDeviceActivity;
import com.ixnorex.hailiao.activity.EditSosContactActivity;
import com.ixnorex.hailiao.adapter.base.FullyLinearLayoutManager;
import com.ixnorex.hailiao.adapter.device.Device_ContactAdapater;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.dto.device.DeviceContact;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.netapi.RxSchedulersHelper;
import com.ixnorex.hailiao.netapi.RxSubscriber;
import com.ixnorex.hailiao.util.CollectionUtils;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;
import com.ixnorex.hailiao.view.insure.SuperTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Action0;

/**
 * Implements View.OnClickListener so one onClick serves the empty placeholder, the add row and the
 * save button.
 */
public class DeviceLocationUploadContactActivity extends BaseDeviceActivity implements View.OnClickListener {

    /**
     * Sent as the editType extra when an existing row is opened for editing.
     */
    public static final String EDITSOSCONTACT = "editSosContact";
    public static final String ADDSOSCONTACT = "addSosContact";

    @BindView(R.id.contact_tips)
    TextView tipsTextView;

    @BindView(R.id.editsos_textview_title)
    TextView titleTextView;

    @BindView(R.id.emptycontact_layout)
    SuperTextView emptyContactLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    ViewGroup lytSosAdd;

    @BindView(R.id.btn_name)
    Button btnSave;
    private Device_ContactAdapater contactAdapater;
    private List<DeviceContact> deviceContactList;
    /**
     * Working list behind the adapter and the body of the save request. Add, edit and delete
     * change it in place and pass the same object back to setNewData, and onReceiveReadSOS42Result
     * may replace it.
     */
    private List<DeviceContact> deviceContactEnableList;

    @BindView(R.id.multi_state_view)
    HaiLiaoMultiStateView multiStateView;

    //最大可设置联系人个数
    private int normalNum = 5;

    /**
     * Set by any add, edit or delete, and read only by onBackPressed. Nothing shown clears it,
     * because a successful save finishes the activity.
     */
    private boolean isListChange = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_okcontact;
    }

    @Override
    protected void viewsInit() {
        super.viewsInit();

        // The binding class does not assign this view, so it is fetched here and must be found
        // before the click listener below is attached.
        lytSosAdd = (ViewGroup) findViewById(R.id.layout_sos_addcontact);

        // Starts in state 10002; isShowEmpty moves it to 10001 once datasInit has applied the
        // list.
        multiStateView.setViewState(10002);
        titleTextView.setText("设置位置上报联系人");
        emptyContactLayout.setLeftString("设置位置上报联系人");
        tipsTextView.setText("您的位置将定时发送到您设置的联系人微信信箱，最多可设置5个目标。");

        btnSave.setText("保存到云端");
        waitProgress.setTextView("正在设置...");
        lytSosAdd.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        emptyContactLayout.setOnClickListener(this);

        contactAdapater = new Device_ContactAdapater();
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        recyclerView.setAdapter(contactAdapater);
        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The request code is the row index plus one so that 0 stays reserved for adds.
                // Tapping row 2 sends code 3, and onActivityResult writes the result back to index
                // 3 - 1 = 2.
                Intent intent = new Intent(DeviceLocationUploadContactActivity.this, EditSosContactActivity.class);
                // The cast needs the list's runtime class to be Serializable, otherwise it throws
                // ClassCastException before the screen opens.
                intent.putExtra("deviceContactList", (Serializable) deviceContactEnableList);
                intent.putExtra("editType", EDITSOSCONTACT);
                intent.putExtra("sosMob", deviceContactEnableList.get(i).getPhone());
                intent.putExtra("sosName", deviceContactEnableList.get(i).getName());
                intent.putExtra("fromActivity", DeviceLocationUploadContactActivity.class.toString());
                startActivityForResult(intent, i + 1);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Deletion happens only from the confirm button; cancelling, tapping outside or
                // pressing Back closes the dialog and leaves the list untouched.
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
                        }).setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog sDialog) {
                        // i is the position captured when the long press happened. After removal
                        // the adapter is reset and the unsaved flag is set, and isShowEmpty swaps
                        // in the placeholder if this was the last contact.
                        deviceContactEnableList.remove(i);
                        contactAdapater.setNewData(deviceContactEnableList);
                        isListChange = true;
                        isShowEmpty();
                        sDialog.dismiss();
                    }
                }).show();
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }
        });
    }


    /**
     * Keeps exactly one of the empty placeholder and the add row visible: an empty list shows only
     * the placeholder and a non-empty one only the add row. It then switches the state view to its
     * content state.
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
    protected void datasInit() {
        // Checked once when data loads. Without network the save button is disabled and
        // relabelled, and nothing shown enables it again while the screen is open.
        if (!HailiaoMethod.isOpenNetwork(this)) {
            btnSave.setEnabled(false);
            btnSave.setText("请开启网络");
        }
        // The list stored in UserManager becomes the working list and is shown straight away.
        deviceContactEnableList = UserManager.getInstance().getLocationUploadContact();
        contactAdapater.setNewData(deviceContactEnableList);
        isShowEmpty();
    }


    @Override
    protected void showContent() {

    }

    @Override
    public void onClick(View v) {
        // Both add paths share this intent, which carries the current list.
        Intent intent = new Intent(DeviceLocationUploadContactActivity.this, DeviceImportContactActivity.class);
        intent.putExtra("deviceContactList", (Serializable) deviceContactEnableList);
        switch (v.getId()) {
            case R.id.emptycontact_layout:
                // With five contacts, size 5 >= 5, so the import screen is not opened. With four
                // it opens, and the returned contact becomes the fifth.
                if (deviceContactEnableList.size() >= normalNum) {
                    showMsg("最多可以设置五个位置上报联系人");
                    return;
                }
                intent.putExtra("ImportType", DeviceImportContactActivity.ImportType.IMPORT_TO.toString());
                intent.putExtra("activity", EditSosContactActivity.class.getName());
                intent.putExtra("fromActivity", DeviceSOSContactActivity.class.toString());
                // Request code 0 marks an add, which onActivityResult appends to the end of the
                // list.
                startActivityForResult(intent, 0);
                break;
            case R.id.layout_sos_addcontact:
                if (deviceContactEnableList.size() >= normalNum) {
                    showMsg("最多可以设置五个位置上报联系人");
                    return;
                }
                intent.putExtra("ImportType", DeviceImportContactActivity.ImportType.IMPORT_TO.toString());
                intent.putExtra("activity", EditSosContactActivity.class.getName());
                intent.putExtra("fromActivity", DeviceSOSContactActivity.class.toString());
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_name:
                // Needs either the Beidou link or network. The upload below runs only when there
                // is network, and the progress dialog is shown only for that upload.
                if (!MainApp.getInstance().beidouOnline && !HailiaoMethod.getInstance().isOpenNetwork(this)) {
                    MainApp.getInstance().showMsg("请先连接并绑定账号或开启网络");
                    break;
                }
                if (HailiaoMethod.getInstance().isOpenNetwork(this)) {
                    waitProgress.show();
                    // The whole working list is serialized with Gson and sent with the user's
                    // token. doAfterTerminate dismisses the progress dialog whether the request
                    // completes or fails.
                    addRxDestroy(HttpApi.getInstance().service.modifyTrace(UserManager.getInstance().getToken(),
                            new Gson().toJson(deviceContactEnableList))
                            .compose(RxSchedulersHelper.io_main())
                            .compose(handleResult())
                            .doAfterTerminate(new Action0() {
                                @Override
                                public void call() {
                                    waitProgress.dismiss();
                                }
                            })
                            .subscribe(new RxSubscriber<String>() {
                                @Override
                                public void _onNext(String message) {
                                    //设置成功
                                    for (AgentListener listener : HailiaoHandler.agentListeners) {
                                        listener.onReceiveChangeSOS42Result(true);
                                    }
                                }

                                @Override
                                public void _onError(String error) {
                                    // The error text is shown before the listeners are told of the
                                    // failure.
                                    ToastUtil.show(error);
                                    for (AgentListener listener : HailiaoHandler.agentListeners) {
                                        listener.onReceiveChangeSOS42Result(false);
                                    }
                                }
                            }));
                }


                break;
        }

    }

    private boolean inputValid() {
        boolean isValid = true;

        return isValid;
    }


    @Override
    public void onReceiveChangeSOS42Result(boolean isSuccess) {
        // On success the saved list becomes the stored UserManager copy, and finish() closes the
        // screen directly, so the unsaved-changes prompt in onBackPressed is never reached.
        if (isSuccess) {
            waitProgress.cancel();
            showMsg("修改成功");
            UserManager.getInstance().setLocationUploadContact(deviceContactEnableList);
            finish();
        } else {
            // On failure the edits stay on screen and isListChange stays set, so the user can save
            // again or be warned on Back.
            waitProgress.cancel();
            showMsg("系统出错，修改失败");
        }
    }


    @Override
    public void onReceiveReadSOS42Result(List<DeviceContact> deviceContactList) {
        if (!CollectionUtils.isEmpty(deviceContactList)) {
            this.deviceContactEnableList = deviceContactList;
            UserManager.getInstance().setLocationUploadContact(deviceContactEnableList);
            contactAdapater.setNewData(deviceContactEnableList);
            isShowEmpty();
        } else {
            this.deviceContactEnableList = new ArrayList<DeviceContact>();
            contactAdapater.setNewData(deviceContactEnableList);
            isShowEmpty();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is expected to carry an Intent with the sosMob and sosName extras. Code 0
        // appends a new contact, and any other code edits row requestCode - 1 in place; other
        // result codes leave the list as it is.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                isListChange = true;
                String sosMob = data.getStringExtra("sosMob");
                String sosName = data.getStringExtra("sosName");
                deviceContactEnableList.add(new DeviceContact(sosName, sosMob));
                contactAdapater.setNewData(deviceContactEnableList);
                isShowEmpty();
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                isListChange = true;
                String sosMob = data.getStringExtra("sosMob");
                String sosName = data.getStringExtra("sosName");
                // Edits the existing object in place, so its position stays the same. The empty
                // state is not rechecked because the size cannot change here.
                deviceContactEnableList.get(requestCode - 1).setName(sosName);
                deviceContactEnableList.get(requestCode - 1).setPhone(sosMob);
                contactAdapater.setNewData(deviceContactEnableList);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved edits Back asks first: the confirm button finishes without saving, and
        // cancel keeps the screen open.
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

    private boolean emailCheck(String emailStr) {
        boolean yn = false;

        try {
            Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
            Matcher m = p.matcher(emailStr);
            yn = m.matches();
        } catch (Exception e) {
            yn = false;
        }
        return yn;

    }


}
