/*
 * Looks up the view with id tool_bar in the given source and casts it into the activity's mToolbar
 * field on bind, and sets that field back to null on unbind.
 */
package com.milalix.youxt.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.view.CustomToolbar;

public class ResourceFavDetailActivity$$ViewBinder<T extends ResourceFavDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text names the field in ButterKnife's error message if the layout has no
        // tool_bar view.
        view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolbar'");
        target.mToolbar = (CustomToolbar) finder.castView(view, R.id.tool_bar, "field 'mToolbar'");
    }

    @Override
    public void unbind(T target) {
        target.mToolbar = null;
    }
}
