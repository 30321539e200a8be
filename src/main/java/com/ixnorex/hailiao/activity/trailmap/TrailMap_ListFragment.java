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
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.adapter.trailmap.TrailMap_ListAdapter;
import com.ixnorex.hailiao.dao.TrailMapDaoImpl;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.entity.trail.TrailMap;
import com.ixnorex.hailiao.event.TrailMapEvent;
import com.ixnorex.hailiao.netapi.TrailApi;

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
 * One page of the trail list screen: classify 1 lists the user's local trails (with check boxes
 * choosing which are drawn on the map), classify 2 the trails kept on the server. A tap picks the
 * trail for navigation when the list was opened for that, toggles its box while boxes show, and
 * otherwise opens the trail's details. Searches come as TrailMapEvent(keyword, tab); TrailMapEvent
 * without a keyword reloads.
 */
public class TrailMap_ListFragment extends Fragment {

    public static final int CLASSIFY_LOCAL = 1;
    public static final int CLASSIFY_NET = 2;
    private static final String ARG_CLASSIFY = "classify";
    private static final int NET_PAGE_SIZE = 50;

    /** Latest local page (or, before one exists, latest page) made; the host reaches it through getInstance. */
    private static TrailMap_ListFragment instance;
    /** Set when this page opens another screen, so the host list does not finish on stop. */
    public static boolean isToOthersActivity;

    public boolean isTrailNavigation;
    public boolean isDisPaly;

    private int classify = CLASSIFY_LOCAL;
    private String keyword = "";
    private boolean showCheckBox;
    private ScreenScrollListner screenScrollListner;
    private TrailMap_ListAdapter adapter;
    private TextView tvEmpty;
    private final List<TrailMap> trailMaps = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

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

    public static TrailMap_ListFragment getInstance() {
        return instance;
    }

    /** The host activity, which must implement ScreenScrollListner, hears list scrolls. */
    public void setScreenScrollListner(Activity activity) {
        if (activity instanceof ScreenScrollListner) {
            screenScrollListner = (ScreenScrollListner) activity;
        }
    }

    public void setShowCheckBox(boolean show) {
        showCheckBox = show && classify == CLASSIFY_LOCAL;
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
        showCheckBox = isDisPaly && classify == CLASSIFY_LOCAL;
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_trail_map_list, container, false);
        tvEmpty = (TextView) root.findViewById(R.id.tv_trail_list_empty);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.rv_trail_map_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TrailMap_ListAdapter(showCheckBox);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                onTrailClick(adapter.getItem(position));
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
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
        load();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (instance == this) {
            instance = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrailMapEvent(TrailMapEvent event) {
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
            reportChecked();
        } else {
            final String name = keyword;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<TrailMap> list = parseNetList(TrailApi.getInstance().getTrailCatalog(name, 1, NET_PAGE_SIZE));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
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
        tvEmpty.setVisibility(trailMaps.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The server's trail list: the first JSON array in the reply, each element a trail. A trail
     * whose location id is already stored here counts as downloaded.
     */
    private List<TrailMap> parseNetList(String json) {
        List<TrailMap> list = new ArrayList<>();
        if (json == null) {
            return list;
        }
        try {
            JSONArray array = firstArray(new JSONObject(json));
            if (array == null) {
                return list;
            }
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                TrailMap t = gson.fromJson(array.getJSONObject(i).toString(), TrailMap.class);
                t.setIsFromNet(true);
                t.setIsBackuped(t.getLocationId() != null
                        && TrailMapDaoImpl.getInstance().getTrailMapByLocationid(t.getLocationId()) != null);
                list.add(t);
            }
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
        }
        return list;
    }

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
        boolean forNavigation = isTrailNavigation
                || (host != null && "SelectNavigationModeActivity".equals(host.getIntent().getStringExtra("activity")));
        if (forNavigation && host instanceof TrailMapListActivity) {
            ((TrailMapListActivity) host).finishForResult(trailMap.getLocationId());
        } else if (showCheckBox) {
            trailMap.setChosenToShow(!trailMap.isChosenToShow());
            adapter.notifyDataSetChanged();
            reportChecked();
        } else {
            InitialDtoTrailParams.getInstance().tempTraimap = trailMap;
            isToOthersActivity = true;
            startActivity(new Intent(getActivity(), TrailDetailMapboxActivity.class));
        }
    }

    /** Tells the host which local trails are checked and which are not. */
    private void reportChecked() {
        if (!(getActivity() instanceof TrailMap_ListListener) || classify != CLASSIFY_LOCAL) {
            return;
        }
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
