/*
 * Fills a VideoHolder's six view fields from one row view. bind finds each required id in the
 * source, casts the view and assigns it. unbind sets all six fields back to null, so the holder no
 * longer refers to the row's views.
 */
package com.milalix.youxt.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class VIPResourceListAdapter$VideoHolder$$ViewBinder<T extends VIPResourceListAdapter.VideoHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_pic, "field 'flPic'");
    target.flPic = finder.castView(view, R.id.fl_pic, "field 'flPic'");
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic'");
    target.ivPic = finder.castView(view, R.id.iv_pic, "field 'ivPic'");
    view = finder.findRequiredView(source, R.id.iv_state, "field 'ivState'");
    target.ivState = finder.castView(view, R.id.iv_state, "field 'ivState'");
    // The download text view becomes bBuy, which the adapter later labels and gives a click action
    // for playing or buying.
    view = finder.findRequiredView(source, R.id.tv_download, "field 'bBuy'");
    target.bBuy = finder.castView(view, R.id.tv_download, "field 'bBuy'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    // The whole-row layout, stored as rl, is what opens the resource detail screen when tapped.
    view = finder.findRequiredView(source, R.id.rl_vip, "field 'rl'");
    target.rl = finder.castView(view, R.id.rl_vip, "field 'rl'");
  }

  @Override public void unbind(T target) {
    target.flPic = null;
    target.ivPic = null;
    target.ivState = null;
    target.bBuy = null;
    target.tvName = null;
    target.rl = null;
  }
}
