// Stand-in for ultimaterecyclerview's UltimateViewAdapter (library not served), written from its callers: the
// subclass's items (view type 0) after an optional header at position 0 (customHeaderView, view type 1) and before
// the load-more footer (the custom load-more view, view type 2, shown while load more is enabled).
package com.marshalchen.ultimaterecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class UltimateViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    static final int ITEM = 0;
    static final int HEADER = 1;
    static final int FOOTER = 2;

    protected View customHeaderView = null;
    protected View customLoadMoreView = null;
    boolean loadMoreEnabled = false;

    /** The footer holder when the subclass gives none; it is not handed to the subclass to bind. */
    private static class LoadMoreHolder extends UltimateRecyclerviewViewHolder {
        LoadMoreHolder(View view) {
            super(view);
        }
    }

    public void setCustomLoadMoreView(View customLoadMoreView) {
        this.customLoadMoreView = customLoadMoreView;
    }

    boolean hasFooter() {
        return loadMoreEnabled && customLoadMoreView != null;
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + (customHeaderView != null ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (customHeaderView != null && position == 0) {
            return HEADER;
        }
        if (hasFooter() && position == getItemCount() - 1) {
            return FOOTER;
        }
        return ITEM;
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER:
                return newHeaderHolder(customHeaderView);
            case FOOTER:
                VH footer = newFooterHolder(customLoadMoreView);
                return footer != null ? footer : (VH) new LoadMoreHolder(customLoadMoreView);
            default:
                return onCreateViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        if (!(holder instanceof LoadMoreHolder)) {
            onBindViewHolder(holder, position);
        }
    }

    public abstract VH newFooterHolder(View view);

    public abstract VH newHeaderHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract int getAdapterItemCount();

    /** Sticky headers (StickyRecyclerHeadersDecoration): items with the same id share one header. */
    public abstract long generateHeaderId(int position);

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);
}
