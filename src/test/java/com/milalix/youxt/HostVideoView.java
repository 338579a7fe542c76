/*
 * Stands in for VideoView playback with timers on the main looper. Setting or resuming a video
 * posts the prepared callback. Starting schedules completion after the remaining duration. The
 * position is the stored one plus the time elapsed since start while playing.
 */
package com.milalix.youxt;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's video playback for every VideoView (robolectric.properties), where Robolectric's prepares nothing:
 * a video that is set (or resumed) is prepared on the main looper, then plays from its position for the length its
 * media has (TestEducationApplication) and ends.
 */
@Implements(VideoView.class)
public class HostVideoView extends ShadowVideoView {

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Listeners receive a null player.
     */
    private final Runnable prepared = () -> {
        if (getOnPreparedListener() != null) getOnPreparedListener().onPrepared(null);
    };
    private final Runnable end = () -> {
        // Pausing first freezes the position at the end, so the video is no longer playing when
        // completion fires.
        pause();
        if (getOnCompletionListener() != null) getOnCompletionListener().onCompletion(null);
    };
    private long playingSince;

    @Implementation
    protected void setVideoPath(String path) {
        // Cancels the previous video's pending prepare and completion.
        stopPlayback();
        super.setVideoPath(path);
        super.seekTo(0);
        // The duration comes from the media info registered for this path.
        setDuration(ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(path)).duration);
        main.post(prepared);
    }

    @Implementation
    protected void resume() {
        super.resume();
        main.post(prepared);
    }

    @Implementation
    protected void start() {
        // Returning early keeps playingSince and avoids scheduling a second completion.
        if (isPlaying()) return;
        super.start();
        playingSince = SystemClock.uptimeMillis();
        // A 10000 ms video started at 4000 ms ends 6000 ms later.
        main.postDelayed(end, getDuration() - super.getCurrentPosition());
    }

    @Implementation
    protected void pause() {
        // The elapsed time must be saved before super.pause stops playing, or it is lost.
        super.seekTo(getCurrentPosition());
        main.removeCallbacks(end);
        super.pause();
    }

    @Implementation
    protected void stopPlayback() {
        pause();
        main.removeCallbacks(prepared);
        super.stopPlayback();
    }

    @Implementation
    protected void seekTo(int ms) {
        boolean playing = isPlaying();
        pause();
        super.seekTo(ms);
        // Restarting reschedules completion from the new position.
        if (playing) start();
    }

    @Implementation
    protected int getCurrentPosition() {
        // A stored 4000 ms with 1500 ms of play since start gives 5500.
        return super.getCurrentPosition() + (isPlaying() ? (int) (SystemClock.uptimeMillis() - playingSince) : 0);
    }
}
