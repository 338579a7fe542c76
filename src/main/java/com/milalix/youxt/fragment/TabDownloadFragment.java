/*
 * Lists download tasks from DownloadStore under two tabs, downloaded and downloading, keeping only
 * tasks of the resource type passed in the arguments, and lets the user select and delete them.
 * onCreateView reads the arguments, builds the list once, then posts a tab switch for the current
 * tab. onTabSwitch sets curTab and calls filterData, which fetches that tab's task list, filters
 * it and hands it to the adapter. Delete mode is a flag mirrored into the adapter and the bottom
 * bar. DownloadStore changes either redraw the rows or refilter the list, depending on the action
 * type.
 */
package com.milalix.youxt.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milalix.youxt.R;
import com.milalix.youxt.actions.DownloadActionCreator;
import com.milalix.youxt.adapter.DownloadItemAdapter;
import com.milalix.youxt.dao.models.DownloadTask;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.view.DividerItemDecoration;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载选项卡
 * 包括已下载，下载中
 */
public class TabDownloadFragment extends BaseFragment implements RxViewDispatch {
    /**
     * Argument key for the resource type, also used by TabCoreLikeFragment. A value of 0 keeps mp4
     * tasks, 1 keeps mp3 tasks, and any other value keeps tasks that are neither.
     */
    public static final String DATA_RESOURCE_TYPE = "dataType";
    public static final String DATA_SHOW_TITLEBACK = "titleBack";

    /**
     * In UI_DOWNLOADING_ONLY the downloaded tab is hidden, the downloading tab opens first and
     * tasks are not filtered by type.
     */
    public static final String DATA_UI_MODE = "uiMode";
    public static final int UI_BOTH = 0;             //默认UI-下载中以及已下载
    public static final int UI_DOWNLOADING_ONLY = 1; //只开放“下载中”一个选项

    /**
     * Cached root view, reused on later onCreateView calls so the list and adapter are built only
     * once.
     */
    View mCoreView;
    // 下载list
    @Bind(R.id.list_download)
    RecyclerView mDownloadList;
    // 编辑图标
    @Bind(R.id.task_delete)
    TextView mIconDelete;
    // 删除操作栏容器
    @Bind(R.id.ll_delete_bottom)
    View mDeleteContainer;
    // 空内容显示容器
    @Bind(R.id.ll_empty_container)
    View mEmptyContainer;
    // 空内容提示文字视图
    @Bind(R.id.tv_empty_hint)
    TextView mEmptyHint;
    // tab栏整个容器
    @Bind(R.id.ll_tb_container)
    View mToggleContainer;
    // 返回按钮
    @Bind(R.id.btn_left)
    View mBackArrow;
    // 下载页顶部bar(背景)
    @Bind(R.id.ll_downloading)
    View mToolbarContainer;

    // 全选按钮
    @Bind(R.id.bt_all)
    Button bAll;

    // 删除状态（全选，复选，取消按钮是否可见）默认为隐藏状态
    boolean isDeleteMode = false;

    // 列表内容是否被全选状态（是否被点击）默认为未点击状态
    boolean isAll = false;

    /**
     * Created once along with the cached view; it stays null until the first onCreateView, which
     * is why store callbacks check it.
     */
    DownloadItemAdapter mItemAdapter;
    /**
     * Index 0 is the downloaded toggle and index 1 the downloading toggle. curTab values
     * TAB_DOWNLOADED 0 and TAB_DOWNLOADING 1 index into this array.
     */
    @Bind({R.id.tg_downloaded, R.id.tg_downloading})
    ToggleButton[] mToggleButtons;

    // 是否显示返回按钮
    private boolean showTitleBack;

    // “已下载”状态为默认状态
    private static final int TAB_DOWNLOADED = 0;
    // “下载中”
    private static final int TAB_DOWNLOADING = 1;
    // 初始化
    int curTab = TAB_DOWNLOADED;
    // 资源元件类型 视频 音频 其他
    private int dataType;
    // ui模式 默认值
    private int uiMode = UI_BOTH;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments must be set before the fragment is shown. A missing type reads as 0 (video), a
        // missing back flag as false and a missing mode as UI_BOTH.
        if (mCoreView == null) {
            // 获取传输参数
            dataType = getArguments().getInt(DATA_RESOURCE_TYPE);
            showTitleBack = getArguments().getBoolean(DATA_SHOW_TITLEBACK);

            // 获取ui状态
            uiMode = getArguments().getInt(DATA_UI_MODE, UI_BOTH);

            // 创建视图
            mCoreView = inflater.inflate(R.layout.fragment_tab_download, container, false);
            // 绑定视图
            ButterKnife.bind(this, mCoreView);
            // 设置返回按钮的可视状态
            mBackArrow.setVisibility(showTitleBack ? View.VISIBLE : View.GONE);
            // 若可视 即显示顶部bar的背景色 主题色
            if (showTitleBack) {
                mToolbarContainer.setBackgroundColor(getContext().getResources().getColor(R.color.mainColor));
            }
            //setup download list.
            // 资源列表adapter
            mItemAdapter = new DownloadItemAdapter(getContext());
            mDownloadList.setLayoutManager(new LinearLayoutManager(getContext()));
            mDownloadList.setAdapter(mItemAdapter);
            // 用tag标记tab按钮的序号（已下载/下载中）
            for (int i = 0; i < mToggleButtons.length; i++) {
                // The tags record each toggle's index: 0 for downloaded and 1 for downloading.
                mToggleButtons[i].setTag(i);
            }

            //把已下载去除.
            if (uiMode == UI_DOWNLOADING_ONLY) {
                mToggleButtons[0].setVisibility(View.GONE);
            }
            // 设置分割线
            mDownloadList.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        } else {
            // A reused view is bound again so the fields point at it; list setup is not repeated.
            ButterKnife.bind(this, mCoreView);
        }
        // Runs on every call so the edit icon and delete bar reflect isDeleteMode, which survives
        // view reuse.
        updateDeleteViews();

        //把默认打开修改为下载中.
        if (uiMode == UI_DOWNLOADING_ONLY) {
            // Downloading-only mode always opens on the downloading tab; otherwise curTab keeps
            // whatever tab was last shown.
            curTab = TAB_DOWNLOADING;
        }
        // The first fill goes through onTabSwitch, so checked state, hint text, backgrounds and
        // data are all set by one path.
        mCoreView.post(new Runnable() {
            @Override
            public void run() {
                if (mItemAdapter != null) {
                    // 为当前tab的按钮设置 checked状态
                    mToggleButtons[curTab].setChecked(true);
                    onTabSwitch(mToggleButtons[curTab]);
                }
            }
        });
        if (container != null && container.indexOfChild(mCoreView) > -1) {
            container.removeView(mCoreView);
        }
        return mCoreView;
    }

    /**
     * 筛选数据
     */
    private void filterData() {
        // Chooses the store list by curTab, filters it by type and replaces the adapter data. The
        // empty container shows only when the adapter ends up with no items.
        mItemAdapter.setData(filterDataByResourceType(curTab == TAB_DOWNLOADING ?
                // 获取数据源中正为下载的资源
                DownloadStore.instance().getDownloadingTasks() :
                // 获取数据源中已下载的资源
                DownloadStore.instance().getDownloadedTasks()));

        // 更新当前返回的所有数据源 根据实际情况 判断是否展示空View
        mEmptyContainer.setVisibility(mItemAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Example: with dataType 1 and tasks of types mp4, mp3 and pdf, only the mp3 task is kept;
     * with dataType 3, only the pdf task is kept. A null input gives an empty list here, but in
     * downloading-only mode the store list is returned unchanged.
     */
    private List<DownloadTask> filterDataByResourceType(List<DownloadTask> datas) {
        //下载中显示完整模式.
        // 当ui模式为默认模式时
        if (uiMode != UI_DOWNLOADING_ONLY) {
            List<DownloadTask> result = new ArrayList<>();
            if (datas != null) {
                for (DownloadTask task : datas) {
                    // 根据数据类型对数据源进行分类
                    switch (dataType) {
                        // 视频
                        case 0:
                            if (task.getType().equals("mp4")) {
                                result.add(task);
                            }
                            break;

                        // 音频
                        case 1:
                            if (task.getType().equals("mp3")) {
                                result.add(task);
                            }
                            break;

                        // 其他类型
                        default:
                            if (!task.getType().equals("mp3") &&
                                    !task.getType().equals("mp4")) {
                                result.add(task);
                            }
                            break;
                    }
                }
            }
            return result;
        } else {
            return datas;
        }
    }

    /**
     * 更新edit, 删除mode view
     */
    private void updateDeleteViews() {
        // 设置编辑图标的属性
        mIconDelete.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                // 在删除模式显示不可点击图标，非删除模式显示可点击图标
                isDeleteMode ? R.mipmap.icon_delete_gray : R.mipmap.icon_delete_active, 0);
        // 若非删除模式 隐藏删除bar
        mDeleteContainer.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
    }

    /**
     * 关闭当前页面
     */
    @OnClick(R.id.btn_left)
    void onBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * “已下载”|“下载中” 选项卡切换
     * @param view 被点击的按钮
     */
    @OnClick({R.id.tg_downloaded, R.id.tg_downloading})
    void onTabSwitch(ToggleButton view) {
        // The clicked toggle is checked and every other one unchecked. The new tab is chosen by
        // view id, so any button other than tg_downloading means downloaded.
        try {
            int newTab = TAB_DOWNLOADED;
            for (ToggleButton tb : mToggleButtons) {
                tb.setChecked(view == tb);
            }
            if (view.getId() == R.id.tg_downloading) {
                newTab = TAB_DOWNLOADING;
            }

            // The empty-state hint follows the tab being opened.
            mEmptyHint.setText(newTab == TAB_DOWNLOADED ? "当前没有已下载的节目\n下载后的节目会显示在这里" : "没有正在下载的节目");


            // Downloading-only mode uses a transparent tab bar over the main-color toolbar and
            // black text on the single tab. Two-tab mode swaps in a background image that marks
            // the selected tab.
            if (uiMode == UI_DOWNLOADING_ONLY) {
                mToggleContainer.setBackgroundResource(R.drawable.transparent);
                mToolbarContainer.setBackgroundColor(getContext().getResources().getColor(R.color.mainColor));
                view.setTextColor(Color.BLACK);
            } else {
                mToggleContainer.setBackgroundResource(newTab == TAB_DOWNLOADING ? R.mipmap.tb_bg_downloading : R.mipmap.tb_bg_downloaded);
            }
            // curTab must change before filterData, which reads it to choose the store list.
            curTab = newTab;
            filterData();
        } catch (Exception e) {
        }
    }

    // 切换删除模式
    @OnClick(R.id.task_delete)
    void deleteDownloads() {
        // 更新删除状态
        isDeleteMode = !isDeleteMode;
        // 更新删除模式提示
        updateDeleteViews();
        // The adapter keeps its own delete-mode flag, and the full redraw makes every row pick it
        // up.
        mItemAdapter.setDeleteMode(isDeleteMode);
        mItemAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.bt_delete)
    void deleteItems() {
        // 弹出对话框
        new AlertDialog.Builder(getContext())
                .setMessage("确定要删除选中文件吗？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Selected items are read while the adapter is still in delete mode. Then
                        // the mode, select-all state and button label are reset and the list is
                        // refiltered.
                        DownloadActionCreator.instance().deleteTask(mItemAdapter.getSelectedItems());
                        // 删除模式
                        isDeleteMode = false;
                        // 更新列表adapter状态
                        mItemAdapter.setDeleteMode(false);
                        // 列表内容未被全选
                        isAll = false;
                        // 全选按钮值默认为全选
                        bAll.setText("全选");
                        // 更新资源列表数据
                        filterData();
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * 切换全选/反选状态，同时改变按钮文字
     */
    @OnClick(R.id.bt_all)
    void selectDeSelectAll() {
        // The label names the action of the next click. Going from none selected to all selected
        // sets it to 反选, and the reverse sets 全选; the flipped isAll is then passed to the adapter.
        if (isAll) {
            bAll.setText("全选");
        } else {
            bAll.setText("反选");
        }
        isAll = !isAll;
        mItemAdapter.selectDeselect(isAll);

    }

    @Override
    public void onRxViewRegistered() {

    }

    @Override
    public void onRxViewUnRegistered() {

    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange change) {
        switch (change.getStoreId()) {
            case "DownloadStore":
                // ACTION_TASK_LIST_CHANGED only redraws the current rows without querying the
                // store again. Any other DownloadStore action refilters the list and refreshes the
                // delete views.
                switch (change.getRxAction().getType()) {
                    case "ACTION_TASK_LIST_CHANGED":
                        // The adapter is null before the first onCreateView, so changes that
                        // arrive earlier are skipped.
                        if (mItemAdapter != null) {
                            mItemAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        if (mItemAdapter != null) {
                            filterData();
                            updateDeleteViews();
                        }
                        break;
                }
                break;
            default:
                // others stores
        }
    }

    @Override
    public void onRxError(@NonNull RxError error) {

    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToRegister() {
        return null;
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }
}
