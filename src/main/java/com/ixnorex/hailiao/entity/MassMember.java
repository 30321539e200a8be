/*
 * Describes one mass-message conversation for afinal storage: the owner admin, linked team id and
 * name, the latest message id, type, content and time, and the recipients. Recipient names and
 * phones are flattened from a Contact list into single strings joined by "、", while contactCount
 * is set separately and not derived from that list. Enum-valued fields are kept as their toString
 * text and converted back on read.
 */
package com.ixnorex.hailiao.entity;

import com.ixnorex.hailiao.constant.DataStatusType;
import com.ixnorex.hailiao.constant.MsgType;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;

public class MassMember implements Serializable{

    @Id
    private long id;
    // 最后一条msgId
    private int msgId;
    // 脚本内容
    private String script;
    /**
     * Stored as text so the column is a plain string; getDataStatusType parses it back through
     * DataStatusType.getFromString.
     */
    private String dataStatusType;
    // 管理员名称
    private String admin;
    // 好友名称
    private String contactName = "";
    // 好友号码
    private String contactPhone = "";
    // 总好友数量
    private int contactCount;
    // 消息类型
    private String msgType;
    // 聊天内容描述
    private String lastContent = "";
    // 聊天名称
    private String teamName = "";
    // 对应team表id
    private String teamId;
    // 最后聊天时间
    private String lastUpdateTime;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getContactName() {
        return contactName;
    }

    /**
     * Rebuilds contactName from scratch on each call, putting "、" after every name except the
     * final list element; [A, B, C] gives "A、B、C" and an empty list leaves "". A null list throws
     * NullPointerException in the for-each loop.
     */
    public void setContactName(List<Contact> contactList) {
        if (!contactName.equals("")) {
            contactName = "";
        }
        for (Contact contact : contactList) {
            if (contact == contactList.get(contactList.size() - 1)) {
                contactName += contact.getName();
            } else {
                contactName += contact.getName() + "、";
            }
        }
    }

    public String getContactPhone() {
        return contactPhone;
    }

    /**
     * Same joining as for names but by index: phones "111" and "222" give "111、222", and a single
     * contact gives just its phone with no separator.
     */
    public void setContactPhone(List<Contact> contactList) {
        if (!contactPhone.equals("")) {
            contactPhone = "";
        }
        for (int i = 0; i < contactList.size(); i++) {
            if (i == contactList.size() - 1) {
                contactPhone += contactList.get(i).getPhone();
            } else {
                contactPhone += contactList.get(i).getPhone() + "、";
            }
        }
    }

    public int getContactCount() {
        return contactCount;
    }

    public void setContactCount(int contactCount) {
        this.contactCount = contactCount;
    }

    public MsgType getMsgType() {
        return MsgType.getFromString(msgType);
    }

    /**
     * Stores msgType.toString(), so a null argument throws NullPointerException; getMsgType maps
     * the text back through MsgType.getFromString.
     */
    public void setMsgType(MsgType msgType) {
        this.msgType = msgType.toString();
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public DataStatusType getDataStatusType() {
        return DataStatusType.getFromString(dataStatusType);
    }

    public void setDataStatusType(DataStatusType dataStatusType) {
        this.dataStatusType = dataStatusType.toString();
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }
}
