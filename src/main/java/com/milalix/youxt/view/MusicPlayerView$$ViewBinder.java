/*
 * Connects the player layout to MusicPlayerView. Each id is looked up with findRequiredView, cast
 * to its field type and stored. Six views get click listeners that call the matching view method;
 * five of them are also stored in fields, while iv_play_next gets only a listener. unbind clears
 * every field but leaves the listeners in place.
 */
package com.milalix.youxt.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milalix.youxt.R;

public class MusicPlayerView$$ViewBinder<T extends MusicPlayerView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the failure message if the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.tv_time_cur, "field 'tvCurTime'");
    target.tvCurTime = finder.castView(view, R.id.tv_time_cur, "field 'tvCurTime'");
    view = finder.findRequiredView(source, R.id.tv_time_sum, "field 'tvTotalTime'");
    target.tvTotalTime = finder.castView(view, R.id.tv_time_sum, "field 'tvTotalTime'");
    view = finder.findRequiredView(source, R.id.music_name, "field 'musicName'");
    target.musicName = finder.castView(view, R.id.music_name, "field 'musicName'");
    view = finder.findRequiredView(source, R.id.sb_progress, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.sb_progress, "field 'seekBar'");
    view = finder.findRequiredView(source, R.id.iv_play_set_star, "field 'ivStar' and method 'showStarDownloadPop'");
    target.ivStar = finder.castView(view, R.id.iv_play_set_star, "field 'ivStar'");
    // ButterKnife's DebouncingOnClickListener drops further clicks until the main thread runs the
    // reset posted after the first one. A quick double tap therefore calls showStarDownloadPop
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showStarDownloadPop();
      }
    });
    // Play and pause share this one button; the delegate's actResumeOrStop decides which one
    // happens.
    view = finder.findRequiredView(source, R.id.iv_play_switch, "field 'ivPlaySwitch' and method 'actResumeOrStop'");
    target.ivPlaySwitch = finder.castView(view, R.id.iv_play_switch, "field 'ivPlaySwitch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.actResumeOrStop();
      }
    });
    // Each popup button follows the same pattern: the view is kept as the popup's anchor field and
    // its click goes to the show method.
    view = finder.findRequiredView(source, R.id.iv_play_set_shutdown, "field 'ivPlayShutDown' and method 'showShutDownPop'");
    target.ivPlayShutDown = finder.castView(view, R.id.iv_play_set_shutdown, "field 'ivPlayShutDown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showShutDownPop();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_play_set_mode, "field 'ivPlayMode' and method 'showModeChangePop'");
    target.ivPlayMode = finder.castView(view, R.id.iv_play_set_mode, "field 'ivPlayMode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showModeChangePop();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_musiclist, "field 'ivMusicList' and method 'showMusicList'");
    target.ivMusicList = finder.castView(view, R.id.iv_musiclist, "field 'ivMusicList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showMusicList();
      }
    });
    // This view is bound only for its click, so there is no field to store or clear.
    view = finder.findRequiredView(source, R.id.iv_play_next, "method 'playNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.playNext();
      }
    });
  }

  /**
   * The listeners set in bind stay on the views; only the field references are dropped.
   */
  @Override public void unbind(T target) {
    target.tvCurTime = null;
    target.tvTotalTime = null;
    target.musicName = null;
    target.seekBar = null;
    target.ivStar = null;
    target.ivPlaySwitch = null;
    target.ivPlayShutDown = null;
    target.ivPlayMode = null;
    target.ivMusicList = null;
  }
}
