/*
 * Holds one app entry: public id fields plus private name, size, score, download text, version,
 * download url and package name with getters and setters. The download count is stored only as
 * text in units of ten thousand.
 */
package com.milalix.youxt.bean;

import java.text.DecimalFormat;

/**
 * 应用商店中的一个应用
 */
public class AppWall {
	public String appID;
	public String iconID;
	private String appName;
	/**
	 * Size in megabytes.
	 */
	private double appSize;//M
	private float score;
	private String downloadDesc;//以万次为单位
	private String versionCode;
	private String downloadUrl;
	private String packageName;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public double getAppSize() {
		return appSize;
	}

	public void setAppSize(double appSize) {
		this.appSize = appSize;
	}

	public float getScore() {
		return score;
	}

	/**
	 * The int score is widened into the float field.
	 */
	public void setScore(int score) {
		this.score = score;
	}

	public String getDownloadDesc() {
		return downloadDesc;
	}

	/**
	 * 下载次数换算为万次，如123456为"12.3"
	 */
	public void setDownloadDesc(long downloadCount) {
		// Divides by 10000.0 and keeps at most one decimal with no trailing zero: 20000 gives "2",
		// 5000 gives "0.5", and 0 gives "0".
		this.downloadDesc = new DecimalFormat("0.#").format(downloadCount / 10000.0);
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
