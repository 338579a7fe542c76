/*
 * Shows an update dialog. initData reads the offered version, the download path and the
 * forced-update flag from the launching Intent, then compares that version with the installed one.
 * It shows either the download and cancel buttons or an up-to-date notice. Pressing download
 * enqueues the APK with the system DownloadManager and closes the dialog. Cancel either just
 * closes it or, for a forced update, exits the app through MainActivity. The activity keeps itself
 * and the enqueued download's id in static fields, and install opens the file named by the last
 * downLoadApk call only when its package and signatures match this app.
 */
package com.milalix.youxt.activity;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.utils.Constants;

import java.io.File;
import java.util.Arrays;

/**
 * 软件升级对话框
 * 
 */
public class CheckUpdateActivity extends BaseActivity {

    /**
     * Stays empty unless initData finds a newer version; it then holds Constants.HOST, a slash and
     * the path from the Intent.
     */
    private String downLoadUrl = "";// 下载路径

    /**
     * Each downLoadApk call replaces this with a timestamped name, and install reads it to find
     * the file, so install must follow that call on the same instance.
     */
    public String apkFileName = "youxuetang.apk";// 本地文件名称
    private DownloadManager downloadManager;
    private TextView tvDownload;
    private TextView tvCancle;
    private TextView tvUpdateDesc;
    private LinearLayout operationLayout;
    private TextView tvNotNeedUpdate;
    /**
     * The cancel button treats any value other than 0 as forced.
     */
    private int updateFlag = 0;//0非强制升级，1强制升级

    /**
     * Id returned by DownloadManager.enqueue for the latest request; it is 0 until a download has
     * been enqueued.
     */
    public static long downloadId = 0;
    /**
     * Set at the end of onCreate and never cleared here, so it refers to the most recently created
     * instance.
     */
    public static CheckUpdateActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_check_update);
        initView();
        initListener();
        initData();
        // It is only read when the download button is pressed, so fetching it after initData does
        // not affect setup.
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        instance = this;
    }

    private void initView() {
        tvDownload = (TextView) findViewById(R.id.tv_download);
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        tvUpdateDesc = (TextView) findViewById(R.id.tv_update_desc);
        operationLayout = (LinearLayout) findViewById(R.id.ll_update_operation_layout);
        tvNotNeedUpdate = (TextView) findViewById(R.id.tv_not_need_update_desc);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initListener() {
        tvDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShortToast("下载中……");
                downLoadApk(downLoadUrl);
                finish();
            }
        });

        tvCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(updateFlag == 0) {
                    finish();
                } else {
                    // On a forced update, declining closes the whole app rather than just this
                    // dialog.
                    MainActivity.instance.exitApp();
                }
            }
        });
    }

    private void initData() {
        Intent checkUpdateIntent = getIntent();
        if(checkUpdateIntent != null) {
            int versionCode = checkUpdateIntent.getIntExtra("versionCode",0);
            String downLoadUrl = checkUpdateIntent.getStringExtra("downloadUrl");
            String versionName = checkUpdateIntent.getStringExtra("versionName");
            updateFlag = checkUpdateIntent.getIntExtra("updateFlag",0);
            // Fallback used only if the package lookup below fails; the resource must parse as a
            // number or onCreate throws.
            double currentVersionCode = Double.parseDouble(getString(R.string.version));
            try {
                PackageInfo pi =getPackageManager().getPackageInfo(getPackageName(), 0);
                currentVersionCode = pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // With an Intent versionCode of 12 and an installed 11, the download option shows;
            // with 11 or lower, the buttons are hidden and 已是最新版本 shows.
            if(versionCode > currentVersionCode) {
                // The Intent's downloadUrl is a path relative to Constants.HOST; a missing extra
                // would be appended as the text null.
                this.downLoadUrl = Constants.HOST + "/" + downLoadUrl;
                operationLayout.setVisibility(View.VISIBLE);
                tvUpdateDesc.setText("最新版本" + versionName);
                tvNotNeedUpdate.setVisibility(View.GONE);
                tvUpdateDesc.setVisibility(View.VISIBLE);
            } else {
                tvUpdateDesc.setVisibility(View.GONE);
                tvNotNeedUpdate.setVisibility(View.VISIBLE);
                tvNotNeedUpdate.setText("已是最新版本");
                operationLayout.setVisibility(View.GONE);
            }
        }
    }

    public void downLoadApk(String url) {
        Uri resource = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(resource);
        // Wi-Fi or mobile data is allowed, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type comes from the URL's extension, so a path ending in .apk yields the APK
        // type when the platform map knows it.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);
        request.setShowRunningNotification(true);//下载中通知栏是否显示
        request.setVisibleInDownloadsUi(true);// 出现在下载栏里面
        // Each call gets a new name, e.g. youxuetang1712.apk for a millisecond time of 1712, so
        // repeated downloads do not overwrite an earlier file.
        apkFileName = "youxuetang" + System.currentTimeMillis() + ".apk";
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkFileName);
        request.setTitle(getString(R.string.app_name) + "下载更新.....");
        // Enqueueing returns at once, and the download continues in the system service after this
        // activity finishes.
        downloadId = downloadManager.enqueue(request);
    }

    public void install() {
        // Rebuilds the path that setDestinationInExternalPublicDir used: the external storage
        // root, then the Downloads directory, then apkFileName.
        String str = "/" + Environment.DIRECTORY_DOWNLOADS + "/" + apkFileName;
        String fileName = Environment.getExternalStorageDirectory() + str;
        // Does nothing, without any message, when the archive is unreadable or not signed like
        // this app.
        if (!isSignedLikeThisApp(fileName)) {
            return;
        }
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.fromFile(new File(fileName)),"application/vnd.android.package-archive");
        startActivity(installIntent);
    }

    /**
     * True only when the archive parses, carries at least one signature, has this app's package
     * name, and its signature array equals the installed package's element by element in the same
     * order.
     */
    private boolean isSignedLikeThisApp(String archivePath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
