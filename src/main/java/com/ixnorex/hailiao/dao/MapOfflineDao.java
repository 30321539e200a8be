/*
 * Typed DAO contract for MapOffline entities, adding nothing to BaseDao.
 */
package com.ixnorex.hailiao.dao;

import com.ixnorex.hailiao.entity.map.MapOffline;

public interface MapOfflineDao extends BaseDao<MapOffline> {

}
