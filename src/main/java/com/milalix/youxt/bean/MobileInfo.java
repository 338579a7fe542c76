/*
 * Holds a phone brand and an SDK version as text, set once by the constructor; no setter changes
 * them later.
 */
package com.milalix.youxt.bean;

/**
 * 手机品牌与系统版本
 */
public class MobileInfo {
	private String brean;
	private String sdkVersion;

	public MobileInfo(String brean, String sdkVersion) {
		this.brean = brean;
		this.sdkVersion = sdkVersion;
	}

	public String getBrean() {
		return brean;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}
}
