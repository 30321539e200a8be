// Stand-in for com.baidu.mapapi.map.Overlay (Baidu Map SDK, not served): something kept on a
// BaiduMap stand-in.
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap map;
    int zIndex;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
