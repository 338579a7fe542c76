/*
 * Binds the five view fields of BannerWidget by id from the given source, and sets them back to
 * null in unbind. Each lookup fails with an error naming the field if its id is missing.
 */
package com.milalix.youxt.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milalix.youxt.R;

// Generated code from Butter Knife. Do not modify!
public class BannerWidget$$ViewBinder<T extends com.milalix.youxt.view.BannerWidget> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_ads, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.vp_ads, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.ll_points, "field 'pointsLayout'");
    target.pointsLayout = finder.castView(view, R.id.ll_points, "field 'pointsLayout'");
    view = finder.findRequiredView(source, R.id.iv_open_close, "field 'ivOpenClose' and method 'onIvCloseClick'");
    target.ivOpenClose = finder.castView(view, R.id.iv_open_close, "field 'ivOpenClose'");
    // The same view also gets the click handler, wrapped in Butter Knife's debouncing listener so
    // that taps arriving before the previous click is processed are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onIvCloseClick();
      }
    });
    // Fields typed as plain View need no cast, so the found view is assigned directly.
    view = finder.findRequiredView(source, R.id.ll_core_pager, "field 'pagerContentView'");
    target.pagerContentView = view;
    view = finder.findRequiredView(source, R.id.ll_open_close, "field 'openCloseContainer'");
    target.openCloseContainer = view;
  }

  /**
   * After unbind these fields are null, so no widget code that touches them may run afterwards.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.pointsLayout = null;
    target.ivOpenClose = null;
    target.pagerContentView = null;
    target.openCloseContainer = null;
  }
}
