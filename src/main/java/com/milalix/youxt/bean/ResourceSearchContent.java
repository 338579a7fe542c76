/*
 * Stores one search text with an int id; the one-argument constructor sets only msg and leaves id
 * at 0.
 */
package com.milalix.youxt.bean;

/**
 * 搜索历史的一条记录（FinalDb表）
 */
public class ResourceSearchContent {
	private int id;
	private String msg;

	public ResourceSearchContent() {
	}

	public ResourceSearchContent(String msg) {
		this.msg = msg;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
