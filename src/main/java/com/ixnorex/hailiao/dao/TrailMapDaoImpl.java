/*
 * Query side of TrailMap storage: it builds where clauses from an escaped owner or location id and
 * runs them on the database from MainApp, while inserts and updates come from BaseDaoImpl. Unlike
 * the message DAOs, these queries are scoped by ownerId, not by the current user phone.
 */
package com.ixnorex.hailiao.dao;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.entity.trail.TrailMap;

import java.util.List;

/**
 * The table check runs in the BaseDaoImpl constructor, so getInstance does not repeat it.
 * save and update come from BaseDaoImpl.
 */
public class TrailMapDaoImpl extends BaseDaoImpl<TrailMap> {

    private static TrailMapDaoImpl trailMapDaoImpl = null;

    /**
     * Not synchronized. Creates the instance on first call.
     */
    public static TrailMapDaoImpl getInstance() {
        if (trailMapDaoImpl == null) {
            trailMapDaoImpl = new TrailMapDaoImpl();
        }
        return trailMapDaoImpl;
    }

    /**
     * All trails of the owner, the most recently started first.
     */
    public List<TrailMap> getTrailMapsByOwner(String ownerId) {
        // ownerId is escaped before quoting, so a value containing a quote does not break the
        // clause.
        return MainApp.getInstance().getDb().findAllByWhere(TrailMap.class,
                " ownerId='" + SqlUtils.escape(ownerId) + "' order by trailStartTime desc ");
    }

    /**
     * The owner's trails chosen to be shown on the map (isChosenToShow), the most recently started
     * first.
     */
    public List<TrailMap> getCheckedTrailMapsByOwner(String ownerId) {
        // The flag is compared with 1, so rows whose flag is 0 or null are left out.
        return MainApp.getInstance().getDb().findAllByWhere(TrailMap.class,
                " ownerId='" + SqlUtils.escape(ownerId) + "' and isChosenToShow = 1 order by trailStartTime desc ");
    }

    /**
     * The trail with this locationId (owner phone + start time), or null.
     */
    public TrailMap getTrailMapByLocationid(String locationId) {
        List<TrailMap> trailMaps = MainApp.getInstance().getDb().findAllByWhere(TrailMap.class,
                " locationId='" + SqlUtils.escape(locationId) + "'");
        // With duplicate locationIds, the first row the database returns is taken, because the
        // query gives no order.
        if (trailMaps == null || trailMaps.size() == 0)
            return null;
        else
            return trailMaps.get(0);
    }
}
