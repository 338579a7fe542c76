/*
 * Bound Android service that owns one MediaPlayer and plays a list of ResourceData tracks, looping
 * the whole list or one track, while it runs in the foreground with the notification from
 * AudioPlayNotifyHelper. start prepares the current track asynchronously, onPrepared begins
 * playback and records history, and onCompletion decides whether to stop, replay or advance. While
 * playing, run re-posts itself on a static Handler every 300 ms. Each tick pushes progress to
 * weakly held IMusicCallback listeners, counts down the sleep timer and, when the daily limit
 * stored in SPUtil is on, checks the play time used. stop charges the elapsed time, resets list,
 * modes and timer, and releases the player.
 */
package com.milalix.youxt.audio;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import com.milalix.youxt.actions.AudioActionCreator;
import com.milalix.youxt.actions.PlayHistoryActionCreator;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.SPUtil;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.view.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MusicPlayService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, Runnable {
    /**
     * Created in onCreate and returned from onBind, so bound clients reach this instance through
     * getService.
     */
    private PlayerBinder mPlayerBinder;
    /**
     * Null until the first start and again after stop or onDestroy; start recreates it through
     * initMediaPlayer.
     */
    private MediaPlayer mediaPlayer;
    private List<ResourceData> musicList = new ArrayList<>();
    /**
     * Held weakly so registration does not keep listeners alive; every loop skips cleared entries
     * rather than removing them.
     */
    private List<WeakReference<IMusicCallback>> musicCallbacks = new ArrayList<>();
    /**
     * Index into musicList; stop resets it to 0.
     */
    private int currentIndex = 0;
    /**
     * True until onPrepared runs for the current list, and set again by updatePlayList, onError
     * and stop. While it is true, resume restarts through start, and registMusicCallback sends no
     * initial progress.
     */
    private boolean unPlayInCurList = true;
    /**
     * Intended-playback flag: run re-posts itself only while it is true, so clearing it ends the
     * progress loop after the current tick.
     */
    private boolean isPlaying = false;
    /**
     * Set by seekTo and cleared by onSeekComplete or a track change; while set, run skips progress
     * callbacks so the position from before the seek is not reported.
     */
    private boolean isSeekingSync = false;
    private static final int CHECK_DURATION = 300;
    /**
     * A Handler created without a Looper argument is bound to the Looper of the thread that first
     * loads this class; every tick of run is posted on it.
     */
    private static final Handler handler = new Handler();
    /**
     * Set by run once the daily allowance is used up; from then on onCompletion stops after the
     * current track and chargePlayTime charges nothing.
     */
    private boolean stopPlay = false;

    /**
     * 列表循环
     */
    public static final int MODE_ALL = 0;
    /**
     * 单曲循环
     */
    public static final int MODE_SINGLE = 1;

    /**
     * 0.直到播放结束
     * 1.10分钟后停止播放
     * 2.20分钟后停止播放
     * 3.30分钟后停止播放
     * 4.60分钟后停止播放
     */

    /**
     * 当前播放模式
     */
    private int playMode = MODE_ALL;
    /**
     * 播放到结束
     */
    public static final int SHUTDOWN_NONE = 0;

    /**
     * 10分钟后停止播放
     */
    public static final int SHUTDOWN_10 = 1;
    /**
     * 20分钟后停止播放
     */
    public static final int SHUTDOWN_20 = 2;
    /**
     * 30分钟后停止播放
     */
    public static final int SHUTDOWN_30 = 3;
    /**
     * 60分钟后停止播放
     */
    public static final int SHUTDOWN_60 = 4;
    /**
     * 定时关闭播放的模式
     */
    private int shutdownMode = SHUTDOWN_NONE;
    /**
     * 定时时间
     */
    private long shutdownTimeRemain = Long.MAX_VALUE;

    /**
     * 起始时间
     */
    private long startTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // The binder must exist before any client binds, because onBind returns it as is.
        mPlayerBinder = new PlayerBinder();
    }

    /**
     * Creates and wires a player only when none exists, so repeated start calls reuse one instance
     * until stop or onDestroy releases it.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
        }
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending tick first keeps run from re-posting itself after the service is
        // gone.
        handler.removeCallbacks(this);
        isPlaying = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopForeground(true);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // reset puts the player back to idle, and marking the list unplayed makes the next resume
        // go through start. Returning true reports the error as handled, so MediaPlayer does not
        // also call onCompletion.
        mp.reset();
        unPlayInCurList = true;
        isPlaying = false;
        for (WeakReference<IMusicCallback> IMusicCallback : musicCallbacks) {
            if (IMusicCallback.get() != null)
                IMusicCallback.get().onMusicPause();
        }
        // The index is checked against the list before the notification is switched to the paused
        // state.
        if (musicList != null && currentIndex > -1 && musicList.size() > currentIndex) {
            updateForgroundText(musicList.get(currentIndex).resourceName, false);
        }
        return true;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        try {
            // Clearing the flag here lets registMusicCallback and resume treat the player as
            // holding a prepared track.
            unPlayInCurList = false;
            for (WeakReference<IMusicCallback> IMusicCallback : musicCallbacks) {
                if (IMusicCallback.get() != null)
                    IMusicCallback.get().onMusicPrepared(Integer.MAX_VALUE);
            }
            isPlaying = true;
            //添加到播放历史
            if (currentIndex > -1 && currentIndex < musicList.size()) {
                PlayHistoryActionCreator.instance().addPlayHistory(musicList.get(currentIndex));
            }
            // Playback starts only after listeners and play history are updated; an exception from
            // any step is printed and playback is not started.
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // Daily limit check: the remaining time is canPLayTime minus the time since startTime,
        // with a default allowance of 180000 ms. For example, with 600000 stored and a start
        // 601000 ms ago, the result is -1000, so the message for the stored limitType is shown, 0
        // is saved and stopPlay is set.
        if (SPUtil.getInstance().getBoolean("isPlayTime", false)) {
            if (!stopPlay) {
                // 获取本地保存的可播放时长
                // 第一个参数 键 第二个参数默认值,如果获取不到值的时候替代该值
                int canPLayTime = SPUtil.getInstance().getInt("canPLayTime", 3 * 60 * 1000);
                // 得到本地的系统的时间
                long nowTime = Calendar.getInstance(Locale.CHINA).getTimeInMillis();
                // 如果canPlayTime - (nowTime - startTime)得到的结果小于0,那么就说明时间已完
                if ((int) (canPLayTime - (nowTime - startTime)) <= 0) {
                    switch (SPUtil.getInstance().getInt("limitType", 0)) {
                        case 0:
                            Toast.makeText(getApplicationContext(), "今天已经观看30分钟视频，当前音频结束后将停止播放", Toast.LENGTH_LONG).show();
                            break;
                        case 1:
                            Toast.makeText(getApplicationContext(), "今天已经观看60分钟视频，当前音频结束后将停止播放", Toast.LENGTH_LONG).show();
                            break;
                        case 2:
                            Toast.makeText(getApplicationContext(), "今天已经观看120分钟视频，当前音频结束后将停止播放", Toast.LENGTH_LONG).show();
                            break;
                    }
                    // Saving 0 marks the allowance as used up; chargePlayTime will not overwrite
                    // it because stopPlay is now set.
                    SPUtil.getInstance().putInt("canPLayTime", 0);
                    stopPlay = true;
                }
            }
        }
        // The 300 matches CHECK_DURATION, so each tick removes one period. SHUTDOWN_10 starts at
        // 600000 and reaches 0 after 2000 ticks; Long.MAX_VALUE never gets there in practice.
        shutdownTimeRemain -= 300;
        // 当时间为0
        if (shutdownTimeRemain <= 0) {
            // stop releases the player and clears isPlaying, so the null check below skips
            // progress and no further tick is posted.
            stop();
        }
        try {
            // Progress is sent only while the player is actually playing and reports a positive
            // duration.
            if (mediaPlayer != null && mediaPlayer.isPlaying() && mediaPlayer.getDuration() > 0) {
                for (WeakReference<IMusicCallback> IMusicCallback : musicCallbacks) {
                    if (IMusicCallback.get() != null && !isSeekingSync) {
                        IMusicCallback.get().onProgressChanged(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                    }
                }
            }
            // Re-posting only while isPlaying lets pause end the loop; resume and start post it
            // again.
            if (isPlaying)
                handler.postDelayed(this, CHECK_DURATION);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With a positive duration, listeners first get full progress (duration, duration). Then
        // the daily limit stops playback, MODE_SINGLE replays the same index through start, and
        // any other mode advances with nextMusic, which wraps to the first track.
        if (mediaPlayer.getDuration() > 0) {
            for (WeakReference<IMusicCallback> IMusicCallback : musicCallbacks) {
                if (IMusicCallback.get() != null)
                    IMusicCallback.get().onProgressChanged(mediaPlayer.getDuration(), mediaPlayer.getDuration());
            }
            if (stopPlay) {
                switch (SPUtil.getInstance().getInt("limitType", 0)) {
                    case 0:
                        Toast.makeText(getApplicationContext(), "今天视频播放时间已到30分钟，请明天再看吧", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(getApplicationContext(), "今天视频播放时间已到60分钟，请明天再看吧", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(getApplicationContext(), "今天视频播放时间已到120分钟，请明天再看吧", Toast.LENGTH_SHORT).show();
                        break;
                }
                stop();
            } else if (playMode == MODE_SINGLE) {
                start();
            } else {
                nextMusic();
            }
        }

    }

    public void updateForgroundText(String musicName, boolean isPlaying) {
        // Calling startForeground with the same NOTIFY_ID both keeps the service in the foreground
        // and refreshes the shown notification.
        Notification notification = AudioPlayNotifyHelper.getInstance(this).getNotification(this, musicName, isPlaying);
        startForeground(AudioPlayNotifyHelper.NOTIFY_ID, notification);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        for (WeakReference<IMusicCallback> IMusicCallback : musicCallbacks) {
            if (IMusicCallback.get() != null)
                IMusicCallback.get().onSecondaryProgress(percent);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Clearing the flag lets run resume its progress callbacks.
        isSeekingSync = false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mPlayerBinder;
    }

    /**
     * Example: with 3 items, a defaultSelect of 5 gives index 0 and a defaultSelect of 2 gives 2;
     * a null list also gives 0. The list is stored by reference and marked unplayed, so the next
     * resume prepares it from scratch.
     */
    public void updatePlayList(final List<ResourceData> resourceDatas, int defaultSelect, boolean autoPlay) {
        try {
            unPlayInCurList = true;
            currentIndex = (null == resourceDatas || resourceDatas.size() <= defaultSelect) ? 0
                    : defaultSelect;
            this.musicList = resourceDatas;
            if (autoPlay)
                start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registMusicCallback(IMusicCallback callback) {
        musicCallbacks.add(new WeakReference<IMusicCallback>(callback));
        // Once a track is prepared, the new listener gets the current duration and position at
        // once instead of waiting for the next tick.
        if (!unPlayInCurList) {
            callback.onProgressChanged(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
        }
    }

    /**
     * Hands in-process clients the service object itself, so they call its methods directly.
     */
    public class PlayerBinder extends Binder {
        public MusicPlayService getService() {
            return MusicPlayService.this;
        }
    }

    public void start() {
        // Asks the application to bind the service before playback begins.
        MainStore.instance().application.bindMusicService();
        try {
            initMediaPlayer();
            isPlaying = true;
            // reset clears the previous track so a new data source can be set on the same player.
            mediaPlayer.reset();
            // The data source is set only for an index inside the list; otherwise only the flags,
            // elapsed-time charge and tick loop are updated.
            if (musicList != null && musicList.size() > currentIndex) {
                mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                String resourceUrl = DownloadStore.instance().adjustfiedVideoUrl(musicList.get(currentIndex));
                mediaPlayer.setDataSource(resourceUrl);
                // Preparation is asynchronous; playback itself begins in onPrepared.
                mediaPlayer.prepareAsync();
                updateForgroundText(musicList.get(currentIndex).resourceName, true);
            }
            //通知开始播放
            AudioActionCreator.instance().startPlay();
            // The track before counts against the day's play time.
            chargePlayTime();
            // 获取播放的起始时间
            startTime = Calendar.getInstance(Locale.CHINA).getTimeInMillis();
            // Removing any pending tick before posting keeps exactly one run loop, however often
            // start is called.
            handler.removeCallbacks(this);
            handler.postDelayed(this, CHECK_DURATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While the daily play limit is on and not used up, stores the time since startTime as used.
     */
    private void chargePlayTime() {
        // Skipped when startTime is 0, which it is before the first start and after stop. Example:
        // with 600000 stored and a start 120000 ms ago, 480000 is saved.
        if (startTime > 0 && !stopPlay && SPUtil.getInstance().getBoolean("isPlayTime", false)) {
            int canPLayTime = SPUtil.getInstance().getInt("canPLayTime", 3 * 60 * 1000);
            long nowTime = Calendar.getInstance(Locale.CHINA).getTimeInMillis();
            SPUtil.getInstance().putInt("canPLayTime", (int) (canPLayTime - (nowTime - startTime)));
        }
    }

    public void pause() {
        try {
            // The pause is skipped if the player is null, because the exception is caught below.
            mediaPlayer.pause();
            for (WeakReference<IMusicCallback> IMusicCallback : musicCallbacks) {
                if (IMusicCallback.get() != null)
                    IMusicCallback.get().onMusicPause();
            }
            if (musicList != null && musicList.size() > currentIndex) {
                // isPlaying is cleared only when the index is valid, and the tick loop then ends
                // on its next run.
                updateForgroundText(musicList.get(currentIndex).resourceName, false);
                isPlaying = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void resume() {
        try {
            if (musicList != null && musicList.size() > currentIndex) {
                isPlaying = true;
                updateForgroundText(musicList.get(currentIndex).resourceName, true);
                // With nothing prepared or no player, playback restarts through start; otherwise
                // the paused player continues from where it stopped.
                if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                    if (unPlayInCurList || mediaPlayer == null) {
                        start();
                    } else {

                        mediaPlayer.start();
                    }
                }
                // Re-posts the tick loop, which pause ended by clearing isPlaying.
                handler.removeCallbacks(this);
                handler.postDelayed(this, CHECK_DURATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            // Elapsed time is charged before startTime is cleared, since chargePlayTime needs it.
            chargePlayTime();
            startTime = 0;
            mediaPlayer.stop();
            currentIndex = 0;
            unPlayInCurList = true;
            isSeekingSync = false;
            isPlaying = false;
            //定时关闭播放的模式flag，重新设置
            shutdownMode = SHUTDOWN_NONE;
            //播放模式重置
            playMode = MODE_ALL;
            shutdownTimeRemain = Long.MAX_VALUE;
            musicList = new ArrayList<ResourceData>();
            // Listeners hear onMusicStop before the player is released.
            for (WeakReference<IMusicCallback> IMusicCallback : musicCallbacks) {
                if (IMusicCallback.get() != null)
                    IMusicCallback.get().onMusicStop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            // Removing the foreground state also removes the ongoing notification.
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void preMusic() {
        if (hasMusicInList()) {
            // Example: with 4 tracks, index 2 moves to 1 and index 0 wraps to 3.
            if (currentIndex > 0 && (currentIndex - 1) < musicList.size()) {
                currentIndex--;
            } else {//已是第一首则跳到最后一首
                currentIndex = musicList.size() - 1;
            }
            isSeekingSync = false;
            start();
        }
    }

    public void nextMusic() {
        if (hasMusicInList()) {
            // Example: with 4 tracks, index 1 moves to 2 and index 3 wraps to (3 + 1) % 4 = 0.
            if (musicList.size() > currentIndex + 1) {
                currentIndex++;
            } else {
                currentIndex = (currentIndex + 1) % musicList.size();
            }
            isSeekingSync = false;
            start();
        }

    }

    private boolean hasMusicInList() {
        if (musicList == null || musicList.size() <= 0) {
            return false;
        }
        return true;
    }

    public void seekTo(int progress) {
        // The seek is applied only when a player exists and is playing or meant to play. resume is
        // always called, so seeking while paused also restarts playback.
        if (mediaPlayer != null && (isPlaying || mediaPlayer.isPlaying())) {
            mediaPlayer.seekTo(progress);
            isSeekingSync = true;
        }
        resume();

    }

    public void actResumeOrStop() {
        try {
            // The toggle follows the player's real state rather than isPlaying; listeners are
            // asked to refresh afterwards.
            if (mediaPlayer != null && mediaPlayer.isPlaying())
                pause();
            else
                resume();
            for (WeakReference<IMusicCallback> IMusicCallback : musicCallbacks) {
                if (IMusicCallback.get() != null)
                    IMusicCallback.get().onUpdateMusicInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public ResourceData getCurrentAudioInfo() {
        // Returns null when the list is null or the index is past its end.
        return musicList != null && musicList.size() > currentIndex ? musicList.get(currentIndex) : null;
    }

    public int getCurretnAudioIndex() {
        return currentIndex;
    }

    public List<ResourceData> getAudioList() {
        // Returns the live list, so changes by the caller affect playback.
        return musicList;
    }

    public void playMusicByIndex(int pos) {
        // A position past the end is ignored and the current track keeps playing.
        if (musicList != null && musicList.size() > pos) {
            currentIndex = pos;
            start();
        }

    }

    /**
     * 更新播放模式
     *
     * @param mode
     */
    public void updatePlayingMode(int mode) {
        // The new mode takes effect at the next onCompletion.
        this.playMode = mode;
        for (WeakReference<IMusicCallback> IMusicCallback : musicCallbacks) {
            if (IMusicCallback.get() != null)
                IMusicCallback.get().onUpdateMusicInfo();
        }
    }

    /**
     * 获取播放模式
     *
     */
    public int getPlayingMode() {
        return playMode;
    }

    /**
     * 更新定时关闭规则
     *
     * @param mode
     */
    public void updateShutDownMode(int mode) {
        // Example: SHUTDOWN_20 sets 1200000 ms, which run drains at 300 per tick in 4000 ticks. A
        // value matching no constant still sets the mode but leaves the remaining time unchanged.
        shutdownMode = mode;
        if (shutdownMode == SHUTDOWN_NONE) {
            ToastUtils.show(this, "取消自动关闭");
            shutdownTimeRemain = Long.MAX_VALUE;
        } else if (shutdownMode == SHUTDOWN_10) {
            ToastUtils.show(this, "10分钟后自动关闭播放");
            shutdownTimeRemain = 10 * 60 * 1000;
        } else if (shutdownMode == SHUTDOWN_20) {
            ToastUtils.show(this, "20分钟后自动关闭播放");
            shutdownTimeRemain = 20 * 60 * 1000;
        } else if (shutdownMode == SHUTDOWN_30) {
            ToastUtils.show(this, "30分钟后自动关闭播放");
            shutdownTimeRemain = 30 * 60 * 1000;
        } else if (shutdownMode == SHUTDOWN_60) {
            ToastUtils.show(this, "1小时后自动关闭播放");
            shutdownTimeRemain = 60 * 60 * 1000;
        }
    }

    /**
     * 获取定时关闭规则
     *
     */
    public int getShutDownMode() {
        return shutdownMode;
    }

    /**
     * 获取当前播放状态
     */
    public boolean isMusicPlaying() {
        // Reports the intended-playback flag, not MediaPlayer.isPlaying.
        return isPlaying;
    }


}
