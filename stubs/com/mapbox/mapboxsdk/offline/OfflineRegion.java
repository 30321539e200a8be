// Stand-in for com.mapbox.mapboxsdk.offline.OfflineRegion (Mapbox Maps SDK 5.x, not served): a
// region kept in memory by the OfflineManager stand-in. No tiles are fetched: a region set active
// reports itself complete (all required tiles counted as done). Callbacks come on the main thread.
package com.mapbox.mapboxsdk.offline;

import android.os.Handler;
import android.os.Looper;

public class OfflineRegion {

    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;

    private final OfflineManager manager;
    private final long id;
    private final OfflineRegionDefinition definition;
    private final byte[] metadata;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OfflineRegionObserver observer;
    private int state = STATE_INACTIVE;
    private boolean complete;

    OfflineRegion(OfflineManager manager, long id, OfflineRegionDefinition definition, byte[] metadata) {
        this.manager = manager;
        this.id = id;
        this.definition = definition;
        this.metadata = metadata;
    }

    public long getID() {
        return id;
    }

    public void setObserver(OfflineRegionObserver observer) {
        this.observer = observer;
    }

    /** STATE_ACTIVE marks the region complete and tells the observer; STATE_INACTIVE just stops. */
    public void setDownloadState(int state) {
        this.state = state;
        if (state == STATE_ACTIVE) {
            complete = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (observer != null) {
                        observer.onStatusChanged(status());
                    }
                }
            });
        }
    }

    public void getStatus(final OfflineRegionStatusCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStatus(status());
            }
        });
    }

    public void delete(final OfflineRegionDeleteCallback callback) {
        manager.remove(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDelete();
            }
        });
    }

    private OfflineRegionStatus status() {
        long required = definition instanceof OfflineTilePyramidRegionDefinition
                ? ((OfflineTilePyramidRegionDefinition) definition).tileCount() : 0;
        return new OfflineRegionStatus(state, complete ? required : 0, 0, required, true);
    }

    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }

    public interface OfflineRegionStatusCallback {
        void onStatus(OfflineRegionStatus status);

        void onError(String error);
    }

    public interface OfflineRegionDeleteCallback {
        void onDelete();

        void onError(String error);
    }
}
