/*
 * Lists recently played items and lets the user delete a selection of them. The toolbar's right
 * button toggles delete mode, which drives the icon, the bottom delete bar and the adapter's
 * selection mode. The select-all button flips between selecting and deselecting everything.
 * Confirmed deletions are sent to PlayHistoryActionCreator, and the resulting PlayHistoryStore
 * change redraws the list and switches between the list and the empty view.
 */
package com.milalix.youxt.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milalix.youxt.R;
import com.milalix.youxt.actions.PlayHistoryActionCreator;
import com.milalix.youxt.adapter.PlayHistoryAdapter;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.stores.PlayHistoryStore;
import com.milalix.youxt.utils.AppLog;
import com.milalix.youxt.utils.Tools;
import com.milalix.youxt.view.CustomToolbar;
import com.milalix.youxt.view.DividerItemDecoration;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;

import java.util.Arrays;
import java.util.List;

public class PlayHistoryActivity extends BaseActivity implements RxViewDispatch {
    @Bind(R.id.tool_bar)
    CustomToolbar mToolbar;
    @Bind(R.id.rv_apps)
    RecyclerView mRecyclerView;
    @Bind(R.id.ll_delete_bottom)
    View mDeleteContainer;
    @Bind(R.id.bt_all)
    Button bAll;
    @Bind(R.id.ll_empty_container)
    View llEmptyContainer;

    PlayHistoryAdapter mAdapter;
    /**
     * Whether rows are selectable for deletion; it starts false, so the bottom bar begins hidden.
     */
    boolean isDeleteMode;
    /**
     * Whether everything is currently selected; it is mirrored in bAll's label.
     */
    boolean isAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_history);
        ButterKnife.bind(this);

        showTitleBack();
        setTitle("近期使用");
        mToolbar.getRightButton().setVisibility(View.VISIBLE);
        // The text is cleared so the button shows only the drawable set by updateDeleteViews.
        mToolbar.getRightButton().setText("");
        mToolbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDeleteMode = !isDeleteMode;
                updateDeleteViews();
                mAdapter.setDeleteMode(isDeleteMode);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        mAdapter = new PlayHistoryAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // With no history the empty-state view replaces the list; onRxStoreChanged repeats this
        // check after every history change.
        if (mAdapter.getItemCount()>0){
            mRecyclerView.setVisibility(View.VISIBLE);
            llEmptyContainer.setVisibility(View.GONE);
        }else {
            llEmptyContainer.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

        updateDeleteViews();
    }

    @Override
    public CustomToolbar getToolbar() {
        return mToolbar;
    }

    @OnClick(R.id.bt_delete)
    void deleteItems() {
        // Does nothing when nothing is selected; otherwise it asks for confirmation first.
        if (!Tools.isListEmpty(mAdapter.getSelectedItems())) {
            new AlertDialog.Builder(this).setMessage("确定要删除选中记录吗？")
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After dispatching the deletion, every delete-mode and select-all
                            // state is reset, so the screen leaves delete mode with the label back
                            // to "全选".
                            PlayHistoryActionCreator.instance().deletePlayHistory(mAdapter.getSelectedItems());
                            isDeleteMode = false;
                            mAdapter.setDeleteMode(false);
                            isAll = false;
                            bAll.setText("全选");
                            updateDeleteViews();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create().show();
        }
    }

    @OnClick(R.id.bt_all)
    void selectDeSelectAll() {
        // The label shows the next action: before selecting all it changes to "反选", and the flag
        // is then flipped and passed to the adapter.
        if (isAll) {
            bAll.setText("全选");
        } else {
            bAll.setText("反选");
        }
        isAll = !isAll;
        mAdapter.selectDeselect(isAll);
    }

    private void updateDeleteViews() {
        // The gray icon marks delete mode as on and the active icon marks it as off; the bottom
        // bar is shown only in delete mode.
        mToolbar.getRightButton().setCompoundDrawablesWithIntrinsicBounds(0, 0,
                isDeleteMode ? R.mipmap.icon_delete_gray : R.mipmap.icon_delete_active, 0);
        mDeleteContainer.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRxError(@NonNull RxError error) {

    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange change) {
        switch (change.getStoreId()) {
            case "PlayHistoryStore":
                // Any PlayHistoryStore change, such as a deletion, redraws the rows and re-checks
                // whether the list is empty.
                mAdapter.notifyDataSetChanged();
                if (mAdapter.getItemCount()>0){
                    mRecyclerView.setVisibility(View.VISIBLE);
                    llEmptyContainer.setVisibility(View.GONE);
                }else {
                    llEmptyContainer.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
                break;
            case "DownloadStore":
                String type = change.getRxAction().getType();
                switch (type) {
                    // Adding a task or changing the task list is ignored; any other DownloadStore
                    // action redraws the rows.
                    case "ACTION_ADD_TASK":
                    case "ACTION_TASK_LIST_CHANGED":
                        break;
                    default:
                        AppLog.error("PackageActivity", "收到更新了");
                        mAdapter.notifyDataSetChanged();
                        break;
                }
                break;

        }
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
        // The store ids matched in onRxStoreChanged come from these two stores.
        return Arrays.asList(new RxStore[]{PlayHistoryStore.instance(), DownloadStore.instance()});
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }
}
