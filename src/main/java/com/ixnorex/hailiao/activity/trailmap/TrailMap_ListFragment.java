/*
 * Keeps trailMaps as the rows currently shown and passes it through show into the adapter. load
 * refills it from the database for the local page, or, on a background thread, from TrailApi for
 * the cloud page, posting the parsed result back to the main thread. Every button action reads the
 * checked rows from trailMaps through checked, does its store or server work, then calls load to
 * redraw. The page is registered on EventBus from onCreate to onDestroy. load does nothing until
 * onCreateView has made the adapter, so an event arriving before then is dropped.
 */
package com.ixnorex.hailiao.activity.trailmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.adapter.trailmap.TrailMap_ListAdapter;
import com.ixnorex.hailiao.dao.TrailMapDaoImpl;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.entity.trail.TrailMap;
import com.ixnorex.hailiao.event.TrailMapEvent;
import com.ixnorex.hailiao.listner.trail.DeleteTrailListner;
import com.ixnorex.hailiao.netapi.TrailApi;
import com.ixnorex.hailiao.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One page of the trail list screen: classify 1 lists the user's local trails, classify 2 the
 * trails kept on the server (trace/list). Each row has a check box (for the local page it also
 * chooses which trails are drawn on the map); the page's buttons act on the checked rows: the local
 * page uploads them (trace/add) or deletes them, the cloud page deletes them on the server
 * (trace/delete). A tap picks the trail for navigation when the list was opened for that, toggles
 * its box when the list was opened from the map display, and otherwise opens the trail's details.
 * Searches come as TrailMapEvent(keyword, tab); TrailMapEvent without a keyword reloads.
 */
public class TrailMap_ListFragment extends Fragment {

    /**
     * The numeric values matter: onTrailMapEvent compares the event's tab index with classify - 1.
     */
    public static final int CLASSIFY_LOCAL = 1;
    public static final int CLASSIFY_NET = 2;
    private static final String ARG_CLASSIFY = "classify";
    /**
     * load always asks for page 1 of this size, so at most this many cloud trails are listed.
     */
    private static final int NET_PAGE_SIZE = 50;

    /** Latest local page (or, before one exists, latest page) made; the host reaches it through getInstance. */
    private static TrailMap_ListFragment instance;
    /** Set when this page opens another screen, so the host list does not finish on stop. */
    public static boolean isToOthersActivity;

    /**
     * onCreate reads this, so it must be set before then to affect the initial box state. While
     * true, boxes stay hidden and a tap hands the trail back for navigation.
     */
    public boolean isTrailNavigation;
    /**
     * Together with visible boxes, this makes a row tap toggle the row's box instead of opening
     * the trail's details.
     */
    public boolean isDisPaly;

    private int classify = CLASSIFY_LOCAL;
    /**
     * Set by the last search event aimed at this page. It persists across the keyword-less reload
     * events, and an empty value shows every trail.
     */
    private String keyword = "";
    /**
     * Both onCreate and setShowCheckBox mask this with isTrailNavigation, so boxes are off
     * whenever the page was for navigation at the last change.
     */
    private boolean showCheckBox;
    private ScreenScrollListner screenScrollListner;
    private TrailMap_ListAdapter adapter;
    private TextView tvEmpty;
    /**
     * The adapter receives a copy of this list but the same TrailMap objects, so check state set
     * through the adapter's items is what checked and reportChecked read here.
     */
    private final List<TrailMap> trailMaps = new ArrayList<>();
    /**
     * Background results are posted through this, because views and trailMaps are only touched on
     * the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cached in onCreate. resultMessage returns it for a missing or unparsable server answer.
     */
    private String networkError;

    /**
     * classify goes both into the arguments, which onCreate restores after recreation, and into
     * the field. The static instance moves to the new page unless a local page already holds it
     * and the new page is cloud. For example, making local then cloud keeps the local page, while
     * making cloud then local moves it to the local page.
     */
    public static TrailMap_ListFragment newInstance(int classify) {
        TrailMap_ListFragment fragment = new TrailMap_ListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLASSIFY, classify);
        fragment.setArguments(args);
        fragment.classify = classify;
        if (instance == null || instance.classify != CLASSIFY_LOCAL || classify == CLASSIFY_LOCAL) {
            instance = fragment;
        }
        return fragment;
    }

    /**
     * Null before any page is made, or after the held page's onDestroy.
     */
    public static TrailMap_ListFragment getInstance() {
        return instance;
    }

    /** The host activity, which must implement ScreenScrollListner, hears list scrolls. */
    public void setScreenScrollListner(Activity activity) {
        if (activity instanceof ScreenScrollListner) {
            screenScrollListner = (ScreenScrollListner) activity;
        }
    }

    /**
     * When the view already exists the adapter is updated now. Otherwise onCreateView picks the
     * stored value up when it creates the adapter.
     */
    public void setShowCheckBox(boolean show) {
        showCheckBox = show && !isTrailNavigation;
        if (adapter != null) {
            adapter.setCheckbox(showCheckBox);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            classify = getArguments().getInt(ARG_CLASSIFY, CLASSIFY_LOCAL);
        }
        // Boxes start visible unless the page is for navigation.
        showCheckBox = !isTrailNavigation;
        networkError = getString(R.string.network_error);
        // The registration covers the whole fragment lifetime, not only while the page is visible.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_trail_map_list, container, false);
        tvEmpty = (TextView) root.findViewById(R.id.tv_trail_list_empty);
        final RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.rv_trail_map_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty; the load call at the end of this method fills it.
        adapter = new TrailMap_ListAdapter(showCheckBox);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // onTrailClick ignores a null item.
                onTrailClick(adapter.getItem(position));
            }
        });
        // a tap on a row's check box checks it (the row's own tap opens the trail)
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View row) {
                // A new listener is set each time a row view is attached. It looks up the row's
                // adapter position at click time, so a recycled view always maps to the trail it
                // currently shows.
                row.findViewById(R.id.cb_choose_trail_import).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View box) {
                        TrailMap trailMap = adapter.getItem(recyclerView.getChildAdapterPosition(row));
                        // The model takes the box's new state before reportChecked, so the host
                        // sees the state after the tap.
                        trailMap.setChosenToShow(((CompoundButton) box).isChecked());
                        reportChecked();
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View row) {
            }
        });
        Button upload = (Button) root.findViewById(R.id.btn_trail_upload);
        // The cloud page offers no upload.
        if (classify != CLASSIFY_LOCAL) {
            ((ViewGroup) upload.getParent()).removeView(upload);
        }
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadChecked();
            }
        });
        View.OnClickListener delete = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChecked();
            }
        };
        // the local page deletes here, the cloud page on the server; each page keeps its own button
        View deleteButton = root.findViewById(classify == CLASSIFY_LOCAL ? R.id.btn_trail_delete : R.id.btn_trail_delete_net);
        // The other page's delete button is looked up only so it can be removed, leaving one
        // delete button per page.
        View otherButton = root.findViewById(classify == CLASSIFY_LOCAL ? R.id.btn_trail_delete_net : R.id.btn_trail_delete);
        deleteButton.setOnClickListener(delete);
        ((ViewGroup) otherButton.getParent()).removeView(otherButton);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Zero-distance calls report nothing. Positive dy scrolls toward later rows and is
                // reported as onUpScroll; negative dy is reported as onDownScroll.
                if (screenScrollListner == null || dy == 0) {
                    return;
                }
                if (dy > 0) {
                    screenScrollListner.onUpScroll();
                } else {
                    screenScrollListner.onDownScroll();
                }
            }
        });
        // This is the first fill, made once the adapter exists.
        load();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static field is cleared only if this page still holds it, so destroying an older
        // page does not drop a newer one.
        EventBus.getDefault().unregister(this);
        if (instance == this) {
            instance = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrailMapEvent(TrailMapEvent event) {
        // An event without a keyword reloads every page, and each keeps its current keyword.
        if (event.getMsg() == null) {
            load();
            return;
        }
        // the event names the tab: 0 local, 1 cloud
        if (event.getWhat() == classify - 1) {
            keyword = event.getMsg();
            load();
        }
    }

    private void load() {
        if (adapter == null) {
            return;
        }
        if (classify == CLASSIFY_LOCAL) {
            // Filtering is a case-sensitive substring match on the title. Trails with no title
            // appear only when keyword is empty.
            List<TrailMap> all = TrailMapDaoImpl.getInstance().getTrailMapsByOwner(MainApp.getInstance().getUserPhone());
            List<TrailMap> shown = new ArrayList<>();
            if (all != null) {
                for (TrailMap t : all) {
                    if (keyword.isEmpty() || (t.getTrailTitle() != null && t.getTrailTitle().contains(keyword))) {
                        shown.add(t);
                    }
                }
            }
            show(shown);
            // Only the local path reports check state, matching reportChecked's own restriction to
            // the local page.
            reportChecked();
        } else {
            // The keyword is copied so a later search cannot change the query of a request already
            // running.
            final String name = keyword;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A null reply parses to an empty list, so the page then shows its empty text.
                    final List<TrailMap> list = parseNetList(TrailApi.getInstance().getTrailCatalog(name, 1, NET_PAGE_SIZE));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The result is dropped if the fragment has left its activity by the
                            // time it arrives.
                            if (isAdded()) {
                                show(list);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    private void show(List<TrailMap> list) {
        trailMaps.clear();
        trailMaps.addAll(list);
        adapter.setNewData(new ArrayList<>(trailMaps));
        adapter.setCheckbox(showCheckBox);
        // The empty text also appears after a cloud load that yielded nothing, because that
        // arrives as an empty list.
        tvEmpty.setVisibility(trailMaps.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The server's trail list: the first JSON array in the reply, each element a trail named as
     * trace/add sends it (traceId, traceName, startName, ...). A trail whose location id is
     * already stored here counts as downloaded.
     */
    private List<TrailMap> parseNetList(String json) {
        // Always returns a list: a null, unparsable or array-less reply gives an empty one. A bad
        // element stops parsing but keeps the trails read before it, because the catch sits
        // outside the loop.
        List<TrailMap> list = new ArrayList<>();
        if (json == null) {
            return list;
        }
        try {
            JSONArray array = firstArray(new JSONObject(json));
            if (array == null) {
                return list;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                TrailMap t = new TrailMap();
                // Fields the element lacks stay null rather than becoming empty strings.
                t.setLocationId(o.optString("traceId", null));
                t.setTrailTitle(o.optString("traceName", null));
                t.setTrailStartName(o.optString("startName", null));
                t.setTrailEndName(o.optString("endName", null));
                t.setTrailStartTime(o.optString("startTime", null));
                t.setTrailEndTime(o.optString("endTime", null));
                t.setTrailTotalTime(o.optString("totalTime", null));
                // Numeric fields fall back to 0 when absent or not numeric.
                t.setTrailDistance(o.optDouble("totalMetres", 0));
                t.setSpeed_averenge(o.optDouble("averageSpeed", 0));
                t.setSpeed_max(o.optDouble("fastSpeed", 0));
                t.setAltitude_highest(o.optDouble("highestAltitude", 0));
                t.setAltitude_lowest(o.optDouble("lowestAltitude", 0));
                t.setAltitude_diff_up(o.optDouble("totalUp", 0));
                t.setAltitude_diff_down(o.optDouble("totalDown", 0));
                t.setTrailCount(o.optInt("totalTracePointCount", 0));
                // Every cloud row is stamped with the current user as owner; the reply is not read
                // for an owner.
                t.setOwnerId(MainApp.getInstance().getUserPhone());
                t.setIsFromNet(true);
                // Backed-up status is worked out on this device. A row counts as downloaded when a
                // stored trail has the same location id, for example traceId "7" and a local row
                // with location id "7". One store lookup runs per element on the worker thread.
                t.setIsBackuped(t.getLocationId() != null
                        && TrailMapDaoImpl.getInstance().getTrailMapByLocationid(t.getLocationId()) != null);
                list.add(t);
            }
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Prefers an array held directly by this object. Only if there is none does it search each
     * nested object in turn, applying the same rule recursively. For example,
     * {"data":{"list":[...]},"code":0} yields the list array. Returns null when no array exists at
     * any depth.
     */
    private static JSONArray firstArray(JSONObject o) throws JSONException {
        Iterator<String> keys = o.keys();
        List<JSONObject> inner = new ArrayList<>();
        while (keys.hasNext()) {
            Object v = o.get(keys.next());
            if (v instanceof JSONArray) {
                return (JSONArray) v;
            }
            if (v instanceof JSONObject) {
                inner.add((JSONObject) v);
            }
        }
        for (JSONObject child : inner) {
            JSONArray a = firstArray(child);
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    private void onTrailClick(TrailMap trailMap) {
        if (trailMap == null) {
            return;
        }
        Activity host = getActivity();
        // Navigation mode comes either from the flag or from the host intent's "activity" extra
        // naming the navigation-mode screen.
        boolean forNavigation = isTrailNavigation
                || (host != null && "SelectNavigationModeActivity".equals(host.getIntent().getStringExtra("activity")));
        // The trail is returned only when the host is TrailMapListActivity; otherwise the tap
        // falls through to the later branches.
        if (forNavigation && host instanceof TrailMapListActivity) {
            ((TrailMapListActivity) host).finishForResult(trailMap.getLocationId());
        } else if (showCheckBox && isDisPaly) {
            trailMap.setChosenToShow(!trailMap.isChosenToShow());
            // The whole list is redrawn because the tapped row's position is not kept here.
            adapter.notifyDataSetChanged();
            reportChecked();
        } else {
            // a cloud trail already downloaded opens its local copy
            TrailMap local = trailMap.isFromNet() && trailMap.isBackuped()
                    ? TrailMapDaoImpl.getInstance().getTrailMapByLocationid(trailMap.getLocationId()) : null;
            // The details screen receives the trail through the InitialDtoTrailParams singleton,
            // not through the intent.
            InitialDtoTrailParams.getInstance().tempTraimap = local != null ? local : trailMap;
            // Set before startActivity so the flag is already in place when the host stops.
            isToOthersActivity = true;
            startActivity(new Intent(getActivity(), TrailDetailsGaodeActivity.class));
        }
    }

    /**
     * Check state lives on each TrailMap as chosenToShow, shared by the map display and the action
     * buttons. An empty result has already shown a prompt, so callers just return.
     */
    private List<TrailMap> checked() {
        List<TrailMap> checked = new ArrayList<>();
        for (TrailMap t : trailMaps) {
            if (t.isChosenToShow()) {
                checked.add(t);
            }
        }
        if (checked.isEmpty()) {
            ToastUtil.show("请先勾选轨迹");
        }
        return checked;
    }

    /** Uploads the checked local trails (trace/add); each one uploaded is marked backed up. */
    private void uploadChecked() {
        final List<TrailMap> checked = checked();
        if (checked.isEmpty()) {
            return;
        }
        // Uploads run one after another on a single worker thread. Each answer is posted back
        // separately, so every trail gets its own toast and reload.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final TrailMap t : checked) {
                    final String answer = TrailApi.getInstance().uploadOneTrail(t);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The store update runs inside the posted task, on the main thread,
                            // and only after a success answer.
                            String message = resultMessage(answer);
                            if (message == null) {
                                t.setIsBackuped(true);
                                TrailMapDaoImpl.getInstance().update(t);
                                ToastUtil.show("上传成功");
                            } else {
                                ToastUtil.show(message);
                            }
                            // The toast and the store update still happen if the page has gone;
                            // only the reload needs the view.
                            if (isAdded()) {
                                load();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /** Deletes the checked trails: local rows here, cloud trails on the server (trace/delete). */
    private void deleteChecked() {
        List<TrailMap> checked = checked();
        if (checked.isEmpty()) {
            return;
        }
        // Local rows are deleted on the calling thread, then the list reloads once.
        if (classify == CLASSIFY_LOCAL) {
            for (TrailMap t : checked) {
                TrailMapDaoImpl.getInstance().delete(t);
            }
            load();
            return;
        }
        // One server request is sent per checked trail, and each success reloads the list. For
        // example, three deletions can reload up to three times, while a failure only shows its
        // message.
        for (TrailMap t : checked) {
            TrailApi.getInstance().deleteOneTrail(t.getLocationId(), new DeleteTrailListner() {
                @Override
                public void onSuccess(String description) {
                    ToastUtil.show(description);
                    if (isAdded()) {
                        load();
                    }
                }

                @Override
                public void onFailed(String description) {
                    ToastUtil.show(description);
                }
            });
        }
    }

    /** null when the answer is a success ("000"), else the message to show. */
    private String resultMessage(String answer) {
        // For example, {"result_code":"000"} gives null, and
        // {"result_code":"101","result_msg":"x"} gives "x". A non-success answer without
        // result_msg gives an empty string.
        if (answer == null) {
            return networkError;
        }
        try {
            JSONObject o = new JSONObject(answer);
            return "000".equals(o.optString("result_code")) ? null : o.optString("result_msg");
        } catch (JSONException e) {
            return networkError;
        }
    }

    /** Tells the host which local trails are checked and which are not. */
    private void reportChecked() {
        // Nothing is reported unless the host implements TrailMap_ListListener and the page is
        // local.
        if (!(getActivity() instanceof TrailMap_ListListener) || classify != CLASSIFY_LOCAL) {
            return;
        }
        // Every shown row lands in exactly one of the two lists, so together they cover the whole
        // current, keyword-filtered page.
        List<TrailMap> checked = new ArrayList<>();
        List<TrailMap> unchecked = new ArrayList<>();
        for (TrailMap t : trailMaps) {
            (t.isChosenToShow() ? checked : unchecked).add(t);
        }
        ((TrailMap_ListListener) getActivity()).onFileCheckedInfosInteraction(checked);
        ((TrailMap_ListListener) getActivity()).onFileUnCheckedInfosInteraction(unchecked);
    }

    /** Scrolling of the list, for the host to hide or show its bars. */
    public interface ScreenScrollListner {
        void onUpScroll();

        void onDownScroll();
    }

    /** The local trails checked and unchecked for display on the map. */
    public interface TrailMap_ListListener {
        void onFileCheckedInfosInteraction(List<TrailMap> mFileCheckedInfos);

        void onFileUnCheckedInfosInteraction(List<TrailMap> mFileUnCheckedInfos);
    }
}
