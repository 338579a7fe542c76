/*
 * Binds the name label, the more label and the resource grid of a HomePackageAdapter ItemHolder by
 * id, and unbind nulls the same three fields. Each lookup fails if its view is not found in the
 * layout.
 */
package com.milalix.youxt.adapter;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class HomePackageAdapter$ItemHolder$$ViewBinder<T extends HomePackageAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_more, "field 'tvMore'");
    target.tvMore = finder.castView(view, R.id.tv_more, "field 'tvMore'");
    view = finder.findRequiredView(source, R.id.gv_resource, "field 'gvResource'");
    target.gvResource = finder.castView(view, R.id.gv_resource, "field 'gvResource'");
  }

  /**
   * Clearing the fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.tvName = null;
    target.tvMore = null;
    target.gvResource = null;
  }
}
