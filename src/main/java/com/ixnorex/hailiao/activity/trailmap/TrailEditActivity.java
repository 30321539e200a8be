/*
 * Lets the user change a trail's title and its start and end place names, then saves the change.
 * datasInit picks the trail from the shared InitialDtoTrailParams holder, showContent fills the
 * three fields from it, and save validates the input and writes it back. Trails that are backed up
 * or came from the server are edited on the server first and changed locally only when that call
 * succeeds. Other trails are changed in memory and stored at once through TrailMapDaoImpl.
 * Listeners learn of changes through TrailMapEvent posts on EventBus.
 */
package com.ixnorex.hailiao.activity.trailmap;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseRxActivity;
import com.ixnorex.hailiao.dao.TrailMapDaoImpl;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.entity.trail.TrailMap;
import com.ixnorex.hailiao.event.TrailMapEvent;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.netapi.RxSchedulersHelper;
import com.ixnorex.hailiao.netapi.RxSubscriber;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 轨迹编辑
 */

public class TrailEditActivity extends BaseRxActivity {

    @BindView(R.id.etv_trail_edit_name)
    EditText etvTrailEditName;
    @BindView(R.id.etv_trail_edit_start)
    EditText etvTrailEditStart;
    @BindView(R.id.etv_trail_edit_end)
    EditText etvTrailEditEnd;
    @BindView(R.id.btn_save)
    Button btnSave;
    /**
     * Set from the "isTrailNavigation" extra. It picks which shared trail is edited and, for local
     * trails, whether save inserts a new record or updates an existing one.
     */
    private boolean isTrailNavigation;
    /**
     * Refers to the same object the holder field refers to, so the setters in save change what
     * other screens read through the holder even before anything is stored.
     */
    TrailMap trailMap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trail_edit;
    }

    @Override
    protected void viewsInit() {

    }

    @Override
    protected void datasInit() {
        if (getIntent().getExtras() != null) {
            // If there are no extras or the key is missing, the flag stays false and the temporary
            // trail is edited.
            isTrailNavigation = getIntent().getExtras().getBoolean("isTrailNavigation", false);
        }
        if (isTrailNavigation) {
            trailMap = InitialDtoTrailParams.getInstance().trailmapNavigation;
        } else {
            trailMap = InitialDtoTrailParams.getInstance().tempTraimap;
        }
    }

    @Override
    protected void showContent() {
        // A null trail leaves all three fields empty; save() then closes the editor without
        // saving.
        if (trailMap != null) {
            etvTrailEditEnd.setText(trailMap.getTrailEndName());
            etvTrailEditStart.setText(trailMap.getTrailStartName());
            LogUtils.e("__tempTraimap_title111", trailMap.getTrailTitle());
            etvTrailEditName.setText(trailMap.getTrailTitle());
        }
    }

    @OnClick(R.id.btn_save)
    void save() {
        final String name = etvTrailEditName.getText().toString();
        final String start = etvTrailEditStart.getText().toString();
        final String end = etvTrailEditEnd.getText().toString();

        // This check runs before the null-trail exit, so the user sees the message even when there
        // is no trail.
        if ("".equals(name) || "".equals(start) || "".equals(end)) {
            ToastUtil.show("输入不能为空");
            return;
        }
        // TrailExportActivity uses the title as the export file name (title + ".gpx" or ".kml"),
        // so characters reserved in file names are refused here. Start and end names are not
        // checked.
        if (name.contains("/") || name.contains("\\") || name.contains(":") || name.contains("*")
                || name.contains("?") || name.contains("<") || name.contains(">")
                || name.contains("\"") || name.contains("|")) {
            ToastUtil.show("不能包含特殊符号\"/\\:*?<>|");
            return;
        }
        if (trailMap == null) {
            finish();
            return;
        }
        if (trailMap.isBackuped() || trailMap.isFromNet()) {
            showProgress("请等待...");
            addRxDestroy(HttpApi.getInstance().service
                    .editOneTrail(UserManager.getInstance().getToken(), trailMap.getLocationId(), name, start, end, null, null, null, null, null, null, null, null, String.valueOf(trailMap.getTrailDistance()), trailMap.getTrailTotalTime(), null, null)
                    .compose(RxSchedulersHelper.io_main())
                    .compose(handleResult())
                    .subscribe(new RxSubscriber<Object>() {
                        @Override
                        public void _onNext(Object s) {
                            // Local fields change only after the server accepts the edit, so a
                            // failed call leaves the trail as it was and the editor open.
                            TrailEditActivity.this.dismissProgress();
                            trailMap.setTrailTitle(name);
                            trailMap.setTrailStartName(start);
                            trailMap.setTrailEndName(end);
                            // With both flags false, a later save of a trail that is not backed up
                            // takes the local branch below.
                            trailMap.setIsFromNet(false);
                            // Only a backed-up trail has a local row to refresh. Event 0 is posted
                            // after the database update.
                            if (trailMap.isBackuped()) {//同步本地轨迹
                                TrailMapDaoImpl.getInstance().update(trailMap);
                                EventBus.getDefault().post(new TrailMapEvent(0));
                            }
                            // The edited trail is written back to the holder even when a
                            // navigation trail was being edited.
                            InitialDtoTrailParams.getInstance().tempTraimap = trailMap;
                            final Intent intent = new Intent(getActivity(), TrailDetailsGaodeActivity.class);
                            setResult(RESULT_OK, intent);
                            // Event 1 is posted 300 ms later from delayHandler, after finish()
                            // below has already been called.
                            delayHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new TrailMapEvent(1));
                                }
                            }, 300L);
                            finish();
                        }

                        @Override
                        public void _onError(String msg) {
                            TrailEditActivity.this.dismissProgress();
                            ToastUtil.show(msg);
                        }
                    }));
        } else {
            trailMap.setTrailTitle(name);
            trailMap.setTrailStartName(start);
            trailMap.setTrailEndName(end);
            trailMap.setIsFromNet(false);
            // A navigation trail is stored as a new record through a fresh DAO instance, and the
            // caller gets RESULT_OK.
            if (isTrailNavigation) {
                final TrailMapDaoImpl trailMapDao = new TrailMapDaoImpl();
                trailMapDao.save(trailMap);
                setResult(RESULT_OK);
                finish();
            } else {//保存到轨迹库，查看本地轨迹
                // Otherwise the existing record is updated and event 0 is posted. No result is
                // set, so the caller receives RESULT_CANCELED.
                TrailMapDaoImpl.getInstance().update(trailMap);
                EventBus.getDefault().post(new TrailMapEvent(0));
                finish();
            }
        }

    }

}
