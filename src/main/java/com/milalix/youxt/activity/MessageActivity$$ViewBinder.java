/*
 * Looks up the four views a MessageActivity needs in the given source, stores them in its fields,
 * and sets those fields back to null on unbind. Each lookup is required, so a layout that lacks
 * any of these ids fails during bind with the quoted field description.
 */
package com.milalix.youxt.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.view.CustomToolbar;

public class MessageActivity$$ViewBinder<T extends com.milalix.youxt.activity.MessageActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolBar'");
    target.toolBar = finder.castView(view, R.id.tool_bar, "field 'toolBar'");
    view = finder.findRequiredView(source, R.id.lv_message, "field 'lvMessage'");
    target.lvMessage = finder.castView(view, R.id.lv_message, "field 'lvMessage'");
    view = finder.findRequiredView(source, R.id.tv_empty_hint, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty_hint, "field 'tvEmpty'");
    // emptyView is declared as a plain View, so it is stored without a cast.
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = view;
  }

  @Override public void unbind(T target) {
    target.toolBar = null;
    target.lvMessage = null;
    target.tvEmpty = null;
    target.emptyView = null;
  }
}
