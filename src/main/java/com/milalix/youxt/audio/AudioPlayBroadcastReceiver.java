/*
 * Turns the broadcasts fired by the notification buttons into playback commands on the
 * AudioControllerDelegate singleton: previous, play/pause toggle, next and stop. Any other action
 * is ignored.
 */
package com.milalix.youxt.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioPlayBroadcastReceiver extends BroadcastReceiver {
    /**
     * AudioPlayNotifyHelper puts these actions on its button intents; onReceive compares against
     * identical literals, so a changed value must be changed in both places.
     */
    public static final String INTENT_STOP_MUSIC="com.milalix.youxt.MUSIC_STOP";
    public static final String INTENT_PLAY_PAUSE_MUSIC="com.milalix.youxt.MUSIC_PLAYPAUSE";
    public static final String INTENT_NEXT_MUSIC="com.milalix.youxt.MUSIC_NEXT";
    public static final String INTENT_PRE_MUSIC="com.milalix.youxt.MUSIC_PRE";


    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action matches no branch, because equals is called on the literal.
        String action = intent.getAction();
        if ("com.milalix.youxt.MUSIC_PRE".equals(action)) {
            AudioControllerDelegate.getInstance().pre();
        } else if ("com.milalix.youxt.MUSIC_PLAYPAUSE".equals(action)) {
            AudioControllerDelegate.getInstance().actResumeOrStop();
        } else if ("com.milalix.youxt.MUSIC_NEXT".equals(action)) {
            AudioControllerDelegate.getInstance().next();
        } else if ("com.milalix.youxt.MUSIC_STOP".equals(action)) {
            AudioControllerDelegate.getInstance().stop();
        }
    }
}
