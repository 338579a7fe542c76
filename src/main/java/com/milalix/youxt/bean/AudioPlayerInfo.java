/*
 * Serializable holder for one audio item's name, path, image path and resource ID, read and
 * written through plain getters and setters.
 */
package com.milalix.youxt.bean;

import java.io.Serializable;

public class AudioPlayerInfo implements Serializable {

	private String audioName;//音频名称
	private String audioPath;//音频路径
	private String audioImagePath;//音频图片
	/**
	 * Starts as an empty string rather than null, so an object made with the no-argument
	 * constructor still returns a non-null resource ID.
	 */
	private String audioResourceId = "";//音频资源ID
	private static final long serialVersionUID = 1L;

	/**
	 * 默认构造器
	 */
	public AudioPlayerInfo(){};

	/**
	 * Takes the path first and the name second, the reverse of the field order above, so callers
	 * must pass arguments in this order.
	 */
	public AudioPlayerInfo(String audioPath, String audioName, String audioImagePath, String audioResourceId){
		this.audioPath = audioPath;
		this.audioName = audioName;
		this.audioImagePath = audioImagePath;
		this.audioResourceId = audioResourceId;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	public String getAudioName() {
		return audioName;
	}

	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}

	public String getAudioImagePath() {
		return audioImagePath;
	}

	public void setAudioImagePath(String audioImagePath) {
		this.audioImagePath = audioImagePath;
	}

	public String getAudioResourceId() {
		return audioResourceId;
	}

	public void setAudioResourceId(String audioResourceId) {
		this.audioResourceId = audioResourceId;
	}
}
