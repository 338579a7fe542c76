/*
 * Shows a list of apps fetched from the server, each row with an icon, a rating, a download count,
 * a size and a download button. onCreate creates AppWallHandler on the main thread, binds the
 * views and shows a loading dialog. It then starts GetAppWallListThread, which calls the api off
 * the main thread and posts one Message to that handler. The handler hides the dialog and either
 * installs an AppWallAdapter over the list or shows a toast. For each row the adapter starts an
 * icon load and passes a DownloadListener to CommonUtil.initAppWallStatus; that listener drives
 * the row's progress dialog and turns the button into an install action.
 */
package com.milalix.youxt.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.bean.AppWall;
import com.milalix.youxt.net.DownLoadHandler;
import com.milalix.youxt.net.DownloadListener;
import com.milalix.youxt.thread.LoadImageAsyTask;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * APP应用墙
 */
public class AppWallActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private ListView lvAppWall;
    /**
     * Stays null until onCreate, and GetAppWallListThread sends its result through it, so it must
     * exist before the thread starts.
     */
    private AppWallHandler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_wall);
        // Created before initlistViewAppWallContent starts the worker thread; because it is built
        // on the main thread, handleMessage runs there and can touch views.
        handler = new AppWallHandler();

        initView();
        setListener();
        initlistViewAppWallContent();

    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_title_left);
        lvAppWall = (ListView) findViewById(R.id.lv_app_wall);

    }

    private void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText(getString(R.string.app_wall));
    }

    public void initlistViewAppWallContent() {
        // Every message the handler receives hides this dialog again, whether the load succeeded
        // or failed.
        showLoadingDialog();
        new GetAppWallListThread().start();

    }

    /**
     * 获取应用墙列表
     */
    private class GetAppWallListThread extends Thread {
        public void run() {
            super.run();
            // Exactly one message is built per run; its what is either getAppListSuccess or
            // netError.
            Message msg = new Message();
            try {
                // With no logged-in user the request goes out with an empty user id instead of
                // failing.
                String userId = "";
                if (null != EducationApplication.user) {
                    userId = EducationApplication.user.userId;
                }
                List<AppWall> appWallList = api.getAppWalls("0", userId, 10012);
                // A null result still counts as success with an empty list, so the screen shows no
                // rows rather than an error toast.
                if (null != appWallList) {
                    msg.what = AppWallHandler.getAppListSuccess;
                    msg.obj = appWallList;
                } else {
                    msg.what = AppWallHandler.getAppListSuccess;
                    msg.obj = new ArrayList<AppWall>();
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = AppWallHandler.netError;
            }
            handler.sendMessage(msg);

        }
    }

    private class AppWallHandler extends Handler {
        public static final int getAppListSuccess = 0;
        public static final int not_login = 1;
        public static final int netError = -1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs first for every message, including unknown codes, so the loading dialog never
            // stays up after a response.
            hidenDialog();
            switch (msg.what) {
                //获得appList成功
                case getAppListSuccess:
                    // Unchecked cast; GetAppWallListThread always puts a List here, never null,
                    // whenever it sends this code.
                    List<AppWall> appList = (List<AppWall>) msg.obj;
                    // Each successful load builds a fresh adapter and replaces any earlier one on
                    // the ListView.
                    AppWallAdapter adapter = new AppWallAdapter(appList);
                    lvAppWall.setAdapter(adapter);
                    break;

                case not_login:
                    showShortToast(getString(R.string.user_not_login));
                    break;

                case netError:
                    showShortToast(getString(R.string.net_error));
                    break;
                default:
                    break;
            }

        }

    }

    class AppWallAdapter extends BaseAdapter {
        /**
         * 存放appWall的数据
         */
        List<AppWall> appWalls = new ArrayList<AppWall>();

        public AppWallAdapter() {

        }

        public AppWallAdapter(List<AppWall> appWalls) {
            this.appWalls = appWalls;
        }

        @Override
        public int getCount() {
            return appWalls.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position index itself, not the AppWall; getView reads appWalls directly
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AppWall appWall = appWalls.get(position);
            // Recycled rows are reused, and every child view below is set again on each call so a
            // reused row does not keep values from the app it showed before.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_app_wall,
                        null);
            }
            ImageView ivAppIcon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
            TextView tvAppTitle = (TextView) convertView.findViewById(R.id.tv_app_title);
            RatingBar rbScore = (RatingBar) convertView.findViewById(R.id.rb_score);
            TextView tvDownloadDesc = (TextView) convertView.findViewById(R.id.tv_downloaddesc);
            TextView tvAppSize = (TextView) convertView.findViewById(R.id.tv_spp_size);
            final Button btOpen = (Button) convertView.findViewById(R.id.bt_open);
            // A new progress dialog is created on every getView call and is reached only by this
            // row's download listener below.
            final ProgressDialog pd = CommonUtil.getDownLoadDialog(AppWallActivity.this);

            //给ImageView设置tag
            ivAppIcon.setTag(appWall.appID);
            // The icon task gets the same appID that was just put on the ImageView as its tag,
            // together with the view itself.
            LoadImageAsyTask loadImageAsyTask = new LoadImageAsyTask(appWall.appID,
                    ivAppIcon, 0);
            loadImageAsyTask.execute(appWall.appID);

            tvAppTitle.setText(appWall.getAppName());
            rbScore.setRating(appWall.getScore());
            // The count is shown in units of ten thousand; a downloadDesc of 12 displays as
            // "12万次下载".
            tvDownloadDesc.setText(appWall.getDownloadDesc() + "万次下载");
            tvAppSize.setText(appWall.getAppSize() + "M");
            // The listener callbacks below update this row's dialog and button through the
            // DownLoadHandler passed to initAppWallStatus.
            CommonUtil.initAppWallStatus(appWall, btOpen, AppWallActivity.this, new DownLoadHandler(new DownloadListener() {
                @Override
                public void downLoadInit(int downloadSum) {
                    if (pd != null) {
                        // The total becomes the dialog's maximum, so later progress counts are
                        // shown against it; with a max of 500, a count of 250 shows half done.
                        pd.setMax(downloadSum);
                        pd.show();
                    }
                }

                @Override
                public void downLoadProgress(int downloadCount) {
                    if (pd != null) {
                        pd.setProgress(downloadCount);
                    }
                }

                @Override
                public void downLoadSuccess() {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    // After a download the button reads "install", and tapping it installs the
                    // file at FOLDER_APPWALL + appName + versionCode + ".apk"; an app named Foo
                    // with versionCode 3 resolves to Foo3.apk in that folder.
                    btOpen.setText("安装");
                    btOpen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtil.installApk(new File(Constants.FOLDER_APPWALL + appWall.getAppName() + appWall.getVersionCode() + ".apk"), AppWallActivity.this);
                        }
                    });
                }

                @Override
                public void downLoadError() {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    // On failure the button reads "download failed", and the empty click listener
                    // replaces any earlier one, so taps then do nothing.
                    btOpen.setText("下载失败");
                    btOpen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }));

            return convertView;
        }

    }

}
