/*
 * Starts a looping alarm sound from a raw resource as soon as the screen is created and shows a
 * light-themed dialog reminding the user to upload today's course. The player is kept in a field
 * so the dialog handlers and onDestroy can all reach it.
 */
package com.milalix.youxt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.milalix.youxt.R;

public class AlarmActivity extends BaseActivity {

	/**
	 * The alarm sound loops until the dialog is confirmed or cancelled.
	 */
	MediaPlayer alarmMusic;
	@Override
	protected void onDestroy() {
		// Releases the player's resources however the screen closes, and clears the field so it is
		// not released twice.
		if (alarmMusic != null) {
			alarmMusic.release();
			alarmMusic = null;
		}
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		alarmMusic=MediaPlayer.create(
				this, R.raw.yiranaini);
		// Looping keeps the sound playing until one of the dialog handlers stops it.
		alarmMusic.setLooping(true);
		alarmMusic.start();
		new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT).setTitle("提醒").setMessage("请上传今日课程").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming stops the sound, opens SplashActivity and closes this screen;
						// cancelling the dialog also stops playback.
						alarmMusic.stop();
						Intent intent=new Intent();
						intent.setClass(AlarmActivity.this, SplashActivity.class);
						startActivity(intent);
						finish();
					}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						alarmMusic.stop();
					}
		}).show();
		
		
	}
	
	
}
