/*
 * Single-instance DAO for MapOffline that inherits its CRUD from BaseDaoImpl and adds a paged
 * query by map type.
 */
package com.ixnorex.hailiao.dao;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.entity.map.MapOffline;

import java.util.List;

public class MapOfflineDaoImpl extends BaseDaoImpl<MapOffline> implements MapOfflineDao {

    private static MapOfflineDaoImpl mapOfflineDaoImpl = null;

    public static MapOfflineDaoImpl getInstance() {
        // No table check here: the BaseDaoImpl constructor already does it through initDb.
        if (mapOfflineDaoImpl == null) {
            mapOfflineDaoImpl = new MapOfflineDaoImpl();
        }
        return mapOfflineDaoImpl;
    }

    public List<MapOffline>   pageQueryMapEntityByOwner(int mapType,int pageId, int pageSize) {
        // Filters on mapType only; pageId is 1-based and is shifted to 0-based, so pageId 1 with
        // pageSize 20 asks for page index 0.
        return MainApp.getInstance().getDb().pagedQueryByWhere(MapOffline.class, "mapType='" + mapType + "'", pageId - 1, pageSize);
    }
}
