/*
 * Fills a DownloadItemHolder's view fields from its item layout and clears them again. bind looks
 * up each of seven views by id and casts it to its field's type, and unbind sets the same seven
 * fields back to null in the same order.
 */
package com.milalix.youxt.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class DownloadItemAdapter$DownloadItemHolder$$ViewBinder<T extends DownloadItemAdapter.DownloadItemHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is not found in the source, and the quoted field name goes
   * into that failure's message; castView fails when the found view is not of the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.task_name_tv, "field 'taskNameTv'");
    target.taskNameTv = finder.castView(view, R.id.task_name_tv, "field 'taskNameTv'");
    view = finder.findRequiredView(source, R.id.task_progress, "field 'taskProgressNum'");
    target.taskProgressNum = finder.castView(view, R.id.task_progress, "field 'taskProgressNum'");
    view = finder.findRequiredView(source, R.id.task_progressbar, "field 'taskProgressBar'");
    target.taskProgressBar = finder.castView(view, R.id.task_progressbar, "field 'taskProgressBar'");
    view = finder.findRequiredView(source, R.id.task_play_video, "field 'taskPlayVideo'");
    target.taskPlayVideo = finder.castView(view, R.id.task_play_video, "field 'taskPlayVideo'");
    view = finder.findRequiredView(source, R.id.task_icon, "field 'taskIcon'");
    target.taskIcon = finder.castView(view, R.id.task_icon, "field 'taskIcon'");
    view = finder.findRequiredView(source, R.id.task_radio_img, "field 'checkImg'");
    target.checkImg = finder.castView(view, R.id.task_radio_img, "field 'checkImg'");
    view = finder.findRequiredView(source, R.id.task_radio_area, "field 'checkContainer'");
    target.checkContainer = finder.castView(view, R.id.task_radio_area, "field 'checkContainer'");
  }

  /**
   * Dropping these references keeps the row's views from staying reachable through the holder once
   * it is unbound.
   */
  @Override public void unbind(T target) {
    target.taskNameTv = null;
    target.taskProgressNum = null;
    target.taskProgressBar = null;
    target.taskPlayVideo = null;
    target.taskIcon = null;
    target.checkImg = null;
    target.checkContainer = null;
  }
}
