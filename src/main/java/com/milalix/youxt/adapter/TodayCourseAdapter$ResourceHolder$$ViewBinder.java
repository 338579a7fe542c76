/*
 * Connects a ResourceHolder to its row view: bind finds five required views by id in source, casts
 * each to its field's type and stores it in appIcon, appName, checkImg, checkContainer and
 * tvDownload, and unbind clears them.
 */
package com.milalix.youxt.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class TodayCourseAdapter$ResourceHolder$$ViewBinder<T extends TodayCourseAdapter.ResourceHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is what ButterKnife puts in its error when a required view is
    // missing, so each id must exist in the row layout.
    view = finder.findRequiredView(source, R.id.iv_app_icon, "field 'appIcon'");
    target.appIcon = finder.castView(view, R.id.iv_app_icon, "field 'appIcon'");
    view = finder.findRequiredView(source, R.id.tv_app_name, "field 'appName'");
    target.appName = finder.castView(view, R.id.tv_app_name, "field 'appName'");
    view = finder.findRequiredView(source, R.id.task_radio_img, "field 'checkImg'");
    target.checkImg = finder.castView(view, R.id.task_radio_img, "field 'checkImg'");
    view = finder.findRequiredView(source, R.id.task_radio_area, "field 'checkContainer'");
    target.checkContainer = finder.castView(view, R.id.task_radio_area, "field 'checkContainer'");
    view = finder.findRequiredView(source, R.id.tv_download, "field 'tvDownload'");
    target.tvDownload = finder.castView(view, R.id.tv_download, "field 'tvDownload'");
  }

  /**
   * unbind nulls all five fields so the holder no longer references the row's views.
   */
  @Override public void unbind(T target) {
    target.appIcon = null;
    target.appName = null;
    target.checkImg = null;
    target.checkContainer = null;
    target.tvDownload = null;
  }
}
