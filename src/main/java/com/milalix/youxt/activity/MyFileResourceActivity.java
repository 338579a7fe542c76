/*
 * Shows the logged-in user's uploads (module -601) in a paged list. Each page is fetched in an
 * AsyncTask; a successful page is cached per user and module through SeriaUtils, and a failed
 * fetch falls back to that cache. The first page replaces the adapter's data and later pages are
 * appended, and tapping a ResourceDetail row opens its detail.
 */
package com.milalix.youxt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.adapter.MyFileAdapter;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.RequestDividePageTask;
import com.milalix.youxt.utils.SeriaUtils;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * 我的上传（模块 -601）：MyResourceActivity（-201 我的文件）的同类列表，用 MyFileAdapter 显示，
 * 分页加载，点击打开资源详情。
 */
public class MyFileResourceActivity extends BaseActivity implements RequestDividePageTask {

	private static final String MODULE_ID = "-601";

	private ListView lvMyResource;
	private MyFileAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myresource);
		// 需要登录后的用户ID才能请求
		if (EducationApplication.user == null
				|| EducationApplication.user.userId.equals("0")) {
			showShortToast("登录后才能查看我的上传哦~");
			finish();
			return;
		}
		initView();
		// First page: start 0, size 20; isFromOther true makes it replace the list.
		updateData(0, 20, true);
		// Registered after the first request is started, with this activity as the
		// RequestDividePageTask for the list.
		CommonUtil.registerDividePageListener(lvMyResource, this, this);
	}

	private void initView() {
		findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText("我的上传");
		// 编辑、排序只用于我的文件
		findViewById(R.id.bt_edit).setVisibility(View.GONE);
		findViewById(R.id.ll_sort_left).setVisibility(View.GONE);
		findViewById(R.id.ll_sort_right).setVisibility(View.GONE);

		adapter = new MyFileAdapter(this, MODULE_ID);
		lvMyResource = (ListView) findViewById(R.id.lv_myrescourse);
		lvMyResource.setAdapter(adapter);
		lvMyResource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = adapter.getItem(position);
				// Rows that are not ResourceDetail are ignored on tap.
				if (item instanceof ResourceDetail) {
					// MODULE_ID is parsed back to the int -601 for the detail screen.
					opentResourceDetail((ResourceDetail) item, Integer.parseInt(MODULE_ID));
				}
			}
		});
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
				// 请求失败时用上次缓存的列表
				try {
					List<ResourceDetail> details = api.getDetails(MODULE_ID,
							EducationApplication.user.userId, "", "", 10015,
							startIndex + "", pageSize + "");
					// The page is stored under the user and MODULE_ID; the catch block below reads
					// back the same key when a request throws.
					SeriaUtils.seiaModelResourceList(EducationApplication.user,
							MODULE_ID, details);
					return details;
				} catch (Exception e) {
					e.printStackTrace();
					return SeriaUtils.deSeriaModelResourceList(
							EducationApplication.user, MODULE_ID);
				}
			}

			@Override
			protected void onPostExecute(List<ResourceDetail> result) {
				hidenDialog();
				// Called before the null check, so the no-data tip also sees a null result.
				CommonUtil.dividePageNoDataTip(result, startIndex, pageSize);
				if (result == null) {
					return;
				}
				// isFromOther 时换成第一页，否则追加（adapter 会去掉重复的）
				if (isFromOther) {
					CommonUtil.showPrompt(MyFileResourceActivity.this, MODULE_ID,
							false, result);
					adapter.setData(result);
				} else {
					adapter.addData(result);
				}
				adapter.notifyDataSetChanged();
			}

		}.executeOnExecutor(Executors.newCachedThreadPool());
	}
}
