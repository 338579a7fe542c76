/*
 * Finds the loading view and the network-error layout by id in the given source and stores them in
 * the fragment's fields, failing if either is missing; unbind clears both fields so the fragment
 * drops those view references.
 */
package com.milalix.youxt.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class AddPodcastingModelFragment$$ViewBinder<T extends AddPodcastingModelFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // loadingText is a plain View and is stored uncast, while llNeterror goes through castView
        // to become a LinearLayout.
        view = finder.findRequiredView(source, R.id.loading, "field 'loadingText'");
        target.loadingText = view;
        view = finder.findRequiredView(source, R.id.ll_neterror, "field 'llNeterror'");
        target.llNeterror = finder.castView(view, R.id.ll_neterror, "field 'llNeterror'");
    }

    @Override
    public void unbind(T target) {
        target.loadingText = null;
        target.llNeterror = null;
    }
}
