/*
 * Binds the header row's picture, intro text and order button from the inflated view into a
 * HeadHolder, and clears them again. bind looks up each id with findRequiredView, which fails when
 * a view is missing, then casts it to the field's type. unbind nulls the same three fields.
 */
package com.milalix.youxt.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class ResourceListAdapter$HeadHolder$$ViewBinder<T extends ResourceListAdapter.HeadHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic'");
    target.ivPic = finder.castView(view, R.id.iv_pic, "field 'ivPic'");
    view = finder.findRequiredView(source, R.id.tv_intro_txt, "field 'tvIntroTxt'");
    target.tvIntroTxt = finder.castView(view, R.id.tv_intro_txt, "field 'tvIntroTxt'");
    view = finder.findRequiredView(source, R.id.b_order_or_cancel, "field 'bOrder'");
    target.bOrder = finder.castView(view, R.id.b_order_or_cancel, "field 'bOrder'");
  }

  @Override public void unbind(T target) {
    target.ivPic = null;
    target.tvIntroTxt = null;
    target.bOrder = null;
  }
}
