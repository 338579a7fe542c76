/*
 * Controls audio playback through static state: one shared MediaPlayer, a playlist and the current
 * index. getInstance creates the player when none exists and clears hasStop. initData replaces the
 * playlist and stops playback. preCommand, nextCommand and playByIndex move index and call play,
 * which decrypts the file when needed, counts the use, prepares the player and refreshes the
 * notification. stop releases the player and sets hasStop, and getInstance must be called again
 * before the next play.
 */
package com.milalix.youxt.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.activity.AudioPlayActivity;
import com.milalix.youxt.bean.AudioPlayerInfo;
import com.milalix.youxt.interfacecallback.AudioPlayerListnerCallback;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.EncUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AudioPlayerService {
	
	static MediaPlayer mediaPlayer;
	public static Context context;
	public static List<AudioPlayerListnerCallback> playerListenerCallback = new ArrayList<AudioPlayerListnerCallback>();
	public static MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * The context is stored on every call because play and the commands pass it to the
	 * notification and the usage counter.
	 */
	public static MediaPlayer getInstance(Context context) {
		AudioPlayerService.context = context;
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			hasStop = false;
		}
		return mediaPlayer;
	}

	public static List<AudioPlayerInfo> palyerList = new ArrayList<AudioPlayerInfo>();

	public static void initData(List<AudioPlayerInfo> audioPlayerInfos) {
		try {
			if (palyerList != null) {
				palyerList.clear();
			}
			// Stop also finishes any open AudioPlayActivity and sets mediaPlayer to null.
			stop();
			palyerList.addAll(audioPlayerInfos);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Position in palyerList. preCommand clamps it at 0, nextCommand wraps it back to 0, and
	 * playByIndex accepts only valid positions.
	 */
	public static int index;
	public static String tag = "AudioPlayerService";
	static int postion;
	static boolean hasStop;

	public static void stop() {
		try {
			// All steps share one try block. The activity is finished only if its instance exists.
			if (AudioPlayActivity.instance != null) {
				AudioPlayActivity.instance.finish();
			}
			// If mediaPlayer is already null, this throws inside the try. The catch logs it and
			// hasStop keeps its previous value.
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			hasStop=true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public static boolean hasStop() {
		log("hasStop:"+hasStop);
      return hasStop;
        }

	public static void preCommand() {
		log("preCommand");
		/*
		 * 上一首
		 */
		index--;
		// Example: at index 0, "previous" stays at 0 and replays the first entry.
		if (index < 0) {
			index = 0;
		}
		play();
	}

	/**
	 * 切换播放/暂停
	 */
	public static void switchPlayCommand() {
		try {
			log("switchPlayCommand");
			boolean isPlaying = mediaPlayer.isPlaying();
			if (isPlaying) {
				mediaPlayer.pause();
			} else {
				mediaPlayer.start();
			}
			// The icon follows the new state: pausing a playing track passes false, which posts
			// the play image.
			AudioPlayNotificationManagerService.getInstance(context)
					.showNotification(context,
							palyerList.get(index).getAudioName(), !isPlaying);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void nextCommand() {
		log("nextCommand");
		index++;
		// Example: with 3 entries, next from index 2 gives 3, which wraps to 0.
		if (index >= palyerList.size()) {
			index = 0;
		}
		play();
	}

	public static void closeCommand() {
		log("closeCommand");
		stop();
		// Stop already nulls the player when it succeeds; this line also covers the case where
		// stop threw partway.
		mediaPlayer=null;
		AudioPlayNotificationManagerService.getInstance(context)
		.calcleNotification();
	}

	public static void enterCommand() {
		log("enterCommand");
	}

	public static void play()  {
		try {
			 AudioPlayerInfo audioPlayerInfo = palyerList.get(index);
			log("play****************************************************************"+audioPlayerInfo.getAudioName());
			// reset returns the player to its idle state, so setDataSource can accept a new file.
			mediaPlayer.reset();

			try {
				boolean encStatus = EncUtils.isEnc(audioPlayerInfo
						.getAudioPath());
				if (encStatus) {
					// Decryption runs on the same path that setDataSource later opens. A failure
					// in the check or the decryption is only logged, and playback still proceeds.
					EncUtils.decResourceFile(audioPlayerInfo.getAudioPath());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 音频播放的计数器
			CommonUtil.stasticResourceUse(context,
					EducationApplication.user,
					audioPlayerInfo.getAudioResourceId());
            mediaPlayer.setDataSource(audioPlayerInfo.getAudioPath());
			// prepare blocks until the source is ready. A bad path or format throws here, and the
			// outer catch then skips the notification update.
			mediaPlayer.prepare();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Starts playback, then tells every registered listener that the track
					// changed.
					mediaPlayer.start();
					for (AudioPlayerListnerCallback listener:playerListenerCallback){
						listener.playChangeListener();
					}
				}
			});
			AudioPlayNotificationManagerService.getInstance(context)
					.showNotification(context,audioPlayerInfo.getAudioName(), true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static AudioPlayerInfo getPlayingAudioInfo() {
		log("getPlayingAudioInfo");
		// This throws when the playlist is empty or index is past its end.
		return palyerList.get(index);
	}
	public static void log(String name){
		Log.i(tag, name);
	}

	public static void playByIndex(int index) {
		// Both bounds must hold. Example: with 3 entries, playByIndex(5) or playByIndex(-1) does
		// nothing.
		boolean flag = index >= 0 & index < palyerList.size();
		if(flag){
			AudioPlayerService.index=index;
			play();
		}
	}

	public static void registerPlayChangeListener(
			AudioPlayerListnerCallback audioPlayerListnerCallback) {
		// Each screen removes itself from playerListenerCallback when it is destroyed.
		playerListenerCallback.add(audioPlayerListnerCallback);
		
	}

	public static class AudioPlayerServiceHandler extends Handler {
		public static List<Integer> whatsList = new LinkedList<Integer>();
		private static long startTime;
		private static AudioPlayerServiceHandler instance = new AudioPlayerServiceHandler();

		AudioPlayerServiceHandler() {
			
		}

		public static AudioPlayerServiceHandler getInstance() {
			return instance;
		}

		/**
		 * A single startTime is shared by all messages, so each call overwrites the previous
		 * start. Every what value is appended to whatsList.
		 */
		public static AudioPlayerServiceHandler getInstance(long startTime,
				int what) {
			AudioPlayerServiceHandler.startTime = startTime;
			whatsList.add(what);
			return instance;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			/*
			 * 消息携带的时间间隔到期后暂停播放
			 */
			try {
				 Object obj = msg.obj;
				if (obj == null || !(obj instanceof Long)) {
					return;
				}
				// msg.obj carries the interval in milliseconds. Messages whose obj is missing, not
				// a Long or negative are ignored.
				Long intervalTime = (Long) msg.obj;
				if (intervalTime < 0) {
					return;
				}
				// Example: with startTime set 600000 ms ago and an interval of 600000, playback
				// pauses. A message handled after only 500000 ms does nothing and schedules no
				// retry.
				if (System.currentTimeMillis() - startTime >= intervalTime) {
					/*
					 * 暂停当前播放
					 */
					try {
						mediaPlayer.pause();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}

		}

	}

	
}
