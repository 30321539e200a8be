/*
 * Data holder extending Entity with a level, details text, a time string, a score, an SMS count, a
 * bg string and a float balance. Setters store values as given, and unset fields keep Java
 * defaults of null, 0 and 0.0f.
 */
package com.ixnorex.hailiao.dto;

public class Vip extends Entity {
	private String level;
	private String vipDetails;
	private String vtime;
	private int score;
	private int smsNumber;
	private String bg;
	private float balance;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getVtime() {
		return vtime;
	}

	public void setVtime(String vtime) {
		this.vtime = vtime;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getSmsNumber() {
		return smsNumber;
	}

	public void setSmsNumber(int smsNumber) {
		this.smsNumber = smsNumber;
	}

	public String getBg() {
		return bg;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}

	public float getBalance() {
		return balance;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public String getVipDetails() {
		return vipDetails;
	}

	public void setVipDetails(String vipDetails) {
		this.vipDetails = vipDetails;
	}
}
