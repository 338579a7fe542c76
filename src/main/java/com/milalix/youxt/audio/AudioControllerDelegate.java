/*
 * Process-wide singleton that forwards playback commands and queries to the MusicPlayService held
 * by the application object in MainStore. It keeps no state of its own: each method looks the
 * service up again and passes its arguments through unchanged, returning the service's result.
 * Only updatePlayList is skipped silently when no service is available, and registMusicCallback
 * prints and swallows any exception instead of passing it to the caller.
 */
package com.milalix.youxt.audio;

import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.stores.MainStore;

import java.util.List;

public class AudioControllerDelegate {
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object and
     * needs no locking.
     */
    private static final AudioControllerDelegate instance = new AudioControllerDelegate();

    public static AudioControllerDelegate getInstance() {
        return instance;
    }

    /**
     * When no service exists yet the play list is dropped without error; otherwise the service
     * clamps an index past the end of the list to 0.
     */
    public void updatePlayList(List<ResourceData> musicList, int currentIndex, boolean autoStart) {
        if (getMusicPlayerService() != null)
            getMusicPlayerService().updatePlayList(musicList, currentIndex, autoStart);

    }

    public void next() {
        getMusicPlayerService().nextMusic();
    }

    public void pre() {
        getMusicPlayerService().preMusic();
    }

    public void pause() {
        getMusicPlayerService().pause();
    }

    public void stop() {
        getMusicPlayerService().stop();
    }

    public void seekTo(int progress) {
        getMusicPlayerService().seekTo(progress);
    }

    public void actResumeOrStop() {
        getMusicPlayerService().actResumeOrStop();
    }

    /**
     * Any exception raised during registration is printed and swallowed, so the caller carries on
     * without the callback.
     */
    public void registMusicCallback(IMusicCallback listener) {
        try {
            getMusicPlayerService().registMusicCallback(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ResourceData getCurrentAudioInfo() {
        return getMusicPlayerService().getCurrentAudioInfo();
    }

    public int getCurretnAudioIndex() {
        return getMusicPlayerService().getCurretnAudioIndex();
    }

    public List<ResourceData> getAudioList() {
        return getMusicPlayerService().getAudioList();
    }

    public void playMusicByIndex(int pos) {
        getMusicPlayerService().playMusicByIndex(pos);
    }

    /**
     * Resolved through the application on every call rather than cached, so each forwarding method
     * reaches whatever service the application holds at that moment.
     */
    public MusicPlayService getMusicPlayerService() {
        return MainStore.instance().application.getMusicPlayService();
    }

    /**
     * 更新播放模式
     *
     * @param mode
     */
    public void updatePlayingMode(int mode) {
        getMusicPlayerService().updatePlayingMode(mode);
    }
    /**
     * 获取播放模式
     *
     */
    public int getPlayingMode() {
        return getMusicPlayerService().getPlayingMode();
    }
    /**
     * 更新定时关闭规则
     *
     * @param mode
     */
    public void updateShutDownMode(int mode) {
        getMusicPlayerService().updateShutDownMode(mode);
    }
    /**
     * 获取定时关闭规则
     *
     */
    public int getShutDownMode() {
        return getMusicPlayerService().getShutDownMode();
    }

    //获取当前播放状态
    public boolean isMusicPlaying() {
        return getMusicPlayerService().isMusicPlaying();
    }
}
