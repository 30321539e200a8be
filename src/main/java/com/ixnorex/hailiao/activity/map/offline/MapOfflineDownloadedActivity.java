/*
 * Lists the offline map regions saved locally for one map type, lets the user resume, pause,
 * rename, delete or open each one, and keeps their progress in step with Mapbox offline downloads.
 * On every resume a background task loads the first page from MapOfflineDaoImpl into
 * trailMapList_Local and posts to mHandler, which binds it to the adapter on the main thread;
 * later pages are appended through onLoadMoreRequested. Pause, resume and delete each find the
 * Mapbox OfflineRegion whose id equals the row's stored mapbox id, using the shared cache manager
 * in MapOfflineDownloadDto. Region observers report progress as MapDownloadEvent through EventBus
 * back into this activity, which updates and persists the matching row.
 */
package com.ixnorex.hailiao.activity.map.offline;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.google.gson.Gson;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.adapter.map.MapDownloadedAdapter;
import com.ixnorex.hailiao.dao.MapOfflineDaoImpl;
import com.ixnorex.hailiao.dto.MapOfflineDownloadDto;
import com.ixnorex.hailiao.entity.map.MapOffline;
import com.ixnorex.hailiao.event.MapDownloadEvent;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.InternetUtil;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.SharedPreferencesUtils;
import com.ixnorex.hailiao.view.MenuDialog;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionError;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MapOfflineDownloadedActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener,OnRefreshListener {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.swipe_target)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_header)
    View
            swipe_refresh_header;
    @BindView(R.id.map_offline_add)
    ImageView
            map_offline_add;
    @BindView(R.id.multi_state_view)
    HaiLiaoMultiStateView multiStateView;
    /**
     * Adapter shown in the recycler view. The handler cases hand it trailMapList_Local itself, so
     * click positions are used to index both the adapter and that list.
     */
    private MapDownloadedAdapter mQuickAdapter;
    public boolean mIsLoadMore;

    private Gson gson;
    private boolean isPrepared;
    /**
     * Footer inflated once in initAdapter and attached only after a load-more page comes back
     * empty.
     */
    private View footView;
    private int delayMillis = 1000;
    private int pageSize = 10;
    /**
     * Page number passed to pageQueryMapEntityByOwner. It is reset to 1 on each reload and
     * incremented before each load-more query, so the first load-more after a reload asks for page
     * 2.
     */
    private int page = 1;
    private boolean isLoadMore;

    private int classify = 1;

    /**
     * Rows shown by the adapter. loadLocalTraiMaplList replaces this reference on a background
     * thread, load-more appends to it on the main thread, and MapDownloadEvent reads it on an
     * EventBus thread.
     */
    private List<MapOffline> trailMapList_Local;


    /**
     * Message codes for mHandler, which runs on the looper of the thread that constructs the
     * activity.
     */
    private final int LOCAL_TRAIL_EMPTY = 1;
    private final int LOCAL_TRAIL_GET = 2;
    private final int LOCAL_TRAIL_GET_NEW = 4;
    private final int LOCAL_TRAIL_LOADALL = 5;
    private final int UPDATE_TRAIL_INFO = 3;

    /**
     * Read from the "mapType" intent extra; it selects both which stored rows are queried and
     * which title is shown.
     */
    private int mapType;
    /**
     * Last progress percentage reported through EventBus by a region observer. It is shared by
     * every observer this activity creates and is reset to 0 when any download completes.
     */
    private double lastPercentage=0;


    /**
     * Applies background query results to the adapter: LOCAL_TRAIL_GET binds the first page and
     * arms load-more with pageSize, LOCAL_TRAIL_GET_NEW appends a page, LOCAL_TRAIL_LOADALL ends
     * paging and shows the finish footer, and UPDATE_TRAIL_INFO rebinds the current list.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOCAL_TRAIL_EMPTY:
                    showEmptyTrail();
                    break;
                case LOCAL_TRAIL_GET:
                    // Reads the field at the moment the message is handled, so it binds whatever
                    // list the latest query stored; earlier footers are cleared.
                    mQuickAdapter.setNewData(trailMapList_Local);
                    mQuickAdapter.openLoadMore(pageSize);
                    mQuickAdapter.removeAllFooterView();
                    multiStateView.setViewState(10001);
                    break;
                case LOCAL_TRAIL_GET_NEW:
                    // msg.obj carries the page list built in onLoadMoreRequested.
                    trailMapList_Local.addAll((List<MapOffline>) msg.obj);
                    mQuickAdapter.setNewData(trailMapList_Local);
                    mQuickAdapter.hideLoadingMore();
                    mQuickAdapter.notifyDataSetChanged();
                    break;
                case LOCAL_TRAIL_LOADALL:
                    mQuickAdapter.loadComplete();
                    mQuickAdapter.removeAllFooterView();
                    mQuickAdapter.addFooterView(footView);
                    break;
                case UPDATE_TRAIL_INFO:
                    mQuickAdapter.setNewData(trailMapList_Local);
                    mQuickAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @OnClick(R.id.map_offline_add)
    void toDownload() {
        startActivity(new Intent(getActivity(), MapOfflineDownloadShowActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_offline_downloaded;
    }

    @Override
    protected void viewsInit() {
        // The list exists before initAdapter so the field is non-null before the first background
        // query finishes.
        trailMapList_Local = new ArrayList<>();
        initAdapter();
        multiStateView.setViewState(10002);
        isPrepared = true;
        swipeToLoadLayout.setOnRefreshListener(this);

        if (UserManager.getInstance().getIsPublic()) {
            swipe_refresh_header.setBackgroundColor(Color.WHITE);
        }
    }


    @Override
    protected void datasInit() {
        // Falls back to 1 when the extra is absent.
        mapType = getIntent().getIntExtra("mapType" , 1);

        try {
            // With refresh turned off, the list is repopulated only by onResume reloads and
            // load-more paging.
            swipeToLoadLayout.setRefreshEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void showContent() {

        if(mapType == 1){
            tv_title.setText("谷歌标准地图");
        }else
        if(mapType == 2){
            tv_title.setText("谷歌卫星地图");
        }else
        if(mapType == 3){
            tv_title.setText("谷歌地形地图");
        }else
        if(mapType == 4){
            tv_title.setText("海图");
        }
    }
    /**
     * Runs on an EventBus background thread and is synchronized so two events cannot interleave
     * their list updates. For each row whose id equals the event's map id, it marks the row
     * complete once the downloaded tile count reaches the row's total, stores the new count and
     * persists the row, with view refreshes posted through runOnUiThread. Example: total 500 and
     * an event reporting 500 marks completion; 499 only updates the count.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void MapDownloadEvent(MapDownloadEvent mapDownloadEvent) {
        // Events that arrive before the first page is bound are dropped.
        if (mQuickAdapter.getData().size() != 0) {
            for (int i = 0; i < trailMapList_Local.size(); i++) {
                if (trailMapList_Local.get(i).getId() == mapDownloadEvent.getMapID()) {
                    if(trailMapList_Local.get(i).getTileTotalnumber()<= mapDownloadEvent.getTileDownloaded()){
                        mQuickAdapter.getItem(i).setDownloadComplete(true);
                    }

                    mQuickAdapter.getItem(i).setTileLoadednumber(mapDownloadEvent.getTileDownloaded());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mQuickAdapter.notifyDataSetChanged();
                        }
                    });
                    MapOfflineDaoImpl.getInstance().update(trailMapList_Local.get(i));
                }
            }
            // When the network state is not 1, the user has not agreed to continue on mobile data,
            // and isDialogShowing is still false, every unfinished row is paused. isDialogShowing
            // is set here and never cleared in this class, so this sweep runs at most once per
            // activity instance.
            if(InternetUtil.getNetworkState(getActivity()) != 1&&!MapOfflineDownloadDto.getInstance().goonDownloadOn4G&&!isDialogShowing){
                isDialogShowing=true;
                for (int i = 0; i < trailMapList_Local.size(); i++) {
                    // Completed or already paused rows are left alone; only running ones are
                    // paused, flagged and persisted.
                    if(trailMapList_Local.get(i).isDownloadComplete()||trailMapList_Local.get(i).isDownloadPause()){
                    }else {
                        pauseDownload(trailMapList_Local.get(i));
                        trailMapList_Local.get(i).setDownloadPause(true);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mQuickAdapter.setNewData(trailMapList_Local);
                                mQuickAdapter.notifyDataSetChanged();
                            }
                        });
                        MapOfflineDaoImpl.getInstance().update(trailMapList_Local.get(i));
                    }
                }
            }
        }
    }


    /**
     * Reloads page 1 on a background thread and posts empty or loaded to the handler. If
     * MapOfflineDownloadDto shows no task running, it then resumes every row that is neither
     * complete nor paused. goonDownload sets that flag, so later reloads skip this step while it
     * stays set.
     */
    private void loadLocalTraiMaplList() {
        page = 1;
        new net.tsz.afinal.core.AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {

                // Replacing the field, rather than filling the existing list, is what lets
                // LOCAL_TRAIL_GET bind the new rows when it runs.
                trailMapList_Local = MapOfflineDaoImpl.getInstance().pageQueryMapEntityByOwner( mapType, page, pageSize);
                if (trailMapList_Local == null || trailMapList_Local.size() == 0) {
                    Message msg = new Message();
                    msg.what = LOCAL_TRAIL_EMPTY;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = LOCAL_TRAIL_GET;
                    mHandler.sendMessage(msg);

                    if(!MapOfflineDownloadDto.getInstance().hasTaskDownloading){
                        for (int i = 0; i < trailMapList_Local.size(); i++) {
                            if(trailMapList_Local.get(i).isDownloadComplete()||trailMapList_Local.get(i).isDownloadPause()){

                            }else {
                                goonDownload(trailMapList_Local.get(i),i);
                            }
                        }

                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initAdapter() {
        // Inflated with the recycler's parent for layout params but not attached; the handler
        // attaches it only when paging ends.
        footView = getActivity().getLayoutInflater().inflate(R.layout.item_load_finish, (ViewGroup) recyclerView.getParent(), false);
        mQuickAdapter = new MapDownloadedAdapter();
        recyclerView.setAdapter(mQuickAdapter);
        isLoadMore = true;
        if (classify != 1) {
        }
        mQuickAdapter.setOnLoadMoreListener(this);
        // A long press opens the row menu for any row.
        recyclerView.addOnItemTouchListener(new OnItemLongClickListener() {
            @Override
            public void SimpleOnItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                showMenuDialogLocal(position);
            }
        });
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                // Position indexes trailMapList_Local directly, relying on it being the list the
                // adapter holds. Unfinished rows open the menu; completed rows are stored in
                // MainApp, the "isShowMapOffline" preference is set and DisplayActivity opens.
                MapOffline mapOffline = trailMapList_Local.get(position);
                if(!mapOffline.isDownloadComplete()){
                    showMenuDialogLocal(position);
                }else {
                    MainApp.getInstance().setMapOffline(mapOffline);
                    SharedPreferencesUtils.put("isShowMapOffline",true);
                    startActivity(new Intent(getActivity(), DisplayActivity.class));
                }

            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Rows are laid out in a single vertical column.
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Stops paging, clears any refresh spinner and shows the empty state; the next load-more
     * request sets isLoadMore back to true.
     */
    private void showEmptyTrail() {
        isLoadMore = false;

        swipeToLoadLayout.setRefreshing(false);
        multiStateView.showEmpty_trail(R.drawable.btn_record_nodata,  "暂无已下载离线地图", "刷新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }
        );
    }

    /**
     * Builds a three-button menu whose first button depends on row state: rename for completed
     * rows, resume for paused rows, pause for running rows. Buttons two and three are wired after
     * show and behave the same in every case, deleting the row or closing the menu.
     */
    private void showMenuDialogLocal(final int position) {
        final int index = position;
        // index equals position; the listeners capture it to update or remove the matching entry
        // in trailMapList_Local.
        final MapOffline mapOffline = mQuickAdapter.getItem(index);
        new MapOfflineDaoImpl();
        MenuDialog menuDialog;
        if(mapOffline.isDownloadComplete()){
              menuDialog = new MenuDialog(getActivity(), "重命名", "删除", "取消", null);
            final MenuDialog dialog = menuDialog;
            menuDialog.button01.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    startActivity(new Intent(getActivity(), MapOfflineEditNameActivity.class).putExtra("mapOffline",mapOffline));
                }
            });
        }else {
            if(mapOffline.isDownloadPause()){
                menuDialog = new MenuDialog(getActivity(), "继续下载", "删除", "取消", null);
                final MenuDialog dialog = menuDialog;
                menuDialog.button01.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a network state that is neither 1 nor 0 and no earlier consent, a
                        // confirmation that cannot be cancelled by tapping outside is shown first.
                        // Confirming resumes the download and records consent in
                        // MapOfflineDownloadDto, which also keeps the pause sweep in
                        // MapDownloadEvent from running.
                        if(InternetUtil.getNetworkState(getActivity()) != 1&&InternetUtil.getNetworkState(getActivity()) != 0&&!MapOfflineDownloadDto.getInstance().goonDownloadOn4G) {
                            DialogUtil.getConfigDialogNotCancelable(getActivity(), "温馨提示", "目前正在使用移动网络，下载离线地图有可能花费大量流量，确定下载吗？", "取消", "仍然下载")
                                    .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                        @Override
                                        public void onClick(AlertInsureDialog alertInsureDialog) {
                                            alertInsureDialog.cancel();
                                        }
                                    })
                                    .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                        @Override
                                        public void onClick(AlertInsureDialog alertInsureDialog) {
                                            // The Mapbox region is activated, the paused flag is
                                            // cleared on both the captured item and the list
                                            // entry, and the row is persisted so a reload does not
                                            // treat it as paused.
                                            goonDownload(mapOffline,index);
                                            mapOffline.setDownloadPause(false);
                                            trailMapList_Local.get(index).setDownloadPause(false);
                                            mQuickAdapter.setNewData(trailMapList_Local);
                                            MapOfflineDaoImpl.getInstance().update(mapOffline);
                                            alertInsureDialog.cancel();
                                            MapOfflineDownloadDto.getInstance().goonDownloadOn4G = true;
                                        }
                                    })
                                    .show();
                        }else {
                            // Same resume steps without a prompt.
                            goonDownload(mapOffline,index);
                            mapOffline.setDownloadPause(false);
                            trailMapList_Local.get(index).setDownloadPause(false);
                            mQuickAdapter.setNewData(trailMapList_Local);
                            MapOfflineDaoImpl.getInstance().update(mapOffline);
                        }
                        // The menu closes at once; the confirmation, when shown, stays open on its
                        // own.
                        dialog.cancel();
                    }
                });
            }else {
                menuDialog = new MenuDialog(getActivity(), "暂停下载", "删除", "取消", null);
                final MenuDialog dialog = menuDialog;
                menuDialog.button01.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // pauseDownload only makes the Mapbox region inactive, so the paused flag
                        // and database row are updated here to keep the state across reloads.
                        pauseDownload(mapOffline);
                        mapOffline.setDownloadPause(true);
                        trailMapList_Local.get(index).setDownloadPause(true);
                        mQuickAdapter.setNewData(trailMapList_Local);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mQuickAdapter.notifyDataSetChanged();
                            }
                        });
                        MapOfflineDaoImpl.getInstance().update(mapOffline);
                    }
                });
            }
        }
        menuDialog.show();
        final MenuDialog dialog = menuDialog;
        // The cancel button only closes the menu.
        menuDialog.button03.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        menuDialog.button02.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("position" + position + "index" + index);
                // deleteMap removes the Mapbox region asynchronously, while the database row and
                // the list entry go right away; removing by index shifts every later row up by
                // one.
                deleteMap(mapOffline);
                MapOfflineDaoImpl.getInstance().delete(mapOffline);
                dialog.cancel();
                trailMapList_Local.remove(index);
                mQuickAdapter.setNewData(trailMapList_Local);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mQuickAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }


    @Override
    public void onLoadMoreRequested() {
        isLoadMore = true;
        page++;
        new net.tsz.afinal.core.AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                List<MapOffline> trailMapsTemp = MapOfflineDaoImpl.getInstance().pageQueryMapEntityByOwner( mapType, page, pageSize);
                if (trailMapsTemp == null || trailMapsTemp.size() == 0) {
                    mHandler.sendEmptyMessage(LOCAL_TRAIL_LOADALL);
                } else {
                    // Rows are appended to the list the adapter already holds on the main
                    // thread, where the handler then refreshes the view.
                    mHandler.obtainMessage(LOCAL_TRAIL_GET_NEW, trailMapsTemp).sendToTarget();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Lists all Mapbox offline regions through the shared cache manager and sets the one whose id
     * equals the row's mapbox id inactive. The work is asynchronous, so callers update their own
     * flags without waiting; when nothing matches nothing changes, and errors are only logged.
     */
    private void pauseDownload(final MapOffline mapOffline) {
        MapOfflineDownloadDto.getInstance().cacheManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(OfflineRegion[] offlineRegions) {
                LogUtils.e(offlineRegions.length + "pauseDownload");
                if (offlineRegions == null || offlineRegions.length == 0) {
                } else {
                    for (OfflineRegion offlineRegion : offlineRegions) {
                        if (offlineRegion.getID() == mapOffline.getMapboxId()) {
                            offlineRegion.setDownloadState(OfflineRegion.STATE_INACTIVE);
                        }
                    }
                }
            }

            @Override
            public void onError(String error) {
                LogUtils.e("Error: " + error);
            }
        });
    }

    /**
     * Guard for the pause sweep in MapDownloadEvent; only ever set to true in this class.
     */
    private boolean isDialogShowing=false;

    /**
     * Marks a download as running in MapOfflineDownloadDto, then finds the matching Mapbox region,
     * sets it active and attaches an observer that reports progress for this row as
     * MapDownloadEvent.
     */
    private void goonDownload(final MapOffline mapOffline, final int index) {
        MapOfflineDownloadDto.getInstance().hasTaskDownloading=true;
        MapOfflineDownloadDto.getInstance().cacheManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(OfflineRegion[] offlineRegions) {
                LogUtils.e(offlineRegions.length + "goonDownload");
                if (offlineRegions == null || offlineRegions.length == 0) {
                } else {
                    for (OfflineRegion offlineRegion : offlineRegions) {
                        if (offlineRegion.getID() == mapOffline.getMapboxId()) {
                            offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE);

                            OfflineRegion.OfflineRegionObserver offlineRegionObserver = new OfflineRegion.OfflineRegionObserver() {
                                @Override
                                public void onStatusChanged(OfflineRegionStatus status) {
                                    // Percentage is completed divided by required, times 100; for
                                    // example 250 of 1000 gives 25.0. A negative required count
                                    // yields 0.0.
                                    double percentage = status.getRequiredResourceCount() >= 0
                                            ? (100.0 * status.getCompletedResourceCount() / status.getRequiredResourceCount()) :
                                            0.0;
                                    // On completion the row is marked complete and persisted only
                                    // when isCurrentActivityChanged returns true for this
                                    // activity; the event is posted either way, so
                                    // MapDownloadEvent can still mark the row complete when the
                                    // counts reach its total.
                                    if (status.isComplete()) {
                                        LogUtils.e("OSMOFFLINEMAP",status.getCompletedResourceCount()+"");
                                        // Download complete

                                        LogUtils.e("OSMOFFLINEMAP","下载完成");
                                        // Reset so the next download's reporting starts from zero.
                                        lastPercentage=0;
                                        if(MainApp.getInstance().isCurrentActivityChanged(getActivity())){
                                            mapOffline.setDownloadComplete(true);
                                            mapOffline.setTileLoadednumber(status.getCompletedResourceCount());
                                            LogUtils.e("OSMOFFLINEMAP","isDownloadComplete:"+mapOffline.isDownloadComplete());
                                            MapOfflineDaoImpl.getInstance().update(mapOffline);
                                        }
                                        // The event carries the id of the map this observer was
                                        // made for.
                                        EventBus.getDefault().post(new MapDownloadEvent(status.getCompletedResourceCount(),mapOffline.getId()));
                                         return;
                                    } else if (status.isRequiredResourceCountPrecise()) {

                                        // Progress is reported only while the precise count is
                                        // above the row's stored tile count. Example with the
                                        // one-percent step: lastPercentage 12.0 and a new 12.7
                                        // posts nothing, while 13.1 posts an event and becomes the
                                        // new lastPercentage.
                                        if(status.getCompletedResourceCount()>mapOffline.getTileLoadednumber()) {
                                            LogUtils.e("__getCompletedResourceCount", status.getCompletedResourceCount() + "");
                                            LogUtils.e("__getTileLoadednumber", mapOffline.getTileLoadednumber() + "");

                                            // Only report progress in steps of at least one percent
                                            if (percentage - lastPercentage >= 1) {
                                            try {
                                                EventBus.getDefault().post(new MapDownloadEvent(status.getCompletedResourceCount(),mapOffline.getId()));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            lastPercentage = percentage;
                                            Log.e("onProgressUpdate", percentage + "");
                                        }
                                    }
                                }
                                }

                                @Override
                                public void onError(OfflineRegionError error) {

                                }

                                @Override
                                public void mapboxTileCountLimitExceeded(long limit) {

                                }
                            };

                            // The observer is attached to the region after it is set active, and
                            // receives its status updates from then on.
                            offlineRegion.setObserver(offlineRegionObserver);
                        }
                    }

                }
            }

            @Override
            public void onError(String error) {
                LogUtils.e("Error: " + error);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadLocalTraiMaplList();
    }

    /**
     * Finds the region whose id equals the row's mapbox id, shows waitProgress while Mapbox
     * deletes it, and dismisses it on both success and error; list failures are only logged.
     */
    private void deleteMap(final MapOffline mapOffline) {
        MapOfflineDownloadDto.getInstance().cacheManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(OfflineRegion[] offlineRegions) {
                if (offlineRegions == null || offlineRegions.length == 0) {
                } else {
                    for (OfflineRegion offlineRegion : offlineRegions) {
                        if (offlineRegion.getID() == mapOffline.getMapboxId()) {
                            waitProgress.show();
                            offlineRegion.delete(new OfflineRegion.OfflineRegionDeleteCallback() {
                                @Override
                                public void onDelete() {
                                    waitProgress.dismiss();
                                }

                                @Override
                                public void onError(String error) {
                                    waitProgress.dismiss();
                                }
                            });
                        }
                    }

                }
            }

            @Override
            public void onError(String error) {
                LogUtils.e("Error: " + error);
            }
        });
    }

}
