/*
 * Update record whose fields are all set in the constructor and only read afterwards. Getters
 * cover the version code, version name, download URL and update flag; updateTime and updateLog are
 * stored but not exposed.
 */
package com.milalix.youxt.bean;

/**
 * 应用更新信息
 */
public class UpdateInfo {
	private int versionCode;
	private String versionName;
	private String downUrl;
	private String updateTime;
	private int updateFlag;
	private String updateLog;

	public UpdateInfo(int versionCode, String versionName, String downUrl, String updateTime, int updateFlag,
			String updateLog) {
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.downUrl = downUrl;
		this.updateTime = updateTime;
		this.updateFlag = updateFlag;
		this.updateLog = updateLog;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getUpdateFlag() {
		return updateFlag;
	}
}
