/*
 * Groups a URL, a picture string and an int state, all public and set together by the one
 * constructor.
 */
package com.milalix.youxt.bean;

public class ActivityInfo {
	public String url;
	public String pic;
	public int state = 0;

	public ActivityInfo(String url, String pic, int state) {
		this.url = url;
		this.pic = pic;
		this.state = state;
	}

}
