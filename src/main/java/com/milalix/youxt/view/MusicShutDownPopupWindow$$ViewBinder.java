/*
 * Binds MusicShutDownPopupWindow.rbShutDownModes from an inflated view and sets it back to null on
 * unbind.
 */
package com.milalix.youxt.view;

import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class MusicShutDownPopupWindow$$ViewBinder<T extends com.milalix.youxt.view.MusicShutDownPopupWindow> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The array order 10, 20, 30, 60 is what the popup turns into mode numbers 1 to 4. Each
    // findRequiredView fails if its id is missing from source.
    target.rbShutDownModes = ButterKnife.Finder.arrayOf((RadioButton) finder.findRequiredView(source, R.id.tb_play_close_10, "field 'rbShutDownModes'"), (RadioButton) finder.findRequiredView(source, R.id.tb_play_close_20, "field 'rbShutDownModes'"), (RadioButton) finder.findRequiredView(source, R.id.tb_play_close_30, "field 'rbShutDownModes'"), (RadioButton) finder.findRequiredView(source, R.id.tb_play_close_60, "field 'rbShutDownModes'"));
  }

  @Override public void unbind(T target) {
    target.rbShutDownModes = null;
  }
}
