/*
 * Builds a list footer from custom_bottom_progressbar and keeps its hint text view and progress
 * bar, so callers can change the hint and show or hide the spinner.
 */
package com.milalix.youxt.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milalix.youxt.R;

public class LoadMoreHolder {

	private View mCoreView;

	private TextView mHintView;

	private ProgressBar mProgressView;

	public LoadMoreHolder(Context context, ViewGroup viewGroup) {
		// Passing the parent with attachToRoot false applies its layout params without adding the
		// view; the caller adds getLoadMoreView itself.
		mCoreView = LayoutInflater.from(context).inflate(R.layout.custom_bottom_progressbar, viewGroup, false);
		mHintView = (TextView) mCoreView.findViewById(R.id.tv_loadmore);
		mProgressView = findProgressBar(mCoreView);
	}

	public View getLoadMoreView() {
		return mCoreView;
	}

	public void setHintText(String hintStr) {
		mHintView.setText(hintStr);
	}

	public void hideProgress() {
		mProgressView.setVisibility(View.GONE);
	}

	public void showProgress() {
		mProgressView.setVisibility(View.VISIBLE);
	}

	/**
	 * Searches depth-first in child order and returns the first ProgressBar, possibly the view
	 * itself. It returns null when there is none, so the layout must contain one for show and hide
	 * to work.
	 */
	private static ProgressBar findProgressBar(View view) {
		if (view instanceof ProgressBar) {
			return (ProgressBar) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ProgressBar found = findProgressBar(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
