// Stand-in for com.mapbox.mapboxsdk.offline.OfflineManager (Mapbox Maps SDK 5.x, not served: native
// tile database). Keeps the offline regions in memory for the life of the process (so they are gone
// after a restart) and reports them complete when set active; no tiles are fetched. Callbacks come
// on the main thread.
package com.mapbox.mapboxsdk.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class OfflineManager {

    private static OfflineManager instance;

    private final List<OfflineRegion> regions = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long nextId = 1;

    private OfflineManager() {
    }

    /**
     * The context is ignored in this stub; the real manager needs it to open its database.
     */
    public static synchronized OfflineManager getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineManager();
        }
        return instance;
    }

    /**
     * onError is never called here, while the real manager reports database failures through it.
     */
    public void listOfflineRegions(final ListOfflineRegionsCallback callback) {
        final OfflineRegion[] list;
        synchronized (this) {
            list = regions.toArray(new OfflineRegion[0]);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onList(list);
            }
        });
    }

    public void createOfflineRegion(OfflineRegionDefinition definition, byte[] metadata,
                                    final CreateOfflineRegionCallback callback) {
        final OfflineRegion region;
        synchronized (this) {
            region = new OfflineRegion(this, nextId++, definition, metadata);
            regions.add(region);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCreate(region);
            }
        });
    }

    synchronized void remove(OfflineRegion region) {
        regions.remove(region);
    }

    public interface ListOfflineRegionsCallback {
        void onList(OfflineRegion[] offlineRegions);

        void onError(String error);
    }

    public interface CreateOfflineRegionCallback {
        void onCreate(OfflineRegion offlineRegion);

        void onError(String error);
    }
}
