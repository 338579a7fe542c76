/*
 * Plays a list of media items passed in the launching Intent, one at a time, in a PlayerVideoView,
 * with controls for play/pause, next, previous, list-advance toggle, seeking and a control lock.
 * onCreate stops background audio, reads and sorts the list, binds the views and listeners, starts
 * two Handler loops and then loads the current item. Message 1 refreshes the time labels and seek
 * bar each second and enforces a daily play-time budget; message 2 hides the control bars after a
 * period without touches. Position, index and playing state live in static SnapShotOfVideoPlay
 * fields, so onPause can save them and onResume can restore them. Each item's file is passed to
 * EncUtils.decResourceFile before it is opened, and encCurrentItem or the completion listener
 * passes it to EncUtils.encResource when it is left.
 */
package com.milalix.youxt.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.bean.PlayerVideoInfo;
import com.milalix.youxt.bean.SnapShotOfVideoPlay;
import com.milalix.youxt.service.AudioPlayNotificationManagerService;
import com.milalix.youxt.service.AudioPlayerService;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.EncUtils;
import com.milalix.youxt.utils.PlayerVideoInfoComparator;
import com.milalix.youxt.utils.SPUtil;
import com.milalix.youxt.video.PlayerVideoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PlayerVideoViewActivity extends Activity {
	private PlayerVideoView videoView;
	private FrameLayout flTopView, flBottomView;
	/**
	 * Sorted with PlayerVideoInfoComparator in getPlayerInfoData; the finally block there replaces
	 * a null list with an empty LinkedList.
	 */
	private List<PlayerVideoInfo> playerVideoInfos = new ArrayList<PlayerVideoInfo>();
	/**
	 * Position of the current item in the sorted list; advancing past the last item wraps it to 0.
	 */
	private int index = 0;
	/**
	 * 用户启动时间
	 */
	long startTime = 0;
	/**
	 * 播放的当前位置
	 */
	long currentPostion = 0;
	private ImageView ivPlayerBack, ivPlayerToggle, ivPlayerForwrad, ivPlayerLoopToggle, ivBack, ivLock;

	private TextView tvVideoNameShow;

	private TextView tvCurTimeShow;
	private TextView tvSumTimeShow;
	private SeekBar sbProcess;
	private ProgressDialog loadDialog;
	/**
	 * 是否按列表顺序播放
	 */
	private boolean isLooperPalyer = true;
	private FrameLayout flMp3Bg;
	/**
	 * 是否停止播放
	 */
	private boolean stopPlay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The snapshot is reset only on a fresh start; when the system recreates the activity
		// after onSaveInstanceState stored "onSave", the saved index and position are kept so
		// playback resumes there.
		if (savedInstanceState == null || !savedInstanceState.getBoolean("onSave")) {
			SnapShotOfVideoPlay.playPosition = 0;
			SnapShotOfVideoPlay.isPlaying = true;
			SnapShotOfVideoPlay.playIndex = 0;
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_player_video_view);

		// Stops the audio service and its notification so only this player produces sound.
		AudioPlayerService.stop();
		AudioPlayNotificationManagerService.getInstance(getApplicationContext()).calcleNotification();
		// Order matters: initView reads playerVideoInfos.get(index) for the title, and
		// initViewListener attaches to views that initView looks up.
		getPlayerInfoData();
		initView();
		initViewListener();
		handler.sendEmptyMessage(1);
		// The tag holds the time of the last touch; it is set before message 2 is sent because
		// case 2 unboxes it as a Long.
		videoView.setTag(System.currentTimeMillis());
		palyVideoByPath(savedInstanceState);
		handler.sendEmptyMessage(2);

		Log.i("PlayerVideoViewActivity", "onCreate");

	}

	/**
	 * A non-zero snapshot index (restored after recreation) wins over the "startIndex" extra; a
	 * saved index of 0 falls through to the extra, which defaults to 0.
	 */
	private void getPlayerInfoData() {
		try {
			// 获取从列表界面传递的参数
			Intent fromIntent = getIntent();
			if (fromIntent != null) {
				Serializable obj = fromIntent.getSerializableExtra("playerVideoInfos");
				if (SnapShotOfVideoPlay.playIndex != 0) {
					index = SnapShotOfVideoPlay.playIndex;
				} else {
					index = fromIntent.getIntExtra("startIndex", 0);
				}
				if (obj != null) {
					// If the extra is not an ArrayList the cast throws, the catch prints it, and
					// the list stays as it was before the call.
					playerVideoInfos = (ArrayList<PlayerVideoInfo>) obj;
					if (playerVideoInfos != null) {
						// Sorting happens after the index is read, so "startIndex" is interpreted
						// as a position in the sorted order.
						Collections.sort(playerVideoInfos, new PlayerVideoInfoComparator());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (playerVideoInfos == null) {
				playerVideoInfos = new LinkedList<PlayerVideoInfo>();
			}
		}
	}

	/**
	 * True only between onStartTrackingTouch and onStopTrackingTouch; onProgressChanged seeks only
	 * while it is set.
	 */
	boolean isDraging = false;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void initViewListener() {

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isLocked) {
					Toast.makeText(PlayerVideoViewActivity.this, "请先解锁", Toast.LENGTH_SHORT).show();
				} else {
					finish();
				}
			}
		});
		// The lock button itself ignores isLocked so the user can always unlock; the icon is set
		// from the old state before the flag flips.
		ivLock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isLocked) {
					ivLock.setImageResource(R.drawable.screen_unlock);
				} else {
					ivLock.setImageResource(R.drawable.screen_lock);
				}
				isLocked = !isLocked;
			}
		});
		ivPlayerLoopToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isLocked) {
					Toast.makeText(PlayerVideoViewActivity.this, "请先解锁", Toast.LENGTH_SHORT).show();
				} else {
					// Flips list mode, which decides whether completion, next and previous move
					// through the list or stay on the current item.
					isLooperPalyer = !isLooperPalyer ? true : false;
					if (isLooperPalyer) {
						ivPlayerLoopToggle.setImageResource(R.drawable.player_looper_open);
					} else {
						ivPlayerLoopToggle.setImageResource(R.drawable.player_looper_close);
					}
				}
			}
		});
		// Completion first passes the finished file to EncUtils.encResource if isEnc reports
		// false. In list mode it then either finishes the screen when the budget is used up or
		// moves to the next item with wrap-around. With list mode off nothing further happens and
		// playback stays at the end.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// 在本地文件播放结束的时候进行加密
				try {
					String videoPath = playerVideoInfos.get(index).getVideoPath();
					boolean encStatus = EncUtils.isEnc(videoPath);
					if (encStatus == false) {
						EncUtils.encResource(videoPath);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (isLooperPalyer) {

					if (stopPlay) {
						// limitType 0, 1 and 2 pick the 30-, 60- and 120-minute messages; any
						// other value finishes without a toast.
						switch (SPUtil.getInstance(PlayerVideoViewActivity.this).getInt("limitType", 0)) {
							case 0:
								Toast.makeText(PlayerVideoViewActivity.this, "今天视频播放时间已到30分钟，请明天再看吧", Toast.LENGTH_SHORT).show();
								break;
							case 1:
								Toast.makeText(PlayerVideoViewActivity.this, "今天视频播放时间已到60分钟，请明天再看吧", Toast.LENGTH_SHORT).show();
								break;
							case 2:
								Toast.makeText(PlayerVideoViewActivity.this, "今天视频播放时间已到120分钟，请明天再看吧", Toast.LENGTH_SHORT).show();
								break;
							default:
								break;
						}
						finish();
					} else {
						// Wrap example: with 3 items, index 2 becomes 3, equals size, and resets
						// to 0.
						index++;
						if (index == playerVideoInfos.size()) {
							index = 0;
						}
						palyVideoByPath(null);
					}
				}
			}
		});
		// Returning true reports the error as handled; only the extra code is logged.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				Log.e("MediaError", extra + "");
				return true;
			}
		});

		// Next re-encrypts the item being left, then advances with wrap-around; with list mode off
		// it restarts the current item from 0.
		ivPlayerForwrad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isLocked) {
					Toast.makeText(PlayerVideoViewActivity.this, "请先解锁", Toast.LENGTH_SHORT).show();
				} else {
					if (isLooperPalyer) {
						encCurrentItem();
						index++;
						if (index == playerVideoInfos.size()) {
							index = 0;
						}
						palyVideoByPath(null);
					} else {
						videoView.seekTo(0);
					}
				}

			}
		});

		ivPlayerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isLocked) {
					Toast.makeText(PlayerVideoViewActivity.this, "请先解锁", Toast.LENGTH_SHORT).show();
				} else {
					// Previous never wraps: from index 0 the steps give -1, then -2, then 0, so
					// the first item is reloaded.
					if (isLooperPalyer) {
						encCurrentItem();
						index--;
						if (index < 0) {
							index--;
							if (index < 0) {
								index = 0;
							}
						}
						palyVideoByPath(null);
					} else {
						videoView.seekTo(0);
					}
				}

			}
		});

		// The chosen state is written to the snapshot so dealWithOnResume and the delayed check in
		// dealWithOnPause honour it.
		ivPlayerToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isLocked) {
					Toast.makeText(PlayerVideoViewActivity.this, "请先解锁", Toast.LENGTH_SHORT).show();
				} else {
					boolean isPlaying = videoView.isPlaying();
					if (isPlaying) {
						ivPlayerToggle.setImageResource(R.drawable.player_play);
						videoView.pause();
						SnapShotOfVideoPlay.isPlaying = false;
					} else {
						ivPlayerToggle.setImageResource(R.drawable.player_pause);
						videoView.start();
						SnapShotOfVideoPlay.isPlaying = true;
					}
				}
			}
		});

		// Touches on either bar refresh the inactivity time and are consumed by returning true, so
		// they do not reach the video view beneath.
		flBottomView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				videoView.setTag(System.currentTimeMillis());
				return true;
			}
		});
		flTopView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				videoView.setTag(System.currentTimeMillis());
				return true;
			}
		});
		// Every touch refreshes the inactivity time, and ACTION_DOWN toggles both bars together;
		// returning false leaves the event to the view's own handling.
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View art, MotionEvent motionEvent) {
				videoView.setTag(System.currentTimeMillis());
				if (art == videoView && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					if (flBottomView.getVisibility() == View.GONE) {
						flBottomView.setVisibility(View.VISIBLE);
						flTopView.setVisibility(View.VISIBLE);
					} else {
						flBottomView.setVisibility(View.GONE);
						flTopView.setVisibility(View.GONE);
					}
				}
				return false;
			}
		});

		// getMethod throws NoSuchMethodException when PlayerVideoView has no public
		// setOnInfoListener, and registration is then skipped. Buffering start shows the loading
		// dialog, and buffering end hides it only if playback has resumed.
		try {
			// 在api levle 为17之前是反射,之后是有内置的方法
			videoView.getClass().getMethod("setOnInfoListener", MediaPlayer.OnInfoListener.class);
			videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					switch (what) {
						case MediaPlayer.MEDIA_INFO_BUFFERING_START:
							showLoadingDialog();
							break;

						case MediaPlayer.MEDIA_INFO_BUFFERING_END:
							if (videoView.isPlaying()) {
								hidenDialog();
							}
							break;
						default:
							break;
					}
					return false;
				}
			});
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		// 将拖动事件交由系统处理
		sbProcess.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// While locked the touch is consumed so the bar cannot be dragged; otherwise false
				// lets SeekBar handle it normally.
				boolean intercept = false;
				if (isLocked) {
					Toast.makeText(PlayerVideoViewActivity.this, "请先解锁", Toast.LENGTH_SHORT).show();
					intercept = true;
				}
				return intercept;
			}
		});
		sbProcess.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The handler's once-a-second setProgress has fromUser false, so only user drags
				// seek; progress is in milliseconds because max is set to the duration.
				if (isDraging && fromUser) {
					videoView.seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isDraging = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isDraging = false;
			}
		});
	}

	/**
	 * Set by the lock button; while true every other control shows the unlock prompt instead of
	 * acting.
	 */
	private boolean isLocked = false;

	/**
	 * If the list is empty, get(index) throws on the title line, and the views looked up after it
	 * stay null.
	 */
	private void initView() {
		try {
			videoView = (PlayerVideoView) findViewById(R.id.vv);
			flTopView = (FrameLayout) findViewById(R.id.fl_top);
			flBottomView = (FrameLayout) findViewById(R.id.fl_bottom);

			tvVideoNameShow = (TextView) findViewById(R.id.tv_video_name);
			tvVideoNameShow.setText(playerVideoInfos.get(index).getVideoName());

			tvCurTimeShow = (TextView) findViewById(R.id.tv_cur);
			tvSumTimeShow = (TextView) findViewById(R.id.tv_sum);
			sbProcess = (SeekBar) findViewById(R.id.sb_process);

			ivPlayerToggle = (ImageView) findViewById(R.id.iv_playe_toggle);
			ivPlayerForwrad = (ImageView) findViewById(R.id.iv_player_forward);
			ivPlayerBack = (ImageView) findViewById(R.id.iv_player_back);
			ivPlayerLoopToggle = (ImageView) findViewById(R.id.iv_player_loop_toggle);
			ivBack = (ImageView) findViewById(R.id.iv_title_left);
			ivLock = (ImageView) findViewById(R.id.iv_title_right);
			flMp3Bg = (FrameLayout) findViewById(R.id.fl_mp3_bg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows or hides the mp3 background, decrypts the file if needed, records resource use, sets
	 * the URI, shows the loading dialog and starts playback once prepared.
	 */
	private void palyVideoByPath(Bundle savedInstanceState) {

		try {
			// Items whose type is "mp3", ignoring case, show flMp3Bg; all others hide it.
			if ("mp3".equalsIgnoreCase(playerVideoInfos.get(index).getVideoType())) {
				flMp3Bg.setVisibility(View.VISIBLE);
			} else {
				flMp3Bg.setVisibility(View.GONE);
			}

			String videoPath = playerVideoInfos.get(index).getVideoPath();
			try {
				// The file is decrypted in place before the player opens it. It is encrypted
				// again when the item completes, is skipped, or the screen is destroyed.
				boolean encStatus = EncUtils.isEnc(videoPath);
				if (encStatus) {
					EncUtils.decResourceFile(videoPath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			CommonUtil.stasticResourceUse(this, EducationApplication.user, playerVideoInfos.get(index).getResourceId());
			videoView.setVideoURI(Uri.parse(playerVideoInfos.get(index).getVideoPath()));
			tvVideoNameShow.setText(playerVideoInfos.get(index).getVideoName());
			showLoadingDialog();
			// The prepared listener is reinstalled on each load; it dismisses the dialog and
			// starts playback, so every loaded item plays automatically.
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					hidenDialog();
					Log.i("PlayerVideoViewActivity", "dealWithOnPause");
					videoView.start();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 更新进度条
				case 1:
					// "canPLayTime" holds the remaining milliseconds; the time since startTime
					// (set in onResume) is subtracted. Example: 600000 stored and 650000 elapsed
					// gives -50000, so the toast shows, 0 is stored and stopPlay is set. The
					// current item keeps playing, and the completion listener then finishes the
					// screen. A partial decrease is not written here; onPause writes it.
					if (SPUtil.getInstance(PlayerVideoViewActivity.this).getBoolean("isPlayTime", false) && !stopPlay) {
						int canPlayTime = SPUtil.getInstance(PlayerVideoViewActivity.this).getInt("canPLayTime", 3 * 60 * 1000);
						canPlayTime -= Calendar.getInstance(Locale.CHINA).getTimeInMillis() - startTime;
						if (canPlayTime <= 0) {
							switch (SPUtil.getInstance(PlayerVideoViewActivity.this).getInt("limitType", 0)) {
								case 0:
									Toast.makeText(PlayerVideoViewActivity.this, "今天已经观看30分钟视频，当前视频结束后将停止播放", Toast.LENGTH_LONG).show();
									break;
								case 1:
									Toast.makeText(PlayerVideoViewActivity.this, "今天已经观看60分钟视频，当前视频结束后将停止播放", Toast.LENGTH_LONG).show();
									break;
								case 2:
									Toast.makeText(PlayerVideoViewActivity.this, "今天已经观看120分钟视频，当前视频结束后将停止播放", Toast.LENGTH_LONG).show();
									break;
								default:
									break;
							}
							SPUtil.getInstance(PlayerVideoViewActivity.this).putInt("canPLayTime", 0);
							stopPlay = true;
						}
						Log.e("canPlayTime_play", canPlayTime + "");
					}
					// Message 1 reschedules itself every second until onDestroy removes it.
					handler.sendEmptyMessageDelayed(1, 1000);
					// The seek bar max is the duration, so progress and both labels share
					// millisecond units.
					tvCurTimeShow.setText(generateTime(videoView.getCurrentPosition()) + "");
					tvSumTimeShow.setText(generateTime(videoView.getDuration()) + "");
					sbProcess.setMax(videoView.getDuration());
					SnapShotOfVideoPlay.sumTime = videoView.getCurrentPosition();
					sbProcess.setProgress(videoView.getCurrentPosition());
					if (videoView.isPlaying()) {
						ivPlayerToggle.setImageResource(R.drawable.player_pause);
					} else {
						ivPlayerToggle.setImageResource(R.drawable.player_play);
					}
					break;
				// 无操作一段时间后隐藏顶部和底部控制栏
				case 2:
					// Reschedules itself every 500 ms and hides both bars once more than 3500 ms
					// have passed since the last touch.
					handler.sendEmptyMessageDelayed(2, 500);
					long vvTag = (Long) videoView.getTag();
					if ((System.currentTimeMillis() - vvTag) > 3500) {
						flBottomView.setVisibility(View.GONE);
						flTopView.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Example: 3725000 ms gives 3725 s, i.e. 1 h 2 min 5 s, so "01:02:05"; 65000 ms has no hours
	 * and gives "01:05".
	 */
	public static String generateTime(long time) {
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		return hours > 0 ? String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds) : String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
	}

	/**
	 * 显示进度条
	 */
	public void showLoadingDialog() {
		// The dialog is created once and reused on later loads; being cancelable, the back key can
		// dismiss it.
		try {
			if (loadDialog != null) {
				loadDialog.show();
			} else {
				loadDialog = ProgressDialog.show(this, null, "视频数据加载中..... ", true);
				loadDialog.setCancelable(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭进度条
	 */
	public void hidenDialog() {
		try {
			// Does nothing once the activity is finishing.
			if (!isFinishing()) {
				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.i("PlayerVideoViewActivity", "onResume:");
		// With the limit on, CommonUtil.canPlay decides: if allowed, startTime restarts the
		// elapsed clock and stopPlay is cleared so the handler checks again; otherwise the limit
		// toast shows and the screen finishes.
		if (SPUtil.getInstance(this).getBoolean("isPlayTime", false)) {
			if (CommonUtil.canPlay(this)) {
				startTime = Calendar.getInstance(Locale.CHINA).getTimeInMillis();
				dealWithOnResume();
				stopPlay = false;
			} else {
				stopPlay = true;
				switch (SPUtil.getInstance(PlayerVideoViewActivity.this).getInt("limitType", 0)) {
					case 0:
						Toast.makeText(this, "今天视频播放时间已到30分钟，请明天再看吧", Toast.LENGTH_SHORT).show();
						break;
					case 1:
						Toast.makeText(this, "今天视频播放时间已到60分钟，请明天再看吧", Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(this, "今天视频播放时间已到120分钟，请明天再看吧", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
				finish();
			}
		} else {
			dealWithOnResume();
		}
	}

	@Override
	protected void onPause() {
		// 释放资源之前保存需要的播放状态和进度

		SnapShotOfVideoPlay.isPlaying = videoView.isPlaying();

		// Writes the remaining budget back. Example: 1800000 stored minus 300000 watched stores
		// 1500000. stopPlay then stops the handler's check while paused, so the same span is not
		// subtracted twice.
		if (SPUtil.getInstance(this).getBoolean("isPlayTime", false) && !stopPlay) {
			int canPlayTime = SPUtil.getInstance(this).getInt("canPLayTime", 30 * 60 * 1000);
			canPlayTime -= Calendar.getInstance(Locale.CHINA).getTimeInMillis() - startTime;
			Log.e("canPlayTime_pause", canPlayTime + "");
			SPUtil.getInstance(this).putInt("canPLayTime", canPlayTime);
			stopPlay = true;

		}

		// dealWithOnPause runs after the budget is saved and after super.onPause.
		super.onPause();
		// 暂停视频

		dealWithOnPause();
	}

	/**
	 * Restores the seek bar from the snapshot, then either keeps the view paused or starts it and
	 * seeks to the saved position.
	 */
	public void dealWithOnResume() {
		Log.i("PlayerVideoViewActivity", "dealWithOnResume");
		sbProcess.setMax(SnapShotOfVideoPlay.sumTime);
		sbProcess.setProgress((int) SnapShotOfVideoPlay.currentTime);
		if (!SnapShotOfVideoPlay.isPlaying) {
			videoView.pause();
			Log.i("PlayerVideoViewActivity", "dealWithOnResume delayed");
		} else {
			videoView.start();
			videoView.seekTo(SnapShotOfVideoPlay.playPosition);
		}

	}

	/**
	 * Position and index are saved only when the position is non-zero, so a pause before playback
	 * starts leaves the previous snapshot as it is.
	 */
	public void dealWithOnPause() {
		Log.i("PlayerVideoViewActivity", "dealWithOnPause");
		videoView.pause();
		if (videoView.getCurrentPosition() != 0) {
			SnapShotOfVideoPlay.playPosition = videoView.getCurrentPosition();
			SnapShotOfVideoPlay.playIndex = index;
			videoView.suspend();
			// Half a second later the view is paused again if the snapshot says playback was not
			// running.
			videoView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!SnapShotOfVideoPlay.isPlaying) {
						videoView.pause();
					}
				}
			}, 500);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Tells the next onCreate that this is a recreation, so the snapshot is not reset.
		outState.putBoolean("onSave", true);
	}

	@Override
	protected void onDestroy() {
		// Both handler messages reschedule themselves, so removing them here ends the loops that
		// would otherwise keep touching the views.
		handler.removeCallbacksAndMessages(null);
		encCurrentItem();
		super.onDestroy();
	}

	/**
	 * Any exception, including an empty list, is only printed, so leaving an item or destroying
	 * the screen never fails here.
	 */
	private void encCurrentItem() {
		try {
			String videoPath = playerVideoInfos.get(index).getVideoPath();
			if (!EncUtils.isEnc(videoPath)) {
				EncUtils.encResource(videoPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
