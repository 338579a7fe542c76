/*
 * Listener with a single initialisation callback for downloads.
 */
package com.milalix.youxt.net;

/**
 * @Description:下载所有的监听器
 */
public interface AllDownloadListener {
	public void downloadInit();
}
