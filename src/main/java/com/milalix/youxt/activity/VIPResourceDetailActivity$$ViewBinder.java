/*
 * Binds the resource detail screen's views into the activity's fields and routes taps on the
 * package label and the add-comment view to the activity's onClick. bind must run after the layout
 * is set, because every view is required: findRequiredView fails with the quoted description when
 * the id is absent from the source. unbind only clears the fields and leaves the click listeners
 * on the views.
 */
package com.milalix.youxt.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.milalix.youxt.R;

/**
 * The type bound T lets bind and unbind write the activity's package-private fields directly.
 */
public class VIPResourceDetailActivity$$ViewBinder<T extends com.milalix.youxt.activity.VIPResourceDetailActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Each lookup pairs findRequiredView with castView, which casts the found View to the field's
    // declared type, such as CustomToolbar or GridView.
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
    // tv_package is both stored in a field and wired to onClick, so its description names both
    // uses.
    view = finder.findRequiredView(source, R.id.tv_package, "field 'tvPackage' and method 'onClick'");
    target.tvPackage = finder.castView(view, R.id.tv_package, "field 'tvPackage'");
    // The debouncing listener filters rapid repeat taps before passing the tapped view on, so
    // onClick can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The tv_download view lands in the field btBuy; its label and click handler are set later by
    // the activity, not here.
    view = finder.findRequiredView(source, R.id.tv_download, "field 'btBuy'");
    target.btBuy = finder.castView(view, R.id.tv_download, "field 'btBuy'");
    view = finder.findRequiredView(source, R.id.tv_description_content, "field 'tvDescriptionContent'");
    target.tvDescriptionContent = finder.castView(view, R.id.tv_description_content, "field 'tvDescriptionContent'");
    view = finder.findRequiredView(source, R.id.gv_relevant_resource, "field 'gvRelevantResource'");
    target.gvRelevantResource = finder.castView(view, R.id.gv_relevant_resource, "field 'gvRelevantResource'");
    view = finder.findRequiredView(source, R.id.lv_comment, "field 'lvComment'");
    target.lvComment = finder.castView(view, R.id.lv_comment, "field 'lvComment'");
    // tv_add_comment only gets a listener and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_add_comment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.ivPic = null;
    target.ivState = null;
    target.tvName = null;
    target.tvPrice = null;
    target.tvSize = null;
    target.tvPackage = null;
    target.btBuy = null;
    target.tvDescriptionContent = null;
    target.gvRelevantResource = null;
    target.lvComment = null;
  }
}
