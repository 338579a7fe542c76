/*
 * Fills a VideoHolder's seven view fields from a list row and empties them again. For each id,
 * bind looks the view up with findRequiredView, which fails on a missing view. castView then
 * converts it to the field's declared type, such as RoundImageView for the picture. unbind must
 * null the same fields that bind sets.
 */
package com.milalix.youxt.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.view.RoundImageView;

public class ResourceListAdapter$VideoHolder$$ViewBinder<T extends ResourceListAdapter.VideoHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_pic, "field 'flPic'");
    target.flPic = finder.castView(view, R.id.fl_pic, "field 'flPic'");
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic'");
    target.ivPic = finder.castView(view, R.id.iv_pic, "field 'ivPic'");
    view = finder.findRequiredView(source, R.id.tv_download, "field 'tvDownload'");
    target.tvDownload = finder.castView(view, R.id.tv_download, "field 'tvDownload'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_hot, "field 'tvHot'");
    target.tvHot = finder.castView(view, R.id.tv_hot, "field 'tvHot'");
    view = finder.findRequiredView(source, R.id.tv_creator, "field 'tvCreator'");
    target.tvCreator = finder.castView(view, R.id.tv_creator, "field 'tvCreator'");
    view = finder.findRequiredView(source, R.id.rl_normal, "field 'rl'");
    target.rl = finder.castView(view, R.id.rl_normal, "field 'rl'");
  }

  /**
   * Nulling the fields drops the holder's references to the row's views; the fields stay null
   * until bind runs again.
   */
  @Override public void unbind(T target) {
    target.flPic = null;
    target.ivPic = null;
    target.tvDownload = null;
    target.tvName = null;
    target.tvHot = null;
    target.tvCreator = null;
    target.rl = null;
  }
}
