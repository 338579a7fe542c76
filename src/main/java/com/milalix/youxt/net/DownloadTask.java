/*
 * Describes one download: its source, target file, progress counters, state and type, plus the
 * handler that reports its progress. The full constructor also creates the target directory and an
 * empty target file if they do not exist yet. Tasks sort by downloadTime, newest first.
 */
package com.milalix.youxt.net;

import java.io.File;
import java.io.IOException;

/**
 * 下载任务类
 * 可比较
 */
public class DownloadTask implements Comparable<DownloadTask>{
	/**
	 * State codes held in downLoadState; a task built by either constructor starts at 0, the value
	 * of downloadState_complete.
	 */
	public static final int downloadState_error = -1;//下载失败
	public static final int downloadState_complete = 0;//下载成功
	public static final int downloadState_ing = 1;//正在下载
	public static final int downloadState_waiting = 2;//等待下载中

	public static final int downloadType_resource = 0;//资源下载
	public static final int downloadType_appWall = 1;//应用墙下载

	private String id;//资源id
	private String downLoadUrl  = "";//下载路径
	private String fileDir;//文件目录
	private String fileName;//文件名
	/**
	 * Byte counters are int, so they hold sizes only up to Integer.MAX_VALUE, about 2 GB.
	 */
	private int hasDownloadCount;//已经下载多少个字节
	private int fileSize;//文件大小
	private int downLoadState;//状态
	private DownLoadHandler downloadHandler;//handler
	private String downloadDesc;//下载描述信息
	private int  downloadType  = downloadType_resource;//默认下载类型
	private boolean isStop; //是否终止下载
	/**
	 * Sort key for compareTo; neither constructor sets it, so it stays 0 until setDownloadTime is
	 * called.
	 */
	private long downloadTime; //获得下载的时间

	public DownloadTask(){
	}
	public DownloadTask(String id,String downLoadUrl, String fileDir,
			String fileName,DownLoadHandler downloadHandler,String downLoadDesc,int downloadType) {
		super();
		this.id = id;
		this.downLoadUrl = downLoadUrl;
		this.fileDir = fileDir;
		this.fileName = fileName;
		this.downloadHandler = downloadHandler;
		this.downloadDesc = downLoadDesc;
		this.downloadType = downloadType;
		//文件初始化
		File dir = new File(fileDir);
		// The file path is fileDir + fileName with no separator added, so fileDir must end with
		// one: "files/dl/" and "a.mp4" give "files/dl/a.mp4".
		File file = new File(fileDir + fileName);
		if(!dir.exists())
			dir.mkdirs();
		if(!file.exists())
			try {
				// A creation failure is only printed; the task is still constructed.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDownLoadUrl() {
		return downLoadUrl;
	}
	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}
	public String getFileDir() {
		return fileDir;
	}
	public void setFileDir(String fileDir) {
		this.fileDir = fileDir;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public int getHasDownloadCount() {
		return hasDownloadCount;
	}
	public void setHasDownloadCount(int hasDownloadCount) {
		this.hasDownloadCount = hasDownloadCount;
	}
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public int getDownLoadState() {
		return downLoadState;
	}
	public void setDownLoadState(int downLoadState) {
		this.downLoadState = downLoadState;
	}
	public DownLoadHandler getDownloadHandler() {
		return downloadHandler;
	}
	public void setDownloadHandler(DownLoadHandler downloadHandler) {
		this.downloadHandler = downloadHandler;
	}
	public String getDownloadDesc() {
		return downloadDesc;
	}
	public void setDownloadDesc(String downloadDesc) {
		this.downloadDesc = downloadDesc;
	}
	public int getDownloadType() {
		return downloadType;
	}
	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}
	public boolean isStop() {
		return isStop;
	}
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}
	public long getDownloadTime() {
		return downloadTime;
	}
	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}

	//比较下载的时间 较新的排在前面
	@Override
	public int compareTo(DownloadTask another) {
		// Larger downloadTime sorts first: times 200 and 100 give -1 for the 200 task, placing it
		// ahead, and equal times give 0. Comparing rather than subtracting cannot overflow.
		int result = 0;
		if(this.downloadTime > another.downloadTime){
			result = -1;
		}else if(this.downloadTime < another.downloadTime){
			result = 1;
		}
		return result;
	}
	
}
