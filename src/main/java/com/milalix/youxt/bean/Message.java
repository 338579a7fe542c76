/*
 * Holds one pushed message with its owner id and its time as a long. The read state is stored as
 * text, so isRead() returns a String rather than a boolean, and callers must compare its value.
 */
package com.milalix.youxt.bean;

/**
 * 推送消息；isRead以文字保存
 */
public class Message {
	private String msgId;
	private String title;
	private String msgContext;
	private String userId;
	private long msgTime;
	private String isRead;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsgContext() {
		return msgContext;
	}

	public void setMsgContext(String msgContext) {
		this.msgContext = msgContext;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	/**
	 * Named like a boolean getter but returns the stored text unchanged, or null if it was never
	 * set.
	 */
	public String isRead() {
		return isRead;
	}

	public void setRead(String isRead) {
		this.isRead = isRead;
	}
}
