/*
 * Event reporting map download progress as a downloaded tile count paired with the id of the map
 * it belongs to.
 */
package com.ixnorex.hailiao.event;

/**
 * 地图下载事件Event
 */
public class MapDownloadEvent {
	private long tileDownloaded;
	private long mapID;

	public long getTileDownloaded() {
		return tileDownloaded;
	}

	public void setTileDownloaded(long tileDownloaded) {
		this.tileDownloaded = tileDownloaded;
	}


	public MapDownloadEvent(long tileDownloaded, long mapID) {
		this.tileDownloaded = tileDownloaded;
		this.mapID = mapID;
	}

	public long getMapID() {
		return mapID;
	}

	public void setMapID(long mapID) {
		this.mapID = mapID;
	}
}
