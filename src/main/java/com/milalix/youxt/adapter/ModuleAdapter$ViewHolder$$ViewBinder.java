/*
 * Finds the module_name ToggleButton in an item view and stores it in
 * ModuleAdapter.ViewHolder.tbName, and unbind sets that field back to null.
 */
package com.milalix.youxt.adapter;

import android.view.View;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class ModuleAdapter$ViewHolder$$ViewBinder<T extends ModuleAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.module_name, "field 'tbName'");
    target.tbName = finder.castView(view, R.id.module_name, "field 'tbName'");
  }

  @Override
  public void unbind(T target) {
    target.tbName = null;
  }
}
