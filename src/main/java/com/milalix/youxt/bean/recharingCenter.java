/*
 * Holds one card's id, name and number as strings; the id can only be written, while name and
 * number have both a getter and a setter.
 */
package com.milalix.youxt.bean;

/**
 * 充值卡
 */
public class recharingCenter {
	private String recharingId;
	private String recharingName;
	private String recharingNum;

	public void setRecharingId(String recharingId) {
		this.recharingId = recharingId;
	}

	public String getRecharingName() {
		return recharingName;
	}

	public void setRecharingName(String recharingName) {
		this.recharingName = recharingName;
	}

	public String getRecharingNum() {
		return recharingNum;
	}

	public void setRecharingNum(String recharingNum) {
		this.recharingNum = recharingNum;
	}
}
