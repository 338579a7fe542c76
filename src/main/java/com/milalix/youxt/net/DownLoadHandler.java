/*
 * Turns download status messages into listener callbacks on the thread that created the handler. A
 * download thread posts a Message whose what is one of the four status codes, with an Integer in
 * obj for init and progress, and handleMessage fans the matching callback out to each registered
 * listener in order of registration.
 */
package com.milalix.youxt.net;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载进度条的handler
 */
public class DownLoadHandler extends Handler{
	
	public static final int download_init = -1000;//初始化
	public static final int download_ing = -100;//正在下载
	public static final int download_finish = 0;//下载完成
	public static final int download_net_error = -1;//下载错误
	
	private DownloadListener downloadListener;
	private List<DownloadListener> downloadListenerList = new ArrayList<DownloadListener>();
	public DownLoadHandler(DownloadListener downloadListener){
		this.downloadListener = downloadListener;
		downloadListenerList.add(downloadListener);
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Codes other than the four constants are ignored.
		switch (msg.what) {
		case download_init:
			notifyInit(msg);
			break;
		case download_ing:
			notyifyDownloading(msg);
			break;
		case download_finish:
			notifyDownloadSuccess();
			break;
		case download_net_error:
			notifyNetError();
			break;
		default:
			break;
		}
	}
	private void notifyDownloadSuccess() {
		for (DownloadListener downloadListener : downloadListenerList) {
			downloadListener.downLoadSuccess();
		}
	}
	private void notifyInit(Message msg) {
		int sumCount =0 ;
		Object objFromMsg = msg.obj;
		// A missing or non-Integer obj reports 0, so a String "100" gives sumCount 0.
		if(objFromMsg != null && objFromMsg instanceof Integer){
			sumCount = (Integer) objFromMsg;
		}
		for (DownloadListener downloadListener : downloadListenerList) {
			downloadListener.downLoadInit(sumCount);;
		}
	}
	private void notyifyDownloading(Message msg) {
		int count = 0;
		Object obj = msg.obj;
		if(obj != null && obj instanceof Integer){
			count = (Integer) obj;
		}
		for (DownloadListener downloadListener : downloadListenerList) {
			downloadListener.downLoadProgress(count);
		}
	}
	private void notifyNetError() {
		for (DownloadListener downloadListener : downloadListenerList) {
			downloadListener.downLoadError();
		}
	}
	
	public void addDownloadListener(DownloadListener downloadListener){
		// Null listeners are not added.
		if(downloadListener != null){
			downloadListenerList.add(downloadListener);
		}
	}
	public List<DownloadListener> getDownloadListenerList() {
		return downloadListenerList;
	}
	/**
	 * Replaces the whole list, including the listener passed to the constructor; later callbacks
	 * go only to the new list's members.
	 */
	public void setDownloadListenerList(List<DownloadListener> downloadListenerList) {
		this.downloadListenerList = downloadListenerList;
	}
	
	
}
