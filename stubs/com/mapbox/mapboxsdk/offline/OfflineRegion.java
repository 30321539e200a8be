// Stand-in for com.mapbox.mapboxsdk.offline.OfflineRegion (Mapbox Maps SDK 5.x, not served): a
// region kept in memory by the OfflineManager stand-in. No tiles are fetched: a region set active
// counts one more hundredth of its required tiles as done each second until it is complete, and
// stops while inactive. Callbacks come on the main thread.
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
    /** Hundredths of the required tiles done. */
    private int percent;
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            percent++;
            complete = percent >= 100;
            if (observer != null) {
                observer.onStatusChanged(status());
            }
            if (!complete && state == STATE_ACTIVE) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    OfflineRegion(OfflineManager manager, long id, OfflineRegionDefinition definition, byte[] metadata) {
        this.manager = manager;
        this.id = id;
        this.definition = definition;
        this.metadata = metadata;
    }

    public long getID() {
        return id;
    }

    /**
     * The observer gets only status changes here: onError and mapboxTileCountLimitExceeded are
     * never called.
     */
    public void setObserver(OfflineRegionObserver observer) {
        this.observer = observer;
    }

    /** STATE_ACTIVE goes on counting done tiles each second until complete; STATE_INACTIVE stops. */
    public void setDownloadState(int state) {
        this.state = state;
        handler.removeCallbacks(progress);
        if (state == STATE_ACTIVE && !complete) {
            handler.postDelayed(progress, 1000);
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
        setDownloadState(STATE_INACTIVE);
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
        // Only tiles are counted here, the completed size is always 0 and the count always counts
        // as precise, whereas the real status also counts style, sprite and glyph resources and
        // reports downloaded bytes.
        return new OfflineRegionStatus(state, required * percent / 100, 0, required, true);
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
