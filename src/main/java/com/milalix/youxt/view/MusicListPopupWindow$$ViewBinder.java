/*
 * Finds the view with id rv_music_list, casts it to RecyclerView and stores it in the popup's
 * recyclerView field; unbind sets that field back to null.
 */
package com.milalix.youxt.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.milalix.youxt.R;

public class MusicListPopupWindow$$ViewBinder<T extends MusicListPopupWindow> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_music_list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.rv_music_list, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
