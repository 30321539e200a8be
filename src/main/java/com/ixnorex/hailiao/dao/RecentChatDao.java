/*
 * Reads and writes RecentChat rows through the database from MainApp. Every query begins with the
 * admin clause for the current user phone, and the list queries sort by lastUpdateTime, newest
 * first. Mailbox and non-mailbox queries split on msgType so that a row with no msgType counts as
 * non-mailbox, and the two sets never overlap.
 */
package com.ixnorex.hailiao.dao;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.entity.RecentChat;

import java.util.List;

/**
 * Lazily created singleton for RecentChat rows (the recent-conversation lists). All queries are
 * scoped to the current user phone (admin). Mailbox conversations (msgType MSG_MAIL) form their
 * own list, so one chatTo can have a mailbox row and a device row.
 */
public class RecentChatDao {

    private static RecentChatDao recentChatDao = null;

    /**
     * Not synchronized. The table check runs once, on creation.
     */
    public static RecentChatDao getInstance() {
        if (recentChatDao == null) {
            recentChatDao = new RecentChatDao();
            // Runs only on the first call, so the table exists before any query.
            MainApp.getInstance().getDb().checkTableExist(RecentChat.class);
        }
        return recentChatDao;
    }

    private static String admin() {
        // The leading space matters, because the callers append " and ..." directly after it. The
        // phone is passed through SqlUtils.escape before it is quoted.
        return " admin='" + SqlUtils.escape(MainApp.getInstance().getUserPhone()) + "'";
    }

    /**
     * Conversations other than mailbox ones (device, mass, assistant chats), most recent first.
     */
    public List<RecentChat> getRecentChats() {
        // "msgType is null" is needed because in SQL, null != 'MSG_MAIL' is not true, so rows
        // without a msgType would otherwise drop out.
        return MainApp.getInstance().getDb().findAllByWhere(RecentChat.class, admin()
                + " and (msgType is null or msgType != 'MSG_MAIL') order by lastUpdateTime desc ");
    }

    /**
     * Mailbox conversations, most recent first.
     */
    public List<RecentChat> getMailRecentChats() {
        return MainApp.getInstance().getDb().findAllByWhere(RecentChat.class, admin()
                + " and msgType = 'MSG_MAIL' order by lastUpdateTime desc ");
    }

    /**
     * Mass-message topics (multipleType MESSAGE_MASS), most recent first.
     */
    public List<RecentChat> getMassRecentChats() {
        return MainApp.getInstance().getDb().findAllByWhere(RecentChat.class, admin()
                + " and multipleType = 'MESSAGE_MASS' order by lastUpdateTime desc ");
    }

    /**
     * Single conversations with people outside the app, reached by phone SMS (msgType MSG_TOSMS),
     * most recent first.
     */
    public List<RecentChat> getRecentUnhailiaoChats() {
        // Mass topics are left out even when their msgType is MSG_TOSMS; getMassRecentChats lists
        // them instead.
        return MainApp.getInstance().getDb().findAllByWhere(RecentChat.class, admin()
                + " and msgType = 'MSG_TOSMS' and (multipleType is null or multipleType != 'MESSAGE_MASS')"
                + " order by lastUpdateTime desc ");
    }

    /**
     * The non-mailbox conversation with chatTo, or null.
     */
    public RecentChat getRencentChatByChatTo(String chatTo) {
        List<RecentChat> recentChats = MainApp.getInstance().getDb().findAllByWhere(RecentChat.class, admin()
                + " and chatTo='" + SqlUtils.escape(chatTo) + "'"
                + " and (msgType is null or msgType != 'MSG_MAIL') order by lastUpdateTime desc ");
        // If several rows share chatTo, the most recently updated one is returned.
        if (recentChats == null || recentChats.size() == 0)
            return null;
        else
            return recentChats.get(0);
    }

    /**
     * The mailbox conversation with chatTo, or null.
     */
    public RecentChat getMailRencentChatByChatTo(String chatTo) {
        List<RecentChat> recentChats = MainApp.getInstance().getDb().findAllByWhere(RecentChat.class, admin()
                + " and chatTo='" + SqlUtils.escape(chatTo) + "'"
                + " and msgType = 'MSG_MAIL' order by lastUpdateTime desc ");
        if (recentChats == null || recentChats.size() == 0)
            return null;
        else
            return recentChats.get(0);
    }

    /**
     * saveBindId sets the new row's id into the object, so callers can use getId() afterwards.
     */
    public RecentChat saveRecentChat(RecentChat recentChat) {
        // Inserts a new row on every call. To change an existing conversation, pass the object
        // read back to updateRecentChat.
        MainApp.getInstance().getDb().saveBindId(recentChat);
        return recentChat;
    }

    public void updateRecentChat(RecentChat recentChat) {
        MainApp.getInstance().getDb().update(recentChat);
    }

    public void deleteRecentChat(RecentChat recentChat) {
        MainApp.getInstance().getDb().delete(recentChat);
    }

}
