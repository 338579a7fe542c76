/*
 * Wires the views of KindergartenResourceActivity's layout into its fields and releases them
 * again. bind looks up each required view in source by resource id, casts it to the field's type
 * and stores it on target. The four selector buttons also get a click listener that forwards to
 * target.onClick. unbind nulls the same six fields so target no longer holds the views.
 */
package com.milalix.youxt.activity;

import android.view.View;

import com.milalix.youxt.R;

public class KindergartenResourceActivity$$ViewBinder<T extends com.milalix.youxt.activity.KindergartenResourceActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from source, and the quoted string is the
    // description used in that failure.
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolBar'");
    target.toolBar = finder.castView(view, R.id.tool_bar, "field 'toolBar'");
    view = finder.findRequiredView(source, R.id.s_class, "field 'sClass' and method 'onClick'");
    target.sClass = finder.castView(view, R.id.s_class, "field 'sClass'");
    // Each selector repeats this pattern, and DebouncingOnClickListener collapses rapid repeated
    // taps into one call to onClick. That way a double tap opens a single dialog.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.s_subject, "field 'sSubject' and method 'onClick'");
    target.sSubject = finder.castView(view, R.id.s_subject, "field 'sSubject'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.s_theme, "field 'sTheme' and method 'onClick'");
    target.sTheme = finder.castView(view, R.id.s_theme, "field 'sTheme'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.s_lesson, "field 'sLesson' and method 'onClick'");
    target.sLesson = finder.castView(view, R.id.s_lesson, "field 'sLesson'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.urv_list, "field 'urvList'");
    target.urvList = finder.castView(view, R.id.urv_list, "field 'urvList'");
  }

  /**
   * Clears exactly the six fields set in bind; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.toolBar = null;
    target.sClass = null;
    target.sSubject = null;
    target.sTheme = null;
    target.sLesson = null;
    target.urvList = null;
  }
}
