/*
 * Attaches TodayCourseActivity's views and click handling. bind looks up each required view by id
 * in the source, casts it to the field's type and stores it on the target; unbind clears those
 * fields again. Both bt_all and bt_delete forward taps to the target's onClick, which tells them
 * apart by view id.
 */
package com.milalix.youxt.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milalix.youxt.R;

public class TodayCourseActivity$$ViewBinder<T extends TodayCourseActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is missing, naming the field in its message, so a
        // layout without any one of these views fails at bind time.
        view = (View) finder.findRequiredView(source, R.id.tool_bar, "field 'toolBar'");
        target.toolBar = finder.castView(view, R.id.tool_bar, "field 'toolBar'");
        view = (View) finder.findRequiredView(source, R.id.rv_apps, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.rv_apps, "field 'mRecyclerView'");
        view = (View) finder.findRequiredView(source, R.id.ll_delete_bottom, "field 'mDeleteContainer'");
        target.mDeleteContainer = finder.castView(view, R.id.ll_delete_bottom, "field 'mDeleteContainer'");
        view = (View) finder.findRequiredView(source, R.id.tv_empty_hint, "field 'tvEmptyHint'");
        target.tvEmptyHint = finder.castView(view, R.id.tv_empty_hint, "field 'tvEmptyHint'");
        view = (View) finder.findRequiredView(source, R.id.ll_empty_container, "field 'llEmptyContainer'");
        // llEmptyContainer is declared as a plain View, so no cast is needed.
        target.llEmptyContainer = view;
        view = (View) finder.findRequiredView(source, R.id.bt_all, "field 'bAll' and method 'onClick'");
        target.bAll = finder.castView(view, R.id.bt_all, "field 'bAll'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // bt_delete has no field, only a listener, so unbind has nothing to clear for it.
        view = (View) finder.findRequiredView(source, R.id.bt_delete, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Listeners set in bind stay on the views; only the field references are released here.
        target.toolBar = null;
        target.mRecyclerView = null;
        target.mDeleteContainer = null;
        target.tvEmptyHint = null;
        target.llEmptyContainer = null;
        target.bAll = null;
    }
}
