/*
 * Binds the hot-activities screen's toolbar, list, empty hint and empty container into the target
 * activity's fields, and clears them in unbind. Each lookup is required, so bind must run after
 * the layout is in place.
 */
package com.milalix.youxt.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.view.CustomToolbar;

public class HotActivitiesActivity$$ViewBinder<T extends HotActivitiesActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field in the failure message when the lookup or cast
        // fails.
        view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.tool_bar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.rl_hot_activities, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.rl_hot_activities, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.tv_empty_hint, "field 'tvEmptyHint'");
        target.tvEmptyHint = finder.castView(view, R.id.tv_empty_hint, "field 'tvEmptyHint'");
        // The empty container's field is a plain View, so the found view is assigned without a
        // cast.
        view = finder.findRequiredView(source, R.id.ll_empty_container, "field 'llEmptyContainer'");
        target.llEmptyContainer = view;
    }

    @Override public void unbind(T target) {
        target.mToolbar = null;
        target.mRecyclerView = null;
        target.tvEmptyHint = null;
        target.llEmptyContainer = null;
    }
}
