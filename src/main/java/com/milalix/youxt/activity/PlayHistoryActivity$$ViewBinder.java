/*
 * Wires the play-history screen's views and click handlers into a PlayHistoryActivity. bind looks
 * up each required view by id and assigns the toolbar, list, delete bar, select-all button and
 * empty-state view to the target's fields. The select-all and delete buttons get
 * DebouncingOnClickListener handlers that call the target's methods. unbind clears every field it
 * assigned.
 */
package com.milalix.youxt.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milalix.youxt.R;
import com.milalix.youxt.view.CustomToolbar;

public class PlayHistoryActivity$$ViewBinder<T extends com.milalix.youxt.activity.PlayHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.tool_bar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.rv_apps, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rv_apps, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.ll_delete_bottom, "field 'mDeleteContainer'");
    // The delete bar and empty-state view are used as plain Views, so they are assigned without a
    // cast.
    target.mDeleteContainer = view;
    view = finder.findRequiredView(source, R.id.bt_all, "field 'bAll' and method 'selectDeSelectAll'");
    target.bAll = finder.castView(view, R.id.bt_all, "field 'bAll'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.selectDeSelectAll();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_empty_container, "field 'llEmptyContainer'");
    target.llEmptyContainer = view;
    // The delete button is looked up only to attach its click handler; the target keeps no field
    // for it.
    view = finder.findRequiredView(source, R.id.bt_delete, "method 'deleteItems'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.deleteItems();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mDeleteContainer = null;
    target.bAll = null;
    target.llEmptyContainer = null;
  }
}
