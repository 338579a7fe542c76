/*
 * Shows one resource package: a list header with its icon, a shortened introduction and an order
 * button, above a paged list of the package's resources. onCreate reads the package id and name
 * from the intent, builds the list and header, sets the order button from the local database, then
 * requests the package info from the server; only when that request finishes does updateData load
 * the first page of 20 items. The shared resourceModel carries id, name and order flag between
 * these steps, and the order button flips that flag, saves it locally and notifies the server and
 * the main screen.
 */
package com.milalix.youxt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.adapter.ContentResourceListAdapter;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.bean.ResourceModel;
import com.milalix.youxt.bean.ResourcePackage;
import com.milalix.youxt.bean.TRPInfo;
import com.milalix.youxt.dao.ResourceModelDao;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.net.IApi;
import com.milalix.youxt.thread.NotifyServerOrderModel;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.Constants;
import com.milalix.youxt.utils.RequestDividePageTask;
import com.milalix.youxt.utils.UmengCustomEventConstants;

import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class ResourcePackageDetailActivity extends BaseActivity implements RequestDividePageTask {

	private ImageView ivMoudleIcon;
	private Button bOrderOrCancel;
	private TextView intro;
	private ListView lvList;
	private ContentResourceListAdapter adapter;
	
	private ResourceModel resourceModel;
	private ResourceModelDao modelDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource_package_detail);
		modelDao = new ResourceModelDao(getBaseContext());
		// Name and id start empty so later comparisons such as initOrderState's id check have
		// non-null values even when no intent is present.
		resourceModel = new ResourceModel();
		resourceModel.name = "";
		resourceModel.id = "";
		Intent fromIntent = getIntent();
		StringBuffer name = new StringBuffer("");
		if(fromIntent != null){
			modelId = fromIntent.getStringExtra("resource_model");
			resourceModel.name = fromIntent.getStringExtra("name");
			resourceModel.id = modelId;
			name.append(resourceModel.name);
			// moduleFlag 1 appends the video marker and 2 or 3 the audio marker; any other value,
			// including the default 0, leaves the title as the bare name.
			int moduleFlag = fromIntent.getIntExtra("moduleFlag", 0);
			switch(moduleFlag){
			case 1:
				name.append("(视频)");
				break;
			case 2:
			case 3:
				name.append("(音频)");
				break;
			}
			
			((TextView)findViewById(R.id.tv_title)).setText(name);
		}
		// The adapter must exist before initView, which attaches it to the list.
		adapter = new ContentResourceListAdapter(this, Integer.parseInt(modelId));
		initView();
		setListener();
		// Network loading and the icon lookup run only when the intent supplied a non-empty id.
		if (modelId != null && !modelId.equals("")) {
			showLoadingDialog();
			initlistViewAppWallContent();
			CommonUtil.loadResourceModelIconDump(resourceModel, ivMoudleIcon);
		}
		
	}

	private void initView() {
		lvList = (ListView) findViewById(R.id.lv_list);
		// Inflated against the list so its layout params fit, but not attached; addHeaderView adds
		// it below.
		View head = LayoutInflater.from(this).inflate(R.layout.activity_resource_package_detail_head, lvList, false);//head界面
		ivMoudleIcon = (ImageView) head.findViewById(R.id.iv_pic);
		bOrderOrCancel =  (Button) head.findViewById(R.id.b_order_or_cancel);
		intro = (TextView) head.findViewById(R.id.tv_intro_txt);
		// The header takes list position 0, which is why the item click handler reads position-1
		// from the adapter.
		lvList.addHeaderView(head);
		lvList.setAdapter(adapter);
		// Needs bOrderOrCancel, so it has to run after the header views are looked up.
		initOrderState();
	}
	
	public void displayViewData(final TRPInfo info){
		if (info != null) {
			
			ivMoudleIcon.setImageBitmap(info.getModuleIcon().get());
			String infoTxt = info.getRemark();
			// Introductions of 34 characters or more are cut; for a 40-character remark the shown
			// text is its first 27 characters, "..." and the green expand marker.
			if (infoTxt != null && infoTxt.length() >= 34) {
				infoTxt = infoTxt.substring(0, 28) + "..." ;
				SpannableStringBuilder ssb = new SpannableStringBuilder("（展开）");
				// The colour covers all four marker characters; because the span is exclusive at
				// both ends, text inserted at index 0 is not coloured and the span moves with the
				// marker.
				ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#69BF2A")), 0, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.insert(0, infoTxt.substring(0, 27) + "...");
				intro.setText(ssb);
				// Only shortened introductions are clickable; the click opens the full remark
				// titled with the current package name.
				intro.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getBaseContext(), ResourcePackageIntroActivity.class)
								.putExtra("intro", info.getRemark())
								.putExtra("title", resourceModel.name));
						
						
					}
				});
			}else {
				intro.setText(infoTxt);
			}
			
		}
	}
	
	private void setListener() {
		findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards against clicks on the header or on adapter items that are not
				// ResourceDetail rows.
				if (adapter.getItem(position-1) instanceof ResourceDetail) {
					ResourceDetail resourceDetail = (ResourceDetail) adapter
							.getItem(position-1);
					opentResourceDetail(resourceDetail,Integer.parseInt(modelId));
				}
			}
		});

		// Passes this activity both as the context and as the RequestDividePageTask whose
		// updateData fetches pages.
		CommonUtil.registerDividePageListener(lvList, this, this);
	}
	

	public void initlistViewAppWallContent() {
		ConnectivityManager conManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		// Without a connected active network no request is made and only the network error toast
		// is shown.
		if (networkInfo != null && networkInfo.isConnected()) {
			// 设备有可网络连接时才访问网络连接获取数据
			if (modelId != null) {
				AsyncTask<Void, Void, TRPInfo> task = new AsyncTask<Void, Void, TRPInfo>() {

					// Built off the UI thread and swapped into resourceModel only in
					// onPostExecute.
					private ResourceModel loadedModel;

					@Override
					protected void onPreExecute() {
						showLoadingDialog();
						super.onPreExecute();
					}

					@Override
					protected TRPInfo doInBackground(Void... params) {
						TRPInfo result = null;
						try {
							if (modelId != null) {
								String userId = "";
								if (EducationApplication.user != null) {
									userId = EducationApplication.user.userId;
								}
								result = api.getTRPInfoByModuleId(userId,
										modelId, 10046);

								if (result != null) {
									// 如果返回数据不为null，请求TRP Icon 图片,
									Bitmap iconBitmap = api.getTRPImageByModuleId(userId,result.getModuleId(), 10047);
									// The icon is also written as PNG to the image folder under
									// "ad_" plus the module id.
									iconBitmap.compress(Bitmap.CompressFormat.PNG, 100,new FileOutputStream(Constants.FOLDER_IMAGE+ "ad_"+ result.getModuleId()));
									SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(iconBitmap);
									result.setModuleIcon(softBitmap);
									
									if (result != null) {
										ResourcePackage resourcePackage = new ResourcePackage();
										resourcePackage.name = result.getModuleName();
										resourcePackage.setResourcePackageId(result.getModuleId());
										resourcePackage.setHasOrder(0);
										resourcePackage.moduleFlag = result.moduleFlag;
										// This builds a model from the server reply; it is
										// swapped in on the UI thread in onPostExecute, keeping
										// the order state that initOrderState found.
										loadedModel = new ResourceModel(resourcePackage);
									}
									
								}
							}
						} catch (Exception e) {
							// Any exception, including one from the icon fetch or file write,
							// drops the whole result, so the header is left unfilled.
							e.printStackTrace();
							result = null;
						}
						return result;
					}

					@Override
					protected void onPostExecute(TRPInfo result) {
						super.onPostExecute(result);
						hidenDialog();
						// When the request failed, the model built from the intent stays in use.
						if (loadedModel != null) {
							loadedModel.isOrder = resourceModel.isOrder;
							resourceModel = loadedModel;
						}
						displayViewData(result);
						// Loads the first page, items 0 to 19, after the header data is in place.
						updateData(0,20,false);
					}

				};
				task.executeOnExecutor(Executors.newCachedThreadPool());
			}
		} else {
			showNetErrorToast();
		}
	}
	
	public void initOrderState(){
		if(resourceModel != null){
			List<ResourceModel> allModels = modelDao.getOrderList(EducationApplication.user);
            // Rows for other ids mark the package as not ordered and keep scanning; the matching
            // row decides the state and stops the loop. With rows A and B and this package B, A
            // first sets "add", then B sets "cancel" if B is ordered. An empty list changes
            // neither the flag nor the button text.
            for (int i = 0; i < allModels.size(); i++) {
                ResourceModel oneResourceModel = allModels.get(i);
                if(!resourceModel.id.equals(oneResourceModel.id)){
                    resourceModel.isOrder = false;
                    bOrderOrCancel.setText("添加到首页");
                    continue;
                }else {
                    if(oneResourceModel.isOrder == true){
                        resourceModel.isOrder = true;
                        bOrderOrCancel.setText("从首页取消");
                    }else {
                        resourceModel.isOrder = false;
                        bOrderOrCancel.setText("添加到首页");
                    }
                    break;
                }
            }
			
			bOrderOrCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CommonUtil.staticEvent(ResourcePackageDetailActivity.this,UmengCustomEventConstants.subScriptionResourcePackage);
					// The database work and server notice run off the UI thread; the button text
					// is updated afterwards in onPostExecute.
					AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
						
						@Override
						protected Void doInBackground(Void... params) {
							// Cancelling sets position to -1 so getOrderModelPostion ignores this
							// row when placing later orders.
							if(resourceModel.isOrder == true){
								resourceModel.position = -1;
								resourceModel.isOrder = false;
								modelDao.update(resourceModel);
								if(EducationApplication.user != null){
								    NotifyServerOrderModel notify = new NotifyServerOrderModel(Api.getInstance(getApplicationContext()),
								            CommonUtil.getUserID(),resourceModel.id,"0");
								    notify.start();
								}
							}else {
								 // Ordering is only allowed while fewer than 50 packages are on
								 // the home screen; otherwise nothing changes and a toast explains
								 // the limit.
								 if(modelDao.getOrderContentList().size()<50){
	                                 if(EducationApplication.user != null){
	                                     NotifyServerOrderModel notify = new NotifyServerOrderModel(Api.getInstance(getApplicationContext()),
	                                             CommonUtil.getUserID(),resourceModel.id,"1");
	                                     notify.start();
	                                 }
	                                 
	                                 resourceModel.isOrder = true;
	                                 List<ResourceModel> modelList = new ArrayList<ResourceModel>();
	                                 // The new package goes after every ordered one.
	                                 resourceModel.position = getOrderModelPostion(modelDao.getOrderList(EducationApplication.user));
	                                 modelList.add(resourceModel);
	                                 boolean isExist = false;
	                                 // With no logged-in user, existing rows are matched against
	                                 // the user id "0".
	                                 String userId = "0";
	                                 if(EducationApplication.user != null){
	                                        userId = EducationApplication.user.userId;
	                                 }
	                                 List<ResourceModel>contentList = modelDao.getContentList();
	                                 for(int i=0;i<contentList.size();i++){
	                                     ResourceModel contentModel = contentList.get(i);
	                                     if(contentModel.id.equals(resourceModel.id)&&contentModel.userId.equals(userId)){
	                                         isExist = true;
	                                         break;
	                                     }
	                                 }
	                                 
	                                 // An existing row for this id and user is updated; otherwise
	                                 // a new row is inserted, so the same package is not stored
	                                 // twice for one user.
	                                 if (isExist) {
	                                     modelDao.update(resourceModel);
	                                 }else {
	                                     modelDao.insertList(modelList);
	                                 }
	                            }else {
	                                 // Toast must be shown from the UI thread
	                                 runOnUiThread(new Runnable() {
	                                     @Override
	                                     public void run() {
	                                         Toast.makeText(ResourcePackageDetailActivity.this, "首页最多订阅50个资源包,请先取消旧的再订新的吧", Toast.LENGTH_SHORT).show();
	                                     }
	                                 });
	                            }
	                        }	
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							hidenDialog();
							// Tells the main screen's handler that the ordered set may have
							// changed.
							Message message = MainActivity.mainHandler.obtainMessage();
							message.what = 65538;
							message.sendToTarget();
							// Runs after the background work, so the text reflects the flag as
							// saved; when the 50 limit blocked the order the flag is unchanged.
							if(resourceModel.isOrder == true){
								bOrderOrCancel.setText("从首页取消");
							}else {
								bOrderOrCancel.setText("添加到首页");
							}
						}

						@Override
						protected void onPreExecute() {
							showLoadingDialog();
							super.onPreExecute();
						}
					};
					task.executeOnExecutor(Executors.newCachedThreadPool());
				}
			});
		}
	}
	     /**
	      * Returns one more than the highest position in the list, or 0 for null, empty or
	      * all-negative lists. For positions 0, 3 and 1, result goes 1, then 4, and stays 4.
	      * Cancelled rows at -1 never raise it.
	      */
	     private int getOrderModelPostion(List<ResourceModel> resourecModelList){
	         int result = 0;
	        if(resourecModelList != null){
	             for (ResourceModel rm : resourecModelList) {
	                if(rm.position>=result){
	                     result = rm.position+1;
	                }
	            }
	        }
	        return result;
	     }

	// 实现interface方法

	@Override
	public void updateData(final int startIndex, final int pageSize,
			final boolean isFromOther, String... otherArgs) {
		AsyncTask<String, Integer, List<ResourceDetail>> task = new AsyncTask<String, Integer, List<ResourceDetail>>() {

			@Override
			protected void onPreExecute() {
				showLoadingDialog();
			}

			@Override
			protected List<ResourceDetail> doInBackground(String... params) {
				List<ResourceDetail> details = null;
				IApi api = Api.getInstance(ResourcePackageDetailActivity.this);
				try {
					// Start index and page size are sent as strings; any exception leaves details
					// null.
					details = api.getDetails(modelId, CommonUtil.getUserID(),
							"", "", 10015, startIndex
									+ "", pageSize + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return details;
			}

			@Override
			protected void onPostExecute(List<ResourceDetail> result) {
				hidenDialog();
				// 提示没有数据了
				CommonUtil.dividePageNoDataTip(result, startIndex, pageSize);

				if (result != null) {
					adapter.addData(result);
					adapter.notifyDataSetChanged();
					// New pages are appended, then the list scrolls to 7 rows before the new page
					// start; for startIndex 20 the selection is 13. Earlier pages keep their
					// place.
					if(startIndex >= 7){
						lvList.setSelection(startIndex-7);
					}
				} 
			}
		};
		task.executeOnExecutor(Executors.newCachedThreadPool());
	}
}
