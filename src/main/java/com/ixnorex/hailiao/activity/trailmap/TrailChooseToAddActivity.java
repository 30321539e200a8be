/*
 * Lets the user pick which of their locally stored trails to show on the map. datasInit loads the
 * user's trails and seeds the checked list from each trail's chosen-to-show flag. Each row tap
 * flips that flag and moves the trail between the checked and unchecked lists, with at most 10
 * checked. On confirm, importGpx publishes the checked trails to the shared InitialDtoTrailParams
 * list, writes the changed flags back through TrailMapDaoImpl and closes the screen.
 */
package com.ixnorex.hailiao.activity.trailmap;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.adapter.trailmap.TrailMap_ListAdapter;
import com.ixnorex.hailiao.dao.TrailMapDaoImpl;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.entity.trail.TrailMap;
import com.ixnorex.hailiao.view.recycleview.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：选择添加当前显示的线路
 */
public class TrailChooseToAddActivity extends BaseActivity {

    @BindView(R.id.rlv_sd_card)
    RecyclerView recyclerView;

    @BindView(R.id.btn_file_gpx_import)
    Button btn_file_gpx_import;

    @BindView(R.id.tv_trail_export_title)
    TextView tv_trail_export_title;

    @BindView(R.id.title_bar)
    RelativeLayout title_bar;
    private TrailMap_ListAdapter mQuickAdapter;
    /**
     * Same list instance the adapter displays, so flag changes made on its items show up on the
     * next redraw.
     */
    private List<TrailMap> trailMapList_Local = new ArrayList<>();
    /**
     * Trails currently flagged to show. It is seeded in datasInit and kept in step with taps, and
     * its size enforces the 10-trail cap.
     */
    private List<TrailMap> fileCheckedInfos = new ArrayList<>();
    /**
     * Holds only trails the user switched off on this screen. Trails that were never checked are
     * not in it and are not written back on confirm.
     */
    private List<TrailMap> fileUnCheckedInfos = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_file;
    }

    @OnClick(R.id.btn_file_gpx_import)
    void importGpx() {
        // The shared list is cleared first so it holds exactly this screen's selection and not
        // trails left from an earlier visit.
        InitialDtoTrailParams.getInstance().trailMapListToAddOnMap.clear();
        for (TrailMap geo : fileCheckedInfos) {
            InitialDtoTrailParams.getInstance().trailMapListToAddOnMap.add(geo);
            TrailMapDaoImpl.getInstance().update(geo);
        }
        for (TrailMap geo : fileUnCheckedInfos) {
            TrailMapDaoImpl.getInstance().update(geo);
        }
        finish();
    }

    @Override
    protected void viewsInit() {
        if (UserManager.getInstance().getIsPublic()){
            title_bar.setBackgroundColor(Color.WHITE);
        }
        tv_trail_export_title.setText("载入本地轨迹");
        btn_file_gpx_import.setText("确定");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.divider));
    }

    @Override
    protected void datasInit() {
        mQuickAdapter = new TrailMap_ListAdapter(true);
        trailMapList_Local = TrailMapDaoImpl.getInstance().getTrailMapsByOwner(MainApp.getInstance().getUserPhone());
        //isChecked
        for (TrailMap geo : trailMapList_Local) {
            if(geo.isChosenToShow())
                fileCheckedInfos.add(geo);
        }
//        初始化已显示的轨迹

        mQuickAdapter.setNewData(trailMapList_Local);
        recyclerView.setAdapter(mQuickAdapter);
        // With no trails, the empty view stands in for the list, and getEmptyView also disables
        // the confirm button.
        if (trailMapList_Local.size() == 0) {
            mQuickAdapter.setEmptyView(getEmptyView());
        }
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                boolean isCheck = trailMapList_Local.get(position).isChosenToShow();
                // Unchecking is always allowed, but checking is allowed only while fewer than 10
                // are checked. For example, with 9 checked a tap makes 10, and with 10 checked a
                // further tap only shows the limit message.
                if (isCheck || (!isCheck && fileCheckedInfos.size() < 10)) {
                    trailMapList_Local.get(position).setChosenToShow(!isCheck);
                    if (trailMapList_Local.get(position).isChosenToShow()) {
                        fileCheckedInfos.add(trailMapList_Local.get(position));
                        fileUnCheckedInfos.remove(trailMapList_Local.get(position));
                        (((CheckBox) view.findViewById(R.id.cb_choose_trail_import))).setChecked(true);
                    } else {
                        fileCheckedInfos.remove(trailMapList_Local.get(position));
                        fileUnCheckedInfos.add(trailMapList_Local.get(position));
                        (((CheckBox) view.findViewById(R.id.cb_choose_trail_import))).setChecked(false);
                    }
                    mQuickAdapter.notifyDataSetChanged();
                }else{
                    showMsg("最多支持同时载入10条轨迹");
                }
            }
        });
    }

    @Override
    protected void showContent() {

    }

    /**
     * 无数据时的空界面
     */
    private View getEmptyView() {
        // Inflated against the list's parent without attaching, so the parent's layout params
        // apply while the adapter places the view.
        View emptyview = getLayoutInflater().inflate(R.layout.msv_view_state_empty_trail, (ViewGroup) recyclerView.getParent(), false);
        TextView tv_title = (TextView) emptyview.findViewById(R.id.tv_empty_title);
        tv_title.setText("您没有可加载的本地轨迹");
        // Disabling the button here means importGpx cannot run when there is nothing to choose.
        btn_file_gpx_import.setEnabled(false);
        return emptyview;
    }
}
