/*
 * Receives DownloadManager completion broadcasts and starts installation only when the finished
 * download is the one CheckUpdateActivity recorded in its static downloadId.
 */
package com.milalix.youxt.broadcast;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milalix.youxt.activity.CheckUpdateActivity;

public class DownloadAppUpdateReciver extends BroadcastReceiver {
    //接受下载完成广播
    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without a download id yields -1L here.
        long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        if(CheckUpdateActivity.downloadId==downloadApkId){
            CheckUpdateActivity.instance.install();
        }
    }
}
