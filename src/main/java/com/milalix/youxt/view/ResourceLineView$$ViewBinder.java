/*
 * Binds the header views, the two row containers and the eight item cells of ResourceLineView from
 * an inflated view. Every lookup is required, so a missing id fails the bind, and unbind sets all
 * five fields back to null.
 */
package com.milalix.youxt.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class ResourceLineView$$ViewBinder<T extends com.milalix.youxt.view.ResourceLineView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_header_icon, "field 'ivIndicator'");
    target.ivIndicator = (ImageView) finder.castView(view, R.id.iv_header_icon, "field 'ivIndicator'");
    view = finder.findRequiredView(source, R.id.iv_header_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.iv_header_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.ll_indicator, "field 'llMore'");
    // The field type is plain View, so the found view is assigned without castView.
    target.llMore = view;
    // Row order matters because setData shows or hides lineContainers[1] as the second row.
    target.lineContainers = ButterKnife.Finder.arrayOf((LinearLayout) finder.findRequiredView(source, R.id.ll_line1, "field 'lineContainers'"), (LinearLayout) finder.findRequiredView(source, R.id.ll_line2, "field 'lineContainers'"));
    // Cells ll_item_0 to ll_item_7 land at indexes 0 to 7. setData fills them in that order from
    // its list and uses each index as that cell's tag.
    target.itemViews = ButterKnife.Finder.arrayOf((View) finder.findRequiredView(source, R.id.ll_item_0, "field 'itemViews'"), (View) finder.findRequiredView(source, R.id.ll_item_1, "field 'itemViews'"), (View) finder.findRequiredView(source, R.id.ll_item_2, "field 'itemViews'"), (View) finder.findRequiredView(source, R.id.ll_item_3, "field 'itemViews'"), (View) finder.findRequiredView(source, R.id.ll_item_4, "field 'itemViews'"), (View) finder.findRequiredView(source, R.id.ll_item_5, "field 'itemViews'"), (View) finder.findRequiredView(source, R.id.ll_item_6, "field 'itemViews'"), (View) finder.findRequiredView(source, R.id.ll_item_7, "field 'itemViews'"));
  }

  @Override public void unbind(T target) {
    target.ivIndicator = null;
    target.tvTitle = null;
    target.llMore = null;
    target.lineContainers = null;
    target.itemViews = null;
  }
}
