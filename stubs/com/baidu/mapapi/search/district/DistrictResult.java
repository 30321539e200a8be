// Stand-in for com.baidu.mapapi.search.district.DistrictResult (Baidu Map SDK, not served): what the
// in-tree district parser b.java fills in (its setters keep the SDK's obfuscated names a(...)).
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DistrictResult extends SearchResult {

    private int cityCode;
    private String cityName;
    private LatLng centerPt;
    private List<List<LatLng>> polylines;

    void a(int cityCode) {
        this.cityCode = cityCode;
    }

    void a(String cityName) {
        this.cityName = cityName;
    }

    void a(LatLng centerPt) {
        this.centerPt = centerPt;
    }

    void a(List<List<LatLng>> polylines) {
        this.polylines = polylines;
    }

    public List<List<LatLng>> getPolylines() {
        return polylines;
    }
}
