/*
 * Fills the five view fields of a PlayHistoryAdapter view holder from an inflated row and clears
 * them again. In bind, each field is found by its resource id with findRequiredView and then cast
 * to the field's declared widget type with castView. The quoted field name goes along with each
 * lookup for the error message. unbind sets the same five fields back to null so the holder no
 * longer points at the row's views.
 */
package com.milalix.youxt.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class PlayHistoryAdapter$ViewHolder$$ViewBinder<T extends PlayHistoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails here, naming the field, when the layout lacks the id, rather than
    // leaving the field null.
    view = (View) finder.findRequiredView(source, R.id.iv_app_icon, "field 'appIcon'");
    target.appIcon = (ImageView) finder.castView(view, R.id.iv_app_icon, "field 'appIcon'");
    view = (View) finder.findRequiredView(source, R.id.tv_app_name, "field 'appName'");
    target.appName = (TextView) finder.castView(view, R.id.tv_app_name, "field 'appName'");
    view = (View) finder.findRequiredView(source, R.id.task_radio_img, "field 'checkImg'");
    target.checkImg = (ImageView) finder.castView(view, R.id.task_radio_img, "field 'checkImg'");
    view = (View) finder.findRequiredView(source, R.id.task_radio_area, "field 'checkContainer'");
    target.checkContainer = (LinearLayout) finder.castView(view, R.id.task_radio_area, "field 'checkContainer'");
    view = (View) finder.findRequiredView(source, R.id.tv_download, "field 'tvDownload'");
    target.tvDownload = (TextView) finder.castView(view, R.id.tv_download, "field 'tvDownload'");
  }

  @Override public void unbind(T target) {
    target.appIcon = null;
    target.appName = null;
    target.checkImg = null;
    target.checkContainer = null;
    target.tvDownload = null;
  }
}
