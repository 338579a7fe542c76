/*
 * Posts and cancels the ongoing playback notification, always under id 1. getInstance returns one
 * eagerly created instance and caches the NotificationManager from the first non-null context;
 * later contexts are ignored for that. showNotification fills a RemoteViews layout with the track
 * name and a play or pause icon. It attaches broadcast PendingIntents whose actions
 * AudioPlayNotificationServiceReceiver matches, plus one activity PendingIntent on the picture and
 * title views. calcleNotification removes the notification and stops the player.
 */
package com.milalix.youxt.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.milalix.youxt.R;
import com.milalix.youxt.activity.AudioPlayActivity;
import com.milalix.youxt.receiver.AudioPlayNotificationServiceReceiver;

public class AudioPlayNotificationManagerService {

	/**
	 * Stays null until getInstance gets a non-null context, and showNotification calls notify on
	 * it without a check, so that call must come first.
	 */
	private static NotificationManager manager;

	private static AudioPlayNotificationManagerService instatnce = new AudioPlayNotificationManagerService();

	public static AudioPlayNotificationManagerService getInstance(Context context) {
		if (manager == null && context != null) {
			manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return instatnce;
	}

	private AudioPlayNotificationManagerService() {
	}
	/**
	 * 取消通知
	 */
	public void calcleNotification() {
		try {
			if (manager != null) {
				// Id 1 is the id showNotification posts under.
				manager.cancel(1);
				// Cancelling also stops playback, and stop sets hasStop, so later showNotification
				// calls return early until the player is recreated.
				AudioPlayerService.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showNotification(Context context,String name, boolean isPalying) {
		// Once the player is stopped, a late play or pause update cannot post the notification
		// again.
		if(AudioPlayerService.hasStop()){
			return;
		}
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.audio_music_notification);
		remoteViews.setTextViewText(R.id.title_music_name, name);
		// True shows the pause image and false shows the play image, so the button shows what a
		// tap would do.
		if (isPalying) {
			remoteViews.setImageViewResource(R.id.paly_pause_music,
					R.drawable.ting_play_pause);
		} else {
			remoteViews.setImageViewResource(R.id.paly_pause_music,
					R.drawable.ting_play_play);
		}
		// 点击上一首
		Intent buttonPlayIntent = new Intent(
				AudioPlayNotificationServiceReceiver.NOTIFICATION_ITEM_BUTTON_LAST);
		// All four broadcast PendingIntents use request code 0 but carry different actions, so
		// they stay separate and each button fires its own broadcast.
		PendingIntent pendButtonPlayIntent = PendingIntent.getBroadcast(
				context, 0, buttonPlayIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.last_music,
				pendButtonPlayIntent);
		// 点击播放
		buttonPlayIntent = new Intent(
				AudioPlayNotificationServiceReceiver.NOTIFICATION_ITEM_BUTTON_PLAY);
		pendButtonPlayIntent = PendingIntent.getBroadcast(context, 0,
				buttonPlayIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.paly_pause_music,
				pendButtonPlayIntent);
		// 点击下一首
		buttonPlayIntent = new Intent(
				AudioPlayNotificationServiceReceiver.NOTIFICATION_ITEM_BUTTON_NEXT);
		pendButtonPlayIntent = PendingIntent.getBroadcast(context, 0,
				buttonPlayIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.next_music,
				pendButtonPlayIntent);
		// 点击删除
		buttonPlayIntent = new Intent(
				AudioPlayNotificationServiceReceiver.NOTIFICATION_ITEM_BUTTON_DELETE);
		pendButtonPlayIntent = PendingIntent.getBroadcast(context, 0,
				buttonPlayIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.delete_notification,
				pendButtonPlayIntent);
		// 点击 通知 回到软件界面
		Intent openActivity = new Intent(context, AudioPlayActivity.class);
		// FLAG_UPDATE_CURRENT reuses an existing matching activity PendingIntent and replaces its
		// extras on each call.
		pendButtonPlayIntent =PendingIntent.getActivity(context, 0,openActivity, PendingIntent.FLAG_UPDATE_CURRENT);  
		remoteViews.setOnClickPendingIntent(R.id.songer_pic,
				pendButtonPlayIntent);
		remoteViews.setOnClickPendingIntent(R.id.title_title,
				pendButtonPlayIntent);
		remoteViews.setOnClickPendingIntent(R.id.title_music_name,
				pendButtonPlayIntent);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		// Ongoing notifications cannot be swiped away, so the delete button is the user's way to
		// remove this one.
		builder.setContent(remoteViews).setSmallIcon(R.drawable.appicon)
				.setLargeIcon(null).setOngoing(true).setTicker(name+"正在播放.....");
		Notification build = builder.build();
		// Posting under the same id replaces the earlier notification instead of adding another.
		manager.notify(1, build);
	}
}
