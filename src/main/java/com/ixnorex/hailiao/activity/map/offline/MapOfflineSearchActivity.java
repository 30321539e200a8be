/*
 * Lets the user search place names: each non-empty edit of the text field submits a Mapbox
 * geocoding query (point-of-interest type, Chinese, autocomplete, sent to C.GEOCODING_BASE) to one
 * background thread. Each response replaces the feature list and the list of place names shown,
 * together and on the UI thread, so the row a user taps indexes the matching feature. Tapping a
 * row returns that feature's latitude and longitude as doubles with RESULT_OK and closes the
 * screen. Until a response has arrived, taps do nothing.
 */
package com.ixnorex.hailiao.activity.map.offline;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.adapter.map.MapSearchAdapter;
import com.ixnorex.hailiao.sortlistview.ClearEditText;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.services.api.geocoding.v5.MapboxGeocoding;
import com.mapbox.services.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.services.api.geocoding.v5.models.GeocodingResponse;
import com.mapbox.services.commons.models.Position;
import com.mapbox.services.commons.utils.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

/**
 * 功能描述：离线地图地名搜索页面
 */
public class MapOfflineSearchActivity extends BaseActivity{

    /**
     * Its text is read on each change and used as the search query.
     */
    @BindView(R.id.clearedittext_offline_search)
    ClearEditText mClearContactEditText;

    @BindView(R.id.swipe_target)
    RecyclerView recyclerView;
    private MapSearchAdapter mQuickAdapter;
    /**
     * Created on the first search and then reused; with one thread, queries run one after another
     * in typing order, so the newest text's results are applied last.
     */
    private ExecutorService mExecutorService;
    /**
     * Features of the latest response, in the same order as the rows, so a row position indexes
     * this list directly; null before the first response.
     */
    private List<CarmenFeature> features;
    private List<String> data;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_offline_search;
    }

    /**
     * Changes only the hint, and only when the caller passed "TrailNavigationActivity" under the
     * "activity" extra.
     */
    @Override
    protected void viewsInit() {
        initAdapter();

        //获取传递的数据
        if (getIntent().getExtras() != null &&
                getIntent().getExtras().getString("activity","none") != null &&
                getIntent().getExtras().getString("activity","none")
                .equals("TrailNavigationActivity")){
            mClearContactEditText.setHint("请输入地名");
        }
    }

    @Override
    protected void showContent() {

    }


    /**
     * 初始化适配器
     */
    private void initAdapter() {
        data =  new ArrayList<>();
        mQuickAdapter = new MapSearchAdapter();
        recyclerView.setAdapter(mQuickAdapter);
        // Ignored while no features are loaded; otherwise the tapped position picks the feature at
        // the same index.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, final View view, final int position) {
                if (features != null && features.size() > 0){
                    Position location = features.get(position).asPosition();
                    Intent intent = new Intent();
                    // Same extra keys and types as InputLatlongActivity's result, so a caller can
                    // read either screen's answer the same way.
                    intent.putExtra("latitude",location.getLatitude());
                    intent.putExtra("longitude",location.getLongitude());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void datasInit() {
        mClearContactEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String constraint = mClearContactEditText.getText().toString();
                // Clearing the field sends no query, so the previous results stay listed.
                if (!TextUtils.isEmpty(constraint)){
                    // One request per edit with no delay, so typing five letters queues five
                    // requests.
                    getAddresses(constraint);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void getAddresses(final String constraint) {
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, since executeCall below blocks until the HTTP
                // response arrives.
                MapboxGeocoding.Builder builder = new MapboxGeocoding.Builder();
                try {
                    builder.setBaseUrl(C.GEOCODING_BASE);
                    builder.setAccessToken(Mapbox.getAccessToken())
                            .setLocation(constraint)
                            .setGeocodingType("poi")
                            .setLanguage("zh")
                            .setAutocomplete(true);

                    builder.build().getCall();
                    // Synchronous Retrofit call; a network IOException lands in the catch below.
                    Response<GeocodingResponse> execute = builder.build().executeCall();
                    final List<CarmenFeature> newFeatures = execute.body().getFeatures();
                    // A new list of names is filled on the worker thread and handed to the adapter,
                    // together with the matching features, on the UI thread.
                    final List<String> newData = new ArrayList<>();
                    for (CarmenFeature t : newFeatures) {
                        newData.add(t.getPlaceName());
                    }
                    // Fields and adapter change only on the UI thread, where the click handler
                    // also reads them, so it never pairs names from one response with features
                    // from another.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            features = newFeatures;
                            data = newData;
                            mQuickAdapter.setNewData(data);
                            mQuickAdapter.notifyDataSetChanged();
                        }
                    });

                } catch (IOException e) {
                    // A failed request is only logged; the list keeps its previous results and
                    // later edits still submit new queries.
                    e.printStackTrace();
                }
            }
        });
    }

}
