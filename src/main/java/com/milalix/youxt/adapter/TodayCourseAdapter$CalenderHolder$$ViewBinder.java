/*
 * Looks up the required tv_time view in source, casts it and stores it in the holder's tvTime
 * field; unbind sets that field back to null.
 */
package com.milalix.youxt.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class TodayCourseAdapter$CalenderHolder$$ViewBinder<T extends TodayCourseAdapter.CalenderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
  }

  @Override public void unbind(T target) {
    target.tvTime = null;
  }
}
