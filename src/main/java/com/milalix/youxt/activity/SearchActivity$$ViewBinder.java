/*
 * Connects SearchActivity's annotated fields and click handlers to views in the given source. bind
 * looks up each required id and casts it where the field has a specific widget type. It also hooks
 * the clear-history and search views to listeners that call back into the activity. unbind nulls
 * the six view fields so the activity no longer holds them.
 */
package com.milalix.youxt.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milalix.youxt.R;
import com.milalix.youxt.view.CustomToolbar;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each findRequiredView call fails with the quoted field or method name if the id is
        // missing, so every id here must exist in the search layout.
        view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.tool_bar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.et_search, "field 'mSearchView'");
        target.mSearchView = finder.castView(view, R.id.et_search, "field 'mSearchView'");
        view = finder.findRequiredView(source, R.id.ll_history, "field 'mHistoryContainer'");
        target.mHistoryContainer = finder.castView(view, R.id.ll_history, "field 'mHistoryContainer'");
        view = finder.findRequiredView(source, R.id.ll_container_history, "field 'mHistoryCoreView'");
        // The two container fields are declared as plain View, so the found view is assigned
        // without a cast.
        target.mHistoryCoreView = view;
        view = finder.findRequiredView(source, R.id.ll_container_results, "field 'mResultCoreView'");
        target.mResultCoreView = view;
        view = finder.findRequiredView(source, R.id.rv_search_result, "field 'mResultRecycler'");
        target.mResultRecycler = finder.castView(view, R.id.rv_search_result, "field 'mResultRecycler'");
        view = finder.findRequiredView(source, R.id.tv_clear_history, "method 'clearHistory'");
        // A debouncing listener drops rapid repeat taps, so one burst of taps runs clearHistory or
        // searchText only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearHistory();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_search, "method 'searchText'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.searchText();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // The click listeners stay on the views; only the field references are cleared.
        target.mToolbar = null;
        target.mSearchView = null;
        target.mHistoryContainer = null;
        target.mHistoryCoreView = null;
        target.mResultCoreView = null;
        target.mResultRecycler = null;
    }
}
