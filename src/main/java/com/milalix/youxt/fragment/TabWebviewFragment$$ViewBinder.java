/*
 * Connects a TabWebviewFragment's fields and click handlers to the views of an inflated layout,
 * and clears those fields again. bind looks up each required view by id and casts it where the
 * field type needs that. It attaches a debouncing click listener to each bottom-controller button,
 * which forwards to the matching fragment method. It then gathers the same four buttons into the
 * controllerButtons array. unbind nulls every field that bind set.
 */
package com.milalix.youxt.fragment;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milalix.youxt.R;

public class TabWebviewFragment$$ViewBinder<T extends TabWebviewFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws instead of returning null when an id is missing from the layout, so
   * binding stops at the first absent view. The quoted string names the field or method for that
   * error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.tool_bar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.wv_content, "field 'webview'");
    target.webview = finder.castView(view, R.id.wv_content, "field 'webview'");
    view = finder.findRequiredView(source, R.id.pb_webload, "field 'loadProgressBar'");
    target.loadProgressBar = finder.castView(view, R.id.pb_webload, "field 'loadProgressBar'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loadingView'");
    target.loadingView = view;
    view = finder.findRequiredView(source, R.id.wv_bottom_controller, "field 'webViewController'");
    target.webViewController = view;
    view = finder.findRequiredView(source, R.id.wvc_back, "method 'onControllerBackPressed'");
    // The debouncing listener drops a second click posted before the first one is handled, so a
    // rapid double tap fires the fragment method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onControllerBackPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.wvc_forward, "method 'onControllerForwardPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onControllerForwardPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.wvc_refresh, "method 'onControllerRefreshPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onControllerRefreshPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.wvc_close, "method 'onControllerClosePressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onControllerClosePressed();
      }
    });
    // The array holds back, forward, refresh and close in that order, matching the id order in the
    // fragment's @Bind annotation. Each button is looked up again here, separately from its click
    // wiring.
    target.controllerButtons = ButterKnife.Finder.arrayOf(
        finder.<ImageButton>findRequiredView(source, R.id.wvc_back, "field 'controllerButtons'"),
        finder.<ImageButton>findRequiredView(source, R.id.wvc_forward, "field 'controllerButtons'"),
        finder.<ImageButton>findRequiredView(source, R.id.wvc_refresh, "field 'controllerButtons'"),
        finder.<ImageButton>findRequiredView(source, R.id.wvc_close, "field 'controllerButtons'")
    );
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views and keep a reference to the
   * fragment.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.webview = null;
    target.loadProgressBar = null;
    target.loadingView = null;
    target.webViewController = null;
    target.controllerButtons = null;
  }
}
