/*
 * Connects the header row's views to a HeadHolder. bind looks up the picture, intro text and state
 * badge by id in the given source, casts each one to its field type and stores it on the target.
 * unbind clears those same three fields.
 */
package com.milalix.youxt.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class VIPResourceListAdapter$HeadHolder$$ViewBinder<T extends VIPResourceListAdapter.HeadHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails, naming the quoted field, if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic'");
    target.ivPic = finder.castView(view, R.id.iv_pic, "field 'ivPic'");
    view = finder.findRequiredView(source, R.id.tv_intro_txt, "field 'tvIntroTxt'");
    target.tvIntroTxt = finder.castView(view, R.id.tv_intro_txt, "field 'tvIntroTxt'");
    view = finder.findRequiredView(source, R.id.iv_state, "field 'ivPackageVIPState'");
    target.ivPackageVIPState = finder.castView(view, R.id.iv_state, "field 'ivPackageVIPState'");
  }

  @Override public void unbind(T target) {
    target.ivPic = null;
    target.tvIntroTxt = null;
    target.ivPackageVIPState = null;
  }
}
