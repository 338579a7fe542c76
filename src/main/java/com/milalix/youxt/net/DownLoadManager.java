/*
 * Keeps a process-wide map of download tasks keyed by id and runs each one on a fixed pool of
 * three workers, so at most three transfers run at once and the rest wait in the pool queue.
 * pushTask registers and submits tasks; downloadResourceDetial and downloadAppWall build the URL,
 * directory and file name and then call it. SubThread does the transfer: it reads the length,
 * sizes the file, streams ranged data into it and reports to the task's handler through message
 * codes (-1000 init, -100 progress, 0 finish, -1 error). The states are 2 queued, 1 downloading, 0
 * finished and -1 error, and a finished task is removed from the map.
 */
package com.milalix.youxt.net;

import android.os.Message;
import android.os.SystemClock;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.AppWall;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.Constants;
import com.milalix.youxt.utils.ResourceFileUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description:下载管理类
 */
public class DownLoadManager {
	//下载任务集合
	private static Map<String, DownloadTask> downloadTaskMap = new ConcurrentHashMap<String, DownloadTask>();
	//3条线程数
	private static ExecutorService threadPool = Executors.newFixedThreadPool(3);

	/**
		 * @param id 下载地址的id,作为唯一标示符
		 * @param downloadType 0：代表下载用户资源，1：代表下载应用商店资源
		 */
	public static DownloadTask pushTask(String id,String downLoadUrl, String fileDir, String fileName,
			DownLoadHandler handler,String downloadDesc,int downloadType) {
		DownloadTask downloadTask;
		// A known id never starts a second transfer, even if that task has failed. Only the
		// handler is replaced, so a new caller receives the running task's messages from then on.
		if (!downloadTaskMap.containsKey(id)) {
			downloadTask = new DownloadTask(id,downLoadUrl, fileDir, fileName, handler,
					downloadDesc,downloadType);
			downloadTask.setDownLoadState(2);
			downloadTask.setDownloadTime(System.currentTimeMillis());
			downloadTaskMap.put(id, downloadTask);
			threadPool.submit(new SubThread(downloadTask));
		} else {
			downloadTask = downloadTaskMap.get(id);
			downloadTask.setDownloadHandler(handler);
		}
		return downloadTask;
	}
	
	/**
		 * 新任务加入队列；已在队列中且出错的任务重新下载
		 */
	public static DownloadTask pushTask(DownloadTask downloadTask) {
		// A null argument returns null. A known task in state 1 or 2 is ignored. A failed task is
		// resubmitted with its stop flag cleared, because the error path sets stop to true and a
		// worker that found it still set would sleep forever after its first chunk.
		if (downloadTask != null) {
			if (!downloadTaskMap.containsKey(downloadTask.getId())) {
				downloadTask.setDownLoadState(2);
				downloadTask.setDownloadTime(System.currentTimeMillis());
				downloadTaskMap.put(downloadTask.getId(), downloadTask);
				threadPool.submit(new SubThread(downloadTask));
			} else if (downloadTask.getDownLoadState() == -1) {
				downloadTask.setStop(false);
				downloadTask.setDownLoadState(2);
				downloadTask.setDownloadTime(System.currentTimeMillis());
				threadPool.submit(new SubThread(downloadTask));
			}
		}
		return downloadTask;
	}
	
	/**
	 * @Description:下载资源
	 * @param detail
	 * @param downLoadHandler
	 */
	public static DownloadTask downloadResourceDetial(final ResourceDetail detail,DownLoadHandler downLoadHandler){
		DownloadTask downloadTask= null;
		String userId="";
		if(EducationApplication.user!=null)
		{
			userId=EducationApplication.user.userId;
		}
		// With user "7" and resource "42", this yields Constants.downloadResource +
		// "userID=7&resourceID=42"; if no one is logged in, the userID value is empty.
		String downLoadUrl = Constants.downloadResource + "userID="
				+ userId + "&resourceID=" + detail.id;
		String fileName=ResourceFileUtils.getFileNamebyResource(detail);
		String folderResource=ResourceFileUtils.getFileDirbyResource(detail);
		downloadTask = pushTask(detail.id, downLoadUrl, folderResource,fileName, downLoadHandler, detail.name,0);
		
		return downloadTask;
	}
	
	/**
	 * @Description:下载应用商店
	 * @param appWall
	 */
	public static DownloadTask downloadAppWall(final AppWall appWall,DownLoadHandler downLoadHandler){
		DownloadTask downloadTask= null;
		
		String userId = EducationApplication.user != null ? EducationApplication.user.userId : "";
		// The task id is appID followed by the app name, and the file is name plus version code
		// plus ".apk"; for example, name "Foo" at version 3 gives "Foo3.apk".
		downloadTask = pushTask(appWall.appID+appWall.getAppName(), Constants.downLoadAppWall
						+ "userID=" + userId + "&appID=" + appWall.appID, Constants.FOLDER_APPWALL, appWall.getAppName()
						+ appWall.getVersionCode()+".apk", downLoadHandler, appWall.getAppName(), 1);
		
		return downloadTask;
		
		
	}
	

	public static DownloadTask findDownLoadTaskById(String resourceId){
		// Returns null for unknown ids, and also once a download has finished, because finished
		// tasks are removed from the map.
		DownloadTask downloadTask= downloadTaskMap.get(resourceId);
		return downloadTask;
	}
	
	/**
	 * Downloading tasks are placed at the front. Waiting and failed tasks keep map iteration
	 * order, and finished tasks never appear because they are removed from the map.
	 */
	public static List<DownloadTask> findDownloadingResource(){
		List<DownloadTask> result = new ArrayList<DownloadTask>();;
		
		Set<Entry<String, DownloadTask>> entrySet = downloadTaskMap.entrySet();
		for(Iterator<Entry<String, DownloadTask>> ite=entrySet.iterator();ite.hasNext();){
			Entry<String, DownloadTask> next = ite.next();
			DownloadTask value = next.getValue();
			int downloadState = value.getDownLoadState();
			// 正在下载的排在最前，等待和出错的排在后面
			if(downloadState==1){
				// Inserting at index 0 reverses the relative order of downloading tasks: if A and
				// then B are iterated, the result starts with B, A.
				result.add(0,value);
			}else if(downloadState==2){
				result.add(value);
			}else if(downloadState==-1){
				result.add(value);
			}
		}
		return result;
	}
	/**
	 * Same selection and ordering as findDownloadingResource, but returns ids only.
	 */
	public static List<String> findDownloadingResourceID(){
		List<String> result = new ArrayList<String>();;
		
		Set<Entry<String, DownloadTask>> entrySet = downloadTaskMap.entrySet();
		for(Iterator<Entry<String, DownloadTask>> ite=entrySet.iterator();ite.hasNext();){
			Entry<String, DownloadTask> next = ite.next();
			DownloadTask value = next.getValue();
			int downloadState = value.getDownLoadState();
			if(downloadState==1){
				result.add(0,value.getId());
			}else if(downloadState==2){
				result.add(value.getId());
			}else if(downloadState==-1){
				result.add(value.getId());
			}
		}
		return result;
	}
	
	public static void exit(){
		// Each running worker then aborts at its next chunk, and because its id is gone, it sends
		// no error message. Queued workers still start, but they stop after their first chunk.
		downloadTaskMap.clear();
	}
	
	public static void pauseDownload() {
	}

	public static void restartDownload() {
	}

	/**
	 * Submitted to the executor as a Runnable, so run() executes on a pool thread and Thread.start
	 * is never used.
	 */
	static class SubThread extends Thread {
		private DownloadTask downLoadTask;

		public SubThread(DownloadTask downLoadTask) {
			this.downLoadTask = downLoadTask;

		}

		@Override
		public void run() {
			InputStream in = null;
			RandomAccessFile raf = null;
			try {
				// If the server sends no length header, this is -1, and setLength below throws,
				// which ends in the error path.
				int fileLength = getContentLength(downLoadTask.getDownLoadUrl());
				File file = new File(downLoadTask.getFileDir()
						+ downLoadTask.getFileName());
				// The path is directory plus name with no separator added, so fileDir must end
				// with a separator. For example, "/a/b" plus "c.mp3" gives "/a/bc.mp3", which
				// fails this check.
				if (!isInsideDir(file, downLoadTask.getFileDir())) {
					throw new Exception("invalid file name: " + downLoadTask.getFileName());
				}
				// "rws" mode writes both content and metadata through to storage on every write.
				raf = new RandomAccessFile(file, "rws");
				raf.setLength(fileLength);
				notifyDownloadInit(fileLength);
				downLoadTask.setFileSize(fileLength);
				in = this.getRangeStream(downLoadTask.getDownLoadUrl(), 0,
						fileLength - 1);
				byte[] buffer = new byte[1024 * 8];
				int sumDownLoad = 0;
				int len = 0;
				while ((len = in.read(buffer)) > 0) {
					// The seek goes to the running total because, after a pause, a new stream
					// starts at that offset rather than at zero.
					raf.seek(sumDownLoad);
					raf.write(buffer, 0, len);
					sumDownLoad += len;
					downLoadTask.setHasDownloadCount(sumDownLoad);
					// State 1 is set only after the first chunk arrives, so a task still waiting
					// on the connection reports 2.
					downLoadTask.setDownLoadState(1);
					notifyDownloadIng(sumDownLoad);
					// 任务已被移出队列时中止下载
					if (!downloadTaskMap.containsKey(downLoadTask.getId())) {
						throw new Exception();
					}
					// Pausing is only noticed after a chunk is written; the loop then polls once
					// per second. After resuming, it requests the rest: paused at 16384 of 100000
					// bytes, it sends "bytes=16384-99999".
					boolean isFromPause = false;
					while (downLoadTask.isStop()) {
						SystemClock.sleep(1000);
						isFromPause = true;
					}
					if (isFromPause) {
						in.close();
						in = this.getRangeStream(downLoadTask.getDownLoadUrl(),
								sumDownLoad, fileLength - 1);
					}
				}
				// The loop also ends when the stream ends early, so a short transfer is
				// treated as an error.
				if (sumDownLoad < fileLength) {
					throw new Exception("incomplete download");
				}
				// The finish message goes out before the task is removed, so a handler that looks
				// the task up by id at that moment still finds it.
				this.notifyDownloadFinish();
				downLoadTask.setDownLoadState(0);
				downloadTaskMap.remove(downLoadTask.getId());
				System.out.println(downLoadTask.getDownloadDesc()
						+ "*************************download finish");
			} catch (Exception e) {
				e.printStackTrace();
				// Aborts caused by removal from the map are silent. A failure that is still
				// registered is marked -1 with stop set, which lets pushTask(DownloadTask) restart
				// it.
				if (downloadTaskMap.containsKey(downLoadTask.getId())) {
					downLoadTask.setDownLoadState(-1);
					downLoadTask.setStop(true);
					this.notifyDownloadError();
					System.out.println(downLoadTask.getDownloadDesc()
							+ "*************************download error");
				}

			} finally {
				CommonUtil.closeStream(in);
				if (raf != null) {
					try {
						raf.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		private boolean isInsideDir(File file, String dir) throws java.io.IOException {
			// A null directory counts as the working directory. Adding the trailing separator
			// stops "/a/bc" from passing as being inside "/a/b".
			String dirPath = new File(dir == null ? "" : dir).getCanonicalPath();
			String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		}

		private void notifyDownloadError() {
			Message msg = new Message();
			msg.what = -1;
			downLoadTask.getDownloadHandler().sendMessage(msg);
		}

		private void notifyDownloadFinish() {
			Message msg = new Message();
			msg.what = 0;
			downLoadTask.getDownloadHandler().sendMessage(msg);
			
		}

		/**
		 * msg.obj is the boxed count of bytes written so far.
		 */
		private void notifyDownloadIng(int sumDownLoad) {
			Message msg = new Message();
			msg.what = -100;
			msg.obj = sumDownLoad;
			downLoadTask.getDownloadHandler().sendMessage(msg);
		}

		/**
		 * msg.obj is the boxed total length that the file was sized to.
		 */
		private void notifyDownloadInit(int contentLength) {
			Message msg = new Message();
			msg.what = -1000;
			msg.obj = contentLength;
			downLoadTask.getDownloadHandler().sendMessage(msg);
		}

		/**
		 * Opens a connection only to read the length header. Any exception leaves the result at 0.
		 */
		private int getContentLength(String path) {
			int result = 0;
			HttpURLConnection conn = null;
			try {
				URL url = new URL(path);
				conn = (HttpURLConnection) url.openConnection();
				result = conn.getContentLength();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null)
					conn.disconnect();
			}

			return result;
		}

		/**
		 * The Range end is inclusive, so fileLength - 1 covers the whole file. On failure this
		 * returns null, and run then fails on the read and goes to its error path.
		 */
		private InputStream getRangeStream(String path, int start, int end) {
			InputStream result = null;
			try {
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// 给定下载数据范围（断点续传）
				conn.addRequestProperty("Range", "bytes=" + start + "-" + end);
				result = conn.getInputStream();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	}
}
