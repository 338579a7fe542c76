/*
 * Player screen for the MediaPlayer shared through AudioPlayerService. onCreate takes the
 * service's player, creating one and starting playback when none exists yet. It then resets the
 * shutdown timer, wires the controls and registers itself as a play-change listener. A Handler
 * message that reschedules itself once per second then keeps the times, seek bar, title and
 * play/pause icon in step with the player. Buttons and the seek bar send commands to the service.
 * onStop posts a notification with the current title and state, and onDestroy stops the refresh
 * loop and unregisters the listener.
 */
package com.milalix.youxt.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.bean.AudioPlayerInfo;
import com.milalix.youxt.interfacecallback.AudioPlayerListnerCallback;
import com.milalix.youxt.service.AudioPlayNotificationManagerService;
import com.milalix.youxt.service.AudioPlayerService;
import com.milalix.youxt.utils.CommonUtil;

import java.util.Locale;

/**
 * 音频播放器
 */
public class AudioPlayActivity extends BaseActivity implements
        AudioPlayerListnerCallback {

    /**
     * Set to this activity in onCreate so code outside the class can reach the open player screen.
     */
    public static AudioPlayActivity instance = null;
    MediaPlayer mediaPlayer;
    private ImageView ivBack;
    private TextView tvAudioName;
    private ImageView ivPlayList;
    private ImageView ivAudioImage;

    private TextView tvTimeCur;
    private TextView tvTimeSum;
    private SeekBar sbProgress;
    /**
     * True only between the start and the end of a user touch on the seek bar; onProgressChanged
     * seeks only while it is set.
     */
    private boolean isDraging = false;

    private ImageView ivPlayPrev;
    private ImageView ivPlaySwitch;
    private ImageView ivPlayNext;
    private ImageView ivPlaySetShutDown;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 每秒刷新一次播放状态
                case 1:
                    // Schedules the next tick before doing the work, so the loop keeps running
                    // even when the update below throws; only removeCallbacksAndMessages in
                    // onDestroy stops it.
                    handler.sendEmptyMessageDelayed(1, 1000);
                    try {

                        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                            // 获取当前播放时间
                            tvTimeCur.setText(""
                                    + generateTime(mediaPlayer
                                    .getCurrentPosition()));
                            tvTimeSum.setText(""
                                    + generateTime(mediaPlayer.getDuration()));

                            // Max and progress are both in milliseconds from the player, so a
                            // dragged progress value can go straight to seekTo.
                            sbProgress.setMax(mediaPlayer.getDuration());
                            sbProgress
                                    .setProgress(mediaPlayer.getCurrentPosition());

                            // 播放切换
                            AudioPlayerInfo audioInfo = AudioPlayerService
                                    .getPlayingAudioInfo();
                            tvAudioName.setText(audioInfo.getAudioName());

                            if (mediaPlayer.isPlaying()) {
                                ivPlaySwitch
                                        .setImageResource(R.drawable.ting_play_pause);
                            } else {
                                ivPlaySwitch
                                        .setImageResource(R.drawable.ting_play_play);
                            }

                        } // 未在播放时只更新标题和按钮
                        else if (null != mediaPlayer) {
                            // When paused only the title and the icon are refreshed; the time
                            // labels and the bar keep their last values.
                            initTitleName();
                            if (mediaPlayer.isPlaying()) {
                                ivPlaySwitch
                                        .setImageResource(R.drawable.ting_play_pause);
                            } else {
                                ivPlaySwitch
                                        .setImageResource(R.drawable.ting_play_play);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android rejects the window feature request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_audio_play);
        instance = AudioPlayActivity.this;
        initView();
        // The service keeps a single player, so reopening this screen picks up whatever is already
        // playing.
        mediaPlayer = AudioPlayerService.getMediaPlayer();

        // Only when the service has no player yet is one created and playback started; an existing
        // player is left in its current state.
        if (null == mediaPlayer) {
            mediaPlayer = AudioPlayerService.getInstance(this);
            playAudio();// 还没有播放器时开始播放
        } else if (mediaPlayer.isPlaying()) {
        }

        // 定时器,定时时间停止音频播放
        CommonUtil.shutDownPlayerAtTime(-1L);
        // Must run after mediaPlayer is assigned, because initListener sets a completion listener
        // on it.
        initListener();

        //切换事件监听
        AudioPlayerService.registerPlayChangeListener(this);

        // 开始定时刷新播放状态
        handler.sendEmptyMessage(1);
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 点击列表
        ivPlayList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AudioPlayActivity.this
                        .getApplicationContext(), AudioPlayerListActivity.class);

                startActivity(intent);
            }
        });

        // 进度操作
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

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

                // The refresh loop's setProgress calls arrive with fromUser false, so only a real
                // drag makes the player seek.
                if (isDraging && fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }
        });

        // 播放-暂停
        ivPlaySwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The icon is chosen from the state before the toggle: a playing player will
                // pause, so the play icon is shown.
                boolean isPlay = mediaPlayer.isPlaying();

                if (isPlay) {
                    // 设置图标为播放
                    ivPlaySwitch.setImageResource(R.drawable.ting_play_play);
                } else {
                    // 设置图标为暂停
                    ivPlaySwitch.setImageResource(R.drawable.ting_play_pause);
                }

                AudioPlayerService.switchPlayCommand();
            }
        });

        // 下一首
        ivPlayNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AudioPlayerService.nextCommand();
            }
        });

        // 上一首
        ivPlayPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AudioPlayerService.preCommand();
            }
        });

        // 定时器
        ivPlaySetShutDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag holds the current timer in minutes as a string and is null before the
                // first tap; taps cycle null or "0" to 10, then 20, 30, 60 and back to "0". A tag
                // of "20", for example, becomes "30" and sends 30.
                Object obj = ivPlaySetShutDown.getTag();
                // Stays -1 if the tag holds any value outside the cycle.
                int sleepTime = -1;

                if (null == obj) {
                    ivPlaySetShutDown
                            .setImageResource(R.drawable.ting_play_set_shutdown_10);
                    ivPlaySetShutDown.setTag("10");
                    sleepTime = 10;
                } else {
                    String curSleepTime = (String) obj;

                    if (curSleepTime.equals("0")) {
                        ivPlaySetShutDown
                                .setImageResource(R.drawable.ting_play_set_shutdown_10);
                        ivPlaySetShutDown.setTag("10");
                        sleepTime = 10;
                    } else if (curSleepTime.equals("10")) {
                        ivPlaySetShutDown
                                .setImageResource(R.drawable.ting_play_set_shutdown_20);
                        ivPlaySetShutDown.setTag("20");
                        sleepTime = 20;
                    } else if (curSleepTime.equals("20")) {
                        ivPlaySetShutDown
                                .setImageResource(R.drawable.ting_play_set_shutdown_30);
                        ivPlaySetShutDown.setTag("30");
                        sleepTime = 30;
                    } else if (curSleepTime.equals("30")) {
                        ivPlaySetShutDown
                                .setImageResource(R.drawable.ting_play_set_shutdown_60);
                        ivPlaySetShutDown.setTag("60");
                        sleepTime = 60;
                    } else if (curSleepTime.equals("60")) {
                        ivPlaySetShutDown
                                .setImageResource(R.drawable.ting_play_set_shutdown_0);
                        ivPlaySetShutDown.setTag("0");
                        // The "0" state sends -1, the same value onCreate uses.
                        sleepTime = -1;
                    }
                }

                // 定时器,定时时间停止音频播放
                CommonUtil.shutDownPlayerAtTime(sleepTime);
            }
        });

        // 播放完成时的监听器
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                AudioPlayerService.nextCommand();
            }
        });
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvAudioName = (TextView) findViewById(R.id.tv_audio_name);
        ivPlayList = (ImageView) findViewById(R.id.iv_play_list);
        ivAudioImage = (ImageView) findViewById(R.id.iv_audio_image);

        tvTimeCur = (TextView) findViewById(R.id.tv_time_cur);
        tvTimeSum = (TextView) findViewById(R.id.tv_time_sum);
        sbProgress = (SeekBar) findViewById(R.id.sb_progress);

        ivPlayPrev = (ImageView) findViewById(R.id.iv_play_prev);
        ivPlaySwitch = (ImageView) findViewById(R.id.iv_paly_switch);
        ivPlayNext = (ImageView) findViewById(R.id.iv_play_next);
        ivPlaySetShutDown = (ImageView) findViewById(R.id.iv_paly_set_shutdown);

    }

    private void playAudio() {

        AudioPlayerService.play();
    }

    @Override
    protected void onDestroy() {
        // Drops the queued tick so the refresh loop ends and no longer touches this activity's
        // views.
        handler.removeCallbacksAndMessages(null);
        // Removes this activity from the service's listener collection so it is no longer called
        // back after destruction.
        AudioPlayerService.playerListenerCallback.remove(this);
        super.onDestroy();
    }

    /**
     * 转化时间
     */
    public static String generateTime(long timecur) {
        String timeStr = null;
        // Truncates to whole seconds; 3725000 ms is 3725 s, giving 1 h, 2 min and 5 s, so
        // "01:02:05", while 65000 ms has no hours and gives "01:05".
        int totalSeconds = (int) (timecur / 1000);
        int second = totalSeconds % 60;
        int minute = (totalSeconds / 60) % 60;
        int hour = totalSeconds / 3600;

        if (hour > 0) {
            // A fixed locale keeps the digits and separators the same on every device.
            timeStr = String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        } else {
            timeStr = String.format(Locale.CHINA, "%02d:%02d", minute, second);
        }
        return timeStr;
    }

    @Override
    protected void onStop() {
        super.onStop();
        //界面不可见时在通知栏显示播放状态
        try {
            // Uses the title currently on screen and the player's state; any exception, such as a
            // null player, is caught and logged.
            AudioPlayNotificationManagerService.getInstance(AudioPlayActivity.this).showNotification(this, tvAudioName.getText().toString(), mediaPlayer.isPlaying());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playChangeListener() {
    }


    private void initTitleName() {
        // A null audio info from the service throws here and is only logged, leaving the old title
        // in place.
        try {
            AudioPlayerInfo audioInfo = AudioPlayerService
                    .getPlayingAudioInfo();
            tvAudioName.setText(audioInfo.getAudioName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
