/*
 * Serializable message record holding sender and receiver card numbers, text content, a numeric
 * id, an optional msgId and a creation time. Fields are filled one by one through plain setters.
 */
package com.valledex.dto;

import java.io.Serializable;
import java.util.Calendar;

public class CardMessageDto implements Serializable{

	/**
	 * The value is fixed at 1L, so serialized copies still load after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private long id;

	private String content;
	/** 发件人用户ID **/
	private String fromCardNumber;
	/** 收件人用户ID **/
	private String toCardNumber;

	/**
	 * msgId is an Integer rather than an int, so it stays null until set, while id defaults to 0.
	 */
	private Integer msgId;
	
	public Integer getMsgId() {
		return msgId;
	}

	public void setMsgId(Integer msgId) {
		this.msgId = msgId;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Set to the current time in the default zone when the object is built, and kept unless
	 * setCreatedTime replaces it. The getter returns this same mutable Calendar, not a copy.
	 */
	private Calendar createdTime = Calendar.getInstance();

	public long getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public Calendar getCreatedTime() {
		return createdTime;
	}

	public String getFromCardNumber() {
		return fromCardNumber;
	}

	public String getToCardNumber() {
		return toCardNumber;
	}

	public void setFromCardNumber(String fromCardNumber) {
		this.fromCardNumber = fromCardNumber;
	}

	public void setToCardNumber(String toCardNumber) {
		this.toCardNumber = toCardNumber;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreatedTime(Calendar createdTime) {
		this.createdTime = createdTime;
	}

}
