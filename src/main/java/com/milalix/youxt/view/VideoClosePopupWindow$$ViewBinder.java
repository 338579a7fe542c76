/*
 * Butter Knife binding that fills the popup's rbShutDownModes array with four radio buttons in the
 * 10, 20, 30, 60 order, which the popup maps to tags 1 to 4.
 */
package com.milalix.youxt.view;

import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

// Generated code from Butter Knife. Do not modify!
public class VideoClosePopupWindow$$ViewBinder<T extends VideoClosePopupWindow> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails, naming the field, if any id is absent from the source.
    target.rbShutDownModes = ButterKnife.Finder.arrayOf(new RadioButton[] {
        (RadioButton) finder.findRequiredView(source, R.id.tb_play_close_10, "field 'rbShutDownModes'"),
        (RadioButton) finder.findRequiredView(source, R.id.tb_play_close_20, "field 'rbShutDownModes'"),
        (RadioButton) finder.findRequiredView(source, R.id.tb_play_close_30, "field 'rbShutDownModes'"),
        (RadioButton) finder.findRequiredView(source, R.id.tb_play_close_60, "field 'rbShutDownModes'")
        });
  }

  /**
   * Drops the array so the target no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.rbShutDownModes = null;
  }
}
