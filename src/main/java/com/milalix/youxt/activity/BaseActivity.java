/*
 * Base for the app's activities. On create it signals push app start, loads the network-error
 * text, gets the Api instance and builds the shared loading dialog; resume and pause are reported
 * to analytics. Rx subscriptions registered by subclasses are held in one CompositeSubscription
 * and cancelled in onDestroy. The title helpers go through getToolbar(), which returns null here,
 * so they do nothing unless a subclass supplies a toolbar. A "download all" flow converts
 * ResourceDetail items to ResourceData, drops those DownloadStore does not mark as NOT downloaded,
 * and shows a multi-choice dialog whose confirmed rows go to DownloadActionCreator.
 */
package com.milalix.youxt.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.milalix.youxt.R;
import com.milalix.youxt.actions.DownloadActionCreator;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.net.AllDownloadListener;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.net.IApi;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.view.CustomProgressDialog;
import com.milalix.youxt.view.CustomToolbar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 所有activity的基类，主要为统一处理的东西做封装
 */
public abstract class BaseActivity extends AppCompatActivity implements CustomProgressDialog.HintDialogHelper {
    public String modelId = "";
    public String netErrorTip = "";//网络错误
    /**
     * Once unsubscribed, a CompositeSubscription immediately unsubscribes anything added later.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * Id used with showDialog and dismissDialog; onCreateDialog maps it to mLoadingDialog.
     */
    private static final int DIALOG_LOADING = 10086;
    /**
     * Created lazily once in onCreateDialog, then reused for every later
     * showDialog(DIALOG_LOADING).
     */
    private CustomProgressDialog mLoadingDialog;

    /**
     * 服务器接口（apis.xml）
     */
    public IApi api;
    /**
     * 加载对话框，与showLoadingDialog显示的是同一个
     */
    public Dialog dialog;
    /**
     * 下载全部开始后通知子类刷新
     */
    public AllDownloadListener allDownloadListener;
    /**
     * 更多菜单中的全部播放、下载全部、搜索、同步项及菜单本身，由initViewVisible决定可见性
     */
    protected View tvAllPlayer, llAllPlay, llDownAll, llSearch, llSync;
    protected PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        netErrorTip = getString(R.string.net_error);
        api = Api.getInstance(this);
        // Calling onCreateDialog here creates and caches mLoadingDialog before any
        // showLoadingDialog() call.
        dialog = onCreateDialog(DIALOG_LOADING);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels still-running requests so their callbacks do not reach a destroyed activity.
        if (!mSubscriptions.isUnsubscribed()) {
            mSubscriptions.unsubscribe();
        }
    }

    /**
     * 注册订阅，在onDestroy时统一取消
     */
    public void registerSubscription(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    /**
     * 让子类重写，选择性是否需要自定义toolbar，没有就return null
     */
    public CustomToolbar getToolbar() {
        return null;
    }

    public Button getLeftTitleButton() {
        // getToolbar() is called twice, so subclasses should return the same instance each time.
        return getToolbar() != null ? getToolbar().getLeftButton() : null;
    }

    public Button getRightTitleButton() {
        return getToolbar() != null ? getToolbar().getRightButton() : null;
    }

    public void showTitleBack() {
        if (getLeftTitleButton() != null) {
            getLeftTitleButton().setVisibility(View.VISIBLE);
            // Each call replaces the listener; a tap closes the activity.
            getLeftTitleButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
        }
    }

    public void hideTitleBack() {
        if (getLeftTitleButton() != null) {
            // INVISIBLE keeps the button's layout space, unlike GONE.
            getLeftTitleButton().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (getToolbar() != null) {
            getToolbar().setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (getToolbar() != null) {
            getToolbar().setTitle(getString(titleId));
        }
    }

    @Override
    public void setTitleColor(int textColor) {
        if (getToolbar() != null) {
            getToolbar().getTitleTextView().setTextColor(textColor);
        }
    }

    public void showShortToast(String text) {
        ToastUtils.show(this, text);
    }

    public void showLongToast(String text) {
        ToastUtils.show(this, text, true);
    }

    public void showNetErrorToast() {
        ToastUtils.show(this, netErrorTip);
    }

    /**
     * 关闭加载
     */
    public void hidenDialog() {
        hideLoadingLoading();
    }

    /**
     * 子类重写，决定更多菜单中各项的可见性
     */
    protected void initViewVisible() {
    }

    /**
     * 子类重写，取可下载的资源后调用showAllDownLoad(PopupWindow, List)
     */
    public void getAllowDownload(int startIndex, int totalPages, PopupWindow popupWindow) {
    }

    /**
     * 打开资源详情，详情页按资源id取完整数据
     */
    public void opentResourceDetail(ResourceDetail resourceDetail, int moduleId) {
        Intent intent = new Intent(this, ResourceDetailActivity.class);
        // The detail screen receives the converted ResourceData under the "Resource" key.
        intent.putExtra("Resource", toResourceData(resourceDetail));
        startActivity(intent);
    }

    /**
     * 显示加载
     */
    public void showLoadingDialog() {
        // Activity-managed dialog: the first show calls onCreateDialog, which returns the cached
        // mLoadingDialog.
        showDialog(DIALOG_LOADING);
    }

    /**
     * 关闭加载
     */
    public void hideLoadingLoading() {
        // The guard matters because dismissDialog throws IllegalArgumentException for an id that
        // was never shown through showDialog.
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            dismissDialog(DIALOG_LOADING);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        if (id == DIALOG_LOADING) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new CustomProgressDialog(this);
                // The dialog asks this activity for its hint text, web-page flag and cancelable
                // flag; the defaults below return no hint, false and false.
                mLoadingDialog.setBuildHelper(this);
            }
            dialog = mLoadingDialog;
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public String getHintText() {
        return null;
    }

    @Override
    public boolean isWebPage() {
        return false;
    }

    @Override
    public boolean isHintDialogCancelable() {
        return false;
    }

    /**
     * Selection state of the last shown download dialog: index 0 is "select all", index i maps to
     * unDownloaded.get(i - 1).
     */
    boolean[] checked;

    protected void showAllDownLoad(List<ResourceData> temp) {
        final ArrayList<ResourceData> unDownloaded = removeDownloaded(temp);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("选择要下载的资源");
        try {
            // For an empty list only a toast is shown and no dialog is built.
            if (unDownloaded == null || unDownloaded.size() == 0) {
                ToastUtils.show(BaseActivity.this, "暂无可下载资源");
                return;
            }
            // One extra slot for the select-all row; e.g. 3 resources give 4 entries, all checked
            // at first.
            checked = new boolean[unDownloaded.size() + 1];

            CharSequence[] items = new CharSequence[unDownloaded.size() + 1];
            items[0] = "———— 全 选 ————";
            checked[0] = true;
            for (int i = 1; i < checked.length; i++) {
                checked[i] = true;
                items[i] = unDownloaded.get(i - 1).resourceName;
            }
            // The dialog writes taps into this same checked array; the listener also keeps the
            // ListView rows in step.
            builder.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    ListView lv = ((AlertDialog) dialog).getListView();
                    // Toggling row 0 sets every row to match, and unchecking any other row clears
                    // row 0; checking every row by hand does not re-check row 0.
                    if (which == 0) {
                        if (isChecked) {
                            for (int i = 1; i < unDownloaded.size() + 1; i++) {
                                checked[i] = true;
                                lv.setItemChecked(i, true);
                            }
                        } else {
                            for (int i = 1; i < unDownloaded.size() + 1; i++) {
                                checked[i] = false;
                                lv.setItemChecked(i, false);
                            }
                        }
                        lv.invalidate();
                    } else {
                        if (!isChecked) {
                            checked[0] = false;
                            lv.setItemChecked(0, false);
                            lv.invalidate();
                        }
                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    List<ResourceData> temp = new ArrayList<>();
                    // Starts at 1 so the select-all row is skipped; if nothing is checked an empty
                    // list is passed to addTasks.
                    for (int i = 1; i < checked.length; i++) {
                        if (checked[i]) {
                            temp.add(unDownloaded.get(i - 1));
                        }
                    }
                    DownloadActionCreator.instance().addTasks(temp);
                    ToastUtils.show(BaseActivity.this, "您选择的资源已经开始下载，可在我的下载中查看进度");
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载全部：关闭更多菜单，选择旧接口取到的资源下载
     */
    protected void showAllDownLoad(PopupWindow popupWindow, List<ResourceDetail> resources) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // A null list is treated as a network failure.
        if (resources == null) {
            showNetErrorToast();
            return;
        }
        List<ResourceData> temp = new ArrayList<ResourceData>();
        for (ResourceDetail resourceDetail : resources) {
            temp.add(toResourceData(resourceDetail));
        }
        showAllDownLoad(temp);
        // Runs as soon as the dialog is shown, before the user confirms, and also when the
        // empty-list toast was shown instead.
        if (allDownloadListener != null) {
            allDownloadListener.downloadInit();
        }
    }

    private ResourceData toResourceData(ResourceDetail resourceDetail) {
        ResourceData data = new ResourceData();
        data.resourceID = resourceDetail.id;
        data.resourceName = resourceDetail.name;
        data.type = resourceDetail.type;
        data.playAddress = resourceDetail.playAddress;
        data.resourceIcon = resourceDetail.imageId;
        data.allowDownload = resourceDetail.allowDownload;
        return data;
    }

    public ArrayList<ResourceData> removeDownloaded(List<ResourceData> temp) {
        ArrayList<ResourceData> unDownloaded = new ArrayList<ResourceData>();
        // DownloadStore marks each item first, then its downloadState is read; only NOT is kept,
        // so any other state is left out.
        for (ResourceData r : temp) {
            DownloadStore.instance().markResources(r);
            if (r.downloadState == ResourceData.DownloadState.NOT) {
                unDownloaded.add(r);
            }
        }
        return unDownloaded;
    }

    public ArrayList<ResourceData> removeUnDownload(List<ResourceData> temp) {
        ArrayList<ResourceData> downloaded = new ArrayList<ResourceData>();
        for (ResourceData r : temp) {
            DownloadStore.instance().markResources(r);
            // Keeps only items marked DONE after the same marking step.
            if (r.downloadState == ResourceData.DownloadState.DONE) {
                downloaded.add(r);
            }
        }
        return downloaded;
    }
}
