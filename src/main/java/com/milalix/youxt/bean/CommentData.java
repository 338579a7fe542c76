/*
 * Plain holder whose public fields are assigned directly; hasCommented is an int flag, not a
 * boolean.
 */
package com.milalix.youxt.bean;

/**
 * 资源的一条评论：评论时间（毫秒）、内容、评分、评论人
 */
public class CommentData {
	public long commentTime;
	public String content;
	public int scroe;
	public String userID;
	public String userIcon;
	public String userName;
	public int hasCommented;
}
