/*
 * Shows a paged list of activity entries fetched from the server, and opens a tapped entry's url
 * in WebViewActivity with the extra type set to "html". onCreate wires the title bar, installs an
 * empty ActivityAdapter, builds the loading dialog and then requests the first page. updateData
 * runs the query on a background thread using the device identifiers and the application's city
 * and province. It shows the dialog before the request and hides it afterwards, then replaces or
 * appends the adapter's rows depending on whether the page starts at index zero.
 */
package com.milalix.youxt.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.adapter.ActivityAdapter;
import com.milalix.youxt.bean.ActivityInfo;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.NetUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Paged list of activities; tapping an entry opens its url in WebViewActivity as an html page.
 */
public class ActivityListActivity extends ListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Starts empty; each finished request either replaces its rows (start index 0) or appends to
	 * them.
	 */
	private ActivityAdapter adapter;
	/**
	 * Built once in onCreate and reused; it is shown before and hidden after every request.
	 */
	protected Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_activity_list);
		getListView().setEmptyView(findViewById(R.id.l_empty_view));
		 
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.activity));
		findViewById(R.id.iv_title_right).setVisibility(View.GONE);
		findViewById(R.id.iv_title_left).setOnClickListener(this);

		// An empty adapter is installed up front so the list and its empty view work before the
		// first page arrives.
		adapter = new ActivityAdapter(this, new ArrayList<ActivityInfo>());
		setListAdapter(adapter);
		getListView().setOnItemClickListener(this);
		// Must come before initData, because the task's onPreExecute shows this dialog.
		dialog = initDialog();
		initData();
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	/**
	 * 加载数据
	 */
	private void initData() {
		// First page: start index 0 makes the result replace the adapter contents, with up to 10
		// rows.
		updateData(0, 10, false);
	}

	/**
	 * startIndex is the offset of the page and pageSize its length; logPrams are passed to the
	 * task as its execute arguments.
	 */
	public void updateData(final int startIndex, final int pageSize, final boolean isFromOther, final String... logPrams) {
		new AsyncTask<String, Integer, List<ActivityInfo>>() {

			@Override
			protected void onPreExecute() {
				showLoadingDialog();
			}

			@Override
			protected List<ActivityInfo> doInBackground(String... params) {
				// Stays null if the query throws, and onPostExecute then leaves the list
				// unchanged.
				List<ActivityInfo> details = null;
				try {
					String imei = CommonUtil.getIMEI(ActivityListActivity.this);
					String channel = CommonUtil.getChannelValue(ActivityListActivity.this);
					String ip = NetUtils.getLocalIpAddress();

					details = Api.getInstance(ActivityListActivity.this).queryActivityList(
							EducationApplication.cityCode, imei, channel, ip, EducationApplication.province,
							startIndex, pageSize,10071);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return details;
			}

			@Override
			protected void onPostExecute(List<ActivityInfo> datas) {
				hidenDialog();
				CommonUtil.dividePageNoDataTip(datas, startIndex, pageSize);
				if (datas != null) {
					// For example, updateData(10, 10, ...) appends rows 10 to 19 after the
					// existing ten, while index 0 starts over.
					if(startIndex==0){
						adapter.setData(datas);
					}else{
						adapter.addData(datas);
					}
					// A page of one or two entries adds a "no more" footer row; an empty page or
					// one with three or more adds none.
					if(datas.size()>0&&datas.size()<3){
						getListView().addFooterView(LayoutInflater.from(ActivityListActivity.this).inflate(R.layout.item_no_more_activity, getListView(), false));
					}
					adapter.notifyDataSetChanged();
				}
			}

		}.executeOnExecutor(Executors.newCachedThreadPool(), logPrams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer row carries no data item, so tapping it yields null and is ignored here.
		ActivityInfo activityInfo = (ActivityInfo)parent.getItemAtPosition(position);
		if (activityInfo == null) {
			return;
		}
		// 查看
		startActivity(new Intent(ActivityListActivity.this, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("type", "html").putExtra("url", activityInfo.url));
	}
	

	public void showLoadingDialog() {
		// Skipped while the activity is finishing, when its window may no longer accept a dialog.
		if (!isFinishing() && dialog != null) {
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private Dialog initDialog() {
		Dialog dialog = new Dialog(this, R.style.theme_dialog_alert);
		dialog.setContentView(R.layout.dialog_layout);
		dialog.setCancelable(true);

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// With dim amount zero, the FLAG_DIM_BEHIND added below produces no visible darkening
		// behind the dialog.
		params.dimAmount = 0f;
		dialog.getWindow().setAttributes(params);

		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		return dialog;
	}
	
	public void hidenDialog() {
		// Dismisses only a dialog that is actually showing, and not while the activity is
		// finishing.
		if (!isFinishing() && dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
