/*
 * Shows a list of offline resources fetched from the server each time the activity is created.
 * onCreate finds the views and sets the listeners, then starts a background task that appends its
 * result to the shared list field. The adapter and the list view read that same list. Tapping a
 * row opens the row's link through an ACTION_VIEW intent.
 */
package com.milalix.youxt.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.adapter.OfflineResourceListAdapter;
import com.milalix.youxt.bean.OfflineResource;
import com.milalix.youxt.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class OfflineResourceActivity extends BaseActivity {
	private ImageView ivBack;
	private TextView tvTitle;
	/**
	 * The load task appends to this list and the item click handler indexes into it by row
	 * position, so positions line up only because the adapter is given this same list.
	 */
	private List<OfflineResource> list = new ArrayList<OfflineResource>();
	private OfflineResourceListAdapter adapter;
	private ListView lvOffline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_resource);
		initView();
		setListener();
		OfflineResourceAsy asy = new OfflineResourceAsy();
		asy.execute();
	}

	private void initView () {
		tvTitle = (TextView)findViewById(R.id.tv_title);
		ivBack = (ImageView)findViewById(R.id.iv_title_left);
		lvOffline = (ListView)findViewById(R.id.lv_offline_resource);
		adapter = new OfflineResourceListAdapter(getBaseContext());
	}
	private void setListener(){
		ivBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle.setText(getString(R.string.download_resource_list));
		lvOffline.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reloads the row's icon into the tapped row view before handing its link to
				// whichever app handles that URI.
				CommonUtil.loadOffineResourceIcon(list.get(position), (ImageView)view.findViewById(R.id.iv_rescourseicon), false);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(position).getLink()));
				startActivity(intent);
			}
		});
	}

	class OfflineResourceAsy extends AsyncTask<Void, Void, List<OfflineResource>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected List<OfflineResource> doInBackground(Void... params) {
			 List<OfflineResource> result = null;
			try {
				// The numeric argument is passed to the API unchanged; any exception is printed
				// and leaves result null.
				result = api.getOffLineGoods(10053);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<OfflineResource> result) {
			super.onPostExecute(result);
			hidenDialog();
			// A null result (the request threw) and an empty result both show the network error
			// toast; the adapter is still attached below, so the list view gets an adapter either
			// way.
			if(result!=null && result.size()>0){
				list.addAll(result);
			}else{
				showShortToast(getString(R.string.net_error));
			}
			adapter.setData(list);
			lvOffline.setAdapter(adapter);
		}
		
	}
}
