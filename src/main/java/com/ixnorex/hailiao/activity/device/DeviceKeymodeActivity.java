/*
 * Lets the user pick one of two key modes on a connected H3 device: list row 0 maps to mode "1"
 * and row 1 to mode "2". datasInit builds the two-row list, checks connection and device type
 * through InitialDtoMachineInfo, and preselects the stored mode. When the stored mode is 0, it
 * sends mode "0" and waits behind waitProgress. Tapping an unchecked row asks for confirmation,
 * clears the other row and sends the new mode through HailiaoHandler. onAnjianModeReceived handles
 * the device's reply by closing the progress and checking the row for the returned mode.
 */
package com.ixnorex.hailiao.activity.device;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import butterknife.BindView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity;
import com.ixnorex.hailiao.activity.home.bean.Moudle;
import com.ixnorex.hailiao.adapter.EditMoudleAdapter;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;

import java.util.ArrayList;
import java.util.List;

public class DeviceKeymodeActivity extends BaseDeviceActivity {

    @BindView(R.id.lv_moudle)
    ListView lv_moudle;
    /**
     * Order matters: row index plus one equals the mode number, both when sending and in
     * onAnjianModeReceived.
     */
    private List<Moudle> moudleList = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_keymode;
    }

    @Override
    protected void datasInit() {
        moudleList.add(new Moudle(Moudle.LOCATIONUPLOAD, false));
        moudleList.add(new Moudle(Moudle.SENDSAFE, false));

        // Here and for non-H3 devices only a warning is shown; the list is still built and
        // tappable below.
        if (!InitialDtoMachineInfo.getInstance().isBeidouConnected()) {
            DialogUtil.showWarningDialog(getActivity(), "请先连接设备", null);
        } else if (!InitialDtoMachineInfo.getInstance().isH3()) {
            DialogUtil.showWarningDialog(getActivity(), "该功能仅支持户外宝使用", null);
        } else {
            // A stored mode other than 0, 1 or 2 leaves both rows unchecked and sends nothing.
            if (InitialDtoMachineInfo.getInstance().getKeyMode() == 1) {
                moudleList.get(0).setIschecked(true);
            } else if (InitialDtoMachineInfo.getInstance().getKeyMode() == 2) {
                moudleList.get(1).setIschecked(true);
            } else if (InitialDtoMachineInfo.getInstance().getKeyMode() == 0) {
                HailiaoHandler.getInstance().setAnjianMode("0");
                waitProgress.setTextView("查询状态...");
                waitProgress.show();
            }
        }
        EditMoudleAdapter editMoudleAdapter = new EditMoudleAdapter(getActivity());
        editMoudleAdapter.setData(moudleList);
        lv_moudle.setAdapter(editMoudleAdapter);
        lv_moudle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int pos, final long l) {
                // getChildAt indexes the visible child views, which matches pos only while the
                // list is not scrolled.
                final CheckBox checkBox = (CheckBox) adapterView.getChildAt(pos).findViewById(R.id.cb_choose_home_moudle);
                // Tapping the row that is already checked does nothing, so a mode can be changed
                // but never cleared.
                if (!checkBox.isChecked()) {
                    DialogUtil.getConfigDialog(getActivity(), "是否确定更改设置", null, "取消", "确定")
                            .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(AlertInsureDialog alertInsureDialog) {
                                    alertInsureDialog.cancel();
                                }
                            }).setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {
                            alertInsureDialog.cancel();
                            // Only the other row's box is cleared here; the tapped row is checked
                            // later, when the device reports the new mode in onAnjianModeReceived.
                            if (pos == 0) {
                                ((CheckBox) (adapterView.getChildAt(1).findViewById(R.id.cb_choose_home_moudle))).setChecked(false);
                                HailiaoHandler.getInstance().setAnjianMode("1");
                            } else if (pos == 1) {
                                ((CheckBox) (adapterView.getChildAt(0).findViewById(R.id.cb_choose_home_moudle))).setChecked(false);
                                HailiaoHandler.getInstance().setAnjianMode("2");
                            }
                        }
                    }).show();
                }
            }
        });

    }

    @Override
    protected void showContent() {

    }

    @Override
    public void onAnjianModeReceived(final String mode) {
        super.onAnjianModeReceived(mode);
        // A showing progress means this reply answers the mode "0" query, so the success dialog
        // appears only for replies that confirm a change.
        if (waitProgress.isShowing() == false)
            DialogUtil.showWarningDialog(getActivity(), "设置成功", null);
        waitProgress.dismiss();
        // Mode "1" checks child 0 and mode "2" checks child 1; "0" leaves both boxes as they are.
        if (!"0".equals(mode))
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((CheckBox)(lv_moudle.getChildAt(Integer.parseInt(mode) - 1).findViewById(R.id.cb_choose_home_moudle))).setChecked(true);
                }
            });
    }
}
