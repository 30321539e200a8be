/*
 * Record pairing an owner phone with a lost message sequence number, stored through afinal's
 * sqlite mapping with id as the key.
 */
package com.ixnorex.hailiao.entity.message;

import com.ixnorex.hailiao.entity.BaseEntity;

import net.tsz.afinal.annotation.sqlite.Id;

public class LostMessage extends BaseEntity {
	/**
	 * Primary key column for the afinal table; getId and setId expose it.
	 */
	@Id
	private long id;
    private int lostMsgId;//对应于通信id的序列号
    private String ownerPhone;

    public int getLostMsgId() {
		return lostMsgId;
	}
	public void setLostMsgId(int lostMsgId) {
		this.lostMsgId = lostMsgId;
	}
	public String getOwnerPhone() {
		return ownerPhone;
	}
	public void setOwnerPhone(String ownerPhone) {
		this.ownerPhone = ownerPhone;
	}

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
