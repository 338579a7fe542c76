/*
 * Reads the distribution channel from manifest metadata and converts dip to pixels.
 */
package com.milalix.youxt.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.milalix.youxt.EducationApplication;

/**
 * 设备相关：渠道号、dip转像素
 */
public class DeviceUtil {

	/**
	 * 渠道号，取自manifest中application的meta-data "UMENG_CHANNEL"，没有时为空串
	 */
	public static String getChannelValue() {
		// Failures are printed, and both a missing metadata bundle and a missing key end in "".
		String channel = null;
		try {
			ApplicationInfo info = EducationApplication.context.getPackageManager().getApplicationInfo(
					EducationApplication.context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object value = info.metaData.get("UMENG_CHANNEL");
				channel = value == null ? null : String.valueOf(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel == null ? "" : channel;
	}

	public static int getPixelByDip(Context context, int dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel. Example: 5 dip at density 1.5
		// gives 7.5 + 0.5 = 8.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
