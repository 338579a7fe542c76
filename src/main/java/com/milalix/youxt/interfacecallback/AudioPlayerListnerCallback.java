/*
 * Single callback invoked when player playback changes.
 */
package com.milalix.youxt.interfacecallback;

/**
 * @Description: 播放器回调
 */
public interface AudioPlayerListnerCallback {
    
    public void playChangeListener();
}
