/*
 * Binds CatagoryFragment's three category grids and its tile grid from the source by view ID, and
 * unbind sets all four fields back to null.
 */
package com.milalix.youxt.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class CatagoryFragment$$ViewBinder<T extends CatagoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is first looked up as required and then cast to the field's type, and the quoted
    // field name goes into the error raised for a missing view or a wrong type.
    view = finder.findRequiredView(source, R.id.gv_style, "field 'styleGV'");
    target.styleGV = finder.castView(view, R.id.gv_style, "field 'styleGV'");
    view = finder.findRequiredView(source, R.id.gv_scene, "field 'sceneGV'");
    target.sceneGV = finder.castView(view, R.id.gv_scene, "field 'sceneGV'");
    view = finder.findRequiredView(source, R.id.gv_age, "field 'ageGV'");
    target.ageGV = finder.castView(view, R.id.gv_age, "field 'ageGV'");
    view = finder.findRequiredView(source, R.id.catagory_gv, "field 'catagoryGv'");
    target.catagoryGv = finder.castView(view, R.id.catagory_gv, "field 'catagoryGv'");
  }

  @Override public void unbind(T target) {
    target.styleGV = null;
    target.sceneGV = null;
    target.ageGV = null;
    target.catagoryGv = null;
  }
}
