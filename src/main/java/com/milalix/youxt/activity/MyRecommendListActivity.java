/*
 * Lists recommended resources for the current user, with pull-to-refresh and paged loading.
 * onCreate builds the list in initView and loads the first page with getData(0, -701). A refresh
 * repeats that call, and once a first page arrives, a load-more listener asks for the next page
 * starting at the current item count. If the list request fails, getData tries once more through a
 * single-item endpoint with the same arguments. The activity is also an RxFlux view registered
 * with DownloadStore, and it redraws the list on most download updates.
 */
package com.milalix.youxt.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.adapter.ResourceListAdapter;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.ResourceService;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.AppLog;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.view.CustomToolbar;
import com.milalix.youxt.view.DividerItemDecoration;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.layoutmanagers.ScrollSmoothLineaerLayoutManager;

import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyRecommendListActivity extends BaseActivity implements RxViewDispatch {
    @Bind(R.id.tool_bar)
    CustomToolbar toolBar;
    @Bind(R.id.urv_list)
    UltimateRecyclerView urvList;
    @Bind(R.id.tv_empty_hint)
    TextView tvEmpty;
    @Bind(R.id.empty_view)
    View emptyView;

    /**
     * Created in initView with no data; setData replaces its contents for offset 0, and addData
     * appends later pages.
     */
    private ResourceListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recommend);
        ButterKnife.bind(this);
        initView();
        getData(0, -701);
    }

    private void initView() {
        // Teachers and masters get one title and empty-hint text, and all other users get another.
        setTitle((MainStore.isTeacher() || MainStore.isMaster()) ? "我的推荐" : "教师推荐");
        showTitleBack();
        tvEmpty.setText((MainStore.isTeacher() || MainStore.isMaster()) ? "您还没有推荐任何内容" : "老师还没有推荐任何内容");

        urvList.setLayoutManager(new ScrollSmoothLineaerLayoutManager(this, LinearLayoutManager.VERTICAL, false, 300));
        adapter = new ResourceListAdapter(this, null);
        adapter.setRecommend(true);
        urvList.setAdapter(adapter);
        urvList.addItemDecoration(new DividerItemDecoration(
                this, 1));
        // A refresh always restarts at offset 0, so setData replaces what was shown.
        urvList.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(0, -701);
            }
        });
        // Load-more stays off until a first page with items arrives, so an empty or failed first
        // load never starts paging.
        urvList.disableLoadmore();
    }

    /**
     * offset is the number of items already shown (0 for a first load or refresh), and modelID is
     * passed to the service unchanged. Each call shows the loading dialog, and every result path
     * below hides it.
     */
    void getData(final int offset, final int modelID) {
        showLoadingDialog();

        Subscription subscription = MyRetrofitManager.getYxtRetrofit()
                .create(ResourceService.class).resourceLists(modelID, MainStore.instance().user.userId, "", offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<List<ResourceData>>>() {
                    @Override
                    public void call(BaseResponse<List<ResourceData>> resourceState) {
                        hideLoadingLoading();

                        // A non-empty page shows the list; a null or empty page means there is
                        // nothing more to load.
                        if ((resourceState.data != null) && (resourceState.data.size() > 0)) {
                            emptyView.setVisibility(View.GONE);
                            urvList.setVisibility(View.VISIBLE);
                            // Offset 0 replaces the data and installs the load-more listener
                            // again. For example, after a first page of 10 items, scrolling to the
                            // end calls getData(10, -701), and that page is appended with addData.
                            if (offset == 0) {
                                adapter.setData(resourceState.data);
                                urvList.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                                    @Override
                                    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                                        getData(itemsCount, -701);
                                    }
                                });
                                // Turned back on here because initView, and any earlier end of the
                                // list, switched it off.
                                urvList.reenableLoadmore();
                            } else {
                                adapter.addData(resourceState.data);
                            }
                        } else {
                            hideLoadingLoading();
                            // Stops further paging. On the first page the empty view replaces the
                            // list; on a later page only a toast is shown.
                            urvList.disableLoadmore();
                            if (offset == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                urvList.setVisibility(View.GONE);
                            } else {
                                ToastUtils.show(MyRecommendListActivity.this, "到头了，就这些了");
                            }

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Fall back to the single-item endpoint when the list request fails
                        registerSubscription(MyRetrofitManager.getYxtRetrofit()
                                .create(ResourceService.class).resourceList(modelID, MainStore.instance().user.userId, "", offset)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<BaseResponse<ResourceData>>() {
                                    @Override
                                    public void call(BaseResponse<ResourceData> resourceState) {
                                        hideLoadingLoading();
                                        // The fallback returns at most one item, so load-more is
                                        // turned off whatever the outcome.
                                        urvList.disableLoadmore();

                                        if (resourceState.data != null) {
                                            emptyView.setVisibility(View.GONE);
                                            urvList.setVisibility(View.VISIBLE);
                                            if (offset == 0) {
                                                // Wrapping the single item in a one-element list
                                                // lets it go through the same setData and addData
                                                // calls as a full page.
                                                adapter.setData(Arrays.<ResourceData>asList(resourceState.data));
                                            } else {
                                                adapter.addData(Arrays.<ResourceData>asList(resourceState.data));
                                            }
                                        } else {
                                            if (offset == 0) {
                                                emptyView.setVisibility(View.VISIBLE);
                                                urvList.setVisibility(View.GONE);
                                            } else {
                                                ToastUtils.show(MyRecommendListActivity.this, "到头了，就这些了");
                                            }
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        hideLoadingLoading();
                                        // Ends any pull-to-refresh spinner. When both requests
                                        // fail, a first page falls back to the empty view, and a
                                        // later page only shows a toast.
                                        urvList.setRefreshing(false);
                                        urvList.disableLoadmore();
                                        if (offset == 0) {
                                            emptyView.setVisibility(View.VISIBLE);
                                            urvList.setVisibility(View.GONE);
                                        } else {
                                            ToastUtils.show(MyRecommendListActivity.this, "到头了，就这些了");
                                        }
                                    }
                                }));
                    }
                });
        // Only the list request's subscription is registered here; the fallback request registers
        // its own when it starts.
        registerSubscription(subscription);
    }

    @Override
    public CustomToolbar getToolbar() {
        return toolBar;
    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange change) {
        // Only DownloadStore changes are handled; other store ids match no case and do nothing.
        switch (change.getStoreId()) {
            case "DownloadStore":
                String action = change.getRxAction().getType();
                switch (action) {
                    // Adding a task and task-list changes are ignored; any other download action
                    // logs a line and redraws every row through notifyDataSetChanged.
                    case "ACTION_ADD_TASK":
                    case "ACTION_TASK_LIST_CHANGED":
                        break;
                    default:
                        AppLog.error(MyRecommendListActivity.class.getSimpleName(), "收到更新了");
                        adapter.notifyDataSetChanged();
                }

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

    @Override
    @Nullable
    public List<RxStore> getRxStoreListToRegister() {
        // DownloadStore is the only store this view registers with, which is why onRxStoreChanged
        // checks only that id.
        return Arrays.<RxStore>asList(DownloadStore.instance());
    }

    @Override
    @Nullable
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }
}
