// Stand-in for ultimaterecyclerview's UltimateRecyclerView (library not served), written from its callers: a
// FrameLayout holding a SwipeRefreshLayout around a RecyclerView (built in code), with a header view for the
// adapter, pull to refresh, and load more: when the list is scrolled to its last row while load more is enabled,
// the OnLoadMoreListener is called once for that length of the list.
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class UltimateRecyclerView extends FrameLayout {
    public RecyclerView mRecyclerView;
    public SwipeRefreshLayout mSwipeRefreshLayout;

    private UltimateViewAdapter<?> mAdapter;
    private View mHeader;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled = true;
    private int loadMoreAtCount = -1;

    public interface OnLoadMoreListener {
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }

    public UltimateRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * The library's own XML attributes for this view are not read in this stub; attrs goes only to
     * FrameLayout.
     */
    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView = new RecyclerView(context);
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    private void checkLoadMore() {
        if (!loadMoreEnabled || onLoadMoreListener == null || mAdapter == null
                || !(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        final int last = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        int count = mAdapter.getItemCount();
        if (last == RecyclerView.NO_POSITION || last < count - 1 || count == loadMoreAtCount) {
            return;
        }
        loadMoreAtCount = count;
        final int itemsCount = mAdapter.getAdapterItemCount();
        // outside the RecyclerView's layout pass, as the listener may change the adapter
        post(new Runnable() {
            @Override
            public void run() {
                if (loadMoreEnabled && onLoadMoreListener != null) {
                    onLoadMoreListener.loadMore(itemsCount, last);
                }
            }
        });
    }

    public void setAdapter(UltimateViewAdapter adapter) {
        mAdapter = adapter;
        if (mHeader != null) {
            adapter.customHeaderView = mHeader;
        }
        adapter.loadMoreEnabled = loadMoreEnabled;
        loadMoreAtCount = -1;
        mRecyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void setNormalHeader(View view) {
        mHeader = view;
        if (mAdapter != null) {
            mAdapter.customHeaderView = view;
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void disableLoadmore() {
        setLoadMoreEnabled(false);
    }

    public void reenableLoadmore() {
        loadMoreAtCount = -1;
        setLoadMoreEnabled(true);
    }

    private void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (mAdapter != null) {
            boolean hadFooter = mAdapter.hasFooter();
            mAdapter.loadMoreEnabled = enabled;
            if (hadFooter != mAdapter.hasFooter()) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setDefaultOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayout.setOnRefreshListener(listener);
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }
}
