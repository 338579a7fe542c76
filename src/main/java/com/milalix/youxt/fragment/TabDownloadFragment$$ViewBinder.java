/*
 * Looks up each view TabDownloadFragment needs by id, assigns it to the matching field and
 * attaches click handlers that call the fragment's methods. Handlers are DebouncingOnClickListener
 * instances, which drop a click that follows another too quickly. The two tab toggles are bound
 * twice: each gets a click handler routed to onTabSwitch, and together they fill the
 * mToggleButtons array.
 */
package com.milalix.youxt.fragment;

import android.view.View;

import com.milalix.youxt.R;

public class TabDownloadFragment$$ViewBinder<T extends TabDownloadFragment> implements butterknife.ButterKnife.ViewBinder<T> {

  @Override 
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_download, "field 'mDownloadList'");
    target.mDownloadList = finder.castView(view, R.id.list_download, "field 'mDownloadList'");
    view = finder.findRequiredView(source, R.id.task_delete, "field 'mIconDelete' and method 'deleteDownloads'");
    target.mIconDelete = finder.castView(view, R.id.task_delete, "field 'mIconDelete'");
    // The delete icon both fills mIconDelete and toggles delete mode through deleteDownloads.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.deleteDownloads();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_delete_bottom, "field 'mDeleteContainer'");
    target.mDeleteContainer = view;
    view = finder.findRequiredView(source, R.id.ll_empty_container, "field 'mEmptyContainer'");
    target.mEmptyContainer = view;
    view = finder.findRequiredView(source, R.id.tv_empty_hint, "field 'mEmptyHint'");
    target.mEmptyHint = finder.castView(view, R.id.tv_empty_hint, "field 'mEmptyHint'");
    view = finder.findRequiredView(source, R.id.ll_tb_container, "field 'mToggleContainer'");
    target.mToggleContainer = view;
    view = finder.findRequiredView(source, R.id.btn_left, "field 'mBackArrow' and method 'onBack'");
    target.mBackArrow = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_downloading, "field 'mToolbarContainer'");
    target.mToolbarContainer = view;
    // The select-all button's handler flips between selecting and deselecting every item.
    view = finder.findRequiredView(source, R.id.bt_all, "field 'bAll' and method 'selectDeSelectAll'");
    target.bAll = finder.castView(view, R.id.bt_all, "field 'bAll'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.selectDeSelectAll();
      }
    });
    // Both tab toggles route to the same onTabSwitch. The clicked view is cast to ToggleButton
    // before the call, and the fragment tells the tabs apart by id.
    view = finder.findRequiredView(source, R.id.tg_downloading, "method 'onTabSwitch'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onTabSwitch(
          finder.<android.widget.ToggleButton>castParam(p0, "doClick", 0, "onTabSwitch", 0)
        );
      }
    });
    view = finder.findRequiredView(source, R.id.tg_downloaded, "method 'onTabSwitch'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onTabSwitch(
          finder.<android.widget.ToggleButton>castParam(p0, "doClick", 0, "onTabSwitch", 0)
        );
      }
    });
    // The delete button has no field; it is reachable only through this handler, which asks the
    // fragment to confirm deletion.
    view = finder.findRequiredView(source, R.id.bt_delete, "method 'deleteItems'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.deleteItems();
      }
    });
    // Array order matters: tg_downloaded is index 0 and tg_downloading is index 1, matching the
    // fragment's TAB_DOWNLOADED and TAB_DOWNLOADING values, which are used as indices into it.
    target.mToggleButtons = finder.arrayOf(
        finder.<android.widget.ToggleButton>findRequiredView(source, R.id.tg_downloaded, "field 'mToggleButtons'"), 
        finder.<android.widget.ToggleButton>findRequiredView(source, R.id.tg_downloading, "field 'mToggleButtons'")
    );
  }

  /**
   * Clears only the field references; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mDownloadList = null;
    target.mIconDelete = null;
    target.mDeleteContainer = null;
    target.mEmptyContainer = null;
    target.mEmptyHint = null;
    target.mToggleContainer = null;
    target.mBackArrow = null;
    target.mToolbarContainer = null;
    target.bAll = null;
    target.mToggleButtons = null;
  }
}
