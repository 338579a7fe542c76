/*
 * Finds the play-mode radio group and its two radio buttons by id, casts each to its field type
 * and stores it in the popup. If an id is missing, findRequiredView fails with the quoted field
 * text in its message.
 */
package com.milalix.youxt.view;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class MusicModePopupWindow$$ViewBinder<T extends MusicModePopupWindow> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rg_play_modes, "field 'modeRadioGroup'");
    target.modeRadioGroup = finder.castView(view, R.id.rg_play_modes, "field 'modeRadioGroup'");
    view = finder.findRequiredView(source, R.id.tb_play_mode_single, "field 'rbSingleMode'");
    target.rbSingleMode = finder.castView(view, R.id.tb_play_mode_single, "field 'rbSingleMode'");
    view = finder.findRequiredView(source, R.id.tb_play_mode_all, "field 'rbAllMode'");
    target.rbAllMode = finder.castView(view, R.id.tb_play_mode_all, "field 'rbAllMode'");
  }

  /**
   * Clearing all three fields stops the popup from keeping references to the views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.modeRadioGroup = null;
    target.rbSingleMode = null;
    target.rbAllMode = null;
  }
}
