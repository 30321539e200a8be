/*
 * Shows offline map downloads, one MapOffline per row, with a status label, the title, the total
 * tile count and the size in MB. The adapter starts with no data, so rows appear only once data is
 * supplied through BaseQuickAdapter. Status is chosen in this order: complete, paused, then
 * downloading with a percentage.
 */
package com.ixnorex.hailiao.adapter.map;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.entity.map.MapOffline;

public class MapDownloadedAdapter extends BaseQuickAdapter<MapOffline> {
    public MapDownloadedAdapter() {
        super(R.layout.listviewitem_map_offline_loaded, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, MapOffline item) {

        TextView tv_trail_backuped = (TextView) holder.getView(R.id.tv_trail_backuped);
        // Any exception while binding is printed, and the row keeps whatever was set before it.
        try {
            if (item != null) {
                if (item.isDownloadComplete()) {
                    holder.setText(R.id.tv_map_loading, "已完成");
                    holder.setTextColor(R.id.tv_map_loading, mContext.getResources().getColor(R.color.grey_86));
                } else {
                    if (item.isDownloadPause()) {
                        // The percentage is loaded tiles times 100 divided by the total, so 50 of
                        // 200 gives "已暂停25%".
                        holder.setText(R.id.tv_map_loading, "已暂停" + (item.getTileLoadednumber() * 100) / item.getTileTotalnumber()
                                + "%");
                        holder.setTextColor(R.id.tv_map_loading, mContext.getResources().getColor(R.color.grey_86));
                    } else {
                        // Only the nonzero total adds a condition here; with a total of 0 the
                        // status view is left as it was.
                        if (!item.isDownloadPause() && !item.isDownloadComplete() && item.getTileTotalnumber() != 0) {
                            holder.setText(R.id.tv_map_loading, "下载中" + (item.getTileLoadednumber() * 100) / item.getTileTotalnumber() + "%");
                            holder.setTextColor(R.id.tv_map_loading, mContext.getResources().getColor(R.color.tv_map_downloading));
                        }
                    }
                }
                holder.setText(R.id.tv_location_name, item.getTitle() + "");
                holder.setText(R.id.tv_tile_number, item.getTileTotalnumber() + "");
                holder.setText(R.id.tv_file_size, item.getFileSize() + "MB");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
