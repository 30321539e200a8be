/*
 * Keeps recent message-id records per user in the shared database. getInstance creates one
 * instance and runs the CacheRecentMsgId table check only on first call. Queries filter on
 * MainApp's current user phone and sort descending: by sendTimeHex for the full list, and by
 * msgIdHex for the latest entry and the per-chat list.
 */
package com.ixnorex.hailiao.dao;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.entity.CacheRecentMsgId;

import java.util.List;

public class CacheRecentMsgIdDao {

    private static CacheRecentMsgIdDao cacheRecentMsgIdDao = null;

    public static CacheRecentMsgIdDao getInstance() {
        if (cacheRecentMsgIdDao == null) {
            cacheRecentMsgIdDao = new CacheRecentMsgIdDao();
            MainApp.getInstance().getDb().checkTableExist(CacheRecentMsgId.class);
        }
        return cacheRecentMsgIdDao;
    }

    public List<CacheRecentMsgId> getCacheRecentMsgIds() {
        return MainApp.getInstance().getDb().findAllByWhere(CacheRecentMsgId.class, " admin='" + MainApp.getInstance().getUserPhone() +
                        "' order by sendTimeHex desc ");
    }

    public CacheRecentMsgId getLastCacheRecentMsgId() {
        // Sorted by msgIdHex descending, so the first element is the user's row with the highest
        // msgIdHex, or null when the user has none.
        List<CacheRecentMsgId> cacheRecentMsgIdList = MainApp.getInstance().getDb().findAllByWhere(CacheRecentMsgId.class,
                " admin='" + MainApp.getInstance().getUserPhone() +
                        "' order by msgIdHex desc ");
        if (cacheRecentMsgIdList == null || cacheRecentMsgIdList.size() == 0)
            return null;
        else
            return cacheRecentMsgIdList.get(0);
    }

    public List<CacheRecentMsgId> getCacheRecentMsgIds(String chatTo) {
        // Narrows the list to one conversation by the escaped chatTo value, highest msgIdHex
        // first.
        return MainApp.getInstance().getDb().findAllByWhere(CacheRecentMsgId.class, " admin='" + MainApp.getInstance().getUserPhone() + "'"
                + "and chatTo='" + SqlUtils.escape(chatTo) + "'" + " order by msgIdHex desc ");
    }

    public void upDateCacheRecentMsgId(CacheRecentMsgId cacheRecentMsgId) {
        MainApp.getInstance().getDb().update(cacheRecentMsgId);
    }

    public CacheRecentMsgId saveCacheRecentMsgId(CacheRecentMsgId cacheRecentMsgId) {
        MainApp.getInstance().getDb().saveBindId(cacheRecentMsgId);
        return cacheRecentMsgId;
    }

    public void deleteCacheRecentMsgId(CacheRecentMsgId cacheRecentMsgId) {
        MainApp.getInstance().getDb().delete(cacheRecentMsgId);
    }

    public void deleteAllCacheRecentMsgId(String ownerPhone) {
        // Clears every row for the given owner phone, which need not be the current user.
        MainApp.getInstance().getDb().deleteByWhere(CacheRecentMsgId.class, "admin='" + SqlUtils.escape(ownerPhone) + "'");
    }

}
