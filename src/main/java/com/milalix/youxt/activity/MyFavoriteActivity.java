/*
 * Shows the user's favourite resources in a paged list, with two filter dialogs and a multi-select
 * delete mode. A signed-in user's pages are fetched on a worker thread through api, and each
 * result is posted to MyFavouriteResourceHandler, which replaces or appends the list on the UI
 * thread. Without a user, favourites are read from FavoriteDao by an AsyncTask instead. Edit mode
 * is tracked only by btEdit's label, and selectedList is kept in step with the adapter's set of
 * selected ids by every selection path. The filter fields set by the dialogs are read by each
 * later fetch.
 */
package com.milalix.youxt.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.adapter.MyFavoriteAdapter;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.dao.FavoriteDao;
import com.milalix.youxt.dao.ResourceRecordDao;
import com.milalix.youxt.thread.DeleteResourceThread;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.RequestDividePageTask;
import com.milalix.youxt.utils.SeriaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements RequestDividePageTask so the list's paging listener can ask for more rows through
 * updateData.
 */
public class MyFavoriteActivity extends BaseActivity implements RequestDividePageTask {

    /**
     * Passed to showDialogd to pick which option list and which filter field a choice updates.
     */
    private static final int SORT_TYPE = 100001;
    private static final int SORT_PROPERTY = 100002;
    /**
     * Reused buffer for each fetched page. It is cleared before every result is copied in.
     */
    List<ResourceDetail> unDownLoadList;
    private MyFavoriteAdapter adapter;
    ListView lvMyFavorite;

    private TextView tvLeft;
    private TextView tvRight;
    private LinearLayout llSortLeft;
    private LinearLayout llSortRight;
    private TextView btEdit;
    private TextView tvAllCheck;

    /**
     * Filter codes from showDialogd. They stay empty until a choice is made and are sent with
     * every fetch.
     */
    private String resourceType = "";
    private String resourceTime = "";
    private final String operation_edit = "编辑";
    private final String operation_delete = "删除";

    /**
     * Rows picked in edit mode. Each add or remove here is mirrored by the resource's id in
     * adapter.getSelectIds().
     */
    private final List<ResourceDetail> selectedList = new ArrayList<ResourceDetail>();
    private final boolean isLocalResource = false;

    /**
     * Built during field initialisation on the UI thread, so the no-argument Handler binds to the
     * main looper and handleMessage may touch views.
     */
    private final MyFavouriteResourceHandler handler = new MyFavouriteResourceHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfavorite);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.my_favorite);
        initView();

        // The dialog is hidden later by the handler or by GetLocalDataTask, depending on which
        // branch runs.
        showLoadingDialog();
        // A signed-in user gets page 0 of 20 from the server with the replace flag. Otherwise the
        // locally stored favourites are loaded.
        if (EducationApplication.user != null) {
            updateData(0, 20, true);
        } else {
            getLocalData();
        }
        // Passes this activity as the RequestDividePageTask for the list, and updateData below is
        // that interface's entry point.
        CommonUtil.registerDividePageListener(lvMyFavorite, this, this);
    }

    private void getLocalData() {
        new GetLocalDataTask().execute("");
    }

    /**
     * While in delete mode, Back leaves edit mode and clears the select-all state instead of
     * closing the screen. Other keys, and Back outside edit mode, go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delete mode is recognised by comparing btEdit's label, so the label is the only
        // edit-mode flag.
        if (btEdit.getText().toString().equals(operation_delete)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (adapter != null) {
                        adapter.setEdit(false);
                        adapter.notifyDataSetChanged();
                        btEdit.setText(operation_edit);
                    }
                    tvAllCheck.setVisibility(View.INVISIBLE);
                    adapter.setAllSelected(false);

                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // Must exist before any handler message arrives, since the success case clears and refills
        // it.
        unDownLoadList = new ArrayList<ResourceDetail>();
        btEdit = (TextView) findViewById(R.id.bt_edit);
        // Kept invisible here, and nothing shown in this file makes it visible again.
        btEdit.setVisibility(View.INVISIBLE);
        tvAllCheck = (TextView) findViewById(R.id.tv_allcheck);
        btEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first press switches the label to delete, shows the select-all control and
                // puts the adapter into edit mode. Later presses ask to delete the current
                // selection.
                if (btEdit.getText().toString().equals(operation_edit)) {
                    btEdit.setText(operation_delete);
                    tvAllCheck.setVisibility(View.VISIBLE);
                    if (adapter != null) {
                        adapter.setEdit(true);
                        adapter.setAllUnSelected(false);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty selection only shows a toast, and no dialog or delete runs.
                    if (selectedList.size() == 0) {
                        showShortToast("请选择要删除的资源");
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyFavoriteActivity.this, 3);
                        builder.setTitle("你确定要删除" + selectedList.size() + "项资源吗？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // A signed-in user deletes on the server through
                                // DeleteResourceThread, which reports back to handler. Without a
                                // user, the rows are removed from FavoriteDao under the key "0" by
                                // DeleteLocalDataTask.
                                if (EducationApplication.user != null) {
                                    String moduleId = "-501";
                                    String userId = EducationApplication.user.userId;
                                    int apiId = 10016;
                                    showLoadingDialog();
                                    new DeleteResourceThread(api, moduleId, selectedList, userId, apiId, handler).start();
                                } else {
                                    new DeleteLocalDataTask().execute(selectedList, "0");
                                }
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog hangUpAlert = builder.create();
                        hangUpAlert.show();
                    }
                }
            }
        });
        tvAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // If the count of picked rows differs from the adapter's row count, everything
                    // is selected. Otherwise everything is cleared. For example, 2 of 5 selected
                    // becomes 5 of 5.
                    if (selectedList.size() != adapter.getData().size()) {
                        adapter.setAllSelected(true);
                        adapter.setEdit(true);
                        adapter.notifyDataSetChanged();
                        List<ResourceDetail> data = adapter.getData();
                        if (data != null) {
                            for (ResourceDetail rd : data) {
                                // The contains check keeps rows that were already picked from
                                // being added twice to the list or to the id set.
                                if (!selectedList.contains(rd)) {
                                    selectedList.add(rd);
                                    adapter.getSelectIds().add(rd.id);
                                }
                            }
                        }
                        // Label shown once every row is selected, so the next tap clears them.
                        tvAllCheck.setText("反选");
                    } else {
                        // Clears both the list and the adapter's id set so the two stay
                        // consistent.
                        adapter.setEdit(true);
                        adapter.setAllSelected(false);
                        List<ResourceDetail> data = adapter.getData();
                        if (data != null) {
                            selectedList.clear();
                            adapter.getSelectIds().clear();
                            adapter.notifyDataSetChanged();
                        }
                        adapter.notifyDataSetChanged();
                        tvAllCheck.setText("全选");
                    }
                }
            }
        });
        ImageView ivSearch = (ImageView) findViewById(R.id.iv_title_search);
        ivSearch.setVisibility(View.GONE);
        ivSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("modelid", "-501");
                intent.setClass(MyFavoriteActivity.this, ResourceSearchActivity.class);
                startActivity(intent);
            }
        });
        adapter = new MyFavoriteAdapter(this, "-501");
        lvMyFavorite = (ListView) findViewById(R.id.lv_myfavorite);
        lvMyFavorite.setAdapter(adapter);
        lvMyFavorite.setEmptyView(findViewById(R.id.empty_view));
        lvMyFavorite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap toggles the row's selection and redraws its checkbox icon
                // directly on the tapped view. Outside edit mode it opens the resource.
                if (btEdit.getText().toString().equals(operation_delete)) {
                    ImageView ivCheck = (ImageView) view.findViewById(R.id.iv_checkbox);
                    ResourceDetail resourceDetail = (ResourceDetail) adapter.getItem(position);
                    if (selectedList.contains(resourceDetail)) {
                        ivCheck.setBackgroundResource(R.drawable.checkbox_default);
                        selectedList.remove(resourceDetail);
                        // Removing any one row means not all rows are selected, so the adapter's
                        // all-selected flag is dropped.
                        adapter.setAllSelected(false);
                        adapter.getSelectIds().remove(resourceDetail.id);
                    } else {
                        ivCheck.setBackgroundResource(R.drawable.checkbox_checked);
                        selectedList.add(resourceDetail);
                        adapter.getSelectIds().add(resourceDetail.id);
                    }
                    // With 3 rows and 2 already picked, tapping the third gives 3 == 3, and the
                    // label switches to the clear-selection text.
                    if (selectedList.size() == adapter.getData().size()) {
                        tvAllCheck.setText("反选");
                    } else {
                        tvAllCheck.setText("全选");
                    }
                } else {
                    // The instanceof check guards the cast, and only ResourceDetail items are
                    // opened, with module id -501 parsed to an int.
                    if (adapter.getItem(position) instanceof ResourceDetail) {
                        ResourceDetail resourceDetail = (ResourceDetail) adapter.getItem(position);
                        opentResourceDetail(resourceDetail, Integer.parseInt("-501"));
                    }
                }
            }
        });
        ImageView ivReturn = (ImageView) findViewById(R.id.iv_title_left);
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFavoriteActivity.this.finish();
            }
        });

        llSortLeft = (LinearLayout) findViewById(R.id.ll_sort_left);
        llSortRight = (LinearLayout) findViewById(R.id.ll_sort_right);
        tvLeft = (TextView) findViewById(R.id.tv_sort_left);
        tvRight = (TextView) findViewById(R.id.tv_sort_right);

        // Opens the type dialog and marks the left tab as active by swapping backgrounds and text
        // colours.
        llSortLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogd(SORT_TYPE);
                llSortLeft.setBackgroundResource(R.drawable.sort_left_selected);
                llSortRight.setBackgroundResource(R.drawable.sort_right);
                tvLeft.setTextColor(getResources().getColor(android.R.color.white));
                tvRight.setTextColor(getResources().getColor(android.R.color.black));
            }
        });

        // Same as the left tab, but for the property dialog, with the colours reversed.
        llSortRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogd(SORT_PROPERTY);
                llSortLeft.setBackgroundResource(R.drawable.sort_left);
                llSortRight.setBackgroundResource(R.drawable.sort_right_selected);
                tvRight.setTextColor(getResources().getColor(android.R.color.white));
                tvLeft.setTextColor(getResources().getColor(android.R.color.black));
            }
        });
    }

    /**
     * Returns the downloaded records of the signed-in user whose ids appear in the stored
     * favourite id list. It gives an empty list when there is no user, when that id list is null,
     * or when any exception is thrown.
     */
    public static List<ResourceDetail> getLocalData(Context ctx) {
        ResourceRecordDao recordDao = null;
        List<ResourceDetail> localData = new ArrayList<ResourceDetail>();
        try {
            recordDao = new ResourceRecordDao(ctx);
            if (EducationApplication.user != null) {
                List<ResourceDetail> downloadAllResource = recordDao.getAllResourceDetailsList(EducationApplication.user.userId);
                List<String> myFavStatusList = SeriaUtils.deMyfavStatus(EducationApplication.user);
                if (myFavStatusList == null || myFavStatusList == null) {
                    return localData;
                }
                // Nested scan over both lists. The inner break stops after the first matching id,
                // so each record is added at most once.
                for (ResourceDetail rd : downloadAllResource) {
                    for (String resId : myFavStatusList) {
                        if (rd.id.equals(resId)) {
                            localData.add(rd);
                            break;
                        }
                    }
                }
                return localData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localData;
    }

    /**
     * Fetches one page on a background thread and reports it to handler. arg1 carries the replace
     * flag and arg2 carries the page index.
     */
    public class GetMyFavouriteResourceThread extends Thread {
        boolean isFromOther = false;
        int pageIndex = 0;
        int pageSize = 10;

        public GetMyFavouriteResourceThread(int index, int size, boolean isFromOtherIn) {
            isFromOther = isFromOtherIn;
            pageIndex = index;
            pageSize = size;
        }

        @Override
        public void run() {
            super.run();
            List<ResourceDetail> list = null;
            Message msg = new Message();
            // The handler reads the page index back from arg2 to decide whether to show the
            // no-more-data tip.
            msg.arg2 = pageIndex;
            try {
                if (EducationApplication.user != null) {
                    // Without a user an empty user id is sent. The filter fields and the request
                    // code 10015 are the same in both calls.
                    list = api.getDetails("-501", EducationApplication.user.userId, resourceType,
                            resourceTime, 10015, "" + pageIndex, "" + pageSize);
                } else {
                    list = api.getDetails("-501", "", resourceType, resourceTime, 10015, "" + pageIndex, "" + pageSize);
                }

                // Each successful page is cached so the catch block below can fall back to it when
                // the request fails.
                SeriaUtils.seiaModelResourceList(EducationApplication.user, "-501", list);
                msg.what = handler.GetMyFavouriteResourceListSuccess;
                msg.obj = list;
            } catch (Exception e) {
                e.printStackTrace();
                // If the request fails, page 0 is answered from the cache. A later page gets an
                // empty list, so the cached rows are not appended a second time. With no cache at
                // all, net_error is sent.
                list = SeriaUtils.deSeriaModelResourceList(EducationApplication.user, "-501");
                if (list != null && list.size() > 0) {
                    msg.what = handler.GetMyFavouriteResourceListSuccess;
                    if (pageIndex > 0) {
                        msg.obj = new ArrayList<ResourceDetail>();
                    } else {
                        msg.obj = list;
                    }
                } else {
                    msg.what = handler.net_error;
                }
            }

            // 1 tells the handler to rebuild the adapter from this page. 0 tells it to append.
            msg.arg1 = isFromOther ? 1 : 0;
            handler.sendMessage(msg);
        }

    }

    /**
     * Runs on the UI thread and dispatches on msg.what. Every message, whatever its code, hides
     * the loading dialog first.
     */
    private class MyFavouriteResourceHandler extends Handler {
        public final int GetMyFavouriteResourceListSuccess = 0;
        public final int net_error = -1;
        public final int DeleteResourceSuccess = 10;
        public final int DeleteResourceFail = 11;
        public final int GetLocalDataSuccess = 12;


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            hidenDialog();
            switch (msg.what) {
                case GetMyFavouriteResourceListSuccess:
                    // A null or empty result leaves unDownLoadList empty, so a replace empties the
                    // list and an append adds nothing.
                    List<ResourceDetail> result = (List<ResourceDetail>) msg.obj;
                    unDownLoadList.clear();
                    if (result != null && result.size() > 0) {
                        unDownLoadList.addAll(result);
                    }

                    if (msg.arg1 == 1) {
                        // Replace path. A fresh adapter is built and set on the ListView, so rows
                        // left over from earlier pages or filters are dropped.
                        adapter = new MyFavoriteAdapter(MyFavoriteActivity.this, "-501");
                        CommonUtil.showPrompt(MyFavoriteActivity.this, "-501", false, result);
                        adapter.setData(unDownLoadList);
                        lvMyFavorite.setAdapter(adapter);
                    } else {
                        // Append path. Rows already shown are filtered out first, then the no-data
                        // tip is checked against the page index with a page size of 10, and the
                        // rest are added.
                        CommonUtil.filterRepeatResource(unDownLoadList, adapter.getData());
                        CommonUtil.dividePageNoDataTip(unDownLoadList, msg.arg2, 10);
                        adapter.addData(unDownLoadList);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case DeleteResourceSuccess:
                    showShortToast("删除成功!");
                    if (adapter != null) {
                        List<ResourceDetail> data = adapter.getData();
                        if (data != null) {
                            // Drops the deleted rows from the adapter's data, and then their
                            // download records are removed for the current user.
                            data.removeAll(selectedList);

                            // 删除下载资源
                            if (selectedList != null) {
                                ResourceRecordDao resourceRecordDao = new ResourceRecordDao(MyFavoriteActivity.this.getApplicationContext());
                                for (ResourceDetail rd : selectedList) {
                                    resourceRecordDao.delete(rd.id, CommonUtil.getUserID());
                                }
                            }

                            // Resets the selection and edit mode to the same state a Back press
                            // gives.
                            selectedList.clear();
                            adapter.getSelectIds().clear();
                            adapter.setEdit(false);
                            btEdit.setText(operation_edit);
                            tvAllCheck.setVisibility(View.INVISIBLE);
                            adapter.setAllSelected(false);
                            adapter.setAllUnSelected(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // After a server delete, page 0 is reloaded with the replace flag so the list
                    // matches the server.
                    new GetMyFavouriteResourceThread(0, 20, true).start();
                    break;
                case DeleteResourceFail:
                    showShortToast("删除失败!");
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void updateData(int startIndex, int pageSize, boolean isFromOther, String... args) {
        showLoadingDialog();
        new GetMyFavouriteResourceThread(startIndex, pageSize, isFromOther).start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds a single-choice dialog for either the type filter or the property filter. The chosen
     * index becomes the code string, for example item 2 gives "2". The choice is shown on the tab
     * and triggers a reload from page 0.
     */
    public void showDialogd(final int regionType) {
        String[] areasArry = new String[]{"全部", "视频", "音频", "文档/图片"};
        String[] areasArry1 = new String[]{"时间", "大小", "下载"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.theam_dialog_select_area);

        CharSequence[] items = null;

        switch (regionType) {
            case SORT_TYPE:
                items = areasArry;
                break;
            case SORT_PROPERTY:
                items = areasArry1;
                break;
            default:
                break;
        }
        // -1 means no item starts checked, so any tap, including the current choice, applies a
        // filter.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (regionType) {
                    case SORT_TYPE:
                        switch (item) {
                            case 0:
                                resourceType = "0";
                                tvLeft.setText(areasArry[0]);
                                break;
                            case 1:
                                resourceType = "1";
                                tvLeft.setText(areasArry[1]);
                                break;
                            case 2:
                                resourceType = "2";
                                tvLeft.setText(areasArry[2]);
                                break;
                            case 3:
                                resourceType = "3";
                                tvLeft.setText(areasArry[3]);
                                break;
                            default:
                                break;
                        }
                        break;
                    case SORT_PROPERTY:
                        switch (item) {
                            case 0:
                                resourceTime = "0";
                                tvRight.setText(areasArry1[0]);
                                break;
                            case 1:
                                resourceTime = "1";
                                tvRight.setText(areasArry1[1]);
                                break;
                            case 2:
                                resourceTime = "2";
                                tvRight.setText(areasArry1[2]);
                                break;
                            case 3:
                                resourceTime = "3";
                                tvRight.setText(areasArry1[3]);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                // Every choice reloads the first 20 rows with the replace flag, so earlier pages
                // are discarded.
                dialog.dismiss();
                updateData(0, 20, true);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Loads the favourites stored without a user under the key "0". If there are none, it shows a
     * toast and closes the activity.
     */
    private class GetLocalDataTask extends AsyncTask<Object, Object, List<ResourceDetail>> {
        @Override
        protected List<ResourceDetail> doInBackground(Object... params) {
            return new FavoriteDao(MyFavoriteActivity.this).getAllResourceDetailsList("0");
        }

        @Override
        protected void onPostExecute(List<ResourceDetail> result) {
            if (result != null && result.size() > 0) {
                adapter.setData(result);
                adapter.notifyDataSetChanged();
                hidenDialog();
            } else {
                showShortToast("您还没有收藏任何资源");
                // The activity is closed with the loading dialog still showing.
                finish();
            }
            super.onPostExecute(result);
        }
    }

    private class DeleteLocalDataTask extends AsyncTask<Object, Object, Boolean> {
        @Override
        protected Boolean doInBackground(Object... params) {
            // params[0] is the selected list and params[1] is the user key, in the order given by
            // the execute call in the delete dialog.
            return new FavoriteDao(MyFavoriteActivity.this).deleteList((List<ResourceDetail>) params[0], (String) params[1]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The dialog is closed here. On success the deleted rows are dropped and the selection
            // and edit mode are reset.
            hidenDialog();
            // A null result is treated as failure, as is false.
            if (result != null && result) {
                showShortToast("删除成功!");
                List<ResourceDetail> data = adapter.getData();
                if (data != null) {
                    data.removeAll(selectedList);
                }
                selectedList.clear();
                adapter.getSelectIds().clear();
                adapter.setEdit(false);
                btEdit.setText(operation_edit);
                tvAllCheck.setVisibility(View.INVISIBLE);
                adapter.setAllSelected(false);
                adapter.setAllUnSelected(true);
                adapter.notifyDataSetChanged();
            } else {
                showShortToast("删除失败!");
            }
            super.onPostExecute(result);
        }

    }
}
