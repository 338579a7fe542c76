/*
 * Finds the required view with ID fl_container in the source and assigns it to the target's
 * mContainer field. unbind clears that field so the activity no longer holds the view.
 */
package com.milalix.youxt.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class DownloadDetailActivity$$ViewBinder<T extends DownloadDetailActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.fl_container, "field 'mContainer'");
		target.mContainer = finder.castView(view, R.id.fl_container, "field 'mContainer'");
	}

	@Override
	public void unbind(T target) {
		target.mContainer = null;
	}
}
