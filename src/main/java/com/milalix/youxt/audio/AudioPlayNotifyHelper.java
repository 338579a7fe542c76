/*
 * Builds the ongoing notification that MusicPlayService shows while it runs in the foreground. A
 * custom RemoteViews layout shows the track name and a play/pause image. Its buttons send
 * package-limited broadcasts that AudioPlayBroadcastReceiver handles, and its picture and title
 * areas open MainActivity. The header text depends on whether the service currently has a
 * non-empty play list. The NotificationManager field is filled only by a getInstance call with a
 * non-null context; getNotification itself does not use it.
 */
package com.milalix.youxt.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.milalix.youxt.R;
import com.milalix.youxt.activity.MainActivity;
import com.milalix.youxt.stores.MainStore;

/**
 * 音频播放通知
 */
public class AudioPlayNotifyHelper {
    /**
     * MusicPlayService passes this id to startForeground each time, so a new notification replaces
     * the shown one rather than adding a second.
     */
    public static final int NOTIFY_ID = 10086;
    private static AudioPlayNotifyHelper instatnce = new AudioPlayNotifyHelper();

    /**
     * Static and filled lazily by the first getInstance call that has a non-null context; later
     * calls keep the first manager.
     */
    private static NotificationManager manager;

    private AudioPlayNotifyHelper() {

    }

    public static AudioPlayNotifyHelper getInstance(Context context) {
        if (manager == null && context != null)
            manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        return instatnce;
    }

    public Notification getNotification(Context context, String musicName, boolean isPlaying) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.notification_audio);
        contentView.setTextViewText(R.id.title_music_name, musicName);
        // The image resource follows isPlaying: the pause resource while playing, the play
        // resource otherwise.
        contentView.setImageViewResource(R.id.paly_pause_music,
                isPlaying ? R.mipmap.ting_play_pause : R.mipmap.ting_play_play);
        // 点击图片的事件处理
        Intent buttonPlayIntent1 = new Intent(AudioPlayBroadcastReceiver.INTENT_PLAY_PAUSE_MUSIC);
        buttonPlayIntent1.putExtra("start", isPlaying);
        // Limiting the intent to this package keeps the broadcast inside the app, where
        // AudioPlayBroadcastReceiver picks it up.
        buttonPlayIntent1.setPackage(context.getPackageName());
        // All three broadcasts use request code 0 and flags 0, but they stay separate pending
        // intents because their actions differ.
        PendingIntent pendButtonPlayIntent1 = PendingIntent.getBroadcast(context, 0,
                buttonPlayIntent1, 0);
        contentView.setOnClickPendingIntent(R.id.paly_pause_music, pendButtonPlayIntent1);

        Intent buttonPlayIntent2 = new Intent(AudioPlayBroadcastReceiver.INTENT_NEXT_MUSIC);
        buttonPlayIntent2.setPackage(context.getPackageName());
        PendingIntent pendButtonPlayIntent2 = PendingIntent.getBroadcast(context, 0,
                buttonPlayIntent2, 0);
        contentView.setOnClickPendingIntent(R.id.next_music, pendButtonPlayIntent2);

        Intent buttonPlayIntent3 = new Intent(AudioPlayBroadcastReceiver.INTENT_STOP_MUSIC);
        buttonPlayIntent3.setPackage(context.getPackageName());
        PendingIntent pendButtonPlayIntent3 = PendingIntent.getBroadcast(context, 0,
                buttonPlayIntent3, 0);
        contentView.setOnClickPendingIntent(R.id.delete_notification, pendButtonPlayIntent3);

        Intent openActivity = new Intent(context, MainActivity.class);
        openActivity.setPackage(context.getPackageName());
        // One activity pending intent is shared by the picture, header and title areas, so a tap
        // on any of them opens MainActivity.
        PendingIntent pendButtonPlayIntent4 = PendingIntent.getActivity(context, 0,
                openActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setImageViewResource(R.id.songer_pic, R.mipmap.ic_launcher);
        contentView.setOnClickPendingIntent(R.id.songer_pic, pendButtonPlayIntent4);
        MusicPlayService musicPlayService = MainStore.instance().application.getMusicPlayService();
        // Short-circuit order means getAudioList is only called on a non-null service; a missing
        // service, a null list or a size of 0 all count as nothing selected.
        boolean noMusicSelect = musicPlayService == null || musicPlayService.getAudioList() == null || musicPlayService.getAudioList().size() == 0;
        contentView.setTextViewText(R.id.title_title,
                noMusicSelect ? "未选中歌曲" : "正在播放");
        contentView.setOnClickPendingIntent(R.id.title_title, pendButtonPlayIntent4);
        contentView.setOnClickPendingIntent(R.id.title_music_name, pendButtonPlayIntent4);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context);
        // setOngoing keeps the notification from being swiped away; MusicPlayService removes it
        // through stopForeground.
        mBuilder
                .setContent(contentView).
                setSmallIcon(R.mipmap.ic_launcher).
                setLargeIcon(null).
                setOngoing(true).setTicker(musicName + "正在播放.....");

        return mBuilder.build();
    }
}
