/*
 * Wires the password reset screen: finds the toolbar, step flipper, input fields and buttons by id
 * and assigns them to the activity. It routes clicks on the send-code, next-step and submit
 * buttons to sendCode, nextStep and onSubmit. Every lookup is required, and unbind clears the view
 * fields but leaves the listeners in place.
 */
package com.milalix.youxt.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milalix.youxt.R;

public class FindPassActivity$$ViewBinder<T extends com.milalix.youxt.activity.FindPassActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.tool_bar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.vf_step_change, "field 'mStepFlipper'");
    target.mStepFlipper = finder.castView(view, R.id.vf_step_change, "field 'mStepFlipper'");
    view = finder.findRequiredView(source, R.id.find_phone, "field 'mPhoneView'");
    target.mPhoneView = finder.castView(view, R.id.find_phone, "field 'mPhoneView'");
    view = finder.findRequiredView(source, R.id.find_code, "field 'mCodeView'");
    target.mCodeView = finder.castView(view, R.id.find_code, "field 'mCodeView'");
    view = finder.findRequiredView(source, R.id.find_get_code, "field 'mSendMsg' and method 'sendCode'");
    target.mSendMsg = finder.castView(view, R.id.find_get_code, "field 'mSendMsg'");
    // DebouncingOnClickListener swallows rapid repeat clicks, which keeps a double tap from
    // calling sendCode twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sendCode();
      }
    });
    view = finder.findRequiredView(source, R.id.goto_step_2, "field 'mGoToStep2' and method 'nextStep'");
    target.mGoToStep2 = finder.castView(view, R.id.goto_step_2, "field 'mGoToStep2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.nextStep();
      }
    });
    view = finder.findRequiredView(source, R.id.find_pass0, "field 'mPassView0'");
    target.mPassView0 = finder.castView(view, R.id.find_pass0, "field 'mPassView0'");
    view = finder.findRequiredView(source, R.id.find_pass1, "field 'mPassView1'");
    target.mPassView1 = finder.castView(view, R.id.find_pass1, "field 'mPassView1'");
    // The submit button is looked up only to attach its listener. No field holds it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'onSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmit();
      }
    });
  }

  /**
   * Only fields are nulled; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mStepFlipper = null;
    target.mPhoneView = null;
    target.mCodeView = null;
    target.mSendMsg = null;
    target.mGoToStep2 = null;
    target.mPassView0 = null;
    target.mPassView1 = null;
  }
}
