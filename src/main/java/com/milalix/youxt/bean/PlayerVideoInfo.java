/*
 * Serializable record of one video in a playlist: its path, name, type, resource id and its
 * position in the list. The no-argument constructor leaves index at 0 and every string null. The
 * five-argument constructor fills all fields at once, and each field also has its own setter.
 */
package com.milalix.youxt.bean;

import java.io.Serializable;

/**
 * Serializable video entry of the player's list, the video twin of AudioPlayerInfo.
 */
public class PlayerVideoInfo implements Serializable {

	/**
	 * An explicit id keeps stored serialized copies readable while it stays the same; a different
	 * value makes deserialization of old copies fail.
	 */
	private static final long serialVersionUID = 1L;
	private int index;//列表中的位置
	private String videoPath;//视频路径
	private String videoName;//视频名称
	private String videoType;//视频类型
	private String resourceId;//资源ID

	public PlayerVideoInfo() {
	}

	public PlayerVideoInfo(int index, String videoPath, String videoName, String videoType, String resourceId) {
		this.index = index;
		this.videoPath = videoPath;
		this.videoName = videoName;
		this.videoType = videoType;
		this.resourceId = resourceId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
}
