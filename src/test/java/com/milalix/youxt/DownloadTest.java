package com.milalix.youxt;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.milalix.youxt.actions.DownloadActionCreator;
import com.milalix.youxt.activity.DownloadDetailActivity;
import com.milalix.youxt.activity.DownloadManagerActivity;
import com.milalix.youxt.activity.MainActivity;
import com.milalix.youxt.activity.PackageActivity;
import com.milalix.youxt.adapter.DownloadItemAdapter;
import com.milalix.youxt.audio.AudioControllerDelegate;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.dao.models.DownloadTask;
import com.milalix.youxt.download.CustomDaoHelper;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.utils.Constants;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloading a resource from a list row (FileDownloader against the replacement server's media URL)
 * and the download hub (DownloadManagerActivity -> DownloadDetailActivity / TabDownloadFragment).
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DownloadTest {

    /** 小兔子乖乖 (resource 2101): 3 s of the server's silent MPEG frames, 38 frames a second of 417 bytes. */
    private static final int BUNNY_BYTES = 3 * 38 * 417;

    @Before
    public void setUp() {
        // FileDownloader's ':filedownloader' process shares this JVM: each test's new service takes the library's
        // message receiver from the UI side, which set it only once, and the UI side stays bound to the first
        // test's service. Give the receiver back, bind this test's service, and start from no stored downloads.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        FileDownloadServiceProxy.getImpl().bindStartByContext(RuntimeEnvironment.getApplication());
        CustomDaoHelper.getImpl().getmDownloadTaskDao().deleteAll();
        DownloadStore.instance().updateTaskList();
        TestSupport.settle(2);
    }

    /** The row's download button stores a task, the file comes from the server and the row says so. */
    @Test
    public void downloadButtonOfAListRowFetchesTheFile() {
        ResourcePackageData pkg = new ResourcePackageData();
        pkg.moduleId = 201;
        pkg.moduleFlag = ResourcePackageData.FLAG_AUDIO;
        Activity activity = Robolectric.buildActivity(PackageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PackageActivity.class).putExtra("Package", pkg)).setup().get();
        TestSupport.settle();
        TextView button = rowButton(activity, "小兔子乖乖");
        assertEquals("", button.getText().toString());

        button.performClick();
        assertEquals("下载中", button.getText().toString());
        List<DownloadTask> tasks = CustomDaoHelper.getImpl().getmDownloadTaskDao().loadAll();
        assertEquals(1, tasks.size());
        DownloadTask task = tasks.get(0);
        assertEquals("2101", task.getResourceId());
        assertEquals("0", task.getOwner());
        assertEquals(System.getProperty("youxt.server") + "/media/2101.mp3", task.getUrl());

        awaitDownloaded(task);
        assertEquals(BUNNY_BYTES, new File(task.getSavePath()).length());
        assertEquals("已下载", rowButton(activity, "小兔子乖乖").getText().toString());
        assertEquals("", rowButton(activity, "三只小猪").getText().toString());
    }

    /** 下载全部 over a list that holds a resource without media downloads the others. */
    @Test
    public void downloadAllLeavesOutAResourceWithoutMedia() {
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.settle();
        ResourceData noMedia = resource("2102", "三只小猪", "mp3");
        noMedia.playAddress = "";
        DownloadActionCreator.instance().addTasks(Arrays.asList(resource("2101", "小兔子乖乖", "mp3"), noMedia));
        List<DownloadTask> tasks = CustomDaoHelper.getImpl().getmDownloadTaskDao().loadAll();
        assertEquals(1, tasks.size());
        assertEquals("2101", tasks.get(0).getResourceId());
        awaitDownloaded(tasks.get(0));
    }

    /** The hub counts what is downloaded, lists it by kind, plays it offline and deletes it. */
    @Test
    public void downloadHubListsPlaysAndDeletesADownload() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        // as the player's download button does (MusicStarPopupWindow) while the main screen is up
        DownloadActionCreator.instance().addTask(resource("2103", "龟兔赛跑", "mp3"));
        DownloadTask task = CustomDaoHelper.getImpl().getmDownloadTaskDao().loadAll().get(0);
        awaitDownloaded(task);

        Activity hub = openHub(main);
        assertEquals("已下载音频（1）", text(hub, R.id.tv_downloaded_audio));
        assertEquals("已下载视频（0）", text(hub, R.id.tv_downloaded_video));
        assertEquals("正在下载（0）", text(hub, R.id.tv_downloading));

        hub.findViewById(R.id.tv_downloaded_audio).performClick();
        Activity detail = startNext(DownloadDetailActivity.class);
        View row = row(detail, "龟兔赛跑");
        assertEquals(View.VISIBLE, row.findViewById(R.id.task_play_video).getVisibility());

        // a tap on a downloaded row plays the saved file, not the stream
        row.performClick();
        TestSupport.settle(5);
        assertEquals("龟兔赛跑", AudioControllerDelegate.getInstance().getCurrentAudioInfo().resourceName);
        MediaPlayer player = ReflectionHelpers.getField(AudioControllerDelegate.getInstance().getMusicPlayerService(), "mediaPlayer");
        assertEquals(DataSource.toDataSource(task.getSavePath()), shadowOf(player).getDataSource());

        // ButterKnife's click listeners take one click a frame
        detail.findViewById(R.id.task_delete).performClick();
        TestSupport.settle(1);
        row(detail, "龟兔赛跑").performClick();
        detail.findViewById(R.id.bt_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(5);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_empty_container).getVisibility());
        assertTrue(CustomDaoHelper.getImpl().getmDownloadTaskDao().loadAll().isEmpty());
        assertFalse(new File(task.getSavePath()).exists());
    }

    /** The hub's error path: a download that failed (no free space) waits under 正在下载 and a tap resumes it. */
    @Test
    public void failedDownloadWaitsInDownloadingUntilTappedAgain() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        ShadowStatFs.registerStats(new File(Constants.FOLDER_ROOT), 100000, 0, 0);
        DownloadActionCreator.instance().addTask(resource("2102", "三只小猪", "mp3"));
        DownloadTask task = CustomDaoHelper.getImpl().getmDownloadTaskDao().loadAll().get(0);
        TestSupport.settle(10);
        assertEquals(-1, DownloadStore.instance().getStatus(task.getTaskId()));

        Activity hub = openHub(main);
        assertEquals("正在下载（1）", text(hub, R.id.tv_downloading));
        assertEquals("已下载音频（0）", text(hub, R.id.tv_downloaded_audio));
        hub.findViewById(R.id.tv_downloading).performClick();
        Activity detail = startNext(DownloadDetailActivity.class);
        View row = row(detail, "三只小猪");
        assertEquals("0%", ((TextView) row.findViewById(R.id.task_progress)).getText().toString());

        ShadowStatFs.unregisterStats(new File(Constants.FOLDER_ROOT));
        row.performClick();
        awaitDownloaded(task);
        TestSupport.settle(5);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_empty_container).getVisibility());
        assertEquals("没有正在下载的节目", text(detail, R.id.tv_empty_hint));
        assertTrue(new File(task.getSavePath()).exists());
    }

    /** A hub row that showed a finished download shows the progress of the paused task it is bound to next. */
    @Test
    public void aReusedRowShowsThePausedTasksProgress() {
        DownloadItemAdapter.DownloadItemHolder holder = new DownloadItemAdapter(RuntimeEnvironment.getApplication())
                .onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        holder.updateDownloaded();
        holder.updateNotDownloaded(-2, 30, 120);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.task_progressbar).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.task_progress).getVisibility());
        assertEquals("25%", ((TextView) holder.itemView.findViewById(R.id.task_progress)).getText().toString());
    }

    /** A resource as the server lists it: its media under /media/ID.TYPE. */
    private static ResourceData resource(String id, String name, String type) {
        ResourceData data = new ResourceData();
        data.resourceID = id;
        data.resourceName = name;
        data.type = type;
        data.playAddress = System.getProperty("youxt.server") + "/media/" + id + "." + type;
        return data;
    }

    private static void awaitDownloaded(DownloadTask task) {
        for (int i = 0; i < 50 && !DownloadStore.instance().isDownloaded(DownloadStore.instance().getStatus(task.getTaskId())); i++) {
            TestSupport.settle(5);
        }
        assertEquals(-3, DownloadStore.instance().getStatus(task.getTaskId()));
        TestSupport.settle(5);
    }

    private static Activity startNext(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.settle(5);
        return activity;
    }

    /** Category tab -> 我的下载. */
    private static Activity openHub(Activity main) {
        main.findViewById(R.id.rb_main_catagory).performClick();
        TestSupport.settle(2);
        GridView grid = (GridView) main.findViewById(R.id.catagory_gv);
        View item = withText(grid, "我的下载");
        assertNotNull(item);
        int position = grid.getPositionForView(item);
        grid.performItemClick(item, position, grid.getItemIdAtPosition(position));
        return startNext(DownloadManagerActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list row showing the given name (the view holding it, up to the list). */
    private static View row(Activity activity, String name) {
        View view = withText(activity.getWindow().getDecorView(), name);
        assertNotNull("no row " + name, view);
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static TextView rowButton(Activity activity, String name) {
        return (TextView) row(activity, name).findViewById(R.id.tv_download);
    }

    private static View withText(View view, String text) {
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
