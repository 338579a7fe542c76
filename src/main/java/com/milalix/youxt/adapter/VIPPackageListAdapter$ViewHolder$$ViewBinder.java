/*
 * Connects a VIPPackageListAdapter ViewHolder to its row view: bind finds five required views by
 * id in source, casts each to its field's type and stores it, and unbind sets those fields back to
 * null.
 */
package com.milalix.youxt.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class VIPPackageListAdapter$ViewHolder$$ViewBinder<T extends VIPPackageListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent, so each id
    // must exist in the row layout.
    view = finder.findRequiredView(source, R.id.iv_item_vip_package_pic, "field 'ivItemVipPackagePic'");
    target.ivItemVipPackagePic = finder.castView(view, R.id.iv_item_vip_package_pic, "field 'ivItemVipPackagePic'");
    view = finder.findRequiredView(source, R.id.iv_item_vip_package_state, "field 'ivItemVipPackageState'");
    target.ivItemVipPackageState = finder.castView(view, R.id.iv_item_vip_package_state, "field 'ivItemVipPackageState'");
    view = finder.findRequiredView(source, R.id.fl_item_vip_package, "field 'flItemVipPackage'");
    target.flItemVipPackage = finder.castView(view, R.id.fl_item_vip_package, "field 'flItemVipPackage'");
    view = finder.findRequiredView(source, R.id.tv_item_vip_package_name, "field 'tvItemVipPackageName'");
    target.tvItemVipPackageName = finder.castView(view, R.id.tv_item_vip_package_name, "field 'tvItemVipPackageName'");
    view = finder.findRequiredView(source, R.id.bt_item_vip_package_buy, "field 'btItemVipPackageBuy'");
    target.btItemVipPackageBuy = finder.castView(view, R.id.bt_item_vip_package_buy, "field 'btItemVipPackageBuy'");
  }

  /**
   * Clearing the fields drops the holder's references to the row views.
   */
  @Override public void unbind(T target) {
    target.ivItemVipPackagePic = null;
    target.ivItemVipPackageState = null;
    target.flItemVipPackage = null;
    target.tvItemVipPackageName = null;
    target.btItemVipPackageBuy = null;
  }
}
