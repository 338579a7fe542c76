/*
 * Lets the user ask for a kindergarten to be added by picking a province, city and county, then
 * entering a name and a contact. Each area row click starts a KinderGartenAreaThread with a parent
 * id and a level ("0", "1" or "2"). Its reply comes back through BindKindergarteHandler, which
 * hides the loading dialog and opens a single-choice dialog of area names. Choosing an entry
 * stores its id in proviceId, cityId or countryId, and a higher-level choice clears the lower
 * ones. Submit validates all inputs, then calls api.addKindergarten on an AsyncTask and reports
 * the outcome as a toast.
 */
package com.milalix.youxt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.bean.Area;
import com.milalix.youxt.thread.KinderGartenAreaThread;

import java.util.List;

public class ApplyAddKindergartenActivity extends BaseActivity {

	private TextView tvTitle, tvCommit;
	private TextView tvProvice, tvCity, tvCountry, etkgName, etContract;
	private View proviceLayout, cityLayout, countyLayout;
	private ImageView ivBack;

	/**
	 * Selected area ids. An empty string means nothing is chosen yet, and the city click, the
	 * county click and the submit check all test for that.
	 */
	private String proviceId = "", cityId = "", countryId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_add_kindergarten);
		initView();
		setListener();
	}

	private void initView() {
		tvTitle = (TextView) this.findViewById(R.id.tv_title);
		ivBack = (ImageView) this.findViewById(R.id.iv_title_left);

		proviceLayout = this.findViewById(R.id.ll_province_layout);
		cityLayout = this.findViewById(R.id.ll_city_layout);
		countyLayout = this.findViewById(R.id.ll_county_layout);
		tvProvice = (TextView) this.findViewById(R.id.tv_provice);
		tvCity = (TextView) this.findViewById(R.id.tv_city);
		tvCountry = (TextView) this.findViewById(R.id.tv_country);
		
		tvCommit = (TextView) this.findViewById(R.id.tv_bind_commit);

		etkgName = (TextView) this.findViewById(R.id.et_kindergarte_name);
		etContract = (TextView) this.findViewById(R.id.et_contract);


	}

	private void setListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvTitle.setText(this.getString(R.string.bind_kindergarten));

		proviceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelectBy(v);
				showLoadingDialog();
				// Provinces are requested with an empty parent id and level "0", which matches
				// case 0 of the regionType switch in showDialog.
				new KinderGartenAreaThread("", "0", handler, api).start();
			}
		});

		cityLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelectBy(v);
				// A city list needs a chosen province as its parent. Without one, the row is still
				// highlighted but only a toast is shown and no request starts.
				if (proviceId == null || proviceId.trim().equals("")) {
					showShortToast("请选择省");
				} else {
					showLoadingDialog();
					new KinderGartenAreaThread(proviceId, "1", handler, api).start();
				}

			}
		});

		countyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelectBy(v);

				if (cityId == null || cityId.trim().equals("")) {
					showShortToast("请选择市");
				} else {
					// 请求县
					showLoadingDialog();
					// The county request uses the chosen city id as its parent, so it can only
					// follow a city choice made in showDialog.
					new KinderGartenAreaThread(cityId, "2", handler, api).start();
				}
			}
		});

		tvCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				final String contract = etContract.getText().toString();
				final String kgName = etkgName.getText().toString();
				if(kgName.trim().equals("")){
					showShortToast("请输入幼儿园的名字");
				}else if(contract.trim().equals("")){
					showShortToast("请输入联系方式");
				}else if(proviceId.trim().equals("")||cityId.trim().equals("")||countryId.trim().equals("")){
					showShortToast("请检查省市县");
				}
				else
				{
					new AsyncTask<String, String, Boolean>() {
						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							showLoadingDialog();
						}

						@Override
						protected Boolean doInBackground(String... params) {
							// A thrown exception turns the result into null, so onPostExecute can
							// tell a failed call (null) apart from a false result.
							Boolean result = true;
							try {
								result = api.addKindergarten(proviceId, cityId, countryId,kgName ,contract,  EducationApplication.user.userId, 10011);

							} catch (Exception e) {
								e.printStackTrace();
								result = null;
							}
							return result;
						}

						@Override
						protected void onPostExecute(Boolean result) {
							super.onPostExecute(result);

							// The loading dialog is hidden before any toast, whichever way the
							// call ended.
							hidenDialog();
							if (result == null) {
								showNetErrorToast();
							} else if (result) {
								showShortToast("已经申请添加，稍后我们会联系您.....");
							} else {
								showShortToast("亲，请检查网络连接是否正常");
							}
						}
					}.execute();
				}
				
			}
		});

	}

	/**
	 * Resets all three area rows to the normal background and then highlights only the clicked
	 * one, so exactly one row looks selected.
	 */
	private void setSelectBy(View selectView) {
		proviceLayout.setBackgroundResource(R.drawable.select_local_nomal);
		cityLayout.setBackgroundResource(R.drawable.select_local_nomal);
		countyLayout.setBackgroundResource(R.drawable.select_local_nomal);

		selectView.setBackgroundResource(R.drawable.select_local_select);
	}

	/**
	 * Labels are built from areas in list order, so the clicked index maps straight back into
	 * areas to get the id. A null list shows an empty dialog with nothing to click.
	 */
	public void showDialog(final List<Area> areas , final int regionType) {

		String[] areasArry = null;
		if (areas != null) {

			areasArry = new String[areas.size()];
			for (int i = 0; i < areas.size(); i++) {
				areasArry[i] = areas.get(i).areaName;
			}
		} else {
			areasArry = new String[] {};
		}

		CharSequence[] items = areasArry;
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.theam_dialog_select_area);

		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				Area selectArea = areas.get(item); 
				String areaId = selectArea.areaID;
				String areaName = areas.get(item).areaName;
				// Names are cut to their first four characters for display only. For example, a
				// six-character name shows its first four, while the stored id stays whole.
				if(areaName != null && areaName.length() > 4){
					areaName = areaName.substring(0, 4);
				}
				
				switch (regionType) {
				// Picking a province clears the city and county ids and labels. It enables the
				// city label only when the province has children.
				case 0:
					proviceId = areaId;
					tvProvice.setText(areaName);
					cityId = "";
					tvCity.setText("");
					countryId = "";
					tvCountry.setText("");
					tvCountry.setEnabled(true);
					
					if(selectArea.hasChildren){
						tvCity.setEnabled(true);
					}else{
						tvCity.setEnabled(false);
					}
					
					break;

				case 1:
					// Picking a city keeps the province, clears the county, and enables the county
					// label according to hasChildren.
					cityId = areaId;
					tvCity.setText(areaName);
					
					if(selectArea.hasChildren){
						tvCountry.setEnabled(true);
					}else{
						tvCountry.setEnabled(false);
					}
					
					countryId = "";
					tvCountry.setText("");
					
					break;

				case 2:
					countryId = areaId;
					tvCountry.setText(areaName);
					break;

				}

				dialog.dismiss();
			}
		});
		// isShow becomes false in onDestroy, so a reply that arrives after the activity is gone
		// shows no dialog.
		if (isShow) {
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	private BindKindergarteHandler handler = new BindKindergarteHandler();

	private boolean isShow = true;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isShow = false;
	}

	/**
	 * Created as a field while the activity is constructed, so it is bound to that thread's looper
	 * and handleMessage may touch views. Every message first hides the loading dialog. What 0
	 * carries an area list with the level in arg1, and -1 reports a network error. Any other code
	 * only hides the dialog.
	 */
	private class BindKindergarteHandler extends Handler {
		public static final int get_areas_success = 0;
		public static final int bind_kindergartens = 2;
		public static final int net_error = -1;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hidenDialog();
			Object obj = msg.obj;
			switch (msg.what) {
			case get_areas_success:
				if (obj != null) {
					List<Area> areas = (List<Area>) obj;
					showDialog(areas, msg.arg1);
				} else {
					showShortToast("地区获取失败");
				}
				break;

			case net_error:
				showShortToast(getString(R.string.net_error));
				break;
			}

		}
	}

}
