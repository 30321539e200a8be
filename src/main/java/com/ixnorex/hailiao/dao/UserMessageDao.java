package com.ixnorex.hailiao.dao;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.entity.RecentChat;
import com.ixnorex.hailiao.entity.UserMessage;

import java.util.Collections;
import java.util.List;

/**
 * Lazily created singleton for UserMessage rows (the chat messages). All queries are scoped to
 * the current user phone (admin); within a chat, rows are ordered by id, i.e. the order they were
 * stored in.
 */
public class UserMessageDao {

    private static UserMessageDao userMessageDao = null;

    /**
     * Not synchronized. The table check runs once, on creation.
     */
    public static UserMessageDao getInstance() {
        if (userMessageDao == null) {
            userMessageDao = new UserMessageDao();
            MainApp.getInstance().getDb().checkTableExist(UserMessage.class);
        }
        return userMessageDao;
    }

    private static String admin() {
        return " admin='" + SqlUtils.escape(MainApp.getInstance().getUserPhone()) + "'";
    }

    /**
     * Returns the first row of the list, or null when it is null or empty.
     */
    private static UserMessage first(List<UserMessage> userMessages) {
        if (userMessages == null || userMessages.size() == 0)
            return null;
        else
            return userMessages.get(0);
    }

    /**
     * saveBindId sets the new row's id into the message, which is returned.
     */
    public UserMessage saveUserMessage(UserMessage userMessage) {
        MainApp.getInstance().getDb().saveBindId(userMessage);
        return userMessage;
    }

    public void updateUserMessage(UserMessage userMessage) {
        MainApp.getInstance().getDb().update(userMessage);
    }

    public void deleteUserMessage(UserMessage userMessage) {
        MainApp.getInstance().getDb().delete(userMessage);
    }

    /**
     * Deletes the chat with chatTo (a phone, or a mass topic's teamId), mailbox messages excepted.
     */
    public void deleteUserMessages(String chatTo) {
        MainApp.getInstance().getDb().deleteByWhere(UserMessage.class, admin() + " and chatTo='" + SqlUtils.escape(chatTo)
                + "' and (msgType is null or msgType != 'MSG_MAIL')");
    }

    /**
     * Deletes the mailbox messages (msgType MSG_MAIL) with chatTo.
     */
    public void deleteUserMailMessages(String chatTo) {
        MainApp.getInstance().getDb().deleteByWhere(UserMessage.class, admin() + " and chatTo='" + SqlUtils.escape(chatTo)
                + "' and msgType = 'MSG_MAIL'");
    }

    /**
     * The last showRows messages of the chat with chatTo, mailbox messages excepted, oldest first
     * (the newest is last).
     */
    public List<UserMessage> getUserMessages(int showRows, String chatTo) {
        List<UserMessage> userMessages = MainApp.getInstance().getDb().pagedQueryByWhere(UserMessage.class,
                admin() + " and chatTo='" + SqlUtils.escape(chatTo)
                        + "' and (msgType is null or msgType != 'MSG_MAIL') order by id desc", 0, showRows);
        Collections.reverse(userMessages);
        return userMessages;
    }

    /**
     * The last showRows mailbox messages (msgType MSG_MAIL) with chatTo, oldest first.
     */
    public List<UserMessage> getUserMailMessages(int showRows, String chatTo) {
        List<UserMessage> userMessages = MainApp.getInstance().getDb().pagedQueryByWhere(UserMessage.class,
                admin() + " and chatTo='" + SqlUtils.escape(chatTo) + "' and msgType = 'MSG_MAIL' order by id desc", 0, showRows);
        Collections.reverse(userMessages);
        return userMessages;
    }

    /**
     * Primary-key lookup, or null.
     */
    public UserMessage getUserMessageById(long id) {
        return MainApp.getInstance().getDb().findById(id, UserMessage.class);
    }

    /**
     * The newest message with this msgId, in either direction, or null.
     */
    public UserMessage getUserMessageByMsgId(int msgId) {
        return first(MainApp.getInstance().getDb().findAllByWhere(UserMessage.class,
                admin() + " and msgId=" + msgId + " order by id desc"));
    }

    /**
     * The newest sent message (ioType OUT) with this msgId, or null.
     */
    public UserMessage getOutUserMessageByMsgId(int msgId) {
        return first(MainApp.getInstance().getDb().findAllByWhere(UserMessage.class,
                admin() + " and ioType='OUT' and msgId=" + msgId + " order by id desc"));
    }

    /**
     * The newest received message (ioType IN) with this msgId from chatTo, or null.
     */
    public UserMessage getInUserMessageByMsgId(int msgId, String chatTo) {
        return first(MainApp.getInstance().getDb().findAllByWhere(UserMessage.class,
                admin() + " and ioType='IN' and msgId=" + msgId + " and chatTo='" + SqlUtils.escape(chatTo)
                        + "' order by id desc"));
    }

    /**
     * The most recently stored sent message (ioType OUT), or null; the box's send feedback refers
     * to it.
     */
    public UserMessage getUserMessageRecentSent() {
        return first(MainApp.getInstance().getDb().findAllByWhere(UserMessage.class,
                admin() + " and ioType='OUT' order by id desc"));
    }

    /**
     * Unread messages of the mailbox conversations (sum of their unread counts).
     */
    public int getNewMailMsgCount() {
        return unread(RecentChatDao.getInstance().getMailRecentChats());
    }

    /**
     * Unread messages of the device conversations (every conversation but the mailbox ones).
     */
    public int getNewMsgCount() {
        return unread(RecentChatDao.getInstance().getRecentChats());
    }

    /**
     * Unread messages of the weather assistant conversations (msgType MSG_TOBROADCAST).
     */
    public int getNewWeatherMsgCount() {
        return unread(MainApp.getInstance().getDb().findAllByWhere(RecentChat.class,
                admin() + " and msgType = 'MSG_TOBROADCAST'"));
    }

    /**
     * Sums the unread counts of the conversations.
     */
    private static int unread(List<RecentChat> recentChats) {
        int count = 0;
        for (RecentChat recentChat : recentChats) {
            count += recentChat.getUnReadCount();
        }
        return count;
    }

    /**
     * Whether the connected box holds trails that are not imported yet (its trail catalogue has
     * been read and some trails in it are not synced).
     */
    public boolean isImportTrail() {
        InitialDtoTrailParams params = InitialDtoTrailParams.getInstance();
        return params.isCatalogAllRead() && params.trailAccount_catalogs_user > 0;
    }

}
