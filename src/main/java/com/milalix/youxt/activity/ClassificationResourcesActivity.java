/*
 * Shows paged video or audio resources for the category chosen in FilterActivity. onResume reads
 * the deepest non-empty category ID saved in preferences and reloads only when it differs from the
 * one shown. Switching tabs reloads the first page with the current category. A first page
 * replaces the adapter and turns on load-more, which then appends pages using the number of rows
 * shown as the offset. Changes from DownloadStore refresh the rows.
 */
package com.milalix.youxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.milalix.youxt.R;
import com.milalix.youxt.adapter.ResourceListAdapter;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.ResourceService;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.utils.SPUtil;
import com.milalix.youxt.view.AlertMessage;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 备课资源：按 FilterActivity 选定的分类（SP firstCatagory/secondCatagory/thirdCatagory/catagoryName）
 * 分视频、音频两个tab分页显示资源。没有选分类（或选了“全部”）时分类ID为 0。
 */
public class ClassificationResourcesActivity extends BaseActivity implements RxViewDispatch {

    private CustomToolbar toolBar;
    private UltimateRecyclerView lvList;
    private ResourceListAdapter adapter;
    /**
     * Set to the tab position plus one, so position 0 maps to 1 and position 1 maps to 2.
     */
    private int currentType = 1;// 1:视频，2：音频
    /**
     * 当前显示的分类，null 表示还没有加载
     */
    private String categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_detail);
        toolBar = (CustomToolbar) findViewById(R.id.tool_bar);
        showTitleBack();
        toolBar.getRightButton().setVisibility(View.VISIBLE);
        toolBar.getRightButton().setText("筛选");
        toolBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ClassificationResourcesActivity.this, FilterActivity.class));
            }
        });

        TabLayout tlTab = (TabLayout) findViewById(R.id.tl_tab);
        tlTab.setVisibility(View.VISIBLE);
        tlTab.addTab(tlTab.newTab().setText("视频"));
        tlTab.addTab(tlTab.newTab().setText("音频"));
        // The listener is attached after both tabs are added, so the first tab's initial selection
        // loads nothing here; the first load comes from onResume.
        tlTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentType = tab.getPosition() + 1;
                getResource(0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        lvList = (UltimateRecyclerView) findViewById(R.id.lv_list);
        lvList.setLayoutManager(new ScrollSmoothLineaerLayoutManager(this, LinearLayoutManager.VERTICAL, false, 300));
        lvList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Load-more stays off until a non-empty first page arrives and re-enables it.
        lvList.disableLoadmore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从分类筛选返回时，最深一级选中的分类即为要显示的分类
        String id = SPUtil.getInstance().getString("thirdCatagory", "");
        if (TextUtils.isEmpty(id)) {
            id = SPUtil.getInstance().getString("secondCatagory", "");
        }
        if (TextUtils.isEmpty(id)) {
            id = SPUtil.getInstance().getString("firstCatagory", "");
        }
        // Makes sure that categoryId ends up either "" or an ID, and never null.
        if (id == null) {
            id = "";
        }
        // Reloads only on a real change, so coming back from a detail screen keeps the loaded
        // pages; going from "12" to "" reloads with ID 0.
        if (!id.equals(categoryId)) {
            categoryId = id;
            String name = SPUtil.getInstance().getString("catagoryName", "");
            // The default title is used when no category is chosen or no name is saved.
            setTitle(TextUtils.isEmpty(id) || TextUtils.isEmpty(name) ? "备课资源" : name);
            getResource(0);
        }
    }

    @Override
    public CustomToolbar getToolbar() {
        return toolBar;
    }

    /**
     * 从 offset 开始取10条；offset 为 0 时换成新的列表
     */
    void getResource(final int offset) {
        showLoadingDialog();
        // An empty ID is sent as 0, and any other ID must parse as an int. The type chooses "mp4"
        // or "mp3", and each page has 10 items.
        registerSubscription(MyRetrofitManager.getYxtRetrofit().create(ResourceService.class)
                .categoryResourceList(categoryId.equals("") ? 0 : Integer.parseInt(categoryId), currentType == 1 ? "mp4" : "mp3", offset, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<List<ResourceData>>>() {
                    @Override
                    public void call(BaseResponse<List<ResourceData>> resourceResponse) {
                        hideLoadingLoading();
                        if (offset == 0) {
                            // A first page always gets a fresh adapter, so a tab or category
                            // change clears the old rows even when the new result is empty.
                            adapter = new ResourceListAdapter(ClassificationResourcesActivity.this, null);
                            lvList.setAdapter(adapter);
                        }
                        if (resourceResponse.data != null && resourceResponse.data.size() > 0) {
                            if (offset == 0) {
                                adapter.setData(resourceResponse.data);
                                // The next offset is the number of rows already shown: after one
                                // full page of 10, loadMore asks for offset 10.
                                lvList.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                                    @Override
                                    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                                        getResource(adapter.getAdapterItemCount());
                                    }
                                });
                                lvList.reenableLoadmore();
                            } else {
                                adapter.addData(resourceResponse.data);
                            }
                        } else {
                            // An empty or null page stops further load-more until the next first
                            // page, and tells the user there is nothing more.
                            lvList.disableLoadmore();
                            AlertMessage.show(ClassificationResourcesActivity.this, "到头了，就这些了");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingLoading();
                        AlertMessage.show(ClassificationResourcesActivity.this, "请您稍后再试");
                    }
                }));
    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange change) {
        switch (change.getStoreId()) {
            case "DownloadStore":
                switch (change.getRxAction().getType()) {
                    // Task added and task-list-changed actions are ignored here; any other
                    // DownloadStore action redraws the rows, which are drawn through
                    // ResourceListAdapter.
                    case "ACTION_ADD_TASK":
                    case "ACTION_TASK_LIST_CHANGED":
                        break;
                    default:
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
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

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToRegister() {
        // Registers for DownloadStore changes so onRxStoreChanged receives them.
        return Arrays.<RxStore>asList(DownloadStore.instance());
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }
}
