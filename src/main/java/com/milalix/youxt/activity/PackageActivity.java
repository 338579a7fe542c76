/*
 * Shows one resource package: its title, a subscribe header, and a paged list of its resources,
 * all driven by RxFlux actions. onCreate reads the package from the intent and sets up the menu,
 * list and header, then requests the package detail. The VIPStore detail result builds the adapter
 * and asks for the first page of resources. Later VIPStore list results fill or extend the
 * adapter, DownloadStore changes redraw rows, and SubscribeStore results update the header button.
 * The adapter exists only after the detail result, so menu actions that use it do nothing before
 * then.
 */
package com.milalix.youxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.actions.PackageActionCreator;
import com.milalix.youxt.actions.SubscibePackageActionCreator;
import com.milalix.youxt.adapter.ResourceListAdapter;
import com.milalix.youxt.audio.AudioControllerDelegate;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.bean.ResponseData;
import com.milalix.youxt.dao.SubscribeModelDao;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.stores.SubscribeStore;
import com.milalix.youxt.stores.VIPStore;
import com.milalix.youxt.utils.AppLog;
import com.milalix.youxt.utils.SyncUtils;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.video.PlayerVideoViewActivity;
import com.milalix.youxt.view.CustomToolbar;
import com.milalix.youxt.view.DividerItemDecoration;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.layoutmanagers.ScrollSmoothLineaerLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PackageActivity extends BaseActivity implements RxViewDispatch {
    @Bind(R.id.tool_bar)
    CustomToolbar toolBar;
    @Bind(R.id.lv_list)
    UltimateRecyclerView lvList;
    private PackageActionCreator packageActionCreator;
    private ResourcePackageData resourceModel;
    SubscribeModelDao modelDao;
    private ResourceListAdapter adapter;
    /**
     * Start index of the last resource-list request; 0 means the next ACTION_RESOURCE_LIST result
     * replaces the list, any other value means it is appended.
     */
    private int offset = 0;
    /**
     * Subscribe or unsubscribe button in the list header; initHead sets its label.
     */
    TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_detail);
        ButterKnife.bind(this);
        showTitleBack();
        Intent fromIntent = getIntent();
        if (null != fromIntent) {
            // Later steps in onCreate read moduleId from this model, and the detail result
            // overwrites its name, flag and image.
            resourceModel = fromIntent.getParcelableExtra("Package");
        }
        setSupportActionBar(toolBar);
        modelDao = new SubscribeModelDao(getApplicationContext());

        toolBar.inflateMenu(R.menu.resource);
        toolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_download:
                        // adapter is null until ACTION_PACKAGE_DETAIL has been handled, so the
                        // download and play items do nothing before then.
                        if (adapter == null) {
                            break;
                        }
                        showAllDownLoad(adapter.getData());
                        break;
                    case R.id.menu_search:
                        startActivity(new Intent(PackageActivity.this, SearchActivity.class));
                        return true;
                    case R.id.menu_play:
                        if (adapter == null) {
                            break;
                        }
                        adapter.getData();
                        ArrayList<ResourceData> mediaInfos = removeUnDownload(adapter.getData());
                        // Only downloaded entries are played; with none, a toast asks the user to
                        // download first and the click is not consumed.
                        if (mediaInfos.size() == 0) {
                            ToastUtils.show(PackageActivity.this, "没有已下载资源，先下载些再试吧~");
                            return false;
                        }
                        // Flag 1 packages are video and open the video player limited to
                        // downloaded items from index 0; any other flag replaces the audio
                        // playlist with these items, starting at 0.
                        if (resourceModel.moduleFlag == 1) {
                            startActivity(new Intent(PackageActivity.this, PlayerVideoViewActivity.class)
                                    .putParcelableArrayListExtra("playerVideoInfos", mediaInfos)
                                    .putExtra("startIndex", 0)
                                    .putExtra("onlyDownload", true));
                        } else {
                            AudioControllerDelegate.getInstance().updatePlayList(mediaInfos, 0, true);
                        }
                        break;
                    case R.id.menu_sync:
                        SyncUtils.syncPrecess(PackageActivity.this);
                        return true;
                }
                return false;
            }
        });

        lvList.setLayoutManager(new ScrollSmoothLineaerLayoutManager(this, LinearLayoutManager.VERTICAL, false, 300));
        lvList.addItemDecoration(new DividerItemDecoration(this, 1));
        // Load-more stays off until the first page arrives, where ACTION_RESOURCE_LIST turns it
        // back on.
        lvList.disableLoadmore();
        View v = LayoutInflater.from(this).inflate(R.layout.activity_resource_package_detail_head, lvList, false);
        tv = (TextView) v.findViewById(R.id.b_order_or_cancel);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outcome arrives later as an ACTION_SUBSCRIBE change from SubscribeStore.
                SubscibePackageActionCreator.getInstance().subscribe(resourceModel);
            }
        });
        // Must run after tv is assigned, because it sets tv's label.
        initHead();
        lvList.setNormalHeader(v);
        lvList.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Setting offset to the current item count makes the coming result append rather
                // than replace. For example, with 20 items loaded, the request starts at 20 and
                // the reply is added after them.
                offset = adapter.getAdapterItemCount();
                packageActionCreator.resourceList(resourceModel.moduleId
                        , resourceModel.moduleFlag == 1 ? "mp4" : "mp3"
                        , adapter.getAdapterItemCount());
            }
        });
        // Created before getPackageDetail, which uses it; the load-more listener also uses it, but
        // it cannot fire while load-more is disabled.
        packageActionCreator = new PackageActionCreator(EducationApplication.getRxFlux().getDispatcher()
                , EducationApplication.getRxFlux().getSubscriptionManager());
        getPackageDetail();
    }

    /**
     * Asks SubscribeStore for the package's current state and keeps it in hasOrder; 1 shows the
     * cancel label, any other value shows the subscribe label.
     */
    void initHead() {
        int subscribeState = SubscribeStore.instance().initSubscribe(resourceModel);
        resourceModel.hasOrder = subscribeState;
        if (subscribeState == 1) {
            tv.setText("取消订阅");
        } else {
            tv.setText("订阅");
        }
        tv.invalidate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.resource, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public CustomToolbar getToolbar() {
        return toolBar;
    }

    /**
     * The loading dialog stays up through the detail result and is hidden by the first
     * ACTION_RESOURCE_LIST or by onRxError.
     */
    void getPackageDetail() {
        showLoadingDialog();
        packageActionCreator.getPackageDetail(resourceModel.moduleId);
    }

    @Override
    public void onRxError(@NonNull RxError error) {
        hideLoadingLoading();
        // Load-more is switched off after any failure, so a failed page is not retried by
        // scrolling.
        AppLog.error("PackageActivity", error.getThrowable().getLocalizedMessage());
        lvList.disableLoadmore();
    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange change) {
        switch (change.getStoreId()) {
            case "VIPStore":
                final RxAction rxAction = change.getRxAction();
                switch (rxAction.getType()) {
                    case "ACTION_PACKAGE_DETAIL":
                        ResourcePackageData result = rxAction.get("KEY_DETAIL");
                        // Copied into the held model so that later load-more requests and the play
                        // menu use the server's moduleFlag.
                        resourceModel.moduleName = result.moduleName;
                        resourceModel.moduleFlag = result.moduleFlag;
                        resourceModel.imgUrl = result.imgUrl;
                        StringBuffer name = new StringBuffer(result.moduleName);
                        // Flag 1 adds a video suffix to the title, 2 and 3 an audio suffix, and
                        // any other value leaves the name plain.
                        switch (result.moduleFlag) {
                            case 1:
                                name.append("(视频)");
                                break;
                            case 2:
                            case 3:
                                name.append("(音频)");
                                break;
                        }
                        setTitle("     " + name);
                        // The adapter is created only here, which is why the menu and
                        // DownloadStore handlers check it for null.
                        adapter = new ResourceListAdapter(this, result);
                        adapter.setCustomLoadMoreView(LayoutInflater.from(this)
                                .inflate(R.layout.custom_bottom_progressbar, lvList.mRecyclerView, false));
                        lvList.setAdapter(adapter);
                        // offset is reset so the first page replaces any earlier list; flag 1
                        // requests "mp4" resources and any other flag requests "mp3".
                        offset = 0;
                        packageActionCreator.resourceList(resourceModel.moduleId, resourceModel.moduleFlag == 1 ? "mp4" : "mp3", offset);
                        break;
                    case "ACTION_RESOURCE_LIST":
                        hideLoadingLoading();
                        List<ResourceData> datas = rxAction.get("KEY_RESOURCE_LIST");
                        // A first page replaces the data and re-enables load-more; later pages are
                        // appended.
                        if (offset == 0) {
                            adapter.setData(datas);
                            lvList.reenableLoadmore();
                        } else {
                            adapter.addData(datas);
                        }
                        // A null or empty page marks the end of the list and turns load-more off.
                        if (null == datas || datas.size() == 0) {
                            lvList.disableLoadmore();
                        }
                        break;
                }
                break;
            case "DownloadStore":
                String type = change.getRxAction().getType();
                switch (type) {
                    // Adding a task or changing the task list is ignored; any other DownloadStore
                    // action redraws the rows, for example to show download progress.
                    case "ACTION_ADD_TASK":
                    case "ACTION_TASK_LIST_CHANGED":
                        break;
                    default:
                        AppLog.error("PackageActivity", "收到更新了");
                        // the adapter only exists once the package detail has arrived
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
                break;
            case "SubscribeStore":
                final RxAction rxAction2 = change.getRxAction();
                switch (rxAction2.getType()) {
                    case "ACTION_SUBSCRIBE":
                        ResponseData data = rxAction2.get("KEY_SUBSCRIBE");
                        // Status -3 means the 20-package subscription limit was reached, and 1
                        // means success, so the header re-reads the new state; any other status
                        // shows a failure toast.
                        switch (data.status) {
                            case -3:
                                ToastUtils.show(this, "最多订阅20个资源包,请先取消旧的再订新的吧");
                                break;
                            case 1:
                                initHead();
                                break;
                            default:
                                ToastUtils.show(this, "操作失败");
                                break;
                        }
                        break;
                }
                break;
        }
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
        // The store ids matched in onRxStoreChanged come from these three stores.
        return Arrays.asList(new RxStore[]{VIPStore.instance(), DownloadStore.instance(), SubscribeStore.instance()});
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }
}
