/*
 * Shows local downloads in one of two modes, picked by the "style" intent extra: in-progress
 * download tasks from DownLoadManager that can be paused, resumed and retried, or finished
 * resources of one file-type group read from ResourceRecordDao. The finished list is filtered,
 * shown in reverse order and has an edit mode for multi-select deletion. initView must run before
 * initData, because initData branches on the style that initView derives from the intent. A
 * selection is kept both in selectedList and in the adapter's select ids. A confirmed deletion
 * posts a message to MyFileResourceHandler, which removes the rows, database records and files on
 * the main thread, and onDestroy unregisters the row listeners that the in-progress list attached
 * to each task's download handler.
 */
package com.milalix.youxt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.adapter.DownloadedResourceAdapter;
import com.milalix.youxt.bean.PlayerVideoInfo;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.dao.ResourceRecordDao;
import com.milalix.youxt.net.DownLoadHandler;
import com.milalix.youxt.net.DownLoadManager;
import com.milalix.youxt.net.DownloadListener;
import com.milalix.youxt.net.DownloadTask;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.ResourceFileUtils;
import com.milalix.youxt.utils.SeriaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * 文件描述：本地资源组件
 * </p>
 * @ClassName: DownloadResourceActivity
 */
public class DownloadResourceActivity extends BaseActivity implements OnClickListener,OnItemClickListener{
	private ListView listView;
	/**
	 * Assigned only in the finished-resources branch of initData; the in-progress mode puts a
	 * local DownloadListAdapter on the list instead, so this field stays null there.
	 */
	private DownloadedResourceAdapter adapter;
	private Button edit,allRetry;
	private RelativeLayout rlEdit;
	private TextView allcheck;
	/**
	 * Any other value is a parenthesized list of quoted extensions handed as-is to
	 * getAllResourceDetailsList; initViewVisible compares against these exact literals, so the
	 * strings set in initView and the ones checked there must stay identical.
	 */
	private String style = "0";//0:为正在下载中;有参数的就是已下载的
	//选择列表
	private final List<ResourceDetail> selectedList = new ArrayList<ResourceDetail>();
	//删除消息处理对象
	private final MyFileResourceHandler handler = new MyFileResourceHandler();
	/**
	 * Created as a field during activity construction, so its messages are handled on the main
	 * thread, where touching the list and its views is allowed.
	 */
	private class MyFileResourceHandler extends Handler{
		/**
		 * Message codes matched by the switch in handleMessage; the confirm button in onClick
		 * sends DeleteResourceSuccess.
		 */
		public final int net_error = -1;
		public final int DeleteResourceSuccess = 10;
		public final int DeleteResourceFail = 11;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before the switch so the loading dialog shown by the confirm button is
			// dismissed whatever the outcome.
			hidenDialog();
			switch (msg.what) {
			case net_error:
				showNetErrorToast();
				break;
			case DeleteResourceSuccess:
				showShortToast("删除成功!");
				if(adapter != null){
					List<ResourceDetail> data = adapter.getData();
					if(data != null){
						// removeAll matches by equals; the entries in selectedList were taken from
						// this same adapter data, so they are found even with identity equality.
						data.removeAll(selectedList);
						if(selectedList != null){
							try {
								// Falls back to "0" with no logged-in user, the same key initData
								// used to read the records, so deletion targets the rows that were
								// listed.
								String userId = "0";
								if (EducationApplication.user != null) {
									userId = EducationApplication.user.userId;
								}
								ResourceRecordDao resourceRecordDao = new ResourceRecordDao(getApplicationContext());
								// One try wraps the whole loop, so an exception on one item skips
								// the database and file deletion of every later item, while the UI
								// reset below still runs.
								for (ResourceDetail rd : selectedList) {
									//删除数据表中的记录
									resourceRecordDao.delete(rd.id, userId);
									//删除文件
									ResourceFileUtils.deleReoureceFile(rd);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Clears both selection stores and leaves edit mode, returning the screen
						// to browsing with the button labelled for editing again.
						selectedList.clear();
						adapter.getSelectIds().clear();
						adapter.setEdit(false);
						edit.setText("编辑");
						allcheck.setVisibility(View.INVISIBLE);
						adapter.setAllSelected(false);
						adapter.setAllUnSelected(true);
						adapter.notifyDataSetChanged();
					}
				}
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_list);
		// Order matters: initView sets style from the intent, and initData decides which list and
		// adapter to build from it.
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Only the in-progress mode uses DownloadListAdapter; its holders hold listeners on task
		// handlers, and without this loop those handlers would keep calling into views of the
		// destroyed screen.
		if (listView.getAdapter() instanceof DownloadListAdapter) {
			for (DownloadListAdapter.viewHolder holder : ((DownloadListAdapter) listView.getAdapter()).holders) {
				holder.removeListener();
			}
		}
		super.onDestroy();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.lv_download);
		listView.setOnItemClickListener(this);
		listView.setEmptyView(findViewById(R.id.empty_view));//如果是没有内容,设置显示为空的时候的布局
		rlEdit = (RelativeLayout) findViewById(R.id.rl_edit);
		edit = (Button) findViewById(R.id.bt_edit);
		edit.setOnClickListener(this);
		allRetry = (Button) findViewById(R.id.bt_retry);
		allRetry.setOnClickListener(this);
		allcheck = (TextView) findViewById(R.id.tv_allcheck);
		allcheck.setOnClickListener(this);
		findViewById(R.id.iv_title_left).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		// The extra holds the id of the entry tapped on the calling screen; a missing extra gives
		// 0, which matches no resource id, so style stays "0" and the in-progress mode is used.
		int id = getIntent().getIntExtra("style", 0);
		switch (id) {
		// The in-progress mode hides the edit bar and button, so nothing can be deleted from it.
		case R.id.tv_downloading:
			rlEdit.setVisibility(View.GONE);
			title.setText(R.string.downloading);
			style = "0";
			edit.setVisibility(View.GONE);
			break;
		case R.id.tv_downloaded_video://已下载的视频资源
			rlEdit.setVisibility(View.VISIBLE);
			title.setText(R.string.downloadedvideo);
			style = "('mp4','flv','avi','rmvb','swf')";
			break;
		case R.id.tv_downloaded_pic://已下载的图片资源
			rlEdit.setVisibility(View.VISIBLE);
			title.setText(R.string.downloadedpic);
			style = "('jpg','png','jpeg','bmp','gif')";
			break;
		case R.id.tv_downloaded_audio://已下载的音频资源
			rlEdit.setVisibility(View.VISIBLE);
			title.setText(R.string.downloadedaudio);
			style = "('mp3')";
			break;
		case R.id.tv_downloaded_doc://已下载的文档资源
			rlEdit.setVisibility(View.VISIBLE);
			title.setText(R.string.downloadeddoc);
			style = "('doc','docx','ppt','xls','xlsx','txt','pdf','chm')";
			break;
		default:
			break;
		}
	}
	
	/******
	 * （重写父类方法）根据不同情况去更该视频选择界面可见性
	 */
	@Override
	protected void initViewVisible() {
		// Play-all is offered only for the video and audio groups, since getPlayerVideoInfo keeps
		// only those types.
		if(style.equals("('mp4','flv','avi','rmvb','swf')") || 
		   style.equals("('mp3')")){
			tvAllPlayer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(DownloadResourceActivity.this, 3);
					try {
						// Built from the current adapter rows; the items array is filled in the
						// same order as dataList, so the index `which` picked in the dialog
						// selects the matching entry in getVideoFileIntent.
						final ArrayList<PlayerVideoInfo> dataList = getPlayerVideoInfo(adapter.getData());
						if(dataList != null && dataList.size() > 0){
							CharSequence[] items = new String[dataList.size()];
							int index=0;
							for (PlayerVideoInfo pvi : dataList) {
								items[index] = pvi.getVideoName(); 
								index++;
							}
							builder.setSingleChoiceItems(items,0,new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											startActivity(CommonUtil.getVideoFileIntent(dataList, which));
											dialog.dismiss();
										}
									});
							builder.setTitle("全部已下载资源，点击播放");
							AlertDialog dialog = builder.create();
							dialog.show();
						}else{
							showShortToast("请先下载一些资源后使用此功能");
						}
						// The popup closes in both branches; an exception above skips this and is
						// only printed.
						popupWindow.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			llAllPlay.setVisibility(View.VISIBLE);
		}else{
			llAllPlay.setVisibility(View.GONE);
		}
		llDownAll.setVisibility(View.GONE);
		llSearch.setVisibility(View.VISIBLE);
		if(EducationApplication.user!=null && EducationApplication.user.roleID == 4){
			llSync.setVisibility(View.GONE);
		}else{
			llSync.setVisibility(View.VISIBLE);
		}
	}
	
	private void initData() {
		if(style.equals("0")){
			allRetry.setVisibility(View.VISIBLE);
			allRetry.setEnabled(true);
			List<DownloadTask> data = DownLoadManager.findDownloadingResource();
			final DownloadListAdapter adapter = new DownloadListAdapter(data);
			listView.setAdapter(adapter);
		}else{//已下载的
			allRetry.setVisibility(View.GONE);
			//初始化数据
			ResourceRecordDao resourceRecordDao = new ResourceRecordDao(DownloadResourceActivity.this);
			String userId = "0";
			if (EducationApplication.user != null) {
				userId = EducationApplication.user.userId;
			}
			// Records are filtered by user id and by the extension list held in style.
			List<ResourceDetail> ResourceDetails = resourceRecordDao.getAllResourceDetailsList(userId, style);
			//---------过滤由上传单独产生的资源,并倒序排列--------
			List<String> commonDeSeriaData = null;
			try {
				// Ids stored under this key are excluded from the list; if reading them fails, the
				// list stays null and nothing is filtered.
				commonDeSeriaData = SeriaUtils.commonDeSeriaData(EducationApplication.user,"upload_photo_-101");
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<ResourceDetail> tempList = new LinkedList<ResourceDetail>();
			if(ResourceDetails != null){
				// Walking backward reverses the order, e.g. records [A, B, C] with B's id in the
				// excluded list become [C, A].
				for (int i = ResourceDetails.size() - 1; i >= 0; i--) {
					ResourceDetail resourceDetail = ResourceDetails.get(i);
					if (commonDeSeriaData != null && commonDeSeriaData.contains(resourceDetail.id)) {
						continue;
					}
					tempList.add(resourceDetail);
				}
				// The same list object is refilled rather than replaced, so the reference given to
				// the adapter is the one that was filtered.
				ResourceDetails.clear();
				ResourceDetails.addAll(tempList);
			}
			adapter = new DownloadedResourceAdapter(this,"-301");
			adapter.setData(ResourceDetails);
			listView.setAdapter(adapter);//绑定数据
		}
	}

	/*************
	 * 用于获取播放视频信息(不适用于播放其他资源)
	 */
	private ArrayList<PlayerVideoInfo> getPlayerVideoInfo(final List<ResourceDetail> protoData){
		ArrayList<PlayerVideoInfo> result = new ArrayList<PlayerVideoInfo>();
		int index = 0;
		// A null list or a resource with a null type throws here; the play-all click handler
		// catches it and prints it.
		for (ResourceDetail rd : protoData) {
			String fileType = rd.type;
			//只保留本地文件存在的音视频资源
			if(fileType.equals("mp3") || fileType.equals("mp4") || fileType.equals("flv") || fileType.equals("avi")){
				File file = new File(ResourceFileUtils.getFilePathByResource(rd));
				if(file.exists()){
					// index advances only when an entry is added, so it equals the entry's
					// position in result; entries that are equal under PlayerVideoInfo's equals
					// are skipped and use no index.
					PlayerVideoInfo object = new PlayerVideoInfo(index, ResourceFileUtils.getFilePathByResource(rd), rd.name, fileType,rd.id);
					if(!result.contains(object)){
						result.add(object);
						index++;
					}
				}
			}
		}
		return result;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.tv_allcheck:
			if (adapter != null) {
				// Works as a toggle: e.g. with 5 rows and 3 selected, the other 2 are added
				// (contains keeps out duplicates) and the label changes to invert; with all 5
				// selected, everything is cleared.
				if (selectedList.size() != adapter.getData().size()) {
					adapter.setAllSelected(true);
					adapter.setEdit(true);
					adapter.notifyDataSetChanged();
					List<ResourceDetail> data = adapter.getData();
					if (data != null) {
						for (ResourceDetail detail : data) {
							if (!selectedList.contains(detail)) {
								selectedList.add(detail);
								adapter.getSelectIds().add(detail.id);
							}
						}
					}
					allcheck.setText("反选");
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
					allcheck.setText("全选");
				}
			}
			break;
		case R.id.bt_edit:
			// The button label stands for the mode: "删除" means edit mode is on, so the click
			// deletes; any other label switches edit mode on.
			if (edit.getText().toString().equals("删除")) {
				// An empty list and an empty selection get different messages; a null data list
				// falls through to the selection check.
				if (adapter.getData() != null && adapter.getData().size() == 0) {
					showShortToast(getString(R.string.delete_empty_list_tip));
				} else if (selectedList.size() == 0) {
					showShortToast("请选择要删除的资源");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
					builder.setTitle("你确定要删除" + selectedList.size()+ "项资源吗(删除本地资源后，再次使用需重新下载)？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int whichButton) {
									showLoadingDialog();
									/************
									 * 发送删除资源消息
									 */
									Message msg = new Message();
									// The confirm button does not delete anything itself; it
									// queues the message, and the handler does the removal after
									// the loading dialog is shown.
									msg.what = handler.DeleteResourceSuccess;
									handler.sendMessage(msg);
								}
							});
					builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int whichButton) {
									// Cancelling leaves edit mode completely and drops the
									// selection, instead of keeping it for another try.
									dialog.dismiss();
									selectedList.clear();
									adapter.getSelectIds().clear();
									adapter.setEdit(false);
									adapter.setAllSelected(false);
									adapter.setAllUnSelected(false);
									adapter.notifyDataSetChanged();
									allcheck.setText("全选");
									allcheck.setVisibility(View.GONE);
									allRetry.setVisibility(View.GONE);
									edit.setText("编辑");
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			} else {
				// Edit mode always starts with an empty selection, in both selection stores.
				allcheck.setVisibility(View.VISIBLE);
				allRetry.setVisibility(View.GONE);
				edit.setText("删除");
				adapter.setEdit(true);
				adapter.setAllSelected(false);
				adapter.setAllUnSelected(false);
				selectedList.clear();
				adapter.getSelectIds().clear();
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.bt_retry:
			// Each stopped task is resumed; those in state -1 are pushed back onto the task queue
			// first, while other stopped tasks only have their flag cleared.
			List<DownloadTask> findDownloadingResource = DownLoadManager.findDownloadingResource();
			for (DownloadTask dlt : findDownloadingResource) {
				if(dlt.isStop()){
					if(dlt.getDownLoadState() == -1){
						DownLoadManager.pushTask(dlt);
					}
					dlt.setStop(false);
				}
			}
			((DownloadListAdapter) listView.getAdapter()).notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// In edit mode, Back leaves edit mode instead of closing the screen; selectedList and
			// the select ids are left as they are.
			if (edit.getText().toString().equals("删除")) {
				if (adapter != null) {
					adapter.setEdit(false);
					adapter.notifyDataSetChanged();
					edit.setText("编辑");
				}
				allcheck.setVisibility(View.GONE);
				adapter.setAllSelected(false);
				return true;
			}
		// Back outside edit mode falls through to here and is handled by the superclass.
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Tapping a row only flips the stop flag; unlike the row's pause button, it neither
		// re-queues a state -1 task nor sets the state to 1.
		if(style.equals("0")){//如果当前界面为正在下载任务界面
			final DownloadTask downloadTask = ((DownloadTask) parent.getAdapter().getItem(position));
			if(downloadTask.isStop()){
				downloadTask.setStop(false);
			}else{
				downloadTask.setStop(true);
			}
			((DownloadListAdapter) parent.getAdapter()).notifyDataSetChanged();
		}else{
			if(adapter.isEdit()){
				// The checkbox image on the tapped view is changed directly, without rebinding the
				// list.
				ImageView ivCheck = (ImageView) view.findViewById(R.id.iv_checkbox);
				final ResourceDetail resourceDetail = (ResourceDetail) adapter.getItem(position);
				if (selectedList.contains(resourceDetail)) {
					ivCheck.setBackgroundResource(R.drawable.checkbox_default);
					selectedList.remove(resourceDetail);
					adapter.setAllSelected(false);
					adapter.getSelectIds().remove(resourceDetail.id);
				}else {
					ivCheck.setBackgroundResource(R.drawable.checkbox_checked);
					selectedList.add(resourceDetail);
					adapter.getSelectIds().add(resourceDetail.id);
				}
				// The label shows whether every row is selected, so the all-check toggle in
				// onClick knows which way to go next.
				if(selectedList.size() == adapter.getData().size()){
					allcheck.setText( "反选");
				}else{
					allcheck.setText("全选");
				}
			}else{
				if(adapter.getItem(position) instanceof ResourceDetail){
					ResourceDetail resourceDetail = (ResourceDetail) adapter.getItem(position);
					opentResourceDetail(resourceDetail,Integer.parseInt("-201"));	
				}
			}
		}
	}
	
	/*
	 * 我的正在下载任务适配器
	 */
	private class DownloadListAdapter extends BaseAdapter{

		/**
		 * Holds the list passed to the constructor; downLoadSuccess clears and refills this same
		 * object.
		 */
		private List<DownloadTask> data = new ArrayList<DownloadTask>();
		/**
		 * Collects every holder ever inflated so onDestroy can unregister all their listeners;
		 * recycled rows reuse their holder, so the list grows only with newly inflated rows.
		 */
		private final List<viewHolder> holders = new ArrayList<viewHolder>();
		public DownloadListAdapter(List<DownloadTask> data){
			this.data = data;
		}
		@Override
		public int getCount() {
			return data.size();
		}
		@Override
		public DownloadTask getItem(int position) {
			return data.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder holder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(DownloadResourceActivity.this).inflate(R.layout.item_download, null);
				holder = new viewHolder(convertView);
				holders.add(holder);
				convertView.setTag(holder);
			}else{
				holder = (viewHolder) convertView.getTag();
			}
			final DownloadTask downloadTask = data.get(position);
			String downloadDesc = downloadTask.getDownloadDesc();//下载描述
			int hasDownloadCount = downloadTask.getHasDownloadCount();//已经下载大小
			int sumDownloadCount = downloadTask.getFileSize();
			// Sizes are shown in KB by integer division, e.g. 1,536,000 bytes gives a max of 1500
			// and "…/1500K"; files under 1024 bytes show 0.
			holder.progress.setMax(sumDownloadCount / 1024);
			holder.progress.setProgress(hasDownloadCount / 1024);
			holder.name_tv.setText(downloadDesc);
			holder.size_tv.setText(hasDownloadCount / 1024 + "/"
					+ sumDownloadCount / 1024 + "K");
			
			// A stopped task in state 2 is shown as paused with a start button; any other stopped
			// state is shown as failed with a retry button.
			if(downloadTask.isStop()){
				if(downloadTask.getDownLoadState() == 2){
					holder.tvPause.setText("开始");
					holder.state_tv.setText("下载暂停");
				}else{
					holder.tvPause.setText("重试");
					holder.state_tv.setText("下载失败");
				}
			}else{
				holder.tvPause.setText("暂停");
				holder.state_tv.setText("等待中...");
			}
			final viewHolder finalHolder = holder;
			// Every bind sets a new click listener holding the current task, replacing the one a
			// recycled row had for its previous task.
			holder.tvPause.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (downloadTask.isStop()) {
						//状态为-1的任务需先放到任务队列中
						if(downloadTask.getDownLoadState() == -1){
							DownLoadManager.pushTask(downloadTask);
						}
						downloadTask.setStop(false);
						// State 1 is set so that later binds no longer treat the task as failed.
						downloadTask.setDownLoadState(1);
						finalHolder.tvPause.setText("暂停");
						finalHolder.state_tv.setText("等待中...");
					} else {
						downloadTask.setStop(true);
						finalHolder.tvPause.setText("开始");
						finalHolder.state_tv.setText("下载暂停");
					}
					notifyDataSetChanged();
				}
			});
			// A recycled row first takes back the listener it added for its previous task.
			holder.removeListener();
			// The listener removed just above belonged to the previous task's handler; the new one
			// is attached to this task's handler.
			holder.handler = downloadTask.getDownloadHandler();
			holder.listener = new DownloadListener() {

				@Override
				public void downLoadProgress(int downloadCount) {
					// The progress bar's tag holds the time of the last update, e.g. callbacks at
					// 0, 400 and 1200 ms: the first only records the time, the second is skipped,
					// the third updates.
					Object tag = finalHolder.progress.getTag();
					if(tag != null && tag instanceof Long){
						Long preTime = (Long) tag;
						if(System.currentTimeMillis() - preTime > 1000){//大于1秒才去更新进度
							finalHolder.progress.setProgress(downloadCount / 1024);
							finalHolder.progress.setTag(System.currentTimeMillis());
							finalHolder.size_tv.setText(finalHolder.progress.getProgress()+ "/" + finalHolder.progress.getMax() + "K");
						}
					}else{
						finalHolder.progress.setTag(System.currentTimeMillis());
					}
					// The state text is refreshed on every callback, including the ones skipped by
					// the one-second check above.
					finalHolder.state_tv.setText("下载中...");
					if(downloadTask.isStop()){
						finalHolder.state_tv.setText("下载暂停");
					}
				}

				@Override
				public void downLoadInit(int downloadSum) {
					finalHolder.state_tv.setText("初始化...");
					// notifyDataSetChanged rebinds the row, and getView then sets the max again
					// from getFileSize() / 1024.
					finalHolder.progress.setMax(downloadSum);
					notifyDataSetChanged();
				}

				@Override
				public void downLoadSuccess() {
					finalHolder.state_tv.setText("已下载");
					finalHolder.progress.setProgress(finalHolder.progress.getMax() / 1024);
					// The list is reloaded from DownLoadManager and bound again, so the rows
					// follow what the manager now reports as downloading.
					List<DownloadTask> data2 = DownLoadManager.findDownloadingResource();
					data.clear();
					data.addAll(data2);
					notifyDataSetChanged();
				}

				@Override
				public void downLoadError() {
					// Re-enables the retry-all button so the failed task can be restarted from
					// there.
					allRetry.setEnabled(true);
					finalHolder.state_tv.setText("下载失败");
					finalHolder.tvPause.setText("重试");
					notifyDataSetChanged();
				}
			};
			holder.handler.addDownloadListener(holder.listener);
			return convertView;
		}
		private class viewHolder {
			private final TextView tvPause;
			private final TextView name_tv;
			private final TextView size_tv;
			private final TextView state_tv;
			private final ProgressBar progress;
			private DownLoadHandler handler;
			private DownloadListener listener;

			// The tasks outlive this screen, so a row's listener is taken back from its task's handler.
			void removeListener() {
				// handler is null until the holder's first bind, so the call in getView does
				// nothing for a newly inflated row.
				if (handler != null) {
					handler.getDownloadListenerList().remove(listener);
				}
			}

			/**
			 * The child views are looked up once per inflated row and reused on every bind.
			 */
			public viewHolder(View convertView) {
				tvPause = (TextView) convertView.findViewById(R.id.item_download_state);
				name_tv = (TextView) convertView.findViewById(R.id.item_download_name);
				size_tv = (TextView) convertView.findViewById(R.id.item_download_size);
				state_tv = (TextView) convertView.findViewById(R.id.item_download_state_text);
				progress = (ProgressBar) convertView.findViewById(R.id.item_download_progress);
			}

		}
	}
}
