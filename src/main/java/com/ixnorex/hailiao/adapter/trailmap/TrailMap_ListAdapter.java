/*
 * Binds local trail rows: title, start and end names, distance, average speed, total time and a
 * backup status label with a cloud icon. The showCheckbox flag, set by the constructor or by
 * setCheckbox, only toggles whether the checkbox is visible. Its checked state always comes from
 * isChosenToShow, so revealing the boxes shows the current choices.
 */
package com.ixnorex.hailiao.adapter.trailmap;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.entity.trail.TrailMap;
import com.ixnorex.hailiao.util.res.ResourceUtil;

/**
 * 本地轨迹页 适配器
 */

public class TrailMap_ListAdapter extends BaseQuickAdapter<TrailMap> {

    private boolean showCheckbox = false;

    public TrailMap_ListAdapter() {
        super(R.layout.listviewitem_trail_map_new, null);
    }
    public  TrailMap_ListAdapter(boolean showCheckbox) {
        super(R.layout.listviewitem_trail_map_new, null);
        this.showCheckbox = showCheckbox;
    }
    @Override
    protected void convert(BaseViewHolder baseViewHolder, TrailMap trailMap) {
        TextView tv_trail_backuped = (TextView)baseViewHolder.getView(R.id.tv_trail_backuped);
        if (trailMap != null) {
            if (showCheckbox) {
                baseViewHolder.setVisible(R.id.cb_choose_trail_import,true);
                baseViewHolder.setChecked(R.id.cb_choose_trail_import,trailMap.isChosenToShow());
            } else {
                baseViewHolder.setVisible(R.id.cb_choose_trail_import,false);
                // The checked state is set even while hidden, keeping a recycled row in step with
                // its item.
                baseViewHolder.setChecked(R.id.cb_choose_trail_import,trailMap.isChosenToShow());
            }
            // Backed-up trails from the net read 已下载 and local ones 已备份; trails not backed up read
            // 未下载 or 未备份. The cloud-backup icon appears only in the backed-up case.
            if(trailMap.isBackuped()){
                if (trailMap.isFromNet()) {
                    baseViewHolder.setText(R.id.tv_trail_backuped, "已下载");
                } else {
                    baseViewHolder.setText(R.id.tv_trail_backuped, "已备份");
                }
                tv_trail_backuped.setCompoundDrawables(ResourceUtil.getDrawable(mContext,R.drawable.icon_record_cloud_backup),null,null,null);
            }else{
                if (trailMap.isFromNet()) {
                    baseViewHolder.setText(R.id.tv_trail_backuped, "未下载");
                } else {
                    baseViewHolder.setText(R.id.tv_trail_backuped, "未备份");
                }
                tv_trail_backuped.setCompoundDrawables(ResourceUtil.getDrawable(mContext,R.drawable.icon_record_cloud),null,null,null);
            }

            baseViewHolder.setText(R.id.tv_location_name,""+trailMap.getTrailTitle());
            // A null start name is shown as 未命名地点 and also stored back on the item, so later
            // readers of this TrailMap get the placeholder instead of null; the end name below is
            // handled the same way.
            if (trailMap.getTrailStartName() == null) {
                baseViewHolder.setText(R.id.tv_trail_start_name,"未命名地点");
                trailMap.setTrailStartName("未命名地点");
            } else {
                baseViewHolder.setText(R.id.tv_trail_start_name,""+trailMap.getTrailStartName());
            }
            if (trailMap.getTrailEndName() == null) {
                baseViewHolder.setText(R.id.tv_trail_end_name,"未命名地点");
                trailMap.setTrailEndName("未命名地点");
            } else {
                baseViewHolder.setText(R.id.tv_trail_end_name,""+trailMap.getTrailEndName());
            }
            // Values are shown as stored with units appended, e.g. a distance of 3.5 becomes
            // "3.5km"; no rounding is done here.
            baseViewHolder.setText(R.id.tv_trail_distance,""+trailMap.getTrailDistance()+"km");
            baseViewHolder.setText(R.id.tv_trail_speed,""+trailMap.getSpeed_averenge()+"km/h");
            baseViewHolder.setText(R.id.tv_trail_time,""+trailMap.getTrailTotalTime());

        }
    }

    /**
     * Redraws every row so the checkbox visibility follows the new flag.
     */
    public void setCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
        notifyDataSetChanged();
    }

}
