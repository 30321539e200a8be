/*
 * Persists chat messages as MultipleMessage rows in the shared database and answers conversation
 * queries, with MainApp's current user phone scoping every query. getInstance keeps one lazily
 * created instance and runs the MultipleMessage table check only on first creation. Messages can
 * be listed newest first, found per conversation or by incoming message id, and deleted one at a
 * time or a whole conversation at once.
 */
package com.ixnorex.hailiao.dao;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.entity.MultipleMessage;

import java.util.List;

public class MultipleMessageDao {

    private static MultipleMessageDao multipleMessageDao = null;

    public static MultipleMessageDao getInstance() {
        if (multipleMessageDao == null) {
            multipleMessageDao = new MultipleMessageDao();
            MainApp.getInstance().getDb().checkTableExist(MultipleMessage.class);
        }
        return multipleMessageDao;
    }

    public List<MultipleMessage> getRecentChats() {
        // Newest lastUpdateTime first.
        return MainApp.getInstance().getDb().findAllByWhere(MultipleMessage.class, " admin='" + MainApp.getInstance().getUserPhone() + "' order by lastUpdateTime desc ");
    }

    public MultipleMessage saveMultipleMessage(MultipleMessage multipleMessage) {
        MainApp.getInstance().getDb().saveBindId(multipleMessage);
        return multipleMessage;
    }

    /**
     * Filters on chatTo for the current user only. Returns the first row or null.
     */
    public MultipleMessage getRencentChatByChatTo(String chatTo) {
        // There is no order by, so if several rows match, the database decides which comes first.
        List<MultipleMessage> multipleMessages = MainApp.getInstance().getDb().findAllByWhere(MultipleMessage.class, "chatTo='" + SqlUtils.escape(chatTo) + "' and admin='" + MainApp.getInstance().getUserPhone() + "'");
        if (multipleMessages == null || multipleMessages.size() == 0)
            return null;
        else
            return multipleMessages.get(0);
    }

    public MultipleMessage getInUserMessageByMsgId(int msgId, String chatToNumber) {
        // Only incoming rows with ioType IN count. msgId is an int and goes in unquoted. If the
        // same id repeats in a conversation, the row with the latest createdTime is returned.
        List<MultipleMessage> multipleMessages = MainApp.getInstance().getDb().
                findAllByWhere(MultipleMessage.class, " ioType='IN' and " + " msgId=" + msgId + " and chatTo='"
                        + SqlUtils.escape(chatToNumber) + "' and admin='" + MainApp.getInstance().getUserPhone() + "'" + " order by createdTime desc ");
        if (multipleMessages == null || multipleMessages.size() == 0)
            return null;
        else
            return multipleMessages.get(0);
    }

    public void updateMultipleMessage(MultipleMessage multipleMessage) {
        MainApp.getInstance().getDb().update(multipleMessage);
    }

    public void deleteMultipleMessage(MultipleMessage multipleMessage) {
        MainApp.getInstance().getDb().delete(multipleMessage);
    }

    public void deleteMultipleMessages(String chatTo) {
        // Removes every row of the conversation for the current user; other users' rows with the
        // same chatTo stay.
        MainApp.getInstance().getDb().deleteByWhere(MultipleMessage.class, "chatTo='" + SqlUtils.escape(chatTo) + "' and admin='" + MainApp.getInstance().getUserPhone() + "'");
    }

}
