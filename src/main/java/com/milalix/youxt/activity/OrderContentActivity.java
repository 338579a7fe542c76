/*
 * Shows the resource packages of one category. On each onResume an AsyncTask fetches them through
 * Api.getPacksge, using the intent's CategoryID, the user id and moduleFlag. moduleFlag defaults
 * to 1 and chooses the video or audio title. Tapping a row opens that package's detail. Leaving by
 * the back arrow or the back key sends a message with what 65537 to MainActivity.mainHandler.
 */
package com.milalix.youxt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.adapter.OrderContentAdapter;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.utils.CommonUtil;

import java.util.List;

public class OrderContentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_content);
		// Read before initView because the title switch depends on it. Values other than 1 or 2
		// leave the title as it was laid out.
		moduleFlag = getIntent().getIntExtra("moduleFlag", 1);
		initView();
	}

	private int moduleFlag = 1;

	private void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		switch (moduleFlag) {
		case 1:
			tvTitle.setText(R.string.add_video_package);
			break;
		case 2:
			tvTitle.setText(R.string.add_audio_package);
			break;
		}
		ImageView ivReturn = (ImageView) findViewById(R.id.iv_title_left);
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upDataMainActivity();
				finish();
			}
		});
		lvOrderContent = (ListView) findViewById(R.id.lv_order_content);
		adapter = new OrderContentAdapter(this);
		lvOrderContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ResourcePackageData rp = (ResourcePackageData) adapter.getItem(position);
				CommonUtil.openResourcePackageDetail(getApplicationContext(), "" + rp.resourcePackageId, rp == null ? null : "" + rp.resourcePackageId, null);
			}
		});
	}

	OrderContentAdapter adapter;
	ListView lvOrderContent;

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the list is fetched again each time the screen comes back to
		// the front.
		new orderContentAsy().execute(getIntent().getStringExtra("CategoryID"));
		Log.d("TAG", "GET:"+ getIntent().getStringExtra("CategoryID"));
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		upDataMainActivity();
	}

	/**
	 * The what value is the only payload. obtainMessage ties the message to
	 * MainActivity.mainHandler, so sendToTarget delivers it there.
	 */
	private void upDataMainActivity() {
		Message message = MainActivity.mainHandler.obtainMessage();
		message.what = 65537;
		message.sendToTarget();
	}

	class orderContentAsy extends AsyncTask<String, Void, List<ResourcePackageData>> {
		@Override
		protected List<ResourcePackageData> doInBackground(String... params) {
			List<ResourcePackageData> pmctgList = null;
			try {
				// An exception is logged and leaves pmctgList null, which onPostExecute treats the
				// same as an empty result.
				pmctgList = Api.getInstance(OrderContentActivity.this).getPacksge(params[0], CommonUtil.getUserID(),moduleFlag , 10024);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return pmctgList;
		}
		@Override
		protected void onPostExecute(List<ResourcePackageData> result) {
			super.onPostExecute(result);
			// A null or empty result leaves whatever list was already shown untouched. The adapter
			// is attached to the ListView only once data exists.
			if (result != null && result.size() > 0) {
				adapter.setData(result);
				lvOrderContent.setAdapter(adapter);
			}
		}
	}
}
