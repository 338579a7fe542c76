/*
 * Connects ResourceDetailActivity to its layout. bind looks up each required view by id in source
 * through the finder and casts it into the matching activity field. For clickable views it also
 * attaches a listener that forwards to the activity's single onClick(View), which tells the views
 * apart by id. unbind clears those view fields again. bind must run once the layout is in place,
 * because every lookup is required.
 */
package com.milalix.youxt.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milalix.youxt.R;

/**
 * T is bounded by ResourceDetailActivity, so the binder can write the activity's package-private
 * view fields and call its onClick directly.
 */
public class ResourceDetailActivity$$ViewBinder<T extends ResourceDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView call throws an exception quoting the given description when the id is
    // missing from source, so binding stops at the first absent view.
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.tool_bar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic'");
    target.ivPic = finder.castView(view, R.id.iv_pic, "field 'ivPic'");
    view = finder.findRequiredView(source, R.id.iv_state, "field 'ivState'");
    target.ivState = finder.castView(view, R.id.iv_state, "field 'ivState'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tv_size, "field 'tvSize'");
    target.tvSize = finder.castView(view, R.id.tv_size, "field 'tvSize'");
    view = finder.findRequiredView(source, R.id.tv_package, "field 'tvPackage' and method 'onClick'");
    target.tvPackage = finder.castView(view, R.id.tv_package, "field 'tvPackage'");
    // DebouncingOnClickListener drops a click that arrives before the main thread has run again
    // after an earlier one, so a double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_share, "field 'tvAddShare' and method 'onClick'");
    // The share image view is stored in the field named tvAddShare; onClick checks the id, not the
    // field name.
    target.tvAddShare = finder.castView(view, R.id.iv_share, "field 'tvAddShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_fav, "field 'btAddFav' and method 'onClick'");
    target.btAddFav = finder.castView(view, R.id.iv_fav, "field 'btAddFav'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_recommand, "field 'btAddRecommand' and method 'onClick'");
    target.btAddRecommand = finder.castView(view, R.id.iv_recommand, "field 'btAddRecommand'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_download, "field 'tvDownload'");
    target.tvDownload = finder.castView(view, R.id.tv_download, "field 'tvDownload'");
    view = finder.findRequiredView(source, R.id.tv_description_content, "field 'tvDescriptionContent'");
    target.tvDescriptionContent = finder.castView(view, R.id.tv_description_content, "field 'tvDescriptionContent'");
    view = finder.findRequiredView(source, R.id.rl_relevant, "field 'rlRelevant'");
    target.rlRelevant = finder.castView(view, R.id.rl_relevant, "field 'rlRelevant'");
    view = finder.findRequiredView(source, R.id.gv_relevant_resource, "field 'gvRelevantResource'");
    target.gvRelevantResource = finder.castView(view, R.id.gv_relevant_resource, "field 'gvRelevantResource'");
    view = finder.findRequiredView(source, R.id.lv_comment, "field 'lvComment'");
    target.lvComment = finder.castView(view, R.id.lv_comment, "field 'lvComment'");
    // fl_pic and tv_add_comment get click forwarding but no field, so unbind has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.fl_pic, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_add_comment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.ivPic = null;
    target.ivState = null;
    target.tvName = null;
    target.tvPrice = null;
    target.tvSize = null;
    target.tvPackage = null;
    target.tvAddShare = null;
    target.btAddFav = null;
    target.btAddRecommand = null;
    target.tvDownload = null;
    target.tvDescriptionContent = null;
    target.rlRelevant = null;
    target.gvRelevantResource = null;
    target.lvComment = null;
  }
}
