/*
 * Abstract base for map screens. It keeps the BaseRxActivity lifecycle hooks abstract and adds
 * showNetTips, which warns that offline maps on mobile data may use much traffic and offers to
 * leave the screen.
 */
package com.ixnorex.hailiao.activity;

import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.InternetUtil;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;

public abstract class BaseMapActivity extends BaseRxActivity{

    @Override
    protected abstract int getLayoutId();

    @Override
    protected abstract void viewsInit();

    @Override
    protected abstract void datasInit();

    @Override
    protected abstract void showContent();

    protected void showNetTips() {
        int netstatus = InternetUtil.getNetworkState(getActivity());
        // Network state values 0 and 1 suppress the dialog; any other value returned by
        // InternetUtil.getNetworkState shows it.
        if(netstatus != 1 && netstatus != 0){
            DialogUtil.getConfigDialogNotCancelable(getActivity(), "温馨提示","目前正在使用移动网络，使用离线地图有可能花费大量流量，是否退出？" , "取消", "继续使用")
                    .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {
                            alertInsureDialog.cancel();
                        }
                    }).setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                @Override
                public void onClick(AlertInsureDialog alertInsureDialog) {
                    // Unlike the cancel listener, which only closes the dialog and leaves the map
                    // open, this listener also finishes the hosting activity.
                    alertInsureDialog.cancel();
                    getActivity().finish();
                }
            }).show();
        }
    }
}
