/*
 * Robolectric tests that drive the app's screens by finding views by their shown text, clicking
 * them and running the main looper's clock, then check the music service, its MediaPlayer shadow,
 * notifications, toasts and stored preferences. setUp logs out and empties the play history before
 * each test. Nearly every action is followed by TestSupport.settle or idle before anything is
 * asserted. Activities the app starts are taken from the application shadow's started-activity
 * queue and then built by hand.
 */
package com.milalix.youxt;

import android.app.Activity;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.milalix.youxt.actions.UserCenterActionCreater;
import com.milalix.youxt.activity.AudioPlayerListActivity;
import com.milalix.youxt.activity.LoginActivity;
import com.milalix.youxt.activity.MainActivity;
import com.milalix.youxt.activity.PackageActivity;
import com.milalix.youxt.activity.PlayHistoryActivity;
import com.milalix.youxt.activity.SettingsActivity;
import com.milalix.youxt.audio.AudioControllerDelegate;
import com.milalix.youxt.audio.AudioPlayBroadcastReceiver;
import com.milalix.youxt.audio.MusicPlayService;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.download.CustomDaoHelper;
import com.milalix.youxt.service.AudioPlayerService;
import com.milalix.youxt.syncscreen.MiracastActivity;
import com.milalix.youxt.utils.SPUtil;
import com.milalix.youxt.video.PlayerVideoView;
import com.milalix.youxt.video.PlayerVideoViewActivity;
import com.milalix.youxt.view.CustomToolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The audio player, the video player, play history, settings and screen mirroring.
 * Every media source plays for the host's 20 minutes (TestEducationApplication.MEDIA_MS).
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PlayerTest {

    /**
     * A track ends once the clock moves this far. Idling TRACK_MS plus one second carries playback
     * past the end of a track.
     */
    private static final int TRACK_MS = TestEducationApplication.MEDIA_MS;

    /**
     * Runs before each test so that logins and plays left by an earlier test cannot change the row
     * counts asserted below, such as 2 and 1 history rows.
     */
    @Before
    public void setUp() {
        // a guest, with no history, whatever the test before did
        UserCenterActionCreater.getInstance().logout();
        CustomDaoHelper.getImpl().getmPlayHistoryDao().deleteAll();
        TestSupport.settle(2);
    }

    /** An mp3 tapped on the home page plays in the player bar and the notification; the bar's buttons drive it. */
    @Test
    public void mp3TappedOnTheHomePagePlaysInThePlayerBar() {
        Activity main = home();
        View bar = main.findViewById(R.id.music_player_view);
        // The player bar stays hidden until something plays.
        assertEquals(View.GONE, bar.getVisibility());

        play(main, "三只小猪");
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("三只小猪", text(bar, R.id.music_name));
        // 20:00 is TRACK_MS, twenty minutes, shown as minutes and seconds.
        assertEquals("20:00", text(bar, R.id.tv_time_sum));
        assertTrue(service().isMusicPlaying());
        // The data source is the server URL built from the youxt.server property and the resource
        // id, so this track streams and is not read from a saved file.
        assertEquals(DataSource.toDataSource(System.getProperty("youxt.server") + "/media/2102.mp3"), shadowOf(player()).getDataSource());
        assertEquals("三只小猪正在播放.....", notification().tickerText.toString());

        // Which track comes next depends on the order of the home page list. The assertion below
        // fixes it as 龟兔赛跑.
        bar.findViewById(R.id.iv_play_next).performClick();
        TestSupport.settle(5);
        assertEquals("龟兔赛跑", text(bar, R.id.music_name));
        bar.findViewById(R.id.iv_play_switch).performClick();
        TestSupport.settle(2);
        // Both the service's flag and the MediaPlayer itself are checked after the pause.
        assertFalse(service().isMusicPlaying());
        assertFalse(player().isPlaying());
    }

    /** A track that fails to play shows as paused; the bar's play button loads it again. */
    @Test
    public void aTrackThatFailsShowsPausedAndPlayLoadsItAgain() {
        Activity main = home();
        play(main, "三只小猪");
        // Fires the shadow player's error listener as a failing MediaPlayer would, with
        // MEDIA_ERROR_UNKNOWN and an extra of 0.
        shadowOf(player()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        TestSupport.settle(2);
        assertFalse(service().isMusicPlaying());

        // After an error the play switch loads the track again instead of resuming it, which is
        // why the player ends up playing.
        main.findViewById(R.id.iv_play_switch).performClick();
        TestSupport.settle(5);
        assertTrue(service().isMusicPlaying());
        assertTrue(player().isPlaying());
    }

    /** The playlist popup picks a track, the mode popup repeats one or plays all, the sleep timer stops the player. */
    @Test
    public void playlistModeAndSleepTimerPopups() {
        Activity main = home();
        play(main, "小兔子乖乖");
        View bar = main.findViewById(R.id.music_player_view);

        bar.findViewById(R.id.iv_musiclist).performClick();
        PopupWindow list = latestPopup();
        // A popup row is the parent of its name label, so the click below goes to that parent.
        View row = withText(list.getContentView(), "小红帽");
        assertNotNull(withText(list.getContentView(), "三只小猪"));
        ((View) row.getParent()).performClick();
        TestSupport.settle(5);
        // Picking a track closes the popup.
        assertFalse(list.isShowing());
        assertEquals("小红帽", text(bar, R.id.music_name));

        bar.findViewById(R.id.iv_play_set_mode).performClick();
        latestPopup().getContentView().findViewById(R.id.tb_play_mode_single).performClick();
        assertTrue(toasted("单曲模式"));
        // the track plays to its end and starts again
        idle(TRACK_MS + 1000);
        assertEquals("小红帽", text(bar, R.id.music_name));
        assertTrue(player().isPlaying());
        // back to the whole list: after the last track comes the first
        bar.findViewById(R.id.iv_play_set_mode).performClick();
        latestPopup().getContentView().findViewById(R.id.tb_play_mode_all).performClick();
        assertTrue(toasted("顺序循环"));
        // The first track follows here only because 小红帽 is the last one in the list.
        idle(TRACK_MS + 1000);
        assertEquals("小兔子乖乖", text(bar, R.id.music_name));

        bar.findViewById(R.id.iv_play_set_shutdown).performClick();
        latestPopup().getContentView().findViewById(R.id.tb_play_close_10).performClick();
        assertTrue(toasted("10分钟后自动关闭播放"));
        // the timer counts the player's 300 ms ticks
        idle(9 * 60 * 1000);
        assertTrue(service().isMusicPlaying());
        idle(2 * 60 * 1000);
        assertFalse(service().isMusicPlaying());
        // Stopping also hides the bar.
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** The notification's buttons (AudioPlayBroadcastReceiver's actions) drive the player. */
    @Test
    public void notificationButtonsDriveThePlayer() {
        Activity main = home();
        play(main, "小兔子乖乖");
        View bar = main.findViewById(R.id.music_player_view);

        // broadcast settles after sending, so the bar and the notification already show the new
        // track at the next line.
        broadcast(AudioPlayBroadcastReceiver.INTENT_NEXT_MUSIC);
        assertEquals("三只小猪", text(bar, R.id.music_name));
        assertEquals("三只小猪正在播放.....", notification().tickerText.toString());
        broadcast(AudioPlayBroadcastReceiver.INTENT_PRE_MUSIC);
        assertEquals("小兔子乖乖", text(bar, R.id.music_name));
        // Play/pause is a toggle. The same action twice pauses and then resumes.
        broadcast(AudioPlayBroadcastReceiver.INTENT_PLAY_PAUSE_MUSIC);
        assertFalse(player().isPlaying());
        broadcast(AudioPlayBroadcastReceiver.INTENT_PLAY_PAUSE_MUSIC);
        assertTrue(player().isPlaying());
        broadcast(AudioPlayBroadcastReceiver.INTENT_STOP_MUSIC);
        assertFalse(service().isMusicPlaying());
        assertEquals(View.GONE, bar.getVisibility());
        // Stopping drops the service's foreground notification as well.
        assertNull(shadowOf(service()).getLastForegroundNotification());
    }

    /** The audio player's error path: with the day's play time used up, the audio stops once the current track ends. */
    @Test
    public void audioStopsAfterTheTrackWhenTheDailyPlayTimeIsUsedUp() {
        // The click turns the daily limit on. The allowance is then set to 0, so the first play
        // already finds the day used up.
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.iv_setting_max_play_time).performClick();
        SPUtil.getInstance().putInt("canPLayTime", 0);
        Activity main = home();
        play(main, "小兔子乖乖");
        // The warning comes at the start, yet the current track still plays.
        assertTrue(toasted("今天已经观看30分钟视频，当前音频结束后将停止播放"));
        assertTrue(player().isPlaying());

        // The stop happens only when the track ends.
        idle(TRACK_MS + 1000);
        assertTrue(toasted("今天视频播放时间已到30分钟，请明天再看吧"));
        assertFalse(service().isMusicPlaying());
        assertEquals(View.GONE, main.findViewById(R.id.music_player_view).getVisibility());
    }

    /** With the daily limit on, the time of a track that ends is charged against the day's play time. */
    @Test
    public void eachTrackPlayedIsChargedAgainstTheDailyPlayTime() throws InterruptedException {
        // The switch turns the limit on. day holds the allowance before anything plays and is the
        // baseline for the charge.
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.iv_setting_max_play_time).performClick();
        int day = SPUtil.getInstance().getInt("canPLayTime", 0);
        play(home(), "小兔子乖乖");
        Thread.sleep(20);
        idle(TRACK_MS + 1000);
        assertTrue(service().isMusicPlaying());
        // The check is strictly less, so any charge passes and the amount is not pinned.
        assertTrue(SPUtil.getInstance().getInt("canPLayTime", 0) < day);
    }

    /** The playlist screen stops listening for track changes once it is closed. */
    @Test
    public void aClosedPlaylistScreenIsNoLongerToldOfTrackChanges() {
        // setup adds the screen to AudioPlayerService's static listener list. That list outlives
        // the activity, so the test checks that destroy takes it out again.
        ActivityController<AudioPlayerListActivity> list = Robolectric.buildActivity(AudioPlayerListActivity.class).setup();
        assertTrue(AudioPlayerService.playerListenerCallback.contains(list.get()));
        // Runs the full teardown, as a user closing the screen would.
        list.pause().stop().destroy();
        assertFalse(AudioPlayerService.playerListenerCallback.contains(list.get()));
    }

    /** A video row opens the player on that video; its close timer ends the screen. */
    @Test
    public void videoRowOpensThePlayerAndItsCloseTimerEndsIt() {
        // The package screen gets a bare package with only its module id set, passed as the
        // Package extra.
        ResourcePackageData pkg = new ResourcePackageData();
        pkg.moduleId = 101;
        Activity list = Robolectric.buildActivity(PackageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PackageActivity.class).putExtra("Package", pkg)).setup().get();
        TestSupport.settle();
        row(list, "两只老虎").performClick();
        // The intent carries the whole list of 3 videos and index 1, so the player opens on the
        // tapped row rather than the first one.
        Intent intent = nextStarted(PlayerVideoViewActivity.class);
        assertEquals(3, intent.getParcelableArrayListExtra(PlayerVideoViewActivity.DATA_VIDEO_LIST).size());
        assertEquals(1, intent.getIntExtra(PlayerVideoViewActivity.DATA_PLAY_INDEX, -1));

        Activity video = Robolectric.buildActivity(PlayerVideoViewActivity.class, intent).setup().get();
        TestSupport.settle(2);
        assertEquals("两只老虎", text(video.getWindow().getDecorView(), R.id.tv_video_name));
        PlayerVideoView view = (PlayerVideoView) video.findViewById(R.id.vv);
        // The video view streams from the server URL of resource 1102.
        assertEquals(System.getProperty("youxt.server") + "/media/1102.mp4", shadowOf(view).getVideoPath());

        video.findViewById(R.id.iv_player_shutdownmode).performClick();
        latestPopup().getContentView().findViewById(R.id.tb_play_close_10).performClick();
        assertTrue(toasted("10分钟后自动关闭播放"));
        // The same 9-minute and just-over-10-minute bracket as the audio sleep timer, checked here
        // through isFinishing.
        idle(9 * 60 * 1000);
        assertFalse(video.isFinishing());
        idle(60 * 1000 + 1000);
        assertTrue(video.isFinishing());
    }

    /** The video player's error path: Settings' daily limit runs out while watching, then the player refuses to open. */
    @Test
    public void videoPlayerEndsWhenTheDailyPlayTimeRunsOut() {
        // Turns the daily limit on before the video opens.
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.iv_setting_max_play_time).performClick();
        Activity video = openVideo();
        assertFalse(video.isFinishing());

        // the day's 30 minutes pass while watching
        SPUtil.getInstance().putInt("canPLayTime", 1);
        TestSupport.settle(15);
        assertTrue(toasted("今天已经观看30分钟视频，当前视频结束后将停止播放"));
        assertEquals(0, SPUtil.getInstance().getInt("canPLayTime", -1));
        assertFalse(video.isFinishing());
        // the video plays to its end
        idle(TRACK_MS);
        assertTrue(toasted("今天视频播放时间已到30分钟，请明天再看吧"));
        assertTrue(video.isFinishing());

        // With no allowance left, the player finishes as soon as it opens.
        assertTrue(openVideo().isFinishing());
    }

    /**
     * What was played (audio, then a video, which stops the audio) shows under 近期使用, newest first; a row
     * plays again; rows are deleted.
     */
    @Test
    public void playHistoryListsWhatWasPlayedAndDeletesIt() {
        Activity main = home();
        play(main, "三只小猪");
        ((ViewGroup) withText(main.getWindow().getDecorView(), "小星星").getParent()).findViewById(R.id.iv_pic).performClick();
        // Building the video screen is what stops the audio, because nothing plays until the
        // activity is set up.
        Robolectric.buildActivity(PlayerVideoViewActivity.class, nextStarted(PlayerVideoViewActivity.class)).setup();
        TestSupport.settle(2);
        // the video player stops the audio
        assertFalse(service().isMusicPlaying());

        main.findViewById(R.id.rb_main_catagory).performClick();
        TestSupport.settle(2);
        GridView grid = (GridView) main.findViewById(R.id.catagory_gv);
        View item = withText(grid, "近期使用");
        // Opens 近期使用 by clicking its grid cell at the position found from the label's view.
        grid.performItemClick(item, grid.getPositionForView(item), 0);
        Activity history = Robolectric.buildActivity(PlayHistoryActivity.class, nextStarted(PlayHistoryActivity.class)).setup().get();
        TestSupport.settle(2);
        RecyclerView rows = (RecyclerView) history.findViewById(R.id.rv_apps);
        // Newest first: 小星星 was played last, so it sits at index 0.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("小星星", text(rows.getChildAt(0), R.id.tv_app_name));
        assertEquals("三只小猪", text(rows.getChildAt(1), R.id.tv_app_name));

        // Tapping the older row plays that audio again.
        rows.getChildAt(1).performClick();
        TestSupport.settle(5);
        assertEquals("三只小猪", AudioControllerDelegate.getInstance().getCurrentAudioInfo().resourceName);

        ((CustomToolbar) history.findViewById(R.id.tool_bar)).getRightButton().performClick();
        // The toolbar's right button enters edit mode, and bt_all then selects every row. The
        // settle before delete lets the next click register.
        history.findViewById(R.id.bt_all).performClick();
        TestSupport.settle(1);
        history.findViewById(R.id.bt_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(2);
        // Deleting every row shows the empty view and empties the table.
        assertEquals(View.VISIBLE, history.findViewById(R.id.ll_empty_container).getVisibility());
        assertTrue(CustomDaoHelper.getImpl().getmPlayHistoryDao().loadAll().isEmpty());
    }

    /** History rows belong to who played them; a guest's plays are not in a user's list. */
    @Test
    public void playHistoryIsKeptPerUser() {
        Activity main = home();
        play(main, "小兔子乖乖");
        // Logs in through the screen, and the finished login screen is the sign that the server
        // accepted it.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_username)).setText("13800000001");
        ((TextView) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.b_login).performClick();
        TestSupport.settle();
        assertTrue(login.isFinishing());
        // This play is recorded under the logged-in user.
        play(main, "三只小猪");

        Activity history = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
        TestSupport.settle(2);
        RecyclerView rows = (RecyclerView) history.findViewById(R.id.rv_apps);
        // The table keeps both the guest's row and the user's row, but the list shows only the
        // user's.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("三只小猪", text(rows.getChildAt(0), R.id.tv_app_name));
        assertEquals(2, CustomDaoHelper.getImpl().getmPlayHistoryDao().loadAll().size());
    }

    /** Settings' switches write the preferences the players read. */
    @Test
    public void settingsSwitchesWriteThePreferencesThePlayersRead() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View limits = settings.findViewById(R.id.rg_play_time);
        // The limit choices and the upload row start hidden with the limit off.
        assertEquals(View.GONE, limits.getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.rl_uploadcourse).getVisibility());

        settings.findViewById(R.id.iv_setting_max_play_time).performClick();
        assertTrue(SPUtil.getInstance().getBoolean("isPlayTime", false));
        assertEquals(View.VISIBLE, limits.getVisibility());
        // Turning the limit on selects rb_thi: limitType 0 and 30 minutes, 30 * 60 * 1000 =
        // 1,800,000 ms.
        assertTrue(((RadioButton) settings.findViewById(R.id.rb_thi)).isChecked());
        assertEquals(0, SPUtil.getInstance().getInt("limitType", -1));
        assertEquals(30 * 60 * 1000, SPUtil.getInstance().getInt("canPLayTime", -1));
        // rb_oh stores limitType 2 and two hours, 2 * 60 * 60 * 1000 = 7,200,000 ms.
        settings.findViewById(R.id.rb_oh).performClick();
        assertEquals(2, SPUtil.getInstance().getInt("limitType", -1));
        assertEquals(2 * 60 * 60 * 1000, SPUtil.getInstance().getInt("canPLayTime", -1));

        settings.findViewById(R.id.iv_show_notify_switch).performClick();
        assertFalse(SPUtil.getInstance().getBoolean("isShowNotifyState", true));
        // A second click turns the limit off and hides its choices again.
        settings.findViewById(R.id.iv_setting_max_play_time).performClick();
        assertFalse(SPUtil.getInstance().getBoolean("isPlayTime", true));
        assertEquals(View.GONE, limits.getVisibility());
    }

    /**
     * A list's 同步 menu opens the mirroring screen (which closes where there is no Wi-Fi display), or on
     * Xiaomi and Samsung the system's Wi-Fi display settings.
     */
    @Test
    public void syncMenuOpensScreenMirroring() {
        ResourcePackageData pkg = new ResourcePackageData();
        pkg.moduleId = 201;
        Activity list = Robolectric.buildActivity(PackageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PackageActivity.class).putExtra("Package", pkg)).setup().get();
        TestSupport.settle();
        Toolbar toolbar = (Toolbar) list.findViewById(R.id.tool_bar);
        // Fires the menu item directly, without opening the menu.
        toolbar.getMenu().performIdentifierAction(R.id.menu_sync, 0);
        Activity miracast = Robolectric.buildActivity(MiracastActivity.class, nextStarted(MiracastActivity.class)).setup().get();
        // the host has Wi-Fi but no Wi-Fi display
        assertTrue(toasted("此设备不支持WifiDisPlay"));
        // The mirroring screen warns and closes at once on this host.
        assertTrue(miracast.isFinishing());

        // Build.BRAND is swapped for one call and restored in finally, so later tests see the real
        // brand even if the call throws.
        String brand = Build.BRAND;
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
        try {
            toolbar.getMenu().performIdentifierAction(R.id.menu_sync, 0);
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // For that brand the menu opens the system's Wi-Fi display settings instead of the
        // mirroring screen.
        assertEquals("android.settings.WIFI_DISPLAY_SETTINGS", intent.getAction());
    }

    // ------------------------------------------------------------------ helpers

    private static Activity home() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the home page's pending work settle before the caller looks for rows.
        TestSupport.settle();
        return main;
    }

    /** Taps the picture of a home page resource. */
    private static void play(Activity main, String name) {
        // withText matches only shown TextViews, so hidden copies of the name are skipped.
        View label = withText(main.getWindow().getDecorView(), name);
        assertNotNull("no " + name + " on the home page", label);
        ((ViewGroup) label.getParent()).findViewById(R.id.iv_pic).performClick();
        TestSupport.settle(5);
    }

    /**
     * Opens the player on a one-video list at index 0. It returns even if the screen is already
     * finishing, so callers can assert on isFinishing.
     */
    private static Activity openVideo() {
        ArrayList<ResourceData> list = new ArrayList<>();
        ResourceData video = new ResourceData();
        video.resourceID = "1101";
        video.resourceName = "小星星";
        video.type = "mp4";
        video.playAddress = System.getProperty("youxt.server") + "/media/1101.mp4";
        list.add(video);
        Activity activity = Robolectric.buildActivity(PlayerVideoViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayerVideoViewActivity.class)
                        .putParcelableArrayListExtra(PlayerVideoViewActivity.DATA_VIDEO_LIST, list)
                        .putExtra(PlayerVideoViewActivity.DATA_PLAY_INDEX, 0)).setup().get();
        TestSupport.settle(2);
        return activity;
    }

    private static MusicPlayService service() {
        return AudioControllerDelegate.getInstance().getMusicPlayerService();
    }

    private static MediaPlayer player() {
        // Reads the service's private mediaPlayer field by reflection, so renaming that field
        // breaks these tests.
        return ReflectionHelpers.getField(service(), "mediaPlayer");
    }

    private static Notification notification() {
        // Fails the test when the service has posted no foreground notification.
        Notification notification = shadowOf(service()).getLastForegroundNotification();
        assertNotNull(notification);
        return notification;
    }

    private static void broadcast(String action) {
        // setPackage keeps the broadcast to this app's own receivers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        TestSupport.settle(5);
    }

    /** Lets the main looper's clock run on (the player's ticks, media playback). */
    private static void idle(long ms) {
        // idleFor moves the main looper's clock and runs every task due within that span. For
        // example, idle(9 * 60 * 1000) runs nine minutes of player ticks.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
        TestSupport.settle(2);
    }

    private static PopupWindow latestPopup() {
        // One settle first, so the popup shown by the click that came before is already registered
        // and showing.
        TestSupport.settle(1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Whether the app showed the text as a toast (plain or with its own view). */
    private static boolean toasted(String text) {
        // showedToast matches text toasts. Toasts with their own view are checked through the
        // first TextView in that view.
        if (ShadowToast.showedToast(text)) {
            return true;
        }
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null && text.equals(firstText(toast.getView()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth first in child order. A TextView with empty text returns an empty string rather than
     * null, which stops the search.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private static Intent nextStarted(Class<? extends Activity> type) {
        // Takes the intent off the started-activity queue, so each call sees the next started
        // screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list row showing the given name. */
    private static View row(Activity activity, String name) {
        View view = withText(activity.getWindow().getDecorView(), name);
        assertNotNull("no row " + name, view);
        // The label must lie inside a RecyclerView row. The walk climbs parents until the view's
        // parent is the RecyclerView itself.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View withText(View view, String text) {
        // Depth first. The first shown TextView whose whole text equals the argument wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
