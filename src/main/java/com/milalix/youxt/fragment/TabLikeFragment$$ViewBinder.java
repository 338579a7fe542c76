/*
 * Copies TabLikeFragment's toolbar, recycler view and empty-state view from the inflated layout
 * into its fields, and sets all three fields to null again in unbind. findRequiredView fails when
 * an id is absent, and the quoted field name appears in the error message.
 */
package com.milalix.youxt.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.view.CustomToolbar;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class TabLikeFragment$$ViewBinder<T extends TabLikeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tool_bar, "field 'mToolbar'");
    target.mToolbar = (CustomToolbar) finder.castView(view, R.id.tool_bar, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.music_list, "field 'mMusicRecyclerView'");
    target.mMusicRecyclerView = (UltimateRecyclerView) finder.castView(view, R.id.music_list, "field 'mMusicRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.ll_empty_container, "field 'mEmptyView'");
    // The field is declared as a plain View, so no castView call is needed.
    target.mEmptyView = view;
  }

  @Override
  public void unbind(T target) {
    // Drops the references so that the fragment stops holding views from a layout it no longer
    // uses.
    target.mToolbar = null;
    target.mMusicRecyclerView = null;
    target.mEmptyView = null;
  }
}
