/*
 * Wires the package screen's toolbar and resource list into a PackageActivity. bind finds each
 * required view by id in the source and casts it into the target's field, and unbind sets both
 * fields back to null.
 */
package com.milalix.youxt.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.view.CustomToolbar;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class PackageActivity$$ViewBinder<T extends com.milalix.youxt.activity.PackageActivity> implements ButterKnife.ViewBinder<T> {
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
