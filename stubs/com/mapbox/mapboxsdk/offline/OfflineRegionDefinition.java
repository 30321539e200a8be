// Stand-in for com.mapbox.mapboxsdk.offline.OfflineRegionDefinition (Mapbox Maps SDK 5.x, not
// served): what area an offline region covers.
package com.mapbox.mapboxsdk.offline;

public interface OfflineRegionDefinition {
}
