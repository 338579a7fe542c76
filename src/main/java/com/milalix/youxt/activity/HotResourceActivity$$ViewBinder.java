/*
 * Fills the toolbar, tab layout and UltimateRecyclerView fields of the hot-resources screen from
 * the given source, and nulls them in unbind. Each lookup is required, so a layout lacking one of
 * these IDs fails at bind time rather than leaving a field null.
 */
package com.milalix.youxt.activity;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.view.CustomToolbar;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class HotResourceActivity$$ViewBinder<T extends HotResourceActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolBar'");
        target.toolBar = finder.castView(view, R.id.tool_bar, "field 'toolBar'");
        view = finder.findRequiredView(source, R.id.tl_tab, "field 'tlTab'");
        target.tlTab = finder.castView(view, R.id.tl_tab, "field 'tlTab'");
        view = finder.findRequiredView(source, R.id.urv_list, "field 'lvRecommendResource'");
        target.lvRecommendResource = finder.castView(view, R.id.urv_list, "field 'lvRecommendResource'");
    }

    /**
     * After unbind the target holds no view references, so its fields must not be used until bind
     * runs again.
     */
    @Override public void unbind(T target) {
        target.toolBar = null;
        target.tlTab = null;
        target.lvRecommendResource = null;
    }
}
