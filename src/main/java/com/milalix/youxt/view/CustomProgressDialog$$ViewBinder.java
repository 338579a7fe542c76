/*
 * Butter Knife binder that finds loading_text in the dialog and stores it in loadingText, failing
 * with the field name if the id is absent; unbind sets the field back to null.
 */
package com.milalix.youxt.view;

import android.view.View;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

// Generated code from Butter Knife. Do not modify!
public class CustomProgressDialog$$ViewBinder<T extends com.milalix.youxt.view.CustomProgressDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading_text, "field 'loadingText'");
    target.loadingText = finder.castView(view, R.id.loading_text, "field 'loadingText'");
  }

  @Override public void unbind(T target) {
    target.loadingText = null;
  }
}
