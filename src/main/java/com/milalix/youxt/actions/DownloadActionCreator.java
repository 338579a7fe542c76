/*
 * Turns download requests into RxFlux actions. Each public method builds an action and runs its
 * private helper, which works on the download database, the FileDownloader engine and saved files.
 * It then posts the action with the helper's result under the "DownloadTask" key. Tasks are keyed
 * by FileDownloadUtils.generateId of the URL and its local path, so add, pause and delete agree on
 * an id only while FileUtil.createPath maps a URL to the same path. DownloadStore supplies
 * existing tasks and the shared progress listener, and one instance is created lazily and shared.
 */
package com.milalix.youxt.actions;

import android.util.Log;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.dao.DownloadTaskDao;
import com.milalix.youxt.dao.models.DownloadTask;
import com.milalix.youxt.download.CustomDaoHelper;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.FileUtil;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.action.RxActionCreator;
import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.util.SubscriptionManager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.functions.Action1;

public class DownloadActionCreator extends RxActionCreator {

    private static volatile DownloadActionCreator instance;
    public static final String ACTION_ADD_TASK = "ACTION_ADD_TASK";
    public static final String ACTION_ADD_TASKS = "ACTION_ADD_TASKS";
    public static final String ACTION_PAUSE_TASK = "ACTION_PAUSE_TASK";
    public static final String ACTION_STOP_TASK = "ACTION_STOP_TASK";
    public static final String ACTION_START_TASK = "ACTION_START_TASK";
    public static final String ACTION_DELETE_TASK = "ACTION_DELETE_TASK";
    public static final String ACTION_TASK_LIST_CHANGED = "ACTION_TASK_LIST_CHANGED";


    public static final String KEY_TASK_LIST = "KEY_TASK_LIST";
    public static final String KEY_BANNER = "KEY_BANNER";

    /**
     * Set by the listener below when the downloader service connects or disconnects; isReady asks
     * FileDownloader directly instead.
     */
    private boolean serverConnected = false;

    /**
     * Creates the shared instance from EducationApplication's RxFlux dispatcher and subscription
     * manager. A failure prints the trace and returns null, leaving the field empty for the next
     * try.
     */
    public static synchronized DownloadActionCreator instance() {
        try {
            if (instance == null) {
                synchronized (DownloadActionCreator.class) {
                    if (instance == null) {
                        instance = new DownloadActionCreator(EducationApplication.getRxFlux().getDispatcher(), EducationApplication.getRxFlux().getSubscriptionManager());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * Callback for the FileDownloader service connection; it only records the state in
     * serverConnected and logs it.
     */
    public FileDownloadConnectListener listener = new FileDownloadConnectListener() {
        @Override
        public void connected() {
            serverConnected = true;
            Log.e("@", "xxxxx ====> 下载服务连接了");
        }

        @Override
        public void disconnected() {
            serverConnected = false;
            Log.e("@", "xxxxx ====> 下载服务断开了");
        }
    };


    private DownloadActionCreator(Dispatcher dispatcher, SubscriptionManager subscriptionManager) {
        super(dispatcher, subscriptionManager);
    }

    public void addTasks(final List<ResourceData> tasks) {
        final RxAction action = newRxAction(ACTION_ADD_TASKS);
        if (!hasRxAction(action)) {
            // Observable.just takes an already computed value, so addTasksVoid runs at once on the
            // calling thread, inserting rows and starting downloads before subscribe. The
            // subscriber only attaches the list and posts it.
            addRxAction(action, Observable
                    .just(addTasksVoid(tasks))
                    .subscribe(new Action1<List<DownloadTask>>() {
                        @Override
                        public void call(List<DownloadTask> downloadTask) {
                            // downloadTask is never null, since addTasksVoid always returns
                            // a list.
                            Log.e("addTaskVoid","下载任务+"+downloadTask.size());
                            // Consumers read the result list under the "DownloadTask" key, the
                            // same key the single-task actions use for one task.
                            action.getData().put("DownloadTask", downloadTask);

                            postRxAction(action);
                        }
                    }));
        }
    }

    /**
     * Returns one DownloadTask per input, reusing a stored task with the same id instead of
     * inserting it again. An item with an empty playAddress or empty path is skipped and left out
     * of the returned list.
     */
    private List<DownloadTask> addTasksVoid(List<ResourceData> tasks) {
        List<DownloadTask> downloadTasks = new ArrayList<>();

        for (ResourceData task : tasks) {
            try {
                String path = FileUtil.createPath(task.playAddress);
                if (StringUtils.isEmpty(task.playAddress) || StringUtils.isEmpty(path)) {
                    continue;
                }
                // The same URL and path always give the same id, which is how an already stored
                // task is found instead of inserted twice.
                int id = FileDownloadUtils.generateId(task.playAddress, path);
                DownloadTask downloadTask = DownloadStore.instance().getbyId(id);
                if (downloadTask == null) {
                    downloadTask = new DownloadTask(id, task.resourceID, task.imgPath, task.resourceName, task.playAddress, task.resourceSize,
                            path, task.type, CommonUtil.getUserID());
                    // The row is inserted before the download is created and started. If either of
                    // those steps then throws, the row stays, but the item is left out of the
                    // returned list.
                    CustomDaoHelper.getImpl().getmDownloadTaskDao().insert(downloadTask);

                    BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(downloadTask.getUrl())
                            .setPath(downloadTask.getSavePath())
                            .setCallbackProgressTimes(3000)
                            .setListener(DownloadStore.instance().getTaskDownloadListener());
                    // An already stored task is only returned, not restarted; downloads start only
                    // for newly inserted tasks.
                    baseDownloadTask.start();
                }
                downloadTasks.add(downloadTask);
            } catch (Exception e) {
                // a failing item is skipped, the rest are still added
                e.printStackTrace();
            }
        }
        return downloadTasks;
    }


    public void addTask(final ResourceData downloadTasks) {
        final RxAction action = newRxAction(ACTION_ADD_TASK);
        // The request is attached before the hasRxAction check, so it is on the action even when
        // posting is skipped.
        action.getData().put("ResourceData", downloadTasks);

        if (!hasRxAction(action)) {
            // As in addTasks, addTaskVoid runs eagerly on the caller's thread. Its null result for
            // an empty address, an empty path or a failure is posted as a null "DownloadTask".
            addRxAction(action, Observable
                    .just(addTaskVoid(downloadTasks))
                    .subscribe(new Action1<DownloadTask>() {
                        @Override
                        public void call(DownloadTask downloadTask) {
                            action.getData().put("DownloadTask", downloadTask);

                            postRxAction(action);
                        }
                    }));
        }
    }

    private DownloadTask addTaskVoid(ResourceData task) {
        DownloadTask downloadTask = null;

        try {
            String path = FileUtil.createPath(task.playAddress);
            if (StringUtils.isEmpty(task.playAddress) || StringUtils.isEmpty(path)) {
                // downloadTask is still null at this point, so empty input yields null.
                return downloadTask;
            }

            int id = FileDownloadUtils.generateId(task.playAddress, path);

            downloadTask = DownloadStore.instance().getbyId(id);
            if (downloadTask == null) {
                downloadTask = new DownloadTask(id, task.resourceID, task.imgPath, task.resourceName, task.playAddress, task.resourceSize,
                        path, task.type, CommonUtil.getUserID());
                CustomDaoHelper.getImpl().getmDownloadTaskDao().insert(downloadTask);

                BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(downloadTask.getUrl())
                        .setPath(downloadTask.getSavePath())
                        .setCallbackProgressTimes(3000)
                        .setListener(DownloadStore.instance().getTaskDownloadListener());
                baseDownloadTask.start();
                // Logged only when a new task was inserted and started.
                Log.e("addTaskVoid","下载任务+"+1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return downloadTask;
    }

    public void startTask(final DownloadTask tasks) {
        final RxAction action = newRxAction(ACTION_START_TASK);

        if (!hasRxAction(action)) {
            addRxAction(action, Observable
                    .just(startTaskVoid(tasks))
                    .subscribe(new Action1<DownloadTask>() {
                        @Override
                        public void call(DownloadTask downloadTask) {
                            action.getData().put("DownloadTask", downloadTask);

                            postRxAction(action);
                        }
                    }));
        }
    }

    /**
     * Starts a fresh FileDownloader task from the URL, using a path recomputed by createPath
     * rather than the stored save path. Nothing is written to the database, and the input is
     * returned unchanged.
     */
    private DownloadTask startTaskVoid(DownloadTask task) {
        String path = FileUtil.createPath(task.getUrl());
        BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(task.getUrl())
                .setPath(path)
                .setCallbackProgressTimes(3000)
                .setListener(DownloadStore.instance().getTaskDownloadListener());
        baseDownloadTask.start();
        return task;
    }

    public void pauseTask(final DownloadTask tasks) {
        final RxAction action = newRxAction(ACTION_PAUSE_TASK);

        if (!hasRxAction(action)) {
            addRxAction(action, Observable
                    .just(pauseTaskVoid(tasks))
                    .subscribe(new Action1<DownloadTask>() {
                        @Override
                        public void call(DownloadTask downloadTask) {
                            action.getData().put("DownloadTask", downloadTask);
                            postRxAction(action);
                        }
                    }));
        }
    }

    /**
     * Pauses by id, recomputing it from the URL exactly as addTaskVoid did; the task itself is
     * returned unchanged for posting.
     */
    private DownloadTask pauseTaskVoid(DownloadTask task) {
        String path = FileUtil.createPath(task.getUrl());
        int id = FileDownloadUtils.generateId(task.getUrl(), path);
        FileDownloader.getImpl().pause(id);
        return task;
    }

    public void deleteTask(final List<DownloadTask> tasks) {
        final RxAction action = newRxAction(ACTION_DELETE_TASK);

        if (!hasRxAction(action)) {
            addRxAction(action, Observable
                    .just(deleteTaskVoid(tasks))
                    .subscribe(new Action1<List<DownloadTask>>() {
                        @Override
                        public void call(List<DownloadTask> downloadTasks) {
                            action.getData().put("DownloadTask", downloadTasks);
                            postRxAction(action);
                        }
                    }));
        }
    }


    /**
     * For each task, deletes its row by TaskId, pauses the download with the same id, then removes
     * the file at the stored save path. A task whose steps throw is left out of the result, though
     * any steps done before the throw stay done.
     */
    private List<DownloadTask> deleteTaskVoid(List<DownloadTask> tasks) {
        List<DownloadTask> delete = new ArrayList<>();
        for (DownloadTask task : tasks) {
            try {
                String path = FileUtil.createPath(task.getUrl());
                int id = FileDownloadUtils.generateId(task.getUrl(), path);
                // executeDeleteWithoutDetachingEntities deletes rows straight in the database, so
                // DownloadTask objects already loaded in the session stay cached.
                CustomDaoHelper.getImpl().getmDownloadTaskDao().queryBuilder().where(DownloadTaskDao.Properties.TaskId.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();

                FileDownloader.getImpl().pause(id);
                File file = new File(task.getSavePath());
                if (file.exists()) {
                    file.delete();
                }
                delete.add(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return delete;
    }

    /**
     * Reports FileDownloader's own service connection state rather than serverConnected.
     */
    public boolean isReady() {
        return FileDownloader.getImpl().isServiceConnected();
    }

}
