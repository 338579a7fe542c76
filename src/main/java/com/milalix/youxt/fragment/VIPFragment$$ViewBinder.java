/*
 * Binds the fragment's lvList field to the lv_list view of the inflated layout, and clears it
 * again on unbind.
 */
package com.milalix.youxt.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class VIPFragment$$ViewBinder<T extends VIPFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with an error naming the field if the layout has no lv_list view.
    view = (View) finder.findRequiredView(source, R.id.lv_list, "field 'lvList'");
    target.lvList = (ListView) finder.castView(view, R.id.lv_list, "field 'lvList'");
  }

  @Override public void unbind(T target) {
    target.lvList = null;
  }
}
