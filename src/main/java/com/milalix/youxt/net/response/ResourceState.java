/*
 * Per-resource int markers for collect, buy, comment and recommend, plus the file size as text.
 */
package com.milalix.youxt.net.response;

public class ResourceState {
	public int isCollect;
	public int isBuy;
	public int isComment;
	public int isRecommend;
	public String filesize;
}
