/*
 * Binds and releases the three @Bind views of AddResourceActivity. bind looks up the pager, tab
 * layout and toolbar by id in the source and assigns them to the target's fields, and unbind sets
 * those fields back to null.
 */
package com.milalix.youxt.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.view.CustomToolbar;

public class AddResourceActivity$$ViewBinder<T extends AddResourceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the source, so the layout must be set
    // before binding.
    view = finder.findRequiredView(source, R.id.vp_content, "field 'vpContent'");
    target.vpContent = finder.castView(view, R.id.vp_content, "field 'vpContent'");
    view = finder.findRequiredView(source, R.id.tl_tab, "field 'tlTab'");
    target.tlTab = finder.castView(view, R.id.tl_tab, "field 'tlTab'");
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolBar'");
    target.toolBar = finder.castView(view, R.id.tool_bar, "field 'toolBar'");
  }

  @Override
  public void unbind(T target) {
    target.vpContent = null;
    target.tlTab = null;
    target.toolBar = null;
  }
}
