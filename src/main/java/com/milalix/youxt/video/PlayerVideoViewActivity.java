/*
 * Plays a list of videos full screen in landscape, using an on-screen controller for play and
 * pause, next and previous, seeking, a screen lock and a timed auto-close. onCreate reads the list
 * and start index from the Intent, wires the views and listeners, then starts two self-repeating
 * Handler messages: one refreshes progress and enforces the daily viewing limit, the other hides
 * the controller after touches stop. palyVideoByPath is the single entry point for loading the
 * entry at index. Playback position, index and play state are kept in SnapShotOfVideoPlay static
 * fields, written in onPause and read back in onResume.
 */
package com.milalix.youxt.video;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.milalix.youxt.R;
import com.milalix.youxt.actions.PlayHistoryActionCreator;
import com.milalix.youxt.activity.BaseActivity;
import com.milalix.youxt.audio.AudioControllerDelegate;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.stores.PlayStore;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.DeviceUtil;
import com.milalix.youxt.utils.PlayUtil;
import com.milalix.youxt.utils.SPUtil;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.view.CustomToolbar;
import com.milalix.youxt.view.VideoClosePopupWindow;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 视频播放
 */
public class PlayerVideoViewActivity extends BaseActivity implements RxViewDispatch {
    /**
     * Intent extra keys: the ResourceData list, the starting index, and a flag this class never
     * reads.
     */
    public static final String DATA_VIDEO_LIST = "playerVideoInfos";
    public static final String DATA_PLAY_INDEX = "startIndex";
    public static final String ONLY_DOWNLOAD = "onlyDownload";

    /**
     * Tick length in milliseconds for the auto-close countdown; shutdownTimeRemain is reduced by
     * this much on each tick.
     */
    private static final int CHECK_DURATION = 1 * 1000;// 检测间隔 1秒

    private PlayerVideoView videoView;
    /**
     * These values match the literal cases 1 and 2 in handler.handleMessage.
     */
    private final int MESSAGE_REFRESH_PROGRESS = 1;
    private final int MESSAGE_HIDE_CONTROLLER = 2;

    private ImageView ivBack, ivLock;

    private FrameLayout flBottomView, flTopView;// 下半布局
    private TextView tvVideoNameShow, tvCurTimeShow, tvSumTimeShow;
    private ImageView ivPlayerForwrad, ivPlayerBack, ivPlayerToggle, ivPlayerLoopToggle, ivShutDownMode;

    private SeekBar sbProcess;

    private ProgressDialog loadDialog;

    /**
     * Wall-clock start of the current viewing session, set in onResume and used to charge watched
     * time against canPLayTime.
     */
    long startTime = 0;
    /**
     * True only between the SeekBar's start- and stop-tracking callbacks, so that only user drags
     * trigger seeks.
     */
    boolean isDraging = false;
    private List<ResourceData> playerVideoInfos = new ArrayList<>();// 视频列表

    private int index = 0;//当前正在播的视频序号
    // 是否循环播放或者切换
    private boolean isLooperPalyer = true;
    /**
     * Set once the daily limit is used up or the session time has been charged in onPause. While
     * it is set, the next completion closes the screen instead of advancing, and no further time
     * is charged.
     */
    private boolean stopPlay = false;

    /**
     * While set, every control except the lock button shows an unlock prompt instead of acting.
     */
    private boolean isLocked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置是否让屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // A fresh start resets the snapshot to position 0, playing, index 0. A restore keeps it,
        // detected through the "onSave" flag written in onSaveInstanceState.
        if (null == savedInstanceState || !savedInstanceState.getBoolean("onSave")) {
            SnapShotOfVideoPlay.playPosition = 0;
            SnapShotOfVideoPlay.isPlaying = true;
            SnapShotOfVideoPlay.playIndex = 0;
        }
        setContentView(R.layout.activity_player_video_view);
        // Stops audio playback through the audio controller before video starts.
        AudioControllerDelegate.getInstance().stop();
        // 视频列表参数
        getPlayerInfoData();
        initView();
        initViewListener();
        // Starts the 1-second progress loop. videoView's tag is set next, before the hide loop's
        // first run reads it as a Long.
        handler.sendEmptyMessage(MESSAGE_REFRESH_PROGRESS);
        videoView.setTag(System.currentTimeMillis());
        palyVideoByPath();
        handler.sendEmptyMessage(MESSAGE_HIDE_CONTROLLER);
        // Restores any auto-close countdown chosen earlier, since the mode is kept on the
        // application object.
        resetShutDownDiscount(MainStore.instance().application.getVideoCloseMode());
    }

    /**
     * 视频列表参数
     */
    @SuppressWarnings("unchecked")
    private void getPlayerInfoData() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                ArrayList<ResourceData> list = intent.getParcelableArrayListExtra(DATA_VIDEO_LIST);
                // A nonzero snapshot index takes precedence over the Intent. Since a fresh start
                // resets it to 0, this applies only after a restore.
                if (SnapShotOfVideoPlay.playIndex != 0) {
                    index = SnapShotOfVideoPlay.playIndex;
                } else {
                    index = intent.getIntExtra(DATA_PLAY_INDEX, 0);
                }
                if (list != null) {
                    playerVideoInfos = list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Keeps playerVideoInfos non-null even if reading the extras threw.
            if (playerVideoInfos == null) {
                playerVideoInfos = new LinkedList<>();
            }
        }
    }

    private void initView() {
        try {
            videoView = (PlayerVideoView) findViewById(R.id.vv);
            flTopView = (FrameLayout) findViewById(R.id.fl_top);
            flBottomView = (FrameLayout) findViewById(R.id.fl_bottom);

            tvVideoNameShow = (TextView) findViewById(R.id.tv_video_name);
            // Shows the name of the entry at the starting index. An index outside the list throws
            // here and is caught below.
            tvVideoNameShow.setText(playerVideoInfos.get(index).resourceName);
            tvCurTimeShow = (TextView) findViewById(R.id.tv_cur);
            tvSumTimeShow = (TextView) findViewById(R.id.tv_sum);

            sbProcess = (SeekBar) findViewById(R.id.sb_process);

            ivPlayerToggle = (ImageView) findViewById(R.id.iv_playe_toggle);
            ivPlayerForwrad = (ImageView) findViewById(R.id.iv_player_forward);
            ivPlayerBack = (ImageView) findViewById(R.id.iv_player_back);
            ivPlayerLoopToggle = (ImageView) findViewById(R.id.iv_player_loop_toggle);
            ivBack = (ImageView) findViewById(R.id.iv_title_left);
            ivLock = (ImageView) findViewById(R.id.iv_title_right);

            ivShutDownMode = (ImageView) findViewById(R.id.iv_player_shutdownmode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 添加监听
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initViewListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back, like every other control, is ignored while the screen is locked.
                if (isLocked) {
                    Toast.makeText(PlayerVideoViewActivity.this, "请先解锁", Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                }
            }
        });
        ivLock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon shows the state being left: locked switches to the unlock image, then
                // the flag flips.
                if (isLocked) {
                    ivLock.setImageResource(R.mipmap.screen_unlock);
                } else {
                    ivLock.setImageResource(R.mipmap.screen_lock);
                }
                isLocked = !isLocked;
            }
        });
        // 循环播放 / 列表播放
        ivPlayerLoopToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLocked) {
                    Toast.makeText(PlayerVideoViewActivity.this, "请先解锁", Toast.LENGTH_SHORT).show();
                } else {
                    // On means completion and next/previous move through the list. Off means
                    // next/previous restart the current video and completion does nothing.
                    isLooperPalyer = !isLooperPalyer;
                    if (isLooperPalyer) {
                        ivPlayerLoopToggle.setImageResource(R.mipmap.player_looper_open);
                    } else {
                        ivPlayerLoopToggle.setImageResource(R.mipmap.player_looper_close);
                    }
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Acts only in list mode. With stopPlay set, the limit message is shown and the
                // screen closes. Otherwise the next entry plays, wrapping at the end: with 5
                // entries, index 4 becomes 5, which equals size, so it becomes 0.
                if (isLooperPalyer) {
                    if (stopPlay) {
                        int listenTime;
                        // The stored limitType selects the daily limit shown to the user: 0 is 30
                        // minutes, 1 is 60 and 2 is 120. Any other value shows no message, but the
                        // screen still closes.
                        switch (SPUtil.getInstance().getInt("limitType", 0)) {
                            case 0:
                                listenTime = 30;
                                ToastUtils.show(PlayerVideoViewActivity.this, "今天视频播放时间已到" + listenTime + "分钟，请明天再看吧");
                                break;
                            case 1:
                                listenTime = 60;
                                ToastUtils.show(PlayerVideoViewActivity.this, "今天视频播放时间已到" + listenTime + "分钟，请明天再看吧");
                                break;
                            case 2:
                                listenTime = 120;
                                ToastUtils.show(PlayerVideoViewActivity.this, "今天视频播放时间已到" + listenTime + "分钟，请明天再看吧");
                                break;
                        }
                        PlayerVideoViewActivity.this.finish();
                    } else {
                        index++;
                        if (index == playerVideoInfos.size()) {
                            index = 0;
                        }
                        palyVideoByPath();
                    }
                }
            }
        });
        // 视频播放时遇到错误的监听
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener and the list does not advance on a failed file.
                return true;
            }
        });
        // 下一首
        ivPlayerForwrad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLocked) {
                    Toast.makeText(PlayerVideoViewActivity.this, "请先解锁", Toast.LENGTH_SHORT).show();
                } else {
                    // Same wrap-around step as the completion listener.
                    if (isLooperPalyer) {// 循环播放
                        index++;
                        if (index == playerVideoInfos.size()) {
                            index = 0;
                        }
                        palyVideoByPath();
                    } else {// 重新播放
                        videoView.seekTo(0);
                    }
                }
            }
        });
        // 上一首
        ivPlayerBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLocked) {
                    Toast.makeText(PlayerVideoViewActivity.this, "请先解锁", Toast.LENGTH_SHORT).show();
                } else {
                    // Steps back one entry, clamping at 0 instead of wrapping: index 3 becomes 2,
                    // and index 0 stays 0.
                    if (isLooperPalyer) {// 循环播放
                        index--;
                        if (index < 0) {
                            index--;
                            if (index < 0) {
                                index = 0;
                            }
                        }
                        palyVideoByPath();
                    } else {// 重新播放
                        videoView.seekTo(0);
                    }
                }
            }
        });
        // 播放 / 暂停
        ivPlayerToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLocked) {
                    Toast.makeText(PlayerVideoViewActivity.this, "请先解锁", Toast.LENGTH_SHORT).show();
                } else {
                    // The icon shows the action a tap will perform next. The snapshot flag records
                    // the choice so onResume and dealWithOnPause restore it.
                    boolean isPlaying = videoView.isPlaying();
                    if (isPlaying) {
                        ivPlayerToggle.setImageResource(R.mipmap.player_play);
                        videoView.pause();
                        SnapShotOfVideoPlay.isPlaying = false;
                    } else {
                        ivPlayerToggle.setImageResource(R.mipmap.player_pause);
                        videoView.start();
                        SnapShotOfVideoPlay.isPlaying = true;
                    }
                }
            }
        });
        // 触碰动作的相应监听
        // 下半popwindow 存在时 触碰其余位置 消耗掉这个事件
        flBottomView.setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes taps on the controller bars so they don't reach the video
            // view. The tag refresh keeps the bars visible for another 3.5 s.
            public boolean onTouch(View v, MotionEvent event) {
                videoView.setTag(System.currentTimeMillis());
                return true;
            }
        });
        flTopView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                videoView.setTag(System.currentTimeMillis());
                return true;
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the video refreshes the last-touch time read by the hide loop.
                videoView.setTag(System.currentTimeMillis());
                // 视频view的触碰动作
                if (v == videoView) {
                    // Each press toggles both bars together. Returning false leaves the event for
                    // normal handling.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (flBottomView.getVisibility() == View.GONE) {
                            flBottomView.setVisibility(View.VISIBLE);
                            flTopView.setVisibility(View.VISIBLE);
                        } else {
                            flBottomView.setVisibility(View.GONE);
                            flTopView.setVisibility(View.GONE);
                        }
                    }
                }
                return false;
            }
        });

        try {
            // Looks up the public setOnInfoListener method first. If it is absent,
            // NoSuchMethodException skips registration, so buffering shows no dialog.
            videoView.getClass().getMethod("setOnInfoListener", MediaPlayer.OnInfoListener.class);
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            showLoadingDialog();
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            // The dialog is hidden only once playback is running again.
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


        // 拖动播放
        sbProcess.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While locked, returning true swallows the touch so the thumb can't be dragged.
                if (isLocked) {
                    Toast.makeText(PlayerVideoViewActivity.this, "请先解锁", Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        });
        sbProcess.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isDraging = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isDraging = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Progress is in milliseconds, because the refresh loop sets max to the duration.
                // Seeking happens only for user drags, not for the loop's own setProgress calls.
                if (isDraging && fromUser) {
                    videoView.seekTo(progress);
                }
            }
        });

        ivShutDownMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only one popup exists at a time; any previous one is dismissed before a new one
                // is built.
                if (shutDownPopup != null) {
                    shutDownPopup.dismiss();
                }
                shutDownPopup = new VideoClosePopupWindow(PlayerVideoViewActivity.this, ivShutDownMode, R.mipmap.ting_cycle_all_checked, R.mipmap.ting_play_mode_gray, closeChangeCallback);
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int screenHeight = wm.getDefaultDisplay().getHeight();
                int screenWidth = wm.getDefaultDisplay().getWidth();
                // Places the popup at the bottom right. For example, on a 1920-wide screen with a
                // 400-pixel popup at density 3, x = 1920 - 400 - 30 = 1490, and y is screenHeight
                // minus its height minus 60 dp.
                shutDownPopup.showAtLocation(ivShutDownMode, Gravity.NO_GRAVITY, screenWidth - shutDownPopup.getWidth() - DeviceUtil.getPixelByDip(PlayerVideoViewActivity.this, 10), screenHeight - shutDownPopup.getHeight() - DeviceUtil.getPixelByDip(PlayerVideoViewActivity.this, 60));
            }
        });
    }

    /**
     * Runs both repeating loops on the main thread. Each case reschedules itself before touching
     * views, so an exception caught below doesn't stop the loop.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        // The daily viewing limit applies only when isPlayTime is on. canPLayTime
                        // holds the remaining milliseconds and startTime is when this viewing
                        // session began.
                        if (SPUtil.getInstance().getBoolean("isPlayTime", false)) {
                            if (!stopPlay) {
                                // Example: with 180000 ms allowed and a session that began 200000
                                // ms ago, remainTime is -20000. The warning is shown, the stored
                                // allowance becomes 0 and stopPlay is set, so the next completion
                                // closes the screen.
                                int canPlayTime = SPUtil.getInstance().getInt("canPLayTime", 180000);
                                // 毫秒
                                long listenTime = Calendar.getInstance(Locale.CHINA).getTimeInMillis() - startTime;
                                long remainTime = canPlayTime - listenTime;
                                if ((int) remainTime <= 0) {
                                    int listenTimeInt = 30;
                                    switch (SPUtil.getInstance().getInt("limitType", 0)) {
                                        case 0:
                                            listenTimeInt = 30;
                                            ToastUtils.show(PlayerVideoViewActivity.this, "今天已经观看" + listenTimeInt + "分钟视频，当前视频结束后将停止播放");
                                            break;
                                        case 1:
                                            listenTimeInt = 60;
                                            ToastUtils.show(PlayerVideoViewActivity.this, "今天已经观看" + listenTimeInt + "分钟视频，当前视频结束后将停止播放");
                                            break;
                                        case 2:
                                            listenTimeInt = 120;
                                            ToastUtils.show(PlayerVideoViewActivity.this, "今天已经观看" + listenTimeInt + "分钟视频，当前视频结束后将停止播放");
                                            break;
                                    }
                                    SPUtil.getInstance().putInt("canPLayTime", 0);
                                    stopPlay = true;
                                }
                            }
                        }

                        // Refreshes about once a second. The SeekBar max is reset every tick
                        // because the duration is only known after the video is prepared.
                        handler.sendEmptyMessageDelayed(MESSAGE_REFRESH_PROGRESS, 1000);
                        tvCurTimeShow.setText("" + CommonUtil.generateTime(videoView.getCurrentPosition()));// 当前播放进度
                        tvSumTimeShow.setText("" + CommonUtil.generateTime(videoView.getDuration()));// 总播放时间
                        sbProcess.setMax(videoView.getDuration());
                        SnapShotOfVideoPlay.sumTime = videoView
                                .getCurrentPosition();// 快照用
                        sbProcess.setProgress(videoView.getCurrentPosition());
                        if (videoView.isPlaying()) {
                            ivPlayerToggle.setImageResource(R.mipmap.player_pause);
                        } else {
                            ivPlayerToggle.setImageResource(R.mipmap.player_play);
                        }

                        break;
                    case 2:
                        // Checks every 500 ms. The bars and popup hide once 3500 ms pass without a
                        // touch, since every touch writes the current time into videoView's tag.
                        handler.sendEmptyMessageDelayed(MESSAGE_HIDE_CONTROLLER, 500);
                        Long lastTouched = (Long) videoView.getTag();
                        if (System.currentTimeMillis() - lastTouched > 3500) {
                            flBottomView.setVisibility(View.GONE);
                            flTopView.setVisibility(View.GONE);
                            if (shutDownPopup != null) {
                                shutDownPopup.dismiss();
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }

    };

    /**
     * Declared but never used; the countdown runs on handler.
     */
    private static final Handler shutDownHandler = new Handler();
    /**
     * Milliseconds left before auto-close. Long.MAX_VALUE stands for no countdown until
     * resetShutDownDiscount sets a real value.
     */
    private volatile long shutdownTimeRemain = Long.MAX_VALUE;
    private Runnable discountRunnable = new Runnable() {
        public void run() {
            // Reposts itself first, then subtracts one tick. Example: 600000 ms reaches 0 after
            // 600 ticks, about ten minutes, and the activity finishes.
            handler.postDelayed(this, CHECK_DURATION);
            shutdownTimeRemain -= CHECK_DURATION;
            if (shutdownTimeRemain <= 0) {
                handler.removeCallbacks(this);
                finish();
            }
        }
    };

    private VideoClosePopupWindow shutDownPopup;
    private VideoClosePopupWindow.CloseChangeCallback closeChangeCallback = new VideoClosePopupWindow.CloseChangeCallback() {
        @Override
        public void onModeChanged(VideoClosePopupWindow.VideoCloseMode mode) {
            // Saves the chosen mode on the application so a later onCreate restores it, then
            // restarts the countdown for it.
            MainStore.instance().application.setVideoCloseMode(mode);
            resetShutDownDiscount(mode);
            // A null mode or an empty description is reported as cancelling auto-close.
            if (mode == null || TextUtils.isEmpty(mode.getDesc())) {
                ToastUtils.show(PlayerVideoViewActivity.this, "取消自动关闭");
            } else {
                ToastUtils.show(PlayerVideoViewActivity.this, mode.getDesc() + "后自动关闭播放");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shut-down countdown and the refresh and hide messages so they cannot run on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 通过路径得到视频并播放
     * <p/>
     * index是当前要播放视频的索引
     * playerVideoInfos 是播放的视频列表
     */
    private void palyVideoByPath() {
        try {
            // index must be within playerVideoInfos. An out-of-range value throws and is caught
            // below, so nothing new plays.
            ResourceData videoInfo = playerVideoInfos.get(index);
            // vipFlag 0 entries are free: they are added to play history and played from the URL
            // DownloadStore provides. Other entries play only when authority is 1, using the
            // decoded playAddress; otherwise the screen closes with a purchase message.
            if (videoInfo.vipFlag == 0) {
                PlayHistoryActionCreator.instance().addPlayHistory(videoInfo);
                String videoPath = DownloadStore.instance().adjustfiedVideoUrl(videoInfo);
                videoView.setVideoPath(videoPath);
            } else {
                if (videoInfo.authority == 1) { //已经购买
                    String address = PlayUtil.Decode(videoInfo.playAddress);
                    videoView.setVideoPath(address);
                } else {
                    ToastUtils.show(this, "继续观看视频请去购买");
                    finish();
                }
            }
            tvVideoNameShow.setText(videoInfo.resourceName);
            // The dialog stays up until onPrepared. Each call replaces the prepared listener,
            // which hides the dialog and starts playback.
            showLoadingDialog();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    hidenDialog();
                    videoView.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetShutDownDiscount(VideoClosePopupWindow.VideoCloseMode mode) {
        // A null mode or -1 seconds cancels the countdown. Otherwise the old runnable is removed
        // before a new one is posted, so two countdowns never run at once. Example: 900 seconds
        // gives 900000 ms.
        if (mode == null || mode.getSeconds() == -1) {
            handler.removeCallbacks(discountRunnable);
        } else {
            shutdownTimeRemain = mode.getSeconds() * 1000;
            // 先移除旧的倒计时，避免重复计时
            handler.removeCallbacks(discountRunnable);
            handler.postDelayed(discountRunnable, CHECK_DURATION);
        }
    }

    @Override
    public void showLoadingDialog() {
        try {
            // Reuses one dialog rather than creating a new one for each load or buffering event.
            if (null != loadDialog) {
                loadDialog.show();
            } else {
                loadDialog = ProgressDialog.show(PlayerVideoViewActivity.this, null, "视频数据加载中..... ", true);
                loadDialog.setIndeterminateDrawable(
                        getResources().getDrawable(R.drawable.progress_loading));
                loadDialog.setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CustomToolbar getToolbar() {
        return null;
    }

    public void hidenDialog() {
        try {
            // Skips the dismiss while finishing or when nothing is showing.
            if (!isFinishing() && loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 横屏方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // With the limit on, CommonUtil.canPlay decides whether any time is left. If so, a new
        // session starts now and stopPlay clears. If not, stopPlay is set and the screen closes
        // with the limit message.
        if (SPUtil.getInstance().getBoolean("isPlayTime", false)) {
            if (CommonUtil.canPlay(this)) {
                startTime = Calendar.getInstance(Locale.CHINA).getTimeInMillis();
                dealWithOnResume();
                stopPlay = false;
            } else {
                stopPlay = true;
                int listenTime;
                switch (SPUtil.getInstance().getInt("limitType", 0)) {
                    case 0:
                        listenTime = 30;
                        Toast.makeText(PlayerVideoViewActivity.this, "今天视频播放时间已到" + listenTime + "分钟，请明天再看吧", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        listenTime = 60;
                        Toast.makeText(PlayerVideoViewActivity.this, "今天视频播放时间已到" + listenTime + "分钟，请明天再看吧", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        listenTime = 120;
                        Toast.makeText(PlayerVideoViewActivity.this, "今天视频播放时间已到" + listenTime + "分钟，请明天再看吧", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                PlayerVideoViewActivity.this.finish();
            }
        } else {
            dealWithOnResume();
        }
    }

    @Override
    protected void onPause() {
        // Captured before dealWithOnPause pauses the view, so it records whether the user had the
        // video running.
        SnapShotOfVideoPlay.isPlaying = videoView.isPlaying();
        // Charges this session's watched time against canPLayTime. Example: 1800000 ms left and
        // 600000 ms watched leave 1200000 ms. stopPlay then stops further charging until the next
        // resume.
        if (SPUtil.getInstance().getBoolean("isPlayTime", false) && !stopPlay) {
            int canPlayTime = SPUtil.getInstance().getInt("canPLayTime", 1800000);
            canPlayTime -= Calendar.getInstance(Locale.CHINA).getTimeInMillis() - startTime;
            SPUtil.getInstance().putInt("canPLayTime", canPlayTime);
            stopPlay = true;
        }
        super.onPause();
        // Runs after the time charge, so the saved position and index reflect the moment of
        // leaving.
        dealWithOnPause();
    }

    public void dealWithOnResume() {
        try {
            // Restores the SeekBar from the snapshot so it shows the saved progress before the
            // first refresh tick.
            sbProcess
                    .setMax(SnapShotOfVideoPlay.sumTime);
            sbProcess.setProgress((int) SnapShotOfVideoPlay.currentTime);

            // A paused snapshot stays paused. A playing one resumes and seeks back to the saved
            // position. Exceptions are swallowed, so a failure leaves the view as it is.
            if (!SnapShotOfVideoPlay.isPlaying) {
                videoView.pause();
            } else {
                videoView.resume();
                videoView
                        .seekTo(SnapShotOfVideoPlay.playPosition);
            }
        } catch (Exception e) {
        }
    }

    public void dealWithOnPause() {
        try {
            videoView.pause();
            // Position and index are saved only when playback has moved past 0, so a pause before
            // the video starts keeps the previous snapshot.
            if (videoView.getCurrentPosition() != 0) {
                SnapShotOfVideoPlay.playPosition = videoView
                        .getCurrentPosition();
                SnapShotOfVideoPlay.playIndex = index;
                // suspend releases the view's player. The delayed check 500 ms later pauses again
                // if the snapshot says the user had paused.
                videoView.suspend();
                videoView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!SnapShotOfVideoPlay.isPlaying) {
                            videoView.pause();
                        }
                    }
                }, 500);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read in onCreate to tell a restore from a fresh start.
        outState.putBoolean("onSave", true);
    }

    @Override
    public void onRxError(@NonNull RxError error) {

    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange change) {
        // Only the PlayStore's ACTION_START_PLAY is matched, and it takes no action.
        switch (change.getStoreId()) {
            case "PlayStore": {
                RxAction rxAction = change.getRxAction();
                switch (rxAction.getType()) {
                    case "ACTION_START_PLAY":
                        break;
                }
            }
        }
    }

    @Override
    public void onRxViewRegistered() {

    }

    @Override
    public void onRxViewUnRegistered() {

    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToRegister() {
        // Registers for PlayStore changes only; nothing is given for unregistering.
        return Arrays.asList((RxStore) PlayStore.instance());
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }
}
