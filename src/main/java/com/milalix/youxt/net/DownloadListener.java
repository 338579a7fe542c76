/*
 * Callbacks for a download's start count, progress count, success and failure.
 */
package com.milalix.youxt.net;

public interface DownloadListener {
	public void downLoadInit(final int sumCount);

	public void downLoadProgress(final int count);

	public void downLoadSuccess();
	
	public void downLoadError();
}
