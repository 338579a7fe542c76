/*
 * Shows the signed-in user's resource list and lets them delete downloaded copies. Pages of
 * resources come from updateData, which fetches over the network on a background task and falls
 * back to a cached list when the request throws. Tapping the edit button switches to a delete mode
 * in which GetLocalDataThread loads local download records, and the shared handler shows them on
 * the main thread. Selections are kept both in selectedList and in the adapter's select-id set,
 * and the two are cleared together. A confirmed delete goes back through the handler, which
 * removes records and files and then reloads the first page.
 */
package com.milalix.youxt.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.adapter.MyResourceAdapter;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.dao.ResourceRecordDao;
import com.milalix.youxt.net.AllDownloadListener;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.RequestDividePageTask;
import com.milalix.youxt.utils.ResourceFileUtils;
import com.milalix.youxt.utils.SeriaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 资源列表Activity
 */
public class MyResourceActivity extends BaseActivity implements RequestDividePageTask {

	/**
	 * Type filter sent to the server query and used to filter local records; starts empty and
	 * becomes "0", "1" or "2" from the sort dialog.
	 */
	private String resourceType = "";
	/**
	 * Sort key sent to the server query and used to sort local records; set by the second sort
	 * dialog in the same way as resourceType.
	 */
	private String resourceTime = "";

	private ListView lvMyResource;
	private MyResourceAdapter adapter;

	/**
	 * Message code for the local-data result that GetLocalDataThread posts to the handler.
	 */
	public static final int GetLocalDataSuccess = 12;
	private boolean isLocalResource = false;
	private Button btEdit;
	private TextView tvAllCheck;;

	/**
	 * Edit mode is tracked by the edit button's text: it reads this label outside edit mode and
	 * operation_delete inside it, and every handler compares against these two strings.
	 */
	private String operation_edit = "编辑";// 编辑
	private String operation_delete = "删除";// 删除

	// 存放选中的item
	private List<ResourceDetail> selectedList = new ArrayList<ResourceDetail>();

	/**
	 * Passed to showDialogd to choose which option list and which field the dialog sets.
	 */
	private final static int SORT_TYPE = 100001;// 排序
	private final static int SORT_PROPERTY = 100002;// 排序
	private LinearLayout llSortLeft, llSortRight;
	private TextView tvLeft, tvRight;
	/**
	 * Holds the latest page returned by updateData before it is put into or appended to the
	 * adapter.
	 */
	List<ResourceDetail> unDownLoadList;
	/**
	 * Holds the filtered and sorted local records shown while in delete mode.
	 */
	List<ResourceDetail> downLoadList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myresource);
		initView();
		allDownloadListener = new MyResourceDownloadListener();
		// Loads the first page of 20 and builds a fresh adapter, because isFromOther is true.
		updateData(0, 20, true);
		// Passes this activity as the paging task, so later pages arrive through updateData with
		// isFromOther false.
		CommonUtil.registerDividePageListener(lvMyResource, this, this);
		showLoadingDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class MyResourceDownloadListener implements AllDownloadListener {

		@Override
		public void downloadInit() {
			adapter.notifyDataSetChanged();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In delete mode the back key leaves edit mode instead of closing the screen, undoing what
		// the edit button did, and returns true to consume the key.
		if (btEdit.getText().toString().equals(operation_delete)) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (adapter != null) {
					adapter.setEdit(false);
					updateData(0, 20, true);
				}
				btEdit.setText(operation_edit);
				llSortLeft.setVisibility(View.VISIBLE);
				llSortRight.setVisibility(View.VISIBLE);
				tvAllCheck.setVisibility(View.INVISIBLE);
				adapter.setAllSelected(false);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		ImageView ivReturn = (ImageView) findViewById(R.id.iv_title_left);
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The title-bar back icon does the same edit-mode reset as onKeyDown and only
				// finishes the activity outside delete mode.
				if (btEdit.getText().toString().equals(operation_delete)) {
					if (adapter != null) {
						adapter.setEdit(false);
						updateData(0, 20, true);
					}
					btEdit.setText(operation_edit);
					llSortLeft.setVisibility(View.VISIBLE);
					llSortRight.setVisibility(View.VISIBLE);
					tvAllCheck.setVisibility(View.INVISIBLE);
					adapter.setAllSelected(false);
				} else {
					finish();
				}
			}
		});
		btEdit = (Button) findViewById(R.id.bt_edit);

		tvAllCheck = (TextView) findViewById(R.id.tv_allcheck);

		btEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 非编辑状态点击,并更改成编辑按钮
				String btEditStr = btEdit.getText().toString();
				// The first tap enters delete mode: it hides the sort bars and starts loading
				// local records, which the handler later shows with checkboxes.
				if (btEditStr.equals(operation_edit)) {
					llSortLeft.setVisibility(View.GONE);
					llSortRight.setVisibility(View.GONE);
					btEdit.setText(operation_delete);
					showLoadingDialog();
					new GetLocalDataThread().start();
					tvAllCheck.setVisibility(View.VISIBLE);
				} else if (adapter.getData() != null
						&& adapter.getData().size() == 0) {
					showShortToast(getString(R.string.delete_empty_list_tip));
				} else if (selectedList.size() == 0) {
					showShortToast("请选择要删除的资源");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MyResourceActivity.this,
							AlertDialog.THEME_HOLO_LIGHT);
					builder.setTitle("你确定要删除" + selectedList.size()
							+ "项资源吗(删除本地资源后，再次使用需重新下载)？");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									showLoadingDialog();
									Message msg = new Message();
									// 删除成功
									msg.what = 10;
									handler.sendMessage(msg);
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			}
		});

		tvAllCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapter != null) {
					// Compares the selection count with the list size to decide whether this tap
					// selects everything or clears everything; the label then shows the next
					// action.
					if (selectedList.size() != adapter.getData().size()) {
						adapter.setAllSelected(true);
						adapter.setEdit(true);
						adapter.notifyDataSetChanged();
						List<ResourceDetail> data = adapter.getData();
						if (data != null) {
							for (ResourceDetail rd : data) {
								// The contains check stops items that are already selected from
								// being added twice.
								if (!selectedList.contains(rd)) {
									selectedList.add(rd);
									adapter.getSelectIds().add(rd.id);
								}
							}
						}
						tvAllCheck.setText("反选");
					} else {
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

		// These lists are created before any network or local-load result can reach onPostExecute
		// or the handler, which both write into them.
		unDownLoadList = new ArrayList<ResourceDetail>();
		downLoadList = new ArrayList<ResourceDetail>();

		((TextView) findViewById(R.id.tv_title)).setText(R.string.my_resource);
		btEdit = (Button) findViewById(R.id.bt_edit);
		btEdit.setTag(false);

		adapter = new MyResourceAdapter(this, "-201");
		lvMyResource = (ListView) findViewById(R.id.lv_myrescourse);
		lvMyResource.setAdapter(adapter);
		// A missing user or a userId of "0" counts as not signed in, so the screen closes with a
		// toast.
		if (EducationApplication.user == null
				|| EducationApplication.user.userId.equals("0")) {
			showShortToast("登录后才能查看已选资源哦~");
			finish();
		}
		lvMyResource.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (btEdit.getText().toString().equals(operation_delete)) {
					// In delete mode a tap toggles the item: the checkbox image, selectedList and
					// the adapter's select ids are updated together, and the select-all label is
					// re-derived from the counts.
					ImageView ivCheck = (ImageView) view
							.findViewById(R.id.iv_checkbox);
					ResourceDetail resourceDetail = (ResourceDetail) adapter
							.getItem(position);
					if (selectedList.contains(resourceDetail)) {
						ivCheck.setBackgroundResource(R.drawable.checkbox_default);
						selectedList.remove(resourceDetail);
						adapter.setAllSelected(false);
						adapter.getSelectIds().remove(resourceDetail.id);
					} else {
						ivCheck.setBackgroundResource(R.drawable.checkbox_checked);
						selectedList.add(resourceDetail);
						adapter.getSelectIds().add(resourceDetail.id);
					}
					if (selectedList.size() == adapter.getData().size()) {
						tvAllCheck.setText("反选");
					} else {
						tvAllCheck.setText("全选");
					}
				} else {
					// Outside delete mode only ResourceDetail items open the detail screen, so
					// other item types are ignored.
					Object item = adapter.getItem(position);
					if (item instanceof ResourceDetail) {
						ResourceDetail resourceDetail = (ResourceDetail) adapter
								.getItem(position);
						opentResourceDetail(resourceDetail,
								Integer.parseInt("-201"));
					}
				}
			}

		});

		llSortLeft = (LinearLayout) findViewById(R.id.ll_sort_left);
		llSortRight = (LinearLayout) findViewById(R.id.ll_sort_right);
		tvLeft = (TextView) findViewById(R.id.tv_sort_left);
		tvRight = (TextView) findViewById(R.id.tv_sort_right);
		// Each sort bar opens its own choice dialog and highlights itself while resetting the
		// other bar's colours.
		llSortLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogd(SORT_TYPE);
				llSortLeft.setBackgroundResource(R.drawable.sort_left_selected);
				llSortRight.setBackgroundResource(R.drawable.sort_right);
				tvLeft.setTextColor(getResources().getColor(
						android.R.color.white));
				tvRight.setTextColor(getResources().getColor(
						android.R.color.black));
			}
		});
		llSortRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogd(SORT_PROPERTY);
				llSortLeft.setBackgroundResource(R.drawable.sort_left);
				llSortRight
						.setBackgroundResource(R.drawable.sort_right_selected);
				tvRight.setTextColor(getResources().getColor(
						android.R.color.white));
				tvLeft.setTextColor(getResources().getColor(
						android.R.color.black));
			}
		});
	}

	/**
	 * Runs on the thread that created the activity, so the local-load thread posts here instead of
	 * touching views directly; every message first hides the loading dialog.
	 */
	private Handler handler = new Handler() {
		public static final int DeleteResourceFail = 11;
		public static final int net_error = -1;
		public static final int DeleteResourceSuccess = 10;

		@Override
		public void handleMessage(Message msg) {
			hidenDialog();
			switch (msg.what) {
			case net_error:
				showShortToast(getString(R.string.net_error));
				break;
			case DeleteResourceSuccess:
				showShortToast("删除成功!");
				if (adapter != null) {
					List<ResourceDetail> data = adapter.getData();
					if (data != null) {
						// Removes the selected items from the shown data, then deletes each one's
						// record for the current user and its local file.
						data.removeAll(selectedList);
						if (selectedList != null) {
							ResourceRecordDao resourceRecordDao = new ResourceRecordDao(
									getApplicationContext());
							for (ResourceDetail rd : selectedList) {
								resourceRecordDao.delete(rd.id,
										CommonUtil.getUserID());
								ResourceFileUtils.deleReoureceFile(rd);
							}
						}
						selectedList.clear();
						adapter.getSelectIds().clear();
						adapter.setEdit(false);
						btEdit.setText(operation_edit);
						tvAllCheck.setVisibility(View.INVISIBLE);
						adapter.setAllSelected(false);
						// Resets the adapter's selection flags and labels to the non-edit state
						// before reloading the first page from the server.
						adapter.setAllUnSelected(true);
						adapter.notifyDataSetChanged();
					}
				}
				llSortLeft.setVisibility(View.VISIBLE);
				llSortRight.setVisibility(View.VISIBLE);
				updateData(0, 20, true);
				break;
			case DeleteResourceFail:
				showShortToast("删除失败!");
				break;
			case GetLocalDataSuccess:
				// Filters the local records by resourceType and sorts them by resourceTime before
				// copying them into downLoadList, and clears any earlier selection so old checks
				// do not carry over.
				List<ResourceDetail> localData = (List<ResourceDetail>) msg.obj;
				if (localData != null) {
					downLoadList.clear();
					CommonUtil.filterFileType(resourceType, localData);
					CommonUtil.sortLocalDataList(resourceTime, localData);
					downLoadList.addAll(localData);
				}
				CommonUtil.showPrompt(MyResourceActivity.this, "-201",
						true, downLoadList);
				adapter.setData(downLoadList);
				adapter.setEdit(true);
				adapter.setAllSelected(false);
				adapter.setAllUnSelected(false);
				selectedList.clear();
				adapter.getSelectIds().clear();
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Reads the local records off the main thread and hands them to the handler under
	 * GetLocalDataSuccess.
	 */
	public class GetLocalDataThread extends Thread {
		@Override
		public void run() {
			super.run();
			List<ResourceDetail> localData = getLocalData(getBaseContext());
			Message msg = handler.obtainMessage();
			msg.what = GetLocalDataSuccess;
			msg.obj = localData;
			handler.sendMessage(msg);
		}

	}

	/**
	 * 读取当前用户已下载的本地资源
	 * 
	 * @return
	 */
	public static List<ResourceDetail> getLocalData(Context context) {
		// If the DAO call throws, this empty list is returned; with no user the query uses "0" as
		// the user id.
		List<ResourceDetail> data = new ArrayList<ResourceDetail>();
		try {
			ResourceRecordDao recordDao = new ResourceRecordDao(context);
			if (EducationApplication.user != null) {
				data = recordDao
						.getClassificationResourceDownLoadResourceDetailsList(
								"1", EducationApplication.user.userId);
			} else {
				data = recordDao
						.getClassificationResourceDownLoadResourceDetailsList(
								"1", "0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	@Override
	public void updateData(final int startIndex, final int pageSize,
			final boolean isFromOther, String... str) {
		new AsyncTask<String, Void, List<ResourceDetail>>() {

			@Override
			protected void onPreExecute() {
				showLoadingDialog();
			}

			@Override
			protected List<ResourceDetail> doInBackground(String... params) {
				// A successful fetch is serialized as the cache for this user; when the fetch
				// throws, that cache is read back instead.
				try {
					List<ResourceDetail> details = api.getDetails("-201",
							EducationApplication.user.userId, resourceType,
							resourceTime, 10015, startIndex + "",
							pageSize + "");
					SeriaUtils.seiaModelResourceList(EducationApplication.user,
							"-201", details);
					return details;
				} catch (Exception e) {
					e.printStackTrace();
					return SeriaUtils.deSeriaModelResourceList(
							EducationApplication.user, "-201");
				}
			}

			@Override
			protected void onPostExecute(List<ResourceDetail> result) {
				hidenDialog();
				CommonUtil.dividePageNoDataTip(result, startIndex, pageSize);
				// The list is only updated while a user is present; otherwise only the prompt is
				// shown.
				if (EducationApplication.user != null) {
					unDownLoadList.clear();
					if (result != null && result.size() > 0) {
						unDownLoadList.addAll(result);
					}
					if (isFromOther) {
						CommonUtil.showPrompt(MyResourceActivity.this,
								"-201", false, result);
						adapter = new MyResourceAdapter(
								MyResourceActivity.this, "-201");
						adapter.setData(unDownLoadList);
						lvMyResource.setAdapter(adapter);
					} else {
						CommonUtil.filterRepeatResource(unDownLoadList,
								adapter.getData());
						CommonUtil.dividePageNoDataTip(unDownLoadList,
								startIndex, pageSize);
						adapter.addData(unDownLoadList);
						adapter.notifyDataSetChanged();
					}
				} else {
					CommonUtil.showPrompt(MyResourceActivity.this, "-201",
							false, result);
				}
			}

		}.executeOnExecutor(Executors.newCachedThreadPool());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void showDialogd(final int regionType) {
		final String[] areasArry = new String[] { "全部", "视频", "音频" };
		final String[] areasArry1 = new String[] { "时间", "大小", "下载" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				R.style.theam_dialog_select_area);
		CharSequence[] items = null;
		// -1 leaves no option checked when the dialog opens.
		int currentItem = -1;
		switch (regionType) {
		case SORT_TYPE:
			items = areasArry;
			break;
		case SORT_PROPERTY:
			items = areasArry1;
			break;
		}

		builder.setSingleChoiceItems(items, currentItem,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// Picking option n sets the matching field to the string of n and copies
						// the label to the bar, for example "视频" at index 1 sets resourceType to
						// "1"; the list then reloads from page 0.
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
							}
							break;
						}
						dialog.dismiss();
						showLoadingDialog();
						updateData(0, 20, true);
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}
}
