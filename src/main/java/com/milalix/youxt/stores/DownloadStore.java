/*
 * Keeps the current user's download tasks in memory and answers status questions about them by
 * asking FileDownloader. The list is loaded from the DownloadTask table when the singleton is
 * built and again on ACTION_DELETE_TASK. Add actions insert new tasks at the front without a
 * query. Every handled action and every callback of the shared download listener ends in
 * postChange with ID, so observers redraw on both list edits and transfer progress. markResources
 * and adjustfiedVideoUrl rebuild a task's FileDownloader id from a resource's play address and its
 * FileUtil path.
 */
package com.milalix.youxt.stores;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.dao.DownloadTaskDao;
import com.milalix.youxt.dao.models.DownloadTask;
import com.milalix.youxt.download.CustomDaoHelper;
import com.milalix.youxt.utils.AppLog;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.FileUtil;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadStore extends RxStore {
  public static final String ID = "DownloadStore";
  /**
   * Created lazily by instance(); volatile so the double-checked read sees a fully built store.
   */
  private static volatile DownloadStore instance;
  /**
   * Newest first: updateTaskList reverses the query result and add actions insert at index 0. A
   * reload replaces the list rather than clearing it.
   */
  private List<DownloadTask> mDownloadTaskList;

  private DownloadStore(Dispatcher dispatcher){
    super(dispatcher);
    updateTaskList();
  }

  /**
   * Built from the application's RxFlux dispatcher. If that throws, the trace is printed and null
   * is returned, and a later call tries again.
   */
  public static synchronized DownloadStore instance(){
    try {
      if (instance == null) {
        synchronized(DownloadStore.class) {
          if (instance == null) {
            instance = new DownloadStore(EducationApplication.getRxFlux().getDispatcher());
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return instance;
  }

  @Override public void onRxAction(RxAction action) {
    switch (action.getType()) {
      case "ACTION_DELETE_TASK":
        AppLog.error(ID,"~~~~~~~~~~~删除了~~~~~~~~~~~~~~~~~~~");
        // Reloads from the database instead of removing one entry, so the list matches whatever
        // rows the deletion left.
        updateTaskList();
        postChange(new RxStoreChange(ID, action));
        break;
      case "ACTION_TASK_LIST_CHANGED":
        AppLog.error(ID,"~~~~~~~~~~~变化了~~~~~~~~~~~~~~~~~~~");
        postChange(new RxStoreChange(ID, action));
        break;
      case "ACTION_ADD_TASK":
        AppLog.error(ID,"~~~~~~~~~~~添加下载任务~~~~~~~~~~~~~~~~~~~");
        if (mDownloadTaskList == null){
          mDownloadTaskList = new ArrayList<>();
        }
        // Index 0 keeps the newest task first, matching the reversed order updateTaskList
        // produces.
        mDownloadTaskList.add(0,(DownloadTask) action.get("DownloadTask"));

        postChange(new RxStoreChange(ID, action));
        break;
      case "ACTION_ADD_TASKS":
        mDownloadTaskList.addAll(0, (List<DownloadTask>) action.get("DownloadTask"));
        postChange(new RxStoreChange(ID, action));
        break;
    }
  }

  /**
   * Reports state only through store changes. Pending, connected and progress post
   * ACTION_TASK_LIST_CHANGED and paused posts ACTION_PAUSE_TASK. Error and completed both post
   * ACTION_STOP_TASK, so an observer cannot tell those two apart by type.
   */
  private FileDownloadListener mTaskDownloadListener = new FileDownloadSampleListener() {
    @Override protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
      super.pending(task, soFarBytes, totalBytes);
      postChange(new RxStoreChange(ID, RxAction.type("ACTION_TASK_LIST_CHANGED").build()));
    }

    @Override protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes,
            int totalBytes) {
      super.connected(task, etag, isContinue, soFarBytes, totalBytes);
      postChange(new RxStoreChange(ID, RxAction.type("ACTION_TASK_LIST_CHANGED").build()));
    }

    @Override protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
      super.progress(task, soFarBytes, totalBytes);
      postChange(new RxStoreChange(ID, RxAction.type("ACTION_TASK_LIST_CHANGED").build()));
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
      super.error(task, e);
      postChange(new RxStoreChange(ID, RxAction.type("ACTION_STOP_TASK").build()));
    }

    @Override protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
      super.paused(task, soFarBytes, totalBytes);
      postChange(new RxStoreChange(ID, RxAction.type("ACTION_PAUSE_TASK").build()));
    }

    @Override protected void completed(BaseDownloadTask task) {
      super.completed(task);
      postChange(new RxStoreChange(ID, RxAction.type("ACTION_STOP_TASK").build()));
    }
  };


  public FileDownloadListener getTaskDownloadListener() {
    return mTaskDownloadListener;
  }

  public void updateTaskList() {
    // Only rows whose Owner equals CommonUtil.getUserID() are read, so after a user switch this
    // call is what drops the previous user's tasks.
    List<DownloadTask> list =
            CustomDaoHelper.getImpl().getmDownloadTaskDao().queryBuilder().where(DownloadTaskDao.Properties.Owner.eq(
                    CommonUtil.getUserID())).list();
    mDownloadTaskList = new ArrayList<>();
    if (!list.isEmpty()) {
      // Copies back to front: rows returned as A, B, C are stored as C, B, A.
      for (int i = list.size() - 1; i > -1; i--) {
        mDownloadTaskList.add(list.get(i));
      }
    }
  }

  /**
   * Completed means FileDownloader status -3 for the task id. Unlike markResources, this does not
   * check that the file is still on disk.
   */
  public List<DownloadTask> getDownloadedTasks() {
    List<DownloadTask> result = new ArrayList<>();
    for (DownloadTask task : mDownloadTaskList) {
      if (isDownloaded(getStatus(task.getTaskId()))) {
        result.add(task);
      }
    }
    return result;
  }

  /**
   * The complement of getDownloadedTasks, so paused, failed and any other unfinished state count,
   * not only the active states hasDownloadingTask looks for.
   */
  public List<DownloadTask> getDownloadingTasks() {
    List<DownloadTask> result = new ArrayList<>();
    for (DownloadTask task : mDownloadTaskList) {
      if (!isDownloaded(getStatus(task.getTaskId()))) {
        result.add(task);
      }
    }
    return result;
  }

  public boolean isDownloaded(int status) {
    // completed
    return status == -3;
  }

  public boolean isDownloading(int status) {
    switch (status) {
      // pending, connected, progress
      case 1:
      case 2:
      case 3:
        return true;
      default:
        return false;
    }
  }

  /**
   * Linear scan that returns the first task with that id, or null when none matches.
   */
  public DownloadTask getbyId(int id) {

    for (DownloadTask downloadTask : mDownloadTaskList) {
      if (downloadTask.getTaskId() == id) {
        return downloadTask;
      }
    }

    return null;
  }

  public boolean isExist(int id) {
    // True only when the task is known and its save path still exists, so a completed entry whose
    // file was removed counts as missing.
    return getbyId(id) != null && new File(getbyId(id).getSavePath()).exists();
  }

  /**
   * The id is rebuilt from the play address and its FileUtil path, so it matches a task only if
   * that task used the same pair. Any exception is swallowed and leaves downloadState as it was.
   */
  public void markResources(ResourceData resourceModel) {
    try {
        String url = resourceModel.playAddress;
        String path = FileUtil.createPath(url);
        int id = FileDownloadUtils.generateId(url, path);
        int status = getStatus(id);
        // DONE needs both a completed status and the file on disk. A completed record without its
        // file falls through to NOT, since -3 is not one of the active states.
        if (isDownloaded(status) && isExist(id)){
            resourceModel.downloadState = ResourceData.DownloadState.DONE;
        }else if (isDownloading(status)) {
            resourceModel.downloadState = ResourceData.DownloadState.ONGOING;
        }else {
            resourceModel.downloadState = ResourceData.DownloadState.NOT;
        }
    }catch (Exception e){
    }
  }

  /**
   * Stops at the first task whose status is pending, connected or progress; an empty list gives
   * false.
   */
  public boolean hasDownloadingTask() {
    for (DownloadTask task : mDownloadTaskList) {
      if (isDownloading(getStatus(task.getTaskId()))) {
        return true;
      }
    }
    return false;
  }

  public int getStatus(int id) {
    // The task's save path lets FileDownloader report a finished file as completed after a restart.
    DownloadTask task = getbyId(id);
    return FileDownloader.getImpl().getStatus(id, task == null ? null : task.getSavePath());
  }

  /**
   * Both byte counts come straight from FileDownloader for the id, without consulting the task
   * list.
   */
  public long getTotal(int id) {
    return FileDownloader.getImpl().getTotal(id);
  }

  public long getSoFar(int id) {
    return FileDownloader.getImpl().getSoFar(id);
  }

  /**
   * Returns the local FileUtil path when the download finished and the file exists. Otherwise it
   * returns the original play address unchanged.
   */
  public String adjustfiedVideoUrl(ResourceData info) {
    String videoUrl = info.playAddress;
    String target = FileUtil.createPath(videoUrl);
    int videoID = FileDownloadUtils.generateId(videoUrl, target);
    int status = getStatus(videoID);
    if (isDownloaded(status)&&isExist(videoID)) {
      videoUrl = target;
    }
    return videoUrl;
  }
}
