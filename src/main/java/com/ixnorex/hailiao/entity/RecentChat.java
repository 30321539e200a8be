/*
 * Backs one row of the recent-conversation list in afinal storage, keyed by id and linking an
 * admin to a chatTo peer or a team. The message type and multiple-message type are held as their
 * toString text and parsed back by each enum's getFromString on read. For group chats the members'
 * names and phones are joined into single strings from a Contact list, and contactCount is kept as
 * its own value.
 */
package com.ixnorex.hailiao.entity;

import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.constant.MultipleMessageType;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;

public class RecentChat implements Serializable {
    /** 近期沟通列表描述表
     * 记录了最新的聊天的时间、最新的聊天内容等显示数据。
     */
    @Id
    private long id;
    // 消息类型
    private String msgType;
    // 最后一条消息描述
    private String lastContent;
    // 聊天名字
    private String name;
    /**
     * teamName, contactName and contactPhone start as "" while the other strings start as null, so
     * only these three are non-null on a new instance.
     */
    private String teamName = "";
    // 头像
    private String avartar;
    // 最后聊天时间
    private String lastUpdateTime;
    // 发送者
    private String admin;
    // 接受者
    private String chatTo;
    // 未读消息数
    private int unReadCount;
    private String multipleType;
    private String script;
    // 对应team表id
    private String teamId;
    private String contactName = "";
    private String contactPhone = "";
    private int contactCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public MsgType getMsgType() {
        return MsgType.getFromString(msgType);
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType.toString();
    }

    public String getChatTo() {
        return chatTo;
    }

    public void setChatTo(String chatTo) {
        this.chatTo = chatTo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    /**
     * unReadCount is stored as given; no method here increments it or checks that it stays
     * non-negative.
     */
    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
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
     * Clears any previous value and joins names with "、", leaving none after the final list
     * element: [A, B] gives "A、B", a single contact gives just its name and an empty list gives
     * "".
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
     * Joins phones the same way, using the loop index to spot the last entry; a null list throws
     * NullPointerException at the size() call.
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

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public MultipleMessageType getMultipleType() {
        return MultipleMessageType.getFromString(multipleType);
    }

    /**
     * Saves the enum's text form; a null argument throws NullPointerException at the toString
     * call.
     */
    public void setMultipleType(MultipleMessageType multipleType) {
        this.multipleType = multipleType.toString();
    }

    public String getAvartar() {
        return avartar;
    }

    public void setAvartar(String avartar) {
        this.avartar = avartar;
    }
}
