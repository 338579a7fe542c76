/*
 * Holds one comment through setters only, with no getters, so values go in but nothing in this
 * class reads them back.
 */
package com.milalix.youxt.bean;

import android.graphics.Bitmap;

/**
 * 资源的一条评论（旧接口）
 */
public class CommentList {
	private Long commentTime;
	private String content;
	private int scroe;
	private String userID;
	/**
	 * The avatar is kept as a decoded Bitmap in memory rather than as text, and commentTime is a
	 * boxed Long, so it may be null.
	 */
	private Bitmap userIcon;
	private String userName;
	private int hasCommented;

	public void setCommentTime(Long commentTime) {
		this.commentTime = commentTime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setScroe(int scroe) {
		this.scroe = scroe;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUserIcon(Bitmap userIcon) {
		this.userIcon = userIcon;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setHasCommented(int hasCommented) {
		this.hasCommented = hasCommented;
	}
}
