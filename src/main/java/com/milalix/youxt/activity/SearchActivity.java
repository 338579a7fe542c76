/*
 * Lets the user type a keyword, search resources from the server page by page, and keep a short
 * history of past keywords. A search starts from the search icon or the keyboard's search key;
 * tapping a history entry only fills the search box. searchText records a new keyword in history
 * and starts searchByKey, which fills mSearchResult and the list adapter. The recycler's load-more
 * callback calls searchByKey again to append the next page. History lives in mSearchHistory,
 * loaded lazily from stored preferences as one comma-joined string and saved back on each change;
 * isRequesting lets only one request run at a time.
 */
package com.milalix.youxt.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milalix.youxt.R;
import com.milalix.youxt.adapter.ResourceListAdapter;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.ResourceService;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.stores.FavoriteStore;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.AppLog;
import com.milalix.youxt.utils.LoadMoreHolder;
import com.milalix.youxt.utils.SPUtil;
import com.milalix.youxt.utils.Tools;
import com.milalix.youxt.view.AlertMessage;
import com.milalix.youxt.view.CustomToolbar;
import com.milalix.youxt.view.DividerItemDecoration;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Also registers as a flux view, so changes in the stores it lists reach onRxStoreChanged.
 */
public class SearchActivity extends BaseActivity implements RxViewDispatch {

    /**
     * Assigned by ButterKnife.bind in onCreate; the fields are package-visible so the binder can
     * set them directly.
     */
    @Bind(R.id.et_search)
    EditText mSearchView;
    @Bind(R.id.ll_history)
    LinearLayout mHistoryContainer;
    @Bind(R.id.ll_container_history)
    View mHistoryCoreView;
    @Bind(R.id.ll_container_results)
    View mResultCoreView;
    @Bind(R.id.rv_search_result)
    UltimateRecyclerView mResultRecycler;
    @Bind(R.id.tool_bar)
    CustomToolbar mToolbar;

    private static final String KEY_SEARCH_HISTORY = "searchHistory";

    /**
     * Set before each request and cleared in each success and failure callback; while it is true,
     * searchByKey ignores calls, including repeated load-more triggers.
     */
    private boolean isRequesting = false;   // 是否正在请求数据
    /**
     * Page size sent with each request, and also the threshold used to judge whether more pages
     * may exist.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Offset of the next page, taken as the count of results already loaded rather than a page
     * number: after two full pages it is 40.
     */
    private int mPageIndex = 0;
    private ResourceListAdapter mMusicAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Results for the current keyword; the first page's list replaces it and later pages are
     * appended to it.
     */
    private List<ResourceData> mSearchResult = new ArrayList<>();
    /**
     * Oldest keyword at index 0 and newest at the end, capped at ten entries by addSearchHistory.
     */
    private List<String> mSearchHistory = new ArrayList<>();
    private LoadMoreHolder mLoadMoreHolder;

    /**
     * Copies the tapped history text into the search box without starting a search; the user still
     * has to tap the search icon or key.
     */
    private View.OnClickListener mHisClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSearchView.setText(((TextView) v).getText());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        showTitleBack();
        setTitle("搜索");

        // 历史记录
        mHistoryContainer.setVisibility(View.VISIBLE);
        // On the keyboard's search action this hides the soft keyboard, runs the same search as
        // the search icon and reports the event as handled. Other actions return false, so their
        // default handling applies.
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    searchText();
                    handled = true;
                }
                return handled;
            }
        });
        initListView();
        initSearchHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initListView() {
        mMusicAdapter = new ResourceListAdapter(this, null);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mResultRecycler.setLayoutManager(mLayoutManager);

        mResultRecycler.mSwipeRefreshLayout = null;
        mResultRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Load more starts enabled; searchByKey switches it off once a page comes back short or
        // empty, and switches it back on for each new keyword.
        mResultRecycler.reenableLoadmore();
        mLoadMoreHolder = new LoadMoreHolder(this, mResultRecycler);
        mMusicAdapter.setCustomLoadMoreView(mLoadMoreHolder.getLoadMoreView());
        mResultRecycler.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Asks for another page only when at least a full page is loaded, so a first
                // result of, say, 12 items never triggers a follow-up request.
                if (itemsCount >= PAGE_SIZE) {
                    searchByKey(mSearchView.getText().toString(), true);
                }
            }
        });
        mResultRecycler.setAdapter(mMusicAdapter);
    }

    /**
     * 加载搜索历史
     */
    private void initSearchHistory() {
        // Existing views are removed first so that reloading does not show entries twice.
        mHistoryContainer.removeAllViews();
        // Each entry is already in mSearchHistory, so the addSearchHistory call inside
        // addSearchHis finds it and leaves the list being iterated unchanged.
        for (String s : getSearchHistory())
            addSearchHis(s);
    }


    /**
     * 查询存储的搜索历史
     */
    public List<String> getSearchHistory() {
        // Storage is read only while the in-memory list is empty; after that the cached list is
        // returned, and callers get that same list object.
        if (mSearchHistory.size() == 0) {
            String history = SPUtil.getInstance().getString(KEY_SEARCH_HISTORY, null);
            if (history != null) {
                // Entries are split on commas, so a keyword that contains a comma comes back as
                // several entries; empty pieces are skipped.
                String[] hisArr = history.split(",");
                if (hisArr != null) {
                    for (String his : hisArr)
                        if (!TextUtils.isEmpty(his))
                            mSearchHistory.add(his);
                }
            }
        }
        return mSearchHistory;
    }

    /**
     * 添加搜索历史并保存
     */
    public void addSearchHistory(String key) {
        // Duplicates are ignored. Adding an eleventh keyword drops the oldest one at index 0,
        // leaving ten, and each accepted change is written to storage.
        if (!mSearchHistory.contains(key)) {
            mSearchHistory.add(key);
            if (mSearchHistory.size() > 10) mSearchHistory.remove(0);
            saveSearchHistory();
        }
    }

    /**
     * 清空搜索历史
     */
    public void clearSearchHistory() {
        mSearchHistory.clear();
        saveSearchHistory();
    }

    /**
     * 保存搜索历史
     */
    private void saveSearchHistory() {
        StringBuilder stringBuilder = new StringBuilder();
        // Joins the entries in list order with commas into the single preference value that
        // getSearchHistory splits.
        for (String k : mSearchHistory) stringBuilder.append(k + ",");
        if (stringBuilder.length() > 0) stringBuilder.subSequence(0, stringBuilder.length() - 1);
        SPUtil.getInstance().putString(KEY_SEARCH_HISTORY, stringBuilder.toString());
    }


    /**
     * 添加一条搜索历史组件
     */
    private void addSearchHis(String key) {
        // Five dip converted to pixels for the screen density, used as padding on all four sides.
        int padding = Tools.getPixelByDip(this, 5);
        TextView tv = new TextView(this);
        tv.setPadding(padding, padding, padding, padding);
        tv.setOnClickListener(mHisClickListener);
        tv.setText(key);
        tv.setTextColor(0xFFB7B8BA);
        // Inserting at index 0 puts the newest keyword at the top, which is the reverse of the
        // order in mSearchHistory.
        mHistoryContainer.addView(tv, 0);

        // Also records and saves the keyword; a duplicate is ignored there.
        addSearchHistory(key);
    }

    /**
     * 查询内容
     */
    void searchByKey(final String key, final boolean loadMore) {
        // A call made while a request is in flight is dropped, not queued.
        if (!isRequesting) {
            // A new search empties the old results and re-enables load more before the offset is
            // taken, so it always requests from offset 0.
            if (!loadMore) {
                mSearchResult.clear();
                mResultRecycler.reenableLoadmore();
            }
            // The offset equals the number of items already held: after a first page of 20, a
            // load-more request asks from 20.
            mPageIndex = mSearchResult.size();
            isRequesting = true;
            showLoadingDialog();
            // Sends the logged-in user's id, or an empty id when no user is logged in. The request
            // runs on an IO thread and its results are handled on the main thread.
            Subscription subscription = MyRetrofitManager.getYxtRetrofit().create(ResourceService.class)
                    .searchResourceLists(MainStore.instance().user != null ? MainStore.instance().user.userId : "", key, PAGE_SIZE, mPageIndex)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<BaseResponse<List<ResourceData>>, List<ResourceData>>() {
                        @Override
                        public List<ResourceData> call(BaseResponse<List<ResourceData>> listBaseResponse) {
                            List<ResourceData> models = new ArrayList<ResourceData>();
                            // A null response or null data gives an empty list instead of an
                            // error.
                            if (listBaseResponse != null && listBaseResponse.data != null) {
                                models = (List<ResourceData>) listBaseResponse.data;
                            }
                            return models;
                        }
                    })
                    .subscribe(new Action1<List<ResourceData>>() {
                        @Override
                        public void call(List<ResourceData> resourceModels) {
                            if (loadMore) {
                                mSearchResult.addAll(resourceModels);
                            } else {
                                // The first page replaces the list object itself. A first page
                                // with fewer than 20 items means there are no further pages, so
                                // load more is switched off.
                                mSearchResult = resourceModels;
                                if (mSearchResult.size() < PAGE_SIZE)
                                    mResultRecycler.disableLoadmore();
                                // The scroll to the top is posted, so it runs after this callback
                                // has handed the new data to the adapter.
                                mResultRecycler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLayoutManager.scrollToPosition(0);
                                    }
                                });
                            }
                            // An empty follow-up page ends paging and tells the user there is
                            // nothing more to load.
                            if (loadMore && resourceModels.size() == 0) {
                                mResultRecycler.disableLoadmore();
                                AlertMessage.show(SearchActivity.this, "暂时只有这些资源了哦");
                            }
                            // When there are no results at all, the history panel is shown again
                            // in place of the empty results panel.
                            if (mSearchResult.size() == 0) {
                                AlertMessage.show(SearchActivity.this, "没有搜索到资源");
                                mHistoryCoreView.setVisibility(View.VISIBLE);
                                mResultCoreView.setVisibility(View.GONE);
                            } else {
                                mHistoryCoreView.setVisibility(View.GONE);
                                mResultCoreView.setVisibility(View.VISIBLE);
                            }
                            mMusicAdapter.setData(mSearchResult);
                            mMusicAdapter.notifyDataSetChanged();
                            // The flag is cleared only after the adapter is updated, which lets
                            // the next load-more request through.
                            isRequesting = false;
                            hideLoadingLoading();
                        }
                    }, new Action1<Throwable>() {
                        // Any failure of the list request, including a response whose data is one
                        // object rather than an array, starts a second request with the same user,
                        // keyword, size and offset that expects a single object.
                        @Override
                        public void call(Throwable throwable) {
                            // 返回的不是数组对象时，按单个对象重新请求
                            Subscription subscription = MyRetrofitManager.getYxtRetrofit().create(ResourceService.class)
                                    .searchResourceList(MainStore.instance().user != null ? MainStore.instance().user.userId : "", key, PAGE_SIZE, mPageIndex)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(new Func1<BaseResponse<ResourceData>, List<ResourceData>>() {
                                        @Override
                                        public List<ResourceData> call(BaseResponse<ResourceData> listBaseResponse) {
                                            List<ResourceData> models = new ArrayList<ResourceData>();
                                            if (listBaseResponse != null && listBaseResponse.data != null) {
                                                // The single object is wrapped in a one-element
                                                // mutable list, so the same result handling can
                                                // follow.
                                                models = new ArrayList<ResourceData>(Arrays.asList(listBaseResponse.data));
                                            }
                                            return models;
                                        }
                                    })
                                    .subscribe(new Action1<List<ResourceData>>() {
                                        @Override
                                        public void call(List<ResourceData> resourceModels) {
                                            // Same result handling as in the list request above; a
                                            // change to one copy has to be repeated in the other.
                                            if (loadMore) {
                                                mSearchResult.addAll(resourceModels);
                                            } else {
                                                mSearchResult = resourceModels;
                                                if (mSearchResult.size() < PAGE_SIZE)
                                                    mResultRecycler.disableLoadmore();
                                                mResultRecycler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mLayoutManager.scrollToPosition(0);
                                                    }
                                                });
                                            }
                                            if (loadMore && resourceModels.size() == 0) {
                                                mResultRecycler.disableLoadmore();
                                                AlertMessage.show(SearchActivity.this, "暂时只有这些资源了哦");
                                            }
                                            if (mSearchResult.size() == 0) {
                                                AlertMessage.show(SearchActivity.this, "没有搜索到资源");
                                                mHistoryCoreView.setVisibility(View.VISIBLE);
                                                mResultCoreView.setVisibility(View.GONE);
                                            } else {
                                                mHistoryCoreView.setVisibility(View.GONE);
                                                mResultCoreView.setVisibility(View.VISIBLE);
                                            }
                                            mMusicAdapter.setData(mSearchResult);
                                            mMusicAdapter.notifyDataSetChanged();
                                            isRequesting = false;
                                            hideLoadingLoading();
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            // If the fallback also fails, the user sees the
                                            // not-found message and the busy state is released.
                                            // The visible panels and earlier results are left
                                            // unchanged.
                                            AlertMessage.show(SearchActivity.this, "没有搜索到资源");
                                            isRequesting = false;
                                            hideLoadingLoading();
                                        }
                                    });
                            // The fallback subscription is registered separately from the first
                            // one.
                            registerSubscription(subscription);
                        }
                    });
            registerSubscription(subscription);
        }
    }

    @Override
    public CustomToolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange rxStoreChange) {
        // Only download-store changes act here; changes from the other registered store, the
        // favorite store, fall through with no effect.
        switch (rxStoreChange.getStoreId()) {
            case "DownloadStore":
                // Adding a task and task-list changes are skipped; any other download action
                // triggers a full notifyDataSetChanged on the result list.
                switch (rxStoreChange.getRxAction().getType()) {
                    case "ACTION_ADD_TASK":
                    case "ACTION_TASK_LIST_CHANGED":
                        break;
                    default:
                        AppLog.error(SearchActivity.class.getSimpleName(), "收到更新了");
                        mMusicAdapter.notifyDataSetChanged();
                        break;
                }
                break;
        }
    }

    @Override
    public void onRxError(@NonNull RxError rxError) {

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
        // Both stores are registered for this view; no list is given for unregistering.
        return Arrays.asList((RxStore) DownloadStore.instance(), FavoriteStore.instance());
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }

    @OnClick(R.id.tv_clear_history)
    void clearHistory() {
        // Clears the stored history and then removes the entry views, since clearing the list
        // alone does not update mHistoryContainer.
        clearSearchHistory();
        mHistoryContainer.removeAllViews();
    }

    @OnClick(R.id.iv_search)
    void searchText() {
        // Empty input only shows a prompt and starts no request.
        if (TextUtils.isEmpty(mSearchView.getText())) {
            AlertMessage.show(this, "请输入内容再搜索哦");
        } else {
            String key = mSearchView.getText().toString();
            // Only a new keyword gets a history view; a repeated keyword is searched without
            // adding a duplicate.
            if (!getSearchHistory().contains(key))
                addSearchHis(key);
            // This is always a fresh search that clears previous results, never a load-more.
            searchByKey(key, false);
        }
    }
}
