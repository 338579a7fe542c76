/*
 * Reacts to download events for one resource by driving a progress dialog and a single action
 * button. downLoadInit marks the button as downloading and sizes the dialog, downLoadProgress
 * advances it, and either downLoadSuccess or downLoadError closes it. On success the download is
 * recorded in the local resource table off the UI thread and the file is passed to EncUtils. The
 * button is then relabelled to play or open the resource. On error the button restarts the
 * download with a new handler that wraps this same listener.
 */
package com.milalix.youxt.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.dao.ResourceRecordDao;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.EncUtils;

/**
 * \if ENGLISH
 * Download resource listener default implementation
 * \else
 * 下载资源的监听事件默认实现
 * \endif
 * 
 */
public class DownloadListenerDefault implements DownloadListener {
    /**
     * \if ENGLISH
     * Progress dialog.
     * \else
     * 进度对话框
     * \endif
     */
    private ProgressDialog downLoadProgress = null;
    
    /**
     * \if ENGLISH
     * Resource details.
     * \else
     * 资源的详细情况
     * \endif
     */
    private ResourceDetail resourceDetail = null;
    
    /**
     * \if ENGLISH
     * Button buy.
     * \else
     * 购买的按钮
     * \endif
     */
    private Button btBuy;
    
    /**
     * \if ENGLISH
     * Context.
     * \else
     * 上下文
     * \endif
     */
    private Context context;
    
    /**
     * \if ENGLISH
     * Module ID.
     * \else
     * 模块ID
     * \endif
     */
    private int moduleId;
    
    /**
     * \if ENGLISH
     * Download the listening event.
     * \else
     * 下载监听事件
     * \endif
     */
    private DownloadListenerDefault downloadListenerDefault;
    
    /**
     * Optional download icon, set only by the six-argument constructor; when present it is hidden
     * as soon as a download starts.
     */
    private ImageView ivDownload;
    
    /**
     * \if ENGLISH
     * Construction method.
     * \else
     * 构造方法
     * \endif
     * 
     * @param downLoadProgress 
     * downLoadProgress
     * @param resourceDetail 
     * resourceDetail
     * @param btBuy
     * btBuy
     * @param context 
     * context
     * @param moduleId 
     * moduleId
     */
    public DownloadListenerDefault(ProgressDialog downLoadProgress, ResourceDetail resourceDetail, Button btBuy, Context context, int moduleId) {
        this.downLoadProgress = downLoadProgress;
        this.resourceDetail = resourceDetail;
        this.btBuy = btBuy;
        this.context = context;
        this.moduleId = moduleId;
        // Kept so the anonymous click listener in downLoadError, where this would mean the click
        // listener itself, can hand this object to the retry handler.
        this.downloadListenerDefault = this;
    }
    
    /**
     * Same as the other constructor but also takes the download icon to hide; with the
     * five-argument form ivDownload stays null.
     */
    public DownloadListenerDefault(ProgressDialog downLoadProgress, ResourceDetail resourceDetail, Button btBuy, ImageView ivDownload, Context context, int moduleId) {
        this.downLoadProgress = downLoadProgress;
        this.resourceDetail = resourceDetail;
        this.btBuy = btBuy;
        this.context = context;
        this.moduleId = moduleId;
        this.ivDownload = ivDownload;
        this.downloadListenerDefault = this;
    }

    /**
     * \if ENGLISH
     * Initialize the download toggle.
     * \else
     * 初始化下载触发事件
     * \endif
     * 
     * @param downloadSum 
     * downloadSum int类型
     */
    @Override
    public void downLoadInit(int downloadSum) {
        if (ivDownload != null) {
            ivDownload.setVisibility(View.GONE);
        }
        // The button stays visible during the download so it can later be relabelled for play,
        // open or retry.
        btBuy.setText("下载中");
        btBuy.setVisibility(View.VISIBLE);
        // Only an existing dialog that is not yet showing is sized and shown, so a repeated init
        // does not reset a visible dialog.
        if (downLoadProgress != null && !downLoadProgress.isShowing()) {
            // Maximum and progress are both divided by 1024 with integer division, so they stay on
            // one scale: a downloadSum of 10240 gives a maximum of 10, and any sum under 1024
            // gives 0.
            downLoadProgress.setMax(downloadSum/1024);
            // show() can fail once the hosting activity is finishing; the failure is only logged,
            // and the button changes above still stand.
            try {
                downLoadProgress.show();
            } catch (Exception e) {
                Log.e("DownloadListenerDefault", "activity has finished ProgressDialog error");
            }
        }
    }

    /**
     * \if ENGLISH
     * Displays the download progress.
     * \else
     * 显示下载进展情况
     * \endif
     * 
     * @param downloadCount
     * int download Count
     */
    @Override
    public void downLoadProgress(int downloadCount) {
        if (downLoadProgress != null) {
            try {
                // Uses the same 1024 scaling as the maximum: a downloadCount of 5120 sets progress
                // 5 of the 10 from the downLoadInit example.
                downLoadProgress.setProgress(downloadCount/1024);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * \if ENGLISH
     * Prompt after the success of the download.
     * \else
     * 下载成功以后进行的提示
     * \endif
     */
    @Override
    public void downLoadSuccess() {
        if (downLoadProgress != null && downLoadProgress.isShowing()) {
            try {
                downLoadProgress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
        if(resourceDetail != null){
            // The database write runs on an AsyncTask background thread so the UI thread is not
            // blocked; its failures are only printed.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        ResourceRecordDao downLoadDao = new ResourceRecordDao(context);
                        String userId="0";
                        // With no logged-in user the record is stored under the user id "0".
                        if(EducationApplication.user==null){
                            userId = "0";
                        }else{
                            userId =EducationApplication.user.userId;
                        }
                        // The record is stamped with the current time in epoch milliseconds.
                        downLoadDao.addRecord(resourceDetail, userId, moduleId, System.currentTimeMillis(), 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

            }.execute();
        }
        EncUtils.encResourceFile(resourceDetail);
        
        // The comparison ignores case, so a type of MP4 or Mp3 also gets the play label; every
        // other type, including null, gets the open label.
        if("mp3".equalsIgnoreCase(resourceDetail.type) || "mp4".equalsIgnoreCase(resourceDetail.type)  || "flv".equalsIgnoreCase(resourceDetail.type) 
                || "avi".equalsIgnoreCase(resourceDetail.type) || "swf".equalsIgnoreCase(resourceDetail.type) || "rmvb".equalsIgnoreCase(resourceDetail.type)){
            btBuy.setText("播放");
        }else{
            btBuy.setText("打开");
        }
        // Replaces any earlier click handler, so after success a tap opens the downloaded resource
        // with this module id.
        btBuy.setOnClickListener(new View.OnClickListener() {          
            @Override
            public void onClick(View v) {
                CommonUtil.openResourceFromIntent(resourceDetail, context, moduleId);
            }
        });
    }
    
    /**
     * \if ENGLISH
     * Download error prompt.
     * \else
     * 下载出错时的提示
     * \endif
     */
    @Override
    public void downLoadError() {
        if (downLoadProgress != null && downLoadProgress.isShowing()) {
            try {
                downLoadProgress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
        btBuy.setText("下载失败");
        // Tapping retries: a new download starts with a handler around this listener, so the same
        // init, progress, success and error callbacks run again.
        btBuy.setOnClickListener(new View.OnClickListener() {          
            @Override
            public void onClick(View arg0) {
                DownLoadManager.downloadResourceDetial(resourceDetail, new DownLoadHandler(downloadListenerDefault));
                btBuy.setText("下载中");
            }
        });
    }

    public ProgressDialog getDownLoadProgress() {
        return downLoadProgress;
    }

    public void setDownLoadProgress(ProgressDialog downLoadProgress) {
        this.downLoadProgress = downLoadProgress;
    }

    public ResourceDetail getResourceDetail() {
        return resourceDetail;
    }

    public void setResourceDetail(ResourceDetail resourceDetail) {
        this.resourceDetail = resourceDetail;
    }

    public Button getBtBuy() {
        return btBuy;
    }

    public void setBtBuy(Button btBuy) {
        this.btBuy = btBuy;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }
}
