/*
 * Binds the activity's toolbar and resource list fields to their layout views by id, failing if
 * either view is missing, and sets both fields back to null on unbind so the activity no longer
 * holds them.
 */
package com.milalix.youxt.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class VIPPackageActivity$$ViewBinder<T extends VIPPackageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolBar'");
    target.toolBar = finder.castView(view, R.id.tool_bar, "field 'toolBar'");
    view = finder.findRequiredView(source, R.id.lv_list, "field 'lvList'");
    target.lvList = finder.castView(view, R.id.lv_list, "field 'lvList'");
  }

  @Override
  public void unbind(T target) {
    target.toolBar = null;
    target.lvList = null;
  }
}
