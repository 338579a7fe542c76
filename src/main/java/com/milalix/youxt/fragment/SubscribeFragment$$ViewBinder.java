/*
 * Binds SubscribeFragment's grid, empty-state layout and floating add button by resource id into
 * its fields, throwing if any of them is missing. unbind nulls all three, so the fragment's null
 * checks then skip the views.
 */
package com.milalix.youxt.fragment;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class SubscribeFragment$$ViewBinder<T extends SubscribeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_list, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.rv_list, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.sub_empty, "field 'subEmpty'");
    target.subEmpty = finder.castView(view, R.id.sub_empty, "field 'subEmpty'");
    view = finder.findRequiredView(source, R.id.sub_add, "field 'subAdd'");
    target.subAdd = finder.castView(view, R.id.sub_add, "field 'subAdd'");
  }

  @Override public void unbind(T target) {
    target.gridView = null;
    target.subEmpty = null;
    target.subAdd = null;
  }
}
