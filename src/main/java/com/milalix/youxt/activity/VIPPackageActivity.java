/*
 * Shows the contents of one VIP package: it loads the package detail, titles the screen from it,
 * then fills a paged list of resources under a header. Requests go out through
 * PackageActionCreator and come back as VIPStore changes in onRxStoreChanged, so each step starts
 * the next. onResume asks for the detail, the detail result builds a fresh adapter and asks for
 * the first page, and scrolling asks for later pages. The offset field is shared between the
 * load-more listener and the list handler to tell a first page from an appended one.
 */
package com.milalix.youxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.actions.PackageActionCreator;
import com.milalix.youxt.adapter.VIPResourceListAdapter;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.stores.VIPStore;
import com.milalix.youxt.utils.AppLog;
import com.milalix.youxt.view.CustomToolbar;
import com.milalix.youxt.view.DividerItemDecoration;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.layoutmanagers.ScrollSmoothLineaerLayoutManager;

import java.util.Arrays;
import java.util.List;

public class VIPPackageActivity extends BaseActivity implements RxViewDispatch {

    @Bind(R.id.tool_bar)
    CustomToolbar toolBar;
    @Bind(R.id.lv_list)
    UltimateRecyclerView lvList;
    private PackageActionCreator packageActionCreator;
    /**
     * Starts as the package passed in the intent, whose moduleId drives the first detail request;
     * the detail result later replaces it.
     */
    private ResourcePackageData resourceModel;
    private VIPResourceListAdapter adapter;
    /**
     * Item offset of the page last requested; 0 means the next list result replaces the adapter's
     * data instead of appending to it.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_package_detail);

        ButterKnife.bind(this);
        showTitleBack();
        Intent from = getIntent();
        if (from != null) {
            resourceModel = from.getParcelableExtra("Package");

            packageActionCreator = new PackageActionCreator(EducationApplication.getRxFlux().
                    getDispatcher(), EducationApplication.getRxFlux().getSubscriptionManager());

            ScrollSmoothLineaerLayoutManager layoutManager = new ScrollSmoothLineaerLayoutManager
                    (VIPPackageActivity.this, LinearLayoutManager.VERTICAL, false, 300);
            lvList.setLayoutManager(layoutManager);

            View header = LayoutInflater.from(VIPPackageActivity.this).inflate(R.layout
                    .activity_vip_package_detail_head, lvList, false);
            lvList.setNormalHeader(header);
            lvList.addItemDecoration(new DividerItemDecoration(VIPPackageActivity.this, 1));
            // Load-more stays off until the first page arrives, because the adapter that the
            // listener reads is only created in the detail handler.
            lvList.disableLoadmore();
            lvList.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                @Override
                public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                    showLoadingDialog();
                    // The next page starts at the number of items already shown, e.g. 20 loaded
                    // items request offset 20.
                    offset = adapter.getAdapterItemCount();
                    packageActionCreator.vipResourceList(resourceModel.moduleId, offset);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen reloads the detail and, through it,
        // restarts the list from offset 0.
        getPackageDetail();
    }

    @Override
    public CustomToolbar getToolbar() {
        return toolBar;
    }

    void getPackageDetail() {
        // The dialog stays up through the follow-up list request and is hidden only when the list
        // result or an error arrives.
        showLoadingDialog();
        packageActionCreator.getPackageDetail(resourceModel.moduleId);
    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange rxStoreChange) {
        switch (rxStoreChange.getStoreId()) {
            case "VIPStore":
                RxAction rxAction = rxStoreChange.getRxAction();
                switch (rxAction.getType()) {
                    case "ACTION_VIP_RESOURCE_LIST":
                        hideLoadingLoading();
                        List<ResourceData> datas = rxAction.get("KEY_RESOURCE_LIST");
                        // A first page replaces the data and turns load-more back on, since an
                        // earlier empty page or error may have switched it off.
                        if (offset == 0) {
                            adapter.setData(datas);
                            lvList.reenableLoadmore();
                        } else {
                            adapter.addData(datas);
                        }
                        // A null or empty page means nothing more to load, so load-more is
                        // switched off; this also applies to an empty first page right after it
                        // was re-enabled above.
                        if (datas == null || datas.size() == 0) {
                            lvList.disableLoadmore();
                        }
                        break;
                    case "ACTION_PACKAGE_DETAIL":
                        resourceModel = rxAction.get("KEY_DETAIL");
                        StringBuffer name = new StringBuffer(resourceModel.moduleName);
                        // Flag 1 adds the video suffix, flags 2 and 3 the audio suffix, and any
                        // other value leaves the name bare.
                        switch (resourceModel.moduleFlag) {
                            case 1:// 视频
                                name.append("(视频)");
                                break;
                            case 2:// 音频
                            case 3:
                                name.append("(音频)");
                                break;
                        }
                        setTitle(name);
                        // A new adapter is built on every detail result, so offset is reset to 0
                        // before the request so that the first page goes to setData.
                        adapter = new VIPResourceListAdapter(this, resourceModel);
                        adapter.setCustomLoadMoreView(LayoutInflater.from(this).inflate(R
                                .layout.custom_bottom_progressbar, null));
                        lvList.setAdapter(adapter);
                        offset = 0;
                        packageActionCreator.vipResourceList(resourceModel.moduleId, offset);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onRxError(@NonNull RxError rxError) {
        hideLoadingLoading();
        AppLog.error("VIPPackageActivity", rxError.getThrowable().getLocalizedMessage());
        // Turning load-more off stops scrolling from repeating a request that just failed.
        lvList.disableLoadmore();
    }

    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToRegister() {
        // Registering VIPStore is what routes its changes to onRxStoreChanged.
        return Arrays.<RxStore>asList(VIPStore.instance());
    }

    @Override
    public void onRxViewRegistered() {

    }

    @Override
    public void onRxViewUnRegistered() {

    }

}
