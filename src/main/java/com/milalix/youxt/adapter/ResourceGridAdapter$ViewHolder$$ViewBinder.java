/*
 * Binds a ResourceGridAdapter view holder's round picture and name label by resource id, casting
 * each view to the field's type. unbind sets both fields back to null so the holder lets go of the
 * cell's views.
 */
package com.milalix.youxt.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.view.RoundImageView;

public class ResourceGridAdapter$ViewHolder$$ViewBinder<T extends ResourceGridAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic'");
    target.ivPic = (RoundImageView) finder.castView(view, R.id.iv_pic, "field 'ivPic'");
    view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
  }

  @Override public void unbind(T target) {
    target.ivPic = null;
    target.tvName = null;
  }
}
