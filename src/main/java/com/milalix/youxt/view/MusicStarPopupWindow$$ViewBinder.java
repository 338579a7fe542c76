/*
 * Binds the download and favourite ToggleButtons of MusicStarPopupWindow from an inflated view,
 * failing if either id is missing, and sets both back to null on unbind.
 */
package com.milalix.youxt.view;

import android.view.View;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class MusicStarPopupWindow$$ViewBinder<T extends com.milalix.youxt.view.MusicStarPopupWindow> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tb_music_download, "field 'tbDownload'");
    // castView performs the cast to ToggleButton and reports the field name if the view has
    // another type.
    target.tbDownload = (ToggleButton) finder.castView(view, R.id.tb_music_download, "field 'tbDownload'");
    view = finder.findRequiredView(source, R.id.tb_music_star, "field 'tbStar'");
    target.tbStar = (ToggleButton) finder.castView(view, R.id.tb_music_star, "field 'tbStar'");
  }

  @Override public void unbind(T target) {
    target.tbDownload = null;
    target.tbStar = null;
  }
}
