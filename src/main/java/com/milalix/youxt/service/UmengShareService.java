/*
 * Builds plain text and hands it to the system share chooser. shareResource assembles name,
 * description and play address; shareApp passes the caller's text unchanged; both finish in the
 * private share method.
 */
package com.milalix.youxt.service;

import android.app.Activity;
import android.content.Intent;

import com.milalix.youxt.bean.ResourceData;

/**
 * 分享：通过系统的分享选择器（ACTION_SEND）发送文字
 */
public class UmengShareService {

	/**
	 * 分享资源：名称、简介与播放地址
	 */
	public static void shareResource(Activity activity, ResourceData resourceData) {
		StringBuilder content = new StringBuilder();
		// The name is appended even when it is null, which puts the text "null" into the message.
		content.append(resourceData.resourceName);
		// Each optional part is added on its own line only when present, so a missing description
		// leaves no blank line.
		if (resourceData.resourceDesc != null) {
			content.append("\n").append(resourceData.resourceDesc);
		}
		if (resourceData.playAddress != null) {
			content.append("\n").append(resourceData.playAddress);
		}
		share(activity, resourceData.resourceName, content.toString());
	}

	public static void shareApp(Activity activity, String content) {
		share(activity, null, content);
	}

	private static void share(Activity activity, String subject, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// shareApp passes no subject, so the extra is left out entirely rather than set to null.
		if (subject != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// Wrapping the intent in createChooser shows the picker with the title 分享 instead of going
		// straight to one target app.
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
}
