/*
 * Binds TabCoreLikeFragment's toolbar, empty-state view and content container from the inflated
 * layout by id, casting where the field type is narrower than View. unbind clears the same three
 * fields so the fragment drops its view references. findRequiredView fails on a missing id, and
 * the quoted field name only labels that error.
 */
package com.milalix.youxt.fragment;

import android.view.View;

import com.milalix.youxt.R;

public class TabCoreLikeFragment$$ViewBinder<T extends TabCoreLikeFragment> implements butterknife.ButterKnife.ViewBinder<T> {

  @Override 
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.tool_bar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.ll_empty_container, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.ll_containers, "field 'contentContainer'");
    target.contentContainer = finder.castView(view, R.id.ll_containers, "field 'contentContainer'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mEmptyView = null;
    target.contentContainer = null;
  }
}
