package com.milalix.youxt.audio;

/**
 * Playback listeners; the service holds them only through weak references, so a caller must keep
 * its own strong reference.
 */
public interface IMusicCallback {
    /**
     * The service always passes Integer.MAX_VALUE here, not a real position.
     */
    void onMusicPrepared(int currentPostion);
    /**
     * Music info is changed, need update music info.
     *
     */
    void onUpdateMusicInfo();

    void onMusicPause();

    void onMusicStop();

    /* 播放进度变化回调
      *
      * @param duration
      * the total length of media
      * @param currentProgress
      * current position.
      */
    void onProgressChanged(int duration, int currentProgress);
    /**
     * buffer 进度
     * @param percent
     */
    void onSecondaryProgress(int percent);

}
