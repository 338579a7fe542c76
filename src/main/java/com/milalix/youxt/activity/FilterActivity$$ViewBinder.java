/*
 * Finds the filter screen's toolbar, back button and list in a layout root and assigns them to the
 * activity's fields; unbind clears those fields again.
 */
package com.milalix.youxt.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class FilterActivity$$ViewBinder<T extends com.milalix.youxt.activity.FilterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout without one of these ids fails here, and the quoted
    // field name appears in the message instead of the field being left null.
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolBar'");
    target.toolBar = finder.castView(view, R.id.tool_bar, "field 'toolBar'");
    view = finder.findRequiredView(source, R.id.bt_upback, "field 'headerView'");
    target.headerView = finder.castView(view, R.id.bt_upback, "field 'headerView'");
    view = finder.findRequiredView(source, R.id.lv_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_list, "field 'listView'");
  }

  /**
   * Clears only the three view references that bind set.
   */
  @Override public void unbind(T target) {
    target.toolBar = null;
    target.headerView = null;
    target.listView = null;
  }
}
