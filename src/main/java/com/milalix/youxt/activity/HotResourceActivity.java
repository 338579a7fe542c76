/*
 * Shows hot resources in three tabs, each tied to a model ID, with pull-to-refresh and paging.
 * onCreate builds the tabs and the list, then getData loads the first page for tab 0's ID. Tab
 * selection, refresh and load-more all go back through getData with an offset. getData tries the
 * list request first and, on error, a single-resource request, then fills or appends to the
 * adapter on the main thread. As an RxViewDispatch it also registers with DownloadStore and
 * redraws the list on that store's changes, except for two task actions.
 */
package com.milalix.youxt.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.view.CustomToolbar;
import com.milalix.youxt.view.DividerItemDecoration;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.layoutmanagers.ScrollSmoothLineaerLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HotResourceActivity extends BaseActivity implements RxViewDispatch {

    @Bind(R.id.tool_bar)
    CustomToolbar toolBar;

    @Bind(R.id.tl_tab)
    TabLayout tlTab;
    @Bind(R.id.urv_list)
    UltimateRecyclerView lvRecommendResource;

    /**
     * The three arrays are indexed by tab position 0 to 2, so one index picks a tab's title,
     * normal icon and selected icon.
     */
    private final String[] titles = new String[]{"视频", "音频", "文档"};
    private final int[] tabIcons = new int[]{R.mipmap.tab_video_normal, R.mipmap.tab_audio_normal, R.mipmap.tab_file_normal};
    private final int[] tabIconsSelect = new int[]{R.mipmap.tab_video_select, R.mipmap.tab_audio_selected, R.mipmap.tab_file_select};

    private ResourceListAdapter adapter;
    /**
     * Model ID of the tab whose data is shown; onTabSelected compares against it, so only a switch
     * to a different tab triggers a reload.
     */
    private int modelID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_resource);
        ButterKnife.bind(this);
        initView();

        // The first load uses tab 0's ID at offset 0, so it replaces the adapter contents rather
        // than appending to them.
        modelID = -301;
        getData(0, modelID);
    }

    private void initView() {

        setTitle("热门资源");
        showTitleBack();

        // The adapter starts with no data; getData fills it later with setData or addData.
        adapter = new ResourceListAdapter(this, null);
        lvRecommendResource.setLayoutManager(new ScrollSmoothLineaerLayoutManager(this, LinearLayoutManager.VERTICAL,false, 300));
        lvRecommendResource.setAdapter(adapter);
        lvRecommendResource.addItemDecoration(new DividerItemDecoration(HotResourceActivity.this, 1));
        // Pull-to-refresh reloads page one for the current model ID.
        lvRecommendResource.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(0, modelID);
            }
        });
        // Load-more stays off until a first page arrives from the list request, which installs the
        // load-more listener and re-enables it.
        lvRecommendResource.disableLoadmore();


        tlTab.setVisibility(View.VISIBLE);
        tlTab.addTab(tlTab.newTab());
        tlTab.addTab(tlTab.newTab());
        tlTab.addTab(tlTab.newTab());
        // The custom tab views must exist before the lines below, which look up the icon inside
        // tab 0's custom view.
        setupTabIcons();

        // Tab 0 is drawn with its selected icon from the start.
        ImageView img_title = (ImageView) tlTab.getTabAt(0).getCustomView().findViewById(R.id.iv_tab);
        img_title.setImageResource(R.mipmap.tab_video_select);

        tlTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                // The position comes from the tag set in getTabView, so each tab's custom view
                // must carry its index as an Integer.
                final int position = (int) view.getTag();

                ImageView img_title = (ImageView) view.findViewById(R.id.iv_tab);

                // The selected tab gets its selected icon and the other two get their normal
                // icons; for example, choosing position 2 sets tabIconsSelect[2] on it and
                // tabIcons[0] and tabIcons[1] on the others.
                for (int i = 0; i < 3; i++) {
                    if (i == position) {
                        img_title.setImageResource(tabIconsSelect[i]);
                    } else {
                        View viewother = tlTab.getTabAt(i).getCustomView();
                        ImageView img_title_other = (ImageView) viewother.findViewById(R.id.iv_tab);
                        img_title_other.setImageResource(tabIcons[i]);
                    }
                }

                // Only a change of model ID reloads: selecting position 1 while modelID is -301
                // sets it to -302 and calls getData(0, -302), while reaching position 1 when
                // modelID is already -302 loads nothing.
                if (position == 0 && modelID != -301) {
                    modelID = -301;
                    getData(0, modelID);
                } else if (position == 1 && modelID != -302) {
                    modelID = -302;
                    getData(0, modelID);
                } else if (position == 2 && modelID != -303) {
                    modelID = -303;
                    getData(0, modelID);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tlTab.getTabAt(0).select();
    }

    private void setupTabIcons() {

        tlTab.getTabAt(0).setCustomView(getTabView(0));
        tlTab.getTabAt(1).setCustomView(getTabView(1));
        tlTab.getTabAt(2).setCustomView(getTabView(2));
    }

    /**
     * Inflates one tab's view from item_tab, sets the title and normal icon for that position, and
     * tags the view with the position; position must be 0, 1 or 2, or the array lookups throw.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        TextView txt_title = (TextView) view.findViewById(R.id.tv_tab);
        txt_title.setText(titles[position]);
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        ImageView img_title = (ImageView) view.findViewById(R.id.iv_tab);
        img_title.setImageResource(tabIcons[position]);
        view.setTag(position);
        return view;
    }

    /**
     * Loads one page for modelID starting at offset; offset 0 is a fresh load that replaces the
     * adapter data, and any other offset appends. The parameter shadows the field, so the
     * callbacks and the load-more listener use the value passed in, not later changes to the
     * field.
     */
    void getData(final int offset, final int modelID) {

        // The dialog is hidden by whichever callback ends the chain: the list success, or the
        // fallback's success or error.
        showLoadingDialog();
        // The request runs on the IO scheduler, and the map and subscribers run on the main
        // thread, where the adapter and views are updated; a signed-out user sends an empty string
        // as the user ID.
        registerSubscription(MyRetrofitManager.getYxtRetrofit().create(ResourceService.class)
                .resourceLists(modelID,
                        MainStore.instance().user != null ? MainStore.instance().user.userId :"",
                        "",
                        offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<BaseResponse<List<ResourceData>>, List<ResourceData>>() {
                    @Override
                    public List<ResourceData> call(BaseResponse<List<ResourceData>> resourceResponse) {
                        // Strips the response wrapper so the subscriber receives only the data
                        // list.
                        return resourceResponse.data;
                    }
                })
                .subscribe(new Action1<List<ResourceData>>() {
                               @Override
                               public void call(List<ResourceData> resourceDatas) {
                                   hideLoadingLoading();
                                   // A first page replaces the data and installs a fresh load-more
                                   // listener before re-enabling load-more; later pages only
                                   // append.
                                   if(offset == 0){
                                       adapter.setData(resourceDatas);
                                       lvRecommendResource.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                                           @Override
                                           public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                                               // The next offset is the item count; with
                                               // 20 rows loaded the request uses offset 20.
                                               getData(adapter.getAdapterItemCount(),modelID);
                                           }
                                       });
                                       lvRecommendResource.reenableLoadmore();
                                   }else{
                                       adapter.addData(resourceDatas);
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            // The fallback reuses the failed request's model ID, user ID and
                            // offset.
                            @Override
                            public void call(Throwable throwable) {
                                // fall back to the single-resource request
                                registerSubscription(MyRetrofitManager.getYxtRetrofit().create(ResourceService.class).resourceList(
                                        modelID,
                                        MainStore.instance().user != null ? MainStore.instance().user.userId : "",
                                        "",
                                        offset)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map(new Func1<BaseResponse<ResourceData>, List<ResourceData>>() {
                                            @Override
                                            public List<ResourceData> call(BaseResponse<ResourceData> dataBaseResponse) {
                                                // Wraps the single result as a one-element list so
                                                // the adapter takes the same type; no result gives an empty list.
                                                return dataBaseResponse.data == null ? new ArrayList<ResourceData>() : Arrays.asList(dataBaseResponse.data);
                                            }
                                        })
                                        .subscribe(new Action1<List<ResourceData>>() {
                                                       @Override
                                                       public void call(List<ResourceData> resourceDatas) {
                                                           hideLoadingLoading();
                                                           // Load-more is turned off after the fallback
                                                           // succeeds, so no further pages are requested until
                                                           // a later list request succeeds at offset 0.
                                                           lvRecommendResource.disableLoadmore();
                                                           if(offset == 0){
                                                               adapter.setData(resourceDatas);
                                                           }else{
                                                               adapter.addData(resourceDatas);
                                                           }
                                                       }
                                                   },
                                                new Action1<Throwable>() {
                                                    @Override
                                                    public void call(Throwable throwable) {
                                                        hideLoadingLoading();
                                                        // Both requests failed: the refresh spinner is
                                                        // stopped, paging is turned off, and the toast text
                                                        // depends on whether this was a first page (offset
                                                        // 0) or a later one.
                                                        lvRecommendResource.setRefreshing(false);
                                                        lvRecommendResource.disableLoadmore();
                                                        if(offset == 0){
                                                            ToastUtils.show(HotResourceActivity.this, "没有检索到符合该条件的资源");
                                                        }else{
                                                            ToastUtils.show(HotResourceActivity.this, "到头了，就这些了");
                                                        }
                                                    }
                                                }));
                            }
                        }));

    }

    @Override
    public CustomToolbar getToolbar() {
        return toolBar;
    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange change) {

        // Only DownloadStore changes are handled; other store IDs do nothing.
        switch (change.getStoreId()) {
            case "DownloadStore": {
                String type = change.getRxAction().getType();
                switch (type) {

                    // Task-list and add-task actions return without redrawing; any other
                    // DownloadStore action redraws the list only if it has items.
                    case "ACTION_TASK_LIST_CHANGED":
                    case "ACTION_ADD_TASK": {
                        return;
                    }
                }
                if (adapter.getAdapterItemCount() > 0) {
                    adapter.notifyDataSetChanged();
                }
            }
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
        // DownloadStore is the only store registered, matching the single store ID that
        // onRxStoreChanged handles.
        return Arrays.asList(
                (RxStore) DownloadStore.instance()
        );
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }
}
