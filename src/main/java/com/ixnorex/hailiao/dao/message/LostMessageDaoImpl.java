/*
 * Reads and deletes LostMessage rows from the app database, and every query filters on an owner
 * phone. Each method builds its where clause by joining strings, and passes the phone through
 * escapeSql first so a quote inside it cannot end the literal early. The list getters run the same
 * query and differ only in how many rows they keep: up to 10, one, up to 99, or all of them.
 * getLostMsgAccount and getLostMsgByMsgid read the phone of the current MainApp user instead of
 * taking it as an argument.
 */
package com.ixnorex.hailiao.dao.message;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.dao.BaseDaoImpl;
import com.ixnorex.hailiao.entity.message.LostMessage;

import java.util.List;

public class LostMessageDaoImpl extends BaseDaoImpl<LostMessage> {
    /**
     * Created lazily by getInstance, but the public constructor still lets callers make separate
     * instances.
     */
    private static LostMessageDaoImpl lostMessageDaoImpl;

    public LostMessageDaoImpl() {
    }

    /**
     * Synchronized so two threads that both see null cannot each create and store their own
     * instance.
     */
    public static synchronized LostMessageDaoImpl getInstance() {
        if (lostMessageDaoImpl == null) {
            lostMessageDaoImpl = new LostMessageDaoImpl();
        }
        return lostMessageDaoImpl;
    }

    //转义单引号,避免拼接到where条件中的值破坏语句
    private static String escapeSql(String value) {
        // Doubles each single quote, so a'b becomes a''b inside the quoted literal; null stays
        // null and would be joined into the clause as the text null.
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * Counts rows by loading every matching entity and taking the list size.
     */
    public int getLostMsgAccount() {
        List<LostMessage> lostMessageList = MainApp.getInstance().getDb().findAllByWhere(LostMessage.class,
                " ownerPhone ='" + escapeSql(MainApp.getInstance().getUserPhone()) + "'");
        return lostMessageList.size();
    }

    public LostMessage getLostMsgByMsgid(int msgId) {
        // msgId is an int, so it is joined without escaping; only the phone needs it.
        List<LostMessage> lostMessageList = MainApp.getInstance().getDb().findAllByWhere(LostMessage.class,
                " ownerPhone ='" + escapeSql(MainApp.getInstance().getUserPhone()) + "'" + "and lostMsgId='" + msgId + "'");
        // Returns the first match, or null when the query gives a null or empty list.
        if (lostMessageList != null && lostMessageList.size() != 0)
            return lostMessageList.get(0);
        return null;

    }

    public List<LostMessage> getLostMsgsVIP(String ownerPhone) {
        List<LostMessage> lostMessageList = MainApp.getInstance().getDb().findAllByWhere(LostMessage.class,
                " ownerPhone='" + escapeSql(ownerPhone) + "'");
        if (lostMessageList.size() > 10) {
            // subList returns a view backed by the full query result, not a separate copy.
            lostMessageList = lostMessageList.subList(0, 10);
        }
        return lostMessageList;
    }

    public List<LostMessage> getAllLostMsgs(String ownerPhone) {
        List<LostMessage> lostMessageList = MainApp.getInstance().getDb().findAllByWhere(LostMessage.class,
                " ownerPhone='" + escapeSql(ownerPhone) + "'");

        return lostMessageList;
    }

    public List<LostMessage> getLostMsgsNormal(String ownerPhone) {
        List<LostMessage> lostMessageList = MainApp.getInstance().getDb().findAllByWhere(LostMessage.class,
                " ownerPhone='" + escapeSql(ownerPhone) + "'"
        );
        if (lostMessageList.size() > 0) {
            // Keeps only the first row, and an empty result is returned as it is.
            lostMessageList = lostMessageList.subList(0, 1);
        }
        return lostMessageList;
    }

    public List<LostMessage> getLostMsgsForNet(String ownerPhone) {
        List<LostMessage> lostMessageList = MainApp.getInstance().getDb().findAllByWhere(LostMessage.class,
                " ownerPhone='" + escapeSql(ownerPhone) + "'");
        if (lostMessageList.size() > 99) {
            // Caps the result at 99 rows, so a query that returns 150 rows gives back the first
            // 99.
            lostMessageList = lostMessageList.subList(0, 99);
        }
        return lostMessageList;
    }


    public void deleteAllMessage(String ownerPhone) {
        // Removes every row for this owner phone in one delete, after the same quote escaping the
        // reads use.
        MainApp.getInstance().getDb().deleteByWhere(LostMessage.class, "ownerPhone='" + escapeSql(ownerPhone) + "'");
    }


}
