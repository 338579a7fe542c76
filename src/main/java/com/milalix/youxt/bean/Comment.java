/*
 * Public fields for one comment: id, text, name, mark, time and an image with its id.
 */
package com.milalix.youxt.bean;

public class Comment {

	public long time;
	public int mark;
	public String id, content, name;
	public Image image;
	public String imageId;

}
