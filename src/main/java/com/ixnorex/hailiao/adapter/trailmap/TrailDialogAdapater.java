/*
 * Fills the trail list dialog with the trail record modes from DataServer, showing each name, an
 * optional deadline text and a selection icon. A click on any row but the first stores its
 * position as lastCheckedPosition, redraws the list so only that row's icon shows selected, and
 * cancels the dialog if one was set through setAlertInsureDialog. Callers read the choice back
 * with getLastCheckedPosition.
 */
package com.ixnorex.hailiao.adapter.trailmap;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.adapter.base.CommonAdapter;
import com.ixnorex.hailiao.adapter.base.ViewHolder;
import com.ixnorex.hailiao.dto.insure.DataServer;
import com.ixnorex.hailiao.dto.insure.InsureMain;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;

/**
 * 轨迹选择框-》录制阶段-》更多（导入轨迹图），“兴趣点分享”，“轨迹分享”，“轨迹回放” -> 轨迹列表弹出框Adapter
 */

public class TrailDialogAdapater extends CommonAdapter<InsureMain> {

    /**
     * 上一个被点中的位置
     */
    private int lastCheckedPosition = 0;
    // 轨迹弹出框
    private AlertInsureDialog alertInsureDialog;

    /**
     * Starts at 0, a row that clicks cannot select, so until the user picks another row the first
     * item reads as chosen.
     */
    public int getLastCheckedPosition() {
        return lastCheckedPosition;
    }

    public void setLastCheckedPosition(int lastCheckedPosition) {
        this.lastCheckedPosition = lastCheckedPosition;
    }

    public void setAlertInsureDialog(AlertInsureDialog alertInsureDialog) {
        this.alertInsureDialog = alertInsureDialog;
    }

    public TrailDialogAdapater(Context context) {
        super(context, DataServer.getTrailRecordModeData(), R.layout.listviewitem_trail_dialog);
    }

    /**
     * 设置数据和点击事件
     * @param holder
     * @param insureMain
     * @param position
     */
    @Override
    public void convert(ViewHolder holder, InsureMain insureMain,final int position) {
        holder.setText(R.id.title_text,insureMain.getName())
                .getConVertView()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 第一个不能被选择
                        if(position != 0){
                            // 设置点击控件为选择
                            setLastCheckedPosition(position);
                            // Rebinding every row recomputes each icon's selected state against
                            // the new position.
                            notifyDataSetChanged();
                            if (alertInsureDialog != null) {
                                alertInsureDialog.cancel();
                            }
                        }
                    }
                });

        // 根据实际情况显示描述文字
        if(TextUtils.isEmpty(insureMain.getDeadline())){
            // An empty or null deadline hides the description line.
            holder.setVisible(R.id.content_text,false);
        }else{
            holder.setVisible(R.id.content_text,true);
            holder.setText(R.id.content_text,insureMain.getDeadline());
        }

        ImageView imageView = holder.getView(R.id.select_image);

        // 处理CheckBox的状态
        if (!insureMain.isShowCheckbox()) {
            // Rows without a checkbox hide the icon; otherwise the icon is marked selected only
            // when the row's position equals lastCheckedPosition.
            imageView.setVisibility(View.GONE);
        } else {
            // 根据控件状态设置选择图标
            if(lastCheckedPosition != position){
                imageView.setSelected(false);
            }else{
                imageView.setSelected(true);
            }
        }
    }
}
