/*
 * Binds a PlayListAdapter view holder's playing icon and name label by resource id, casting each
 * found view to its field's type, and sets both fields back to null in unbind so the holder stops
 * holding the row's views.
 */
package com.milalix.youxt.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class PlayListAdapter$ViewHolder$$ViewBinder<T extends PlayListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_playing, "field 'ivPlaying'");
    target.ivPlaying = (ImageView) finder.castView(view, R.id.iv_playing, "field 'ivPlaying'");
    view = (View) finder.findRequiredView(source, R.id.tv_audio_name, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.tv_audio_name, "field 'tvName'");
  }

  @Override public void unbind(T target) {
    target.ivPlaying = null;
    target.tvName = null;
  }
}
