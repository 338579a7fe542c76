/*
 * Shows four entries with counts taken from DownloadStore: tasks in progress, and downloaded
 * videos, audio and documents. The counts are recomputed in onResume and again on every
 * DownloadStore change while the view is registered. A tap on any entry opens
 * DownloadDetailActivity with a resource type code, and only the in-progress entry also sets the
 * downloading-only flag.
 */
package com.milalix.youxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.dao.models.DownloadTask;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.view.CustomToolbar;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;

import java.util.Arrays;
import java.util.List;

/**
 * 我的下载：正在下载、已下载的视频、音频、文档，各项进入DownloadDetailActivity
 */
public class DownloadManagerActivity extends BaseActivity implements RxViewDispatch, View.OnClickListener {

    CustomToolbar mToolbar;
    TextView tvDownloading;
    TextView tvVideo;
    TextView tvAudio;
    TextView tvDoc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        mToolbar = (CustomToolbar) findViewById(R.id.tool_bar);
        tvDownloading = (TextView) findViewById(R.id.tv_downloading);
        tvVideo = (TextView) findViewById(R.id.tv_downloaded_video);
        tvAudio = (TextView) findViewById(R.id.tv_downloaded_audio);
        tvDoc = (TextView) findViewById(R.id.tv_downloaded_doc);
        showTitleBack();
        setTitle("我的下载");
        tvDownloading.setOnClickListener(this);
        tvVideo.setOnClickListener(this);
        tvAudio.setOnClickListener(this);
        tvDoc.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCounts();
    }

    /**
     * 按类型统计条数，分类与TabDownloadFragment一致：mp4 视频，mp3 音频，其他为文档
     */
    private void updateCounts() {
        // One pass over the downloaded tasks: "mp4" counts as video, "mp3" as audio, and anything
        // else, including a null type, as a document.
        int video = 0, audio = 0, doc = 0;
        for (DownloadTask task : DownloadStore.instance().getDownloadedTasks()) {
            // The constant is compared against the type, so a task with a null type cannot throw
            // here and falls through to the document count.
            if ("mp4".equals(task.getType())) {
                video++;
            } else if ("mp3".equals(task.getType())) {
                audio++;
            } else {
                doc++;
            }
        }
        // Each label is its string resource followed by the count in full-width parentheses. The
        // in-progress count is the size of DownloadStore's downloading list.
        tvDownloading.setText(getString(R.string.downloading) + "（" + DownloadStore.instance().getDownloadingTasks().size() + "）");
        tvVideo.setText(getString(R.string.downloadedvideo) + "（" + video + "）");
        tvAudio.setText(getString(R.string.downloadedaudio) + "（" + audio + "）");
        tvDoc.setText(getString(R.string.downloadeddoc) + "（" + doc + "）");
    }

    @Override
    public void onClick(View v) {
        // One intent is built and its extras are set by which view was clicked.
        Intent intent = new Intent(this, DownloadDetailActivity.class);
        switch (v.getId()) {
            case R.id.tv_downloading:
                // The in-progress entry sends type code 2 plus the downloading-only flag; the
                // other entries send 0 for video, 1 for audio and 3 for documents, with no flag.
                intent.putExtra(DownloadDetailActivity.DATA_RESOURCE_TYPE, 2);
                intent.putExtra(DownloadDetailActivity.DATA_DOWNLOADING_ONLY, true);
                break;
            case R.id.tv_downloaded_video:
                intent.putExtra(DownloadDetailActivity.DATA_RESOURCE_TYPE, 0);
                break;
            case R.id.tv_downloaded_audio:
                intent.putExtra(DownloadDetailActivity.DATA_RESOURCE_TYPE, 1);
                break;
            case R.id.tv_downloaded_doc:
                intent.putExtra(DownloadDetailActivity.DATA_RESOURCE_TYPE, 3);
                break;
        }
        startActivity(intent);
    }

    @Override
    public CustomToolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange change) {
        switch (change.getStoreId()) {
            // Any change from DownloadStore recounts all four entries.
            case DownloadStore.ID:
                updateCounts();
                break;
        }
    }

    @Override
    public void onRxError(@NonNull RxError error) {

    }

    @Override
    public void onRxViewRegistered() {

    }

    @Override
    public void onRxViewUnRegistered() {

    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToRegister() {
        // Registers this view with DownloadStore so its changes reach onRxStoreChanged.
        return Arrays.asList((RxStore) DownloadStore.instance());
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }
}
