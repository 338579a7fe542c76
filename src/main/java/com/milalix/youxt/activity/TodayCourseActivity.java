/*
 * Lists today's course resources for the current user and lets master or teacher users switch into
 * a delete mode to remove selected records. onCreate binds the views through ButterKnife, sets up
 * the toolbar and RecyclerView, then loads data with getData(0, -101). deleteCourses sends the
 * selection to RecordService and reloads with the same arguments on success. isDeleteMode and
 * isAll are shared state: the toolbar button, the back key and a successful delete all change
 * isDeleteMode, and each must keep the adapter and updateDeleteViews in step. Changes from
 * DownloadStore, registered through RxViewDispatch, redraw the adapter rows.
 */
package com.milalix.youxt.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milalix.youxt.R;
import com.milalix.youxt.adapter.TodayCourseAdapter;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.bean.ResponseData;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.RecordService;
import com.milalix.youxt.net.ResourceService;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.AppLog;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.utils.Tools;
import com.milalix.youxt.view.CustomToolbar;
import com.milalix.youxt.view.DividerItemDecoration;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;

import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TodayCourseActivity extends BaseActivity implements RxViewDispatch {

    @Bind(R.id.tool_bar)
    CustomToolbar toolBar;
    @Bind(R.id.rv_apps)
    RecyclerView mRecyclerView;
    @Bind(R.id.ll_delete_bottom)
    RelativeLayout mDeleteContainer;
    @Bind(R.id.tv_empty_hint)
    TextView tvEmptyHint;
    @Bind(R.id.ll_empty_container)
    View llEmptyContainer;

    @Bind(R.id.bt_all)
    Button bAll;
    TodayCourseAdapter mAdapter;
    /**
     * True while rows show selection controls and the bottom delete bar is visible.
     */
    boolean isDeleteMode = false;
    /**
     * Whether the last tap on bt_all selected every row; it also decides that button's next label.
     */
    boolean isAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_course);
        // Binding must follow setContentView, since the views are looked up in the inflated
        // layout. It must also come before initView, which uses toolBar and mRecyclerView.
        ButterKnife.bind(this);
        initView();
        getData(0, -101);
    }


    private void initView() {
        setTitle(R.string.today_course);
        showTitleBack();
        // Only masters and teachers get the delete toggle. For other users the right toolbar
        // button keeps its layout state, and delete mode cannot be entered from the toolbar.
        if (MainStore.isMaster() || MainStore.isTeacher()) {
            toolBar.getRightButton().setVisibility(View.VISIBLE);
            toolBar.getRightButton().setText("");
            // isDeleteMode is still false here, so the icon starts as icon_delete_active;
            // updateDeleteViews applies the same rule later.
            toolBar.getRightButton().setCompoundDrawablesWithIntrinsicBounds(0, 0, isDeleteMode ? R.mipmap.icon_delete_gray : R.mipmap.icon_delete_active, 0);

            toolBar.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap flips delete mode. The bar and icon are updated first, then the
                    // adapter is told.
                    isDeleteMode = !isDeleteMode;
                    updateDeleteViews();
                    mAdapter.setDeleteMode(isDeleteMode);
                }
            });
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The adapter is created before getData runs, so the result callbacks can always call
        // setData on it.
        mAdapter = new TodayCourseAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Asks first for a list response; if that call fails in any way, retries with the
     * single-object endpoint and wraps its one item as a list. The empty view is shown when the
     * list is empty or both fail or return null data.
     */
    void getData(int offset, int modelID) {
        // The dialog is hidden in whichever callback ends the chain, so on the fallback path it
        // stays up until the second request finishes.
        showLoadingDialog();
        registerSubscription(MyRetrofitManager.getYxtRetrofit().create(ResourceService.class).resourceLists(modelID, MainStore.instance().user.userId, "", offset)
                .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                .observeOn(AndroidSchedulers.mainThread()) // 指定 Subscriber 的回调发生在主线程
                .map(new Func1<BaseResponse<List<ResourceData>>, List<ResourceData>>() {
                    @Override
                    public List<ResourceData> call(BaseResponse<List<ResourceData>> resourceResponse) {
                        return resourceResponse.data;
                    }
                }).subscribe(new Action1<List<ResourceData>>() {
                    @Override
                    public void call(List<ResourceData> resourceDatas) {
                        hideLoadingLoading();
                        // The adapter receives the list even when it is null or empty; only the
                        // visibility of the list and the empty container depends on its size.
                        mAdapter.setData(resourceDatas);
                        if (resourceDatas != null && resourceDatas.size() > 0) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            llEmptyContainer.setVisibility(View.GONE);
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            llEmptyContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The first throwable is dropped. The retry uses the same modelID, user
                        // id, empty string and offset as the first request.
                        registerSubscription(MyRetrofitManager.getYxtRetrofit().create(ResourceService.class).resourceList(modelID, MainStore.instance().user.userId, "", offset)
                                .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                                .observeOn(AndroidSchedulers.mainThread()) // 指定 Subscriber 的回调发生在主线程
                                .map(new Func1<BaseResponse<ResourceData>, List<ResourceData>>() {
                                    @Override
                                    public List<ResourceData> call(BaseResponse<ResourceData> resourceResponse) {
                                        // Null data maps to a null list, so the empty view is
                                        // shown instead of a list holding null.
                                        return resourceResponse.data == null ? null : Arrays.asList(resourceResponse.data);
                                    }
                                }).subscribe(new Action1<List<ResourceData>>() {
                                    @Override
                                    public void call(List<ResourceData> resourceDatas) {
                                        hideLoadingLoading();
                                        // Any non-null list here holds exactly one item, so the
                                        // list view is shown.
                                        if (resourceDatas != null) {
                                            mRecyclerView.setVisibility(View.VISIBLE);
                                            llEmptyContainer.setVisibility(View.GONE);
                                            mAdapter.setData(resourceDatas);
                                        } else {
                                            mRecyclerView.setVisibility(View.GONE);
                                            llEmptyContainer.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        hideLoadingLoading();
                                        mRecyclerView.setVisibility(View.GONE);
                                        llEmptyContainer.setVisibility(View.VISIBLE);
                                    }
                                }));
                    }
                }));
    }

    @Override
    public CustomToolbar getToolbar() {
        return toolBar;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //删除模式下 响应返回键
        if (isDeleteMode) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    isDeleteMode = false;
                    mAdapter.setDeleteMode(isDeleteMode);
                    updateDeleteViews();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.bt_all, R.id.bt_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_all:
                // The label shows what the next tap will do. When isAll is false the tap sets "反选"
                // and calls selectDeselect(true); the following tap sets "全选" and passes false.
                if (isAll) {
                    bAll.setText("全选");
                } else {
                    bAll.setText("反选");
                }
                isAll = !isAll;
                mAdapter.selectDeselect(isAll);
                break;
            case R.id.bt_delete:
                // Nothing happens when no row is selected, which also guarantees that
                // deleteCourses has at least one item to join.
                if (!Tools.isListEmpty(mAdapter.getSelectedItems())) {
                    new AlertDialog.Builder(this).setMessage("确定要删除选中记录吗？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteCourses();
                        }
                    }).setNegativeButton("取消", null).create().show();
                }
                break;
        }
    }

    /**
     * Joins the selected items into one string and sends it with the user id to deleteResource. On
     * status 0 it clears the selection state, leaves delete mode and reloads the list; otherwise
     * it shows a toast.
     */
    void deleteCourses() {
        showLoadingDialog();
        StringBuffer resourceId = new StringBuffer();
        for (ResourceData rd : mAdapter.getSelectedItems()) {
            // openLookTime is used when it is set and positive; otherwise usedTime is sent. Take
            // two items: resourceID 12 with openLookTime 30, and resourceID 7 with openLookTime
            // null and usedTime 5. The loop builds "12,30;7,5;".
            final long usedTime = (rd.openLookTime != null && rd.openLookTime > 0) ? rd.openLookTime : rd.usedTime;
            resourceId.append(rd.resourceID).append(",")
                    .append(usedTime)
                    .append(";");
        }
        // Removes the trailing ";", so the example becomes "12,30;7,5". With an empty selection
        // this call would fail, which the check in onClick prevents.
        resourceId.deleteCharAt(resourceId.length() - 1);
        registerSubscription(MyRetrofitManager.getYxtRetrofit().create(RecordService.class).deleteResource(resourceId.toString(), -101, MainStore.instance().user.userId)
                .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                .observeOn(AndroidSchedulers.mainThread()) // 指定 Subscriber 的回调发生在主线程
                .subscribe(new Action1<ResponseData>() {
                    @Override
                    public void call(ResponseData resourceDatas) {
                        hideLoadingLoading();
                        // Any status other than 0 keeps delete mode and the selection, so the user
                        // can try again.
                        if (resourceDatas.status == 0) {
                            isAll = false;
                            bAll.setText("全选");
                            isDeleteMode = false;
                            mAdapter.setDeleteMode(isDeleteMode);
                            updateDeleteViews();
                            // Reloads with the same arguments as onCreate so the removed rows
                            // disappear.
                            getData(0, -101);
                        } else {
                            ToastUtils.show(TodayCourseActivity.this, "操作失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingLoading();
                        ToastUtils.show(TodayCourseActivity.this, "网络错误");
                    }
                }));
    }

    private void updateDeleteViews() {
        // The icon is gray while in delete mode and active otherwise, and the bottom bar is shown
        // only in delete mode.
        toolBar.getRightButton().setCompoundDrawablesWithIntrinsicBounds(0, 0, isDeleteMode ? R.mipmap.icon_delete_gray : R.mipmap.icon_delete_active, 0);
        mDeleteContainer.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange rxStoreChange) {
        // Changes from any store other than DownloadStore are ignored.
        switch (rxStoreChange.getStoreId()) {
            case "DownloadStore": {
                switch (rxStoreChange.getRxAction().getType()) {
                    case "ACTION_TASK_LIST_CHANGED":
                    // Task-list and add-task actions are skipped. Every other DownloadStore action
                    // redraws all rows through notifyDataSetChanged without fetching data again.
                    case "ACTION_ADD_TASK": {
                        return;
                    }
                    default: {
                        AppLog.error("TodayCourseActivity", "收到更新了");
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onRxError(@NonNull RxError rxError) {

    }

    @Override
    public void onRxViewRegistered() {

    }

    @Override
    public void onRxViewUnRegistered() {

    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToRegister() {
        // DownloadStore is the only store this view registers with, matching the single store id
        // handled in onRxStoreChanged.
        return Arrays.asList(
                (RxStore) DownloadStore.instance());
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }
}
