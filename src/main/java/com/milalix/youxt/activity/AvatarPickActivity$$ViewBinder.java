/*
 * Binds AvatarPickActivity's views: the operation container goes into the target's field, and the
 * take-photo and pick-album buttons get debounced click listeners that call onCamera and onAlbum;
 * unbind clears only that field.
 */
package com.milalix.youxt.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milalix.youxt.R;

public class AvatarPickActivity$$ViewBinder<T extends AvatarPickActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the layout, and the quoted text names the
    // binding in that error.
    view = finder.findRequiredView(source, R.id.ll_op_container, "field 'mOperateContainer'");
    target.mOperateContainer = view;
    view = finder.findRequiredView(source, R.id.bt_take_photo, "method 'onCamera'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCamera();
        }
      });
    view = finder.findRequiredView(source, R.id.bt_pick_album, "method 'onAlbum'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onAlbum();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mOperateContainer = null;
  }
}
