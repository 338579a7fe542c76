/*
 * Finds the toolbar, recycler list, empty-hint text and empty placeholder of a
 * MyRecommendListActivity in the given source and assigns them to its fields; unbind sets all four
 * back to null. Each lookup is required, so a layout that lacks any of these ids fails during bind
 * with the quoted field description.
 */
package com.milalix.youxt.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.view.CustomToolbar;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class MyRecommendListActivity$$ViewBinder<T extends com.milalix.youxt.activity.MyRecommendListActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolBar'");
    target.toolBar = finder.castView(view, R.id.tool_bar, "field 'toolBar'");
    view = finder.findRequiredView(source, R.id.urv_list, "field 'urvList'");
    target.urvList = finder.castView(view, R.id.urv_list, "field 'urvList'");
    view = finder.findRequiredView(source, R.id.tv_empty_hint, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty_hint, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    // emptyView is declared as a plain View, so no cast is needed.
    target.emptyView = view;
  }

  @Override public void unbind(T target) {
    target.toolBar = null;
    target.urvList = null;
    target.tvEmpty = null;
    target.emptyView = null;
  }
}
