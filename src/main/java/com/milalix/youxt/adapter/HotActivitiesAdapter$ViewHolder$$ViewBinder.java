/*
 * Fills a HotActivitiesAdapter.ViewHolder's two ImageView fields from an item view by resource id,
 * and unbind sets both fields back to null so the holder no longer points at the views.
 */
package com.milalix.youxt.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class HotActivitiesAdapter$ViewHolder$$ViewBinder<T extends HotActivitiesAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted description labels the field in the error Butter Knife raises when the id is
    // missing from the source view.
    view = finder.findRequiredView(source, R.id.hot_activity_pic, "field 'activityPic'");
    target.activityPic = finder.castView(view, R.id.hot_activity_pic, "field 'activityPic'");
    view = finder.findRequiredView(source, R.id.hot_activity_state, "field 'statePic'");
    target.statePic = finder.castView(view, R.id.hot_activity_state, "field 'statePic'");
  }

  @Override
  public void unbind(T target) {
    target.activityPic = null;
    target.statePic = null;
  }
}
