/*
 * Event for message screens that carries one selected Moudle, a list of Moudle, or two boolean
 * flags, depending on which constructor is used.
 */
package com.ixnorex.hailiao.event;

import com.ixnorex.hailiao.activity.home.bean.Moudle;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息的Event
 * 靠bool值来区分消息种类
 */
public class MessageEvent {
	private boolean isHaiMess;
	private boolean isMyTran;
	private boolean isSendMSGLocationUpload;
	/**
	 * Never null: the list constructor and setter copy into this list rather than keeping the
	 * caller's, and addAll throws NullPointerException on a null argument.
	 */
	private List<Moudle> moudleList = new ArrayList<Moudle>();
	private Moudle seletedMoudle;

	public MessageEvent(Moudle seletedMoudle) {
		this.seletedMoudle = seletedMoudle;
	}

	public MessageEvent(List<Moudle> moudleList) {
		this.moudleList.clear();
		this.moudleList.addAll(moudleList);
	}

	/**
	 * Parameters come in the order isMyTran, isHaiMess.
	 */
	public MessageEvent(boolean isMyTran, boolean isHaiMess) {
		this.isHaiMess = isHaiMess;
		this.isMyTran = isMyTran;
	}

	public List<Moudle> getMoudleList() {
		return moudleList;
	}

	public void setMoudleList(List<Moudle> moudleList) {
		this.moudleList.clear();
		this.moudleList.addAll(moudleList);
	}

	public boolean isHaiMess() {
		return isHaiMess;
	}
	public boolean isMyTran() {
		return isMyTran;
	}

	public Moudle getSeletedMoudle() {
		return seletedMoudle;
	}

	public void setSeletedMoudle(Moudle seletedMoudle) {
		this.seletedMoudle = seletedMoudle;
	}
}
