/*
 * Offers device modes in four grids and switches the app to the chosen one. datasInit builds one
 * Moudle list per grid, wraps each in its own HomeAdapter and installs click listeners that turn a
 * tapped position into a type and pass it to onClick. When a Beidou device is connected, onClick
 * asks for confirmation and drops the BLE connection first. switchDeviceType then posts a
 * MessageEvent, clears the public flag, stores the type through ServerManager and opens
 * MainTabActivity. The satellite phone type first routes to login or binding when the user is not
 * logged in or has no bound device, and the title back button closes the screen only once a
 * satellite device is bound.
 */
package com.ixnorex.hailiao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.home.bean.Moudle;
import com.ixnorex.hailiao.activity.satellite.SatellitePhoneBindActivity;
import com.ixnorex.hailiao.adapter.HomeAdapter;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.event.MessageEvent;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.view.MyGridView;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceSelectActivity extends BaseRxActivity {

    @BindView(R.id.gv_machine_p1_select)
    MyGridView mGVp1;
    @BindView(R.id.gv_machine_car_select)
    MyGridView mGVCarAndBoad;
    @BindView(R.id.gv_machine_boad_select)
    MyGridView mGvBoad;
    @BindView(R.id.gv_machine_satellite_phone_select)
    MyGridView mGVSatellitePhone;
    @BindView(R.id.btn_back_device_select)
    ViewGroup mViewBack;
    /**
     * Each adapter is also the lookup source for its grid's clicks, so it must hold the same list
     * the grid displays.
     */
    HomeAdapter beidouAdapter;
    HomeAdapter ouxingAdapter;
    HomeAdapter haishangbaoAdapter;
    HomeAdapter yixingAdapter;
    @BindView(R.id.title_bar)
    RelativeLayout title_bar;

    private List<Moudle> beidouList;
    private List<Moudle> ouxingList;
    private List<Moudle> haishangbaoList;
    private List<Moudle> yixingList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_select;
    }

    @Override
    public void back(View v) {
        // Closes only when the satellite bind reports bound; otherwise the tap is ignored and the
        // screen stays open.
        if (UserManager.getInstance().getSatelliteBindDto().isBinded()) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is swallowed only when the screen was opened with isFromUnbind and
        // no satellite device is bound; in every other case the activity finishes and the key
        // still reaches super.onKeyDown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            try {
                boolean isFromUnbind = getIntent().getBooleanExtra("isFromUnbind", false);
                if (!UserManager.getInstance().getSatelliteBindDto().isBinded() && isFromUnbind) {
                    return true;
                }
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void datasInit() {
        // The lists are created before initListData fills them and before the adapters receive
        // them.
        beidouList = new ArrayList<>();
        ouxingList = new ArrayList<>();
        haishangbaoList = new ArrayList<>();
        yixingList = new ArrayList<>();
        initListData();
        beidouAdapter = new HomeAdapter(this, R.layout.item_device_select);
        beidouAdapter.setData(beidouList);
        mGVp1.setAdapter(beidouAdapter);

        ouxingAdapter = new HomeAdapter(this, R.layout.item_device_select);
        ouxingAdapter.setData(ouxingList);
        mGVCarAndBoad.setAdapter(ouxingAdapter);

        haishangbaoAdapter = new HomeAdapter(this, R.layout.item_device_select);
        haishangbaoAdapter.setData(haishangbaoList);
        mGvBoad.setAdapter(haishangbaoAdapter);

        yixingAdapter = new HomeAdapter(this, R.layout.item_device_select);
        yixingAdapter.setData(yixingList);
        mGVSatellitePhone.setAdapter(yixingAdapter);

        // Runs after all four adapters are set, because the listeners read items back from them by
        // position.
        setGvClick();
        if (!ServerManager.getInstance().notFirstInApp()){
        }
    }

    @Override
    protected void viewsInit() {

    }

    @Override
    protected void showContent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads title_bar, so it relies on that view being bound by the time super.onCreate
        // returns.
        if (UserManager.getInstance().getIsPublic()) {
            title_bar.setBackgroundColor(Color.WHITE);
        }
    }

    private void initListData() {
        // Insertion order here is the display order within each grid and therefore the
        // position-to-type mapping used by the click listeners; for example, position 1 of the
        // first grid is MACHINE_H3_PLUS.
        beidouList.add(new Moudle(Moudle.MACHINE_H3, true));
        beidouList.add(new Moudle(Moudle.MACHINE_H3_PLUS, true));
        beidouList.add(new Moudle(Moudle.MACHINE_H1_OR_H2, true));
        // The MACHINE_P1 entry is offered only when the machine info reports L600.
        if (InitialDtoMachineInfo.getInstance().isL600()) {
            beidouList.add(new Moudle(Moudle.MACHINE_P1, true));
        }

        ouxingList.add(new Moudle(Moudle.MACHINE_CAR, true));
        ouxingList.add(new Moudle(Moudle.MACHINE_CAR_2, true));

        haishangbaoList.add(new Moudle(Moudle.MACHINE_BOAD, true));
        haishangbaoList.add(new Moudle(Moudle.MACHINE_BOAD_2, true));

        yixingList.add(new Moudle(Moudle.MACHINE_SATELLITE_PHONE, true));
    }

    private void setGvClick() {
        mGVp1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is resolved against this grid's own adapter, so the same position
                // in different grids yields different types.
                int type = beidouAdapter.getItem(position).getType();
                onClick(type);
            }
        });
        mGVCarAndBoad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int type = ouxingAdapter.getItem(position).getType();
                onClick(type);
            }
        });
        mGvBoad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int type = haishangbaoAdapter.getItem(position).getType();
                onClick(type);
            }
        });
        mGVSatellitePhone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int type = yixingAdapter.getItem(position).getType();
                onClick(type);
            }
        });
    }

    private void onClick(final int type) {
        // With a Beidou device connected, switching waits for the user's choice in a dialog
        // instead of happening at once.
        if (InitialDtoMachineInfo.getInstance().isBeidouConnected()) {
            DialogUtil.getConfigDialogNotCancelable(
                    getActivity(),
                    "切换设备模式？",
                    "切换设备模式，将断开与当前设备的连接",
                    "取消",
                    "确定"
            ).setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                @Override
                public void onClick(AlertInsureDialog alertInsureDialog) {
                    // Cancel only closes the dialog; no mode change happens.
                    alertInsureDialog.cancel();
                }
            }).setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                @Override
                public void onClick(AlertInsureDialog alertInsureDialog) {
                    // Confirm closes the dialog and cancels the current BLE connection before
                    // switching to the new type.
                    alertInsureDialog.cancel();
                    MainApp.getInstance().cancelBleConnectSuccess(true);
                    switchDeviceType(type);
                }
            }).show();
        } else {
            // No Beidou device is connected, so the switch happens immediately without a prompt.
            switchDeviceType(type);
        }
    }

    private void switchDeviceType(int type) {
        // The eight device types announce the mode and clear the public flag here. The two
        // satellite types only show a toast. MACHINE_SATELLITE_PHONE and any other value skip this
        // switch entirely and are handled by the check below.
        switch (type) {
            case Moudle.MACHINE_H3:
                EventBus.getDefault().post(new MessageEvent(new Moudle(type, true)));
                UserManager.getInstance().setIsPublic(false);
                showMsg("当前户外宝模式");
                break;
            case Moudle.MACHINE_H3_PLUS:
                EventBus.getDefault().post(new MessageEvent(new Moudle(type, true)));
                UserManager.getInstance().setIsPublic(false);
                showMsg("当前户外宝增强版模式");
                break;
            case Moudle.MACHINE_BOAD:
                EventBus.getDefault().post(new MessageEvent(new Moudle(type, true)));
                UserManager.getInstance().setIsPublic(false);
                showMsg("当前海上宝模式");
                break;
            case Moudle.MACHINE_CAR:
                EventBus.getDefault().post(new MessageEvent(new Moudle(type, true)));
                UserManager.getInstance().setIsPublic(false);
                showMsg("当前自驾宝模式");
                break;
            case Moudle.MACHINE_H1_OR_H2:
                EventBus.getDefault().post(new MessageEvent(new Moudle(type, true)));
                UserManager.getInstance().setIsPublic(false);
                showMsg("当前H1/H2模式");
                break;
            case Moudle.MACHINE_P1:
                EventBus.getDefault().post(new MessageEvent(new Moudle(type, true)));
                UserManager.getInstance().setIsPublic(false);
                showMsg("当前户外宝Pro模式");
                break;
            case Moudle.MACHINE_BOAD_2:
                EventBus.getDefault().post(new MessageEvent(new Moudle(type, true)));
                UserManager.getInstance().setIsPublic(false);
                showMsg("当前海上宝2模式");
                break;
            case Moudle.MACHINE_CAR_2:
                EventBus.getDefault().post(new MessageEvent(new Moudle(type, true)));
                UserManager.getInstance().setIsPublic(false);
                showMsg("当前自驾宝2模式");
                break;
            case Moudle.MACHINE_SATELLITE_WIFI:
                ToastUtil.show("即将推出，敬请期待");
                break;
            case Moudle.MACHINE_SATELLITE_IRIDIUM:
                ToastUtil.show("即将推出，敬请期待");
                break;
            default:
                break;
        }
        // MACHINE_SATELLITE_WIFI and MACHINE_SATELLITE_IRIDIUM only show a toast and leave the
        // screen as is; every other type, including unlisted ones such as MACHINE_SATELLITE_PHONE,
        // falls through to the binding check or the mode switch.
        if (type != Moudle.MACHINE_SATELLITE_WIFI && type != Moudle.MACHINE_SATELLITE_IRIDIUM) {
            // The satellite phone mode needs a logged-in user with a bound device first
            if (type == Moudle.MACHINE_SATELLITE_PHONE && ((UserManager.getInstance().getSatelliteBindDto() != null
                    && !UserManager.getInstance().getSatelliteBindDto().isBinded())
                    || UserManager.getInstance().getSatelliteBindDto() == null
                    || !UserManager.getInstance().isLogined())) {
                // When the user is not logged in, this opens login even if a device is bound. When
                // logged in but unbound, or with no bind data at all, it opens binding. Neither
                // path finishes this screen, so it stays beneath the opened one.
                if (!UserManager.getInstance().isLogined()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else
                    startActivity(new Intent(this, SatellitePhoneBindActivity.class));
            } else {
                // Persists the choice before leaving: the not-first flag and the machine type are
                // stored, then MainTabActivity starts and this screen finishes so back does not
                // return to it.
                ServerManager.getInstance().setNotFirstInApp(true);
                ServerManager.getInstance().setMachineType(type);
                LogUtils.e("存储设备类型" + type);
                EventBus.getDefault().post(new MessageEvent(new Moudle(type, true)));
                UserManager.getInstance().setIsPublic(false);
                startActivity(new Intent(this, MainTabActivity.class));
                finish();
            }

        }
    }
}
