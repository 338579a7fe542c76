/*
 * Wires a HomeFragment's views and clicks from a view hierarchy: bind finds four required views by
 * resource id and stores them in the target's fields, then gives three buttons click listeners
 * that all forward to target.onClick. unbind clears only the four fields and leaves the listeners
 * on the views. bind must run before the fragment touches those fields.
 */
package com.milalix.youxt.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milalix.youxt.R;
import com.milalix.youxt.view.MusicPlayerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.music_list, "field 'rvList'");
    target.rvList = finder.castView(view, R.id.music_list, "field 'rvList'");
    view = finder.findRequiredView(source, R.id.music_player_view, "field 'musicPlayerView'");
    target.musicPlayerView = finder.castView(view, R.id.music_player_view, "field 'musicPlayerView'");
    // A missing view makes findRequiredView throw, naming the field in the message.
    view = finder.findRequiredView(source, R.id.loading, "field 'loadingText'");
    // No castView here because the field is declared as a plain View.
    target.loadingText = view;
    view = finder.findRequiredView(source, R.id.ll_neterror, "field 'llNeterror'");
    target.llNeterror = finder.castView(view, R.id.ll_neterror, "field 'llNeterror'");
    view = finder.findRequiredView(source, R.id.music_search, "method 'onClick'");
    // ButterKnife's debouncing listener drops a second click that lands right after the first, so
    // one quick double tap starts only one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_view_downloaded, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_retry, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Runs when the fragment's view goes away, so later store callbacks see null fields and skip
   * their view updates.
   */
  @Override public void unbind(T target) {
    target.rvList = null;
    target.musicPlayerView = null;
    target.loadingText = null;
    target.llNeterror = null;
  }
}
