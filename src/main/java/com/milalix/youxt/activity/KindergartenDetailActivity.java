/*
 * Lists the classes of the kindergarten passed in the "name" and "id" extras and lets the user
 * bind or unbind each one. A worker thread fetches the list and posts it to a Handler created on
 * the UI thread, which builds a fresh adapter each time. Each row's button reflects bindStatus;
 * tapping it runs the bind request in an AsyncTask and then reloads the list through the same
 * thread and handler. A list footer opens class creation, and a successful result opens the class
 * detail screen.
 */
package com.milalix.youxt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.bean.KinderGartenBind;
import com.milalix.youxt.net.IApi;

import java.util.ArrayList;
import java.util.List;

public class KindergartenDetailActivity extends BaseActivity {

	private TextView tvTitle;
	private ImageView ivBack;
	private ListView lvClass;

	/**
	 * Both stay "" when no user is logged in, because they are only read from the Intent inside
	 * the user check.
	 */
	private String kindergartenName = "";
	private String kindergartenId = "";
	private static final int REQUEST_CREATE_CLASS = 1;
	/**
	 * Created during field initialisation, which happens on the UI thread, so its handleMessage
	 * runs there and may touch lvClass.
	 */
	private BindKindergartenlListClassHandler handler = new BindKindergartenlListClassHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_kindergarten_list_class);
		initView();
		setListener();

		// Without a logged-in user nothing is requested and the list shows only the footer.
		if (EducationApplication.user != null) {
			showLoadingDialog();
			Intent intent = getIntent();
			kindergartenName = intent.getStringExtra("name");
			kindergartenId = intent.getStringExtra("id");
			KindergartenListClassThread thread = new KindergartenListClassThread(api, EducationApplication.user.userId, kindergartenId, handler);
			thread.start();
		}

	}

	private void initView() {
		tvTitle = (TextView) this.findViewById(R.id.tv_title);
		ivBack = (ImageView) this.findViewById(R.id.iv_title_left);

		lvClass = (ListView) this.findViewById(R.id.lv_kindergarten);

		// 创建班级，创建成功后进入新班级的详情
		View footer = View.inflate(this, R.layout.footer_create_class, null);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KindergartenDetailActivity.this, CreateKindergartenClassActivity.class);
				intent.putExtra("kindergartenID", kindergartenId);
				intent.putExtra("kindergartenName", kindergartenName);
				startActivityForResult(intent, REQUEST_CREATE_CLASS);
			}
		});
		// The false isSelectable argument keeps the footer from acting as a selectable list item;
		// its own click listener still opens the create screen.
		lvClass.addFooterView(footer, null, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CreateKindergartenClassActivity 已把新班级ID写入 KindergartenClass.getInstance().kindergartenID
		if (requestCode == REQUEST_CREATE_CLASS && resultCode == RESULT_OK) {
			startActivity(new Intent(this, KindergartenClassDetailActivity.class));
		}
	}

	private void setListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvTitle.setText("班级列表");
	}

	public class KindergartenListClassThread extends Thread {

		private IApi api;
		private String userID;
		private String kindergartenID;
		private BindKindergartenlListClassHandler handler;

		public KindergartenListClassThread(IApi api, String userID, String kindergartenID, BindKindergartenlListClassHandler handler) {
			this.api = api;
			this.userID = userID;
			this.kindergartenID = kindergartenID;
			this.handler = handler;
		}

		@Override
		public void run() {
			super.run();
			// Exactly one message is sent per run: what 3 with a list, or what -1 after an
			// exception.
			Message msg = new Message();
			try {

				List<KinderGartenBind> kindergartens = api.getKinder(userID, kindergartenID, 10025);

				msg.what = 3;
				// A null reply is turned into an empty list so the handler can always build an
				// adapter from it.
				if (kindergartens == null) {
					kindergartens = new ArrayList<KinderGartenBind>();
				}
				msg.obj = kindergartens;
			} catch (Exception e) {
				msg.what = -1;
				e.printStackTrace();
			}
			handler.sendMessage(msg);
		}
	}

	public class BindKindergartenlListClassHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The loading dialog is hidden before the switch, so it closes for success, error and
			// any other what value alike.
			hidenDialog();
			switch (msg.what) {

			case -1:
				showNetErrorToast();
				break;

			case 3:
				List<KinderGartenBind> list1 = (List<KinderGartenBind>) msg.obj;
				// Each load replaces the previous adapter, so a reload after binding redraws every
				// row from the new data.
				KinderGartenAdapter adapter = new KinderGartenAdapter(list1);
				lvClass.setAdapter(adapter);
				break;
			}
		}
	}

	private class KinderGartenAdapter extends BaseAdapter {

		public List<KinderGartenBind> list = new ArrayList<KinderGartenBind>();

		public KinderGartenAdapter(List<KinderGartenBind> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled; every field the row shows is set again below for each position.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.kindergarten_list_item, null);
			}

			TextView kinderGartenName = (TextView) convertView.findViewById(R.id.tv_kindergarten_name);
			TextView tvBinderSwitch = (TextView) convertView.findViewById(R.id.tv_binder_switch);
			tvBinderSwitch.setVisibility(View.VISIBLE);

			View ivArrow = convertView.findViewById(R.id.iv_arrow);
			ivArrow.setVisibility(View.GONE);

			final KinderGartenBind kindergarten = list.get(position);

			kinderGartenName.setText(kindergarten.getKindergartenName());

			// Statuses 0 and 2 leave the button enabled as bind and unbind, 1 disables it as
			// pending review, and 3 disables it with the gray background.
			switch (kindergarten.getBindStatus()) {

			case 0:
				tvBinderSwitch.setBackgroundResource(R.drawable.appwall_download_btn_bg_xml);
				tvBinderSwitch.setEnabled(true);
				tvBinderSwitch.setText("绑定");
				break;

			case 1:
				tvBinderSwitch.setBackgroundResource(R.drawable.appwall_download_btn_bg_xml);
				tvBinderSwitch.setEnabled(false);
				tvBinderSwitch.setText("审核中");
				break;

			case 2:
				tvBinderSwitch.setBackgroundResource(R.drawable.appwall_download_btn_bg_xml);
				tvBinderSwitch.setEnabled(true);
				tvBinderSwitch.setText("解绑");
				break;
			case 3:
				tvBinderSwitch.setBackgroundResource(R.drawable.appwall_download_btn_bg_xml_gray);
				tvBinderSwitch.setEnabled(false);
				tvBinderSwitch.setText("绑定");
				break;
			}

			// Status 1 rows get no click listener, matching the disabled button set above.
			if (kindergarten.getBindStatus() != 1) {
				tvBinderSwitch.setTag(kinderGartenName.getText().toString());
				tvBinderSwitch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AsyncTask<Void, String, String>() {
							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								showLoadingDialog();
								// Only an unbound row (status 0) shows the binding toast; an
								// unbind (status 2) shows just the dialog.
								if (kindergarten.getBindStatus() == 0) {
									showShortToast("绑定中....");
								}
							}

							@Override
							protected String doInBackground(Void... params) {
								String result = null;
								try {
									// Binding and unbinding send the same request with the row's
									// kindergarten id and the current userId; any exception leaves
									// result null.
									result = api.bindKindergarten(kindergarten.getKindergartenID(), EducationApplication.user.userId,
											10010);

								} catch (Exception e) {
									e.printStackTrace();
								}
								return result;
							}

							@Override
							protected void onPostExecute(String result) {
								super.onPostExecute(result);

								hidenDialog();
								// A non-null reply is shown as the toast text, then the list is
								// fetched again so the row's new bindStatus appears; null means
								// the request failed.
								if (result != null) {
									showShortToast(result);

									showLoadingDialog();
									KindergartenListClassThread thread = new KindergartenListClassThread(api, EducationApplication.user.userId, kindergartenId, handler);
									thread.start();
								} else {
									showNetErrorToast();
								}
							}
						}.execute();

					}
				});
			}

			return convertView;
		}
	}

}
