/*
 * Shows a paged list of resources filtered by four picks (class, subject, theme and lesson), each
 * held as a button label plus an ID string. Every pick's dialog stores its ID, goes back to the
 * first page and calls updateData. updateData runs GetClassificationResourceTask with the current
 * IDs, and the task either refills or extends the shared list behind the adapter. Theme and lesson
 * choices are fetched by GetClassifyResourceAsy when their button is pressed and no choices are
 * cached, and a class change drops both caches because they are fetched per class. Paging calls
 * arrive through RequestDividePageTask, registered in onCreate, and getAllowDownload fetches one
 * large unpaged batch.
 */
package com.milalix.youxt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.adapter.GartenSelfResourceAdapter;
import com.milalix.youxt.bean.ClassifyResourceCategory;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.net.IApi;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.RequestDividePageTask;
import com.milalix.youxt.utils.SeriaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class GartenSelfResourceTwoActivity extends BaseActivity implements RequestDividePageTask, AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView listView;
	private GartenSelfResourceAdapter adapter;
	private Button classes;
	private Button subject;
	private Button theme;
	private Button lesson;
	/**
	 * The four ID fields start empty, so the first request carries no subject, theme or lesson
	 * filter; initView sets classsId from the user's class before that first fetch.
	 */
	private String classsId = "";
	private String subjectId = "";
	private String themeId = "";
	private String lessonId = "";
	/**
	 * Each index is the last chosen dialog position and is preselected when that dialog reopens;
	 * themeNum and lessonNum index arrays whose position 0 is the inserted "all" entry.
	 */
	private int classNum = 0, subjectNum = 0, themeNum = 0, lessonNum = 0;
	private String[] subjects;
	private String[] klasses;
	/**
	 * These category lists pair index-for-index with the name arrays; ltheme and llesson gain an
	 * extra "all" entry at 0, so a dialog position maps straight to its category.
	 */
	private List<ClassifyResourceCategory> lsubject;
	private List<ClassifyResourceCategory> ltheme;
	private List<ClassifyResourceCategory> llesson;
	private String[] lessons;
	private String[] themes;
	
	/**
	 * Backing list for the adapter; it is cleared when page 0 arrives and appended to on later
	 * pages.
	 */
	private final List<ResourceDetail> list = new ArrayList<ResourceDetail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_garentself_resources_two);
		initView();
		// Hooks paging onto the list view, with this activity as the RequestDividePageTask that
		// receives updateData and getAllowDownload calls.
		CommonUtil.registerDividePageListener(listView, this, this);
		showLoadingDialog();
		// First page of 20 items; updateData also shows the loading dialog, so the call above it
		// repeats that step.
		updateData(0, 20, true);
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("园本资源");
		adapter = new GartenSelfResourceAdapter(this);
		listView = (ListView) findViewById(R.id.lv_classification_resources);
		listView.setEmptyView(findViewById(R.id.empty_view));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		classes = (Button) findViewById(R.id.s_class);
		klasses = getResources().getStringArray(R.array.classes_entries);
		subjects = getResources().getStringArray(R.array.subjects_entries);
		
		classes.setOnClickListener(this);
		// classType is parsed as an int and used directly as an index into klasses, so a
		// non-numeric value or an index outside the array throws here during setup.
		classNum = Integer.parseInt(EducationApplication.user.classType);
		classes.setText(klasses[classNum]);

		subject = (Button) findViewById(R.id.s_subject);
		subject.setOnClickListener(this);

		theme = (Button) findViewById(R.id.s_theme);
		theme.setOnClickListener(this);

		lesson = (Button) findViewById(R.id.s_lesson);
		lesson.setOnClickListener(this);
		findViewById(R.id.iv_title_left).setOnClickListener(this);


		// Maps the class index to the class ID sent with every query; the same table appears in
		// the class dialog, so both must change together, and an index above 6 leaves classsId
		// empty.
		switch (classNum) {
		case 0:
			classsId = "373";
			break;
		case 1:
			classsId = "372";
			break;
		case 2:
			classsId = "371";
			break;
		case 3:
			classsId = "370";
			break;
		case 4:
			classsId = "369";
			break;
		case 5:
			classsId = "368";
			break;
		case 6:
			classsId = "374";
			break;
		default:
			break;
		}
		
	}


	/**
	 * Each call starts a new task; the three arguments reach doInBackground as Objects, where the
	 * first two are cast back to Integer, and the varargs strings are not passed on.
	 */
	@Override
	public void updateData(int startIndex, int pageSize, boolean isFromOther,
			String... str) {
		showLoadingDialog();
		new GetClassificationResourceTask().execute(startIndex, pageSize, isFromOther);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private class  GetClassificationResourceTask extends AsyncTask<Object, Void, List<ResourceDetail>>{

		int pageIndex;
		int pageSize;
		@Override
		protected void onPreExecute() {
			showLoadingDialog();
			super.onPreExecute();
		}
		
		@Override
		protected List<ResourceDetail> doInBackground(Object... params) {
			pageIndex = (Integer)params[0];
			pageSize = (Integer)params[1];
			List<ResourceDetail> result = null;
			try {
				// The filter fields are read when the task runs on the worker thread, not when it
				// was queued.
				result = api.findGardenResourceClassifyList(lessonId, subjectId, themeId, EducationApplication.user.userId, classsId, pageIndex, pageSize ,10065);
				// A successful result is saved for the user under "-901" and read back on any
				// exception, so a failed request shows the last saved list; that fallback can be
				// null if nothing was saved.
				SeriaUtils.seiaModelResourceList(EducationApplication.user, "-901", result);
			} catch (Exception e) {
				e.printStackTrace();
				result=SeriaUtils.deSeriaModelResourceList(EducationApplication.user, "-901");
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(List<ResourceDetail> result) {
			hidenDialog();
			CommonUtil.dividePageNoDataTip(result, pageIndex, pageSize);
			// Page 0 gets a fresh adapter so a filter change starts from an empty list; for
			// example, picking a subject calls updateData(0, 20, true) and lands here.
			if(pageIndex == 0){
				adapter = new GartenSelfResourceAdapter(GartenSelfResourceTwoActivity.this);
				list.clear();
				if (result!=null && result.size() > 0) { 
					list.addAll(result);
				}else {
					showLongToast("没有检索到符合该条件的资源！");
				}		
				adapter.setData(list);
				listView.setAdapter(adapter);
			}else {
				if(result!=null && result.size() > 0 ){
					GartenSelfResourceTwoActivity.this.list.addAll(result);
				}else{
					showLongToast("没有检索到符合该条件的资源！");
				}
				adapter.addData(GartenSelfResourceTwoActivity.this.list);
			}
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only ResourceDetail rows open a detail screen; "-901" is the same key used for the saved
		// list.
		if(adapter.getItem(position) instanceof ResourceDetail){
			ResourceDetail mResourceDetail = (ResourceDetail) adapter.getItem(position);
			opentResourceDetail(mResourceDetail, Integer.parseInt("-901"));
		}
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.s_class:
			showSingleChoiceDialog(v.getId());
			break;
		case R.id.s_subject:
			showSingleChoiceDialog(v.getId());
			break;
		case R.id.s_theme:
			// The first press loads the choices (type 1 for themes, 2 for lessons), and the task
			// opens the dialog itself when they arrive; later presses reuse the cached arrays
			// until a class change clears them.
			if (themes != null && themes.length > 0) {
				showSingleChoiceDialog(v.getId());
			} else {
				new GetClassifyResourceAsy().execute(1);
			}
			break;

		case R.id.s_lesson:
			if (lessons != null && lessons.length > 0) {
				showSingleChoiceDialog(v.getId());
			} else {
				new GetClassifyResourceAsy().execute(2);
			}
			break;

		default:
			break;
		}
		
	}  
	private void showSingleChoiceDialog(int id) { 
		 AlertDialog.Builder builder = new AlertDialog.Builder(this,3);   
		switch (id) {
		
		case R.id.s_class:
			builder.setTitle("班级");  
			builder.setSingleChoiceItems(R.array.classes_entries, classNum, new DialogInterface.OnClickListener() {  
			 @Override
			public void onClick(DialogInterface dialog, int which) {   
				classNum = which; 
				classes.setText(klasses[classNum]);
				switch (which) {
				case 0:
					classsId = "373";
					break;

				case 1:
					classsId = "372";
					break;

				case 2:
					classsId = "371";
					break;

				case 3:
					classsId = "370";
					break;

				case 4:
					classsId = "369";
					break;

				case 5:
					classsId = "368";
					break;
				case 6:
					classsId = "374";
					break;

				default:
					break;
				}

				// Themes and lessons are fetched per class, so both are dropped after a class
				// change to force a refetch with the new classsId. themeId and lessonId are cleared
				// with them.
				lessons = null;
				themes = null;
				themeId = "";
				lessonId = "";
				themeNum = 0;
				lessonNum = 0;
				theme.setText("主题");
				lesson.setText("课程");
				dialog.dismiss();
				
				showLoadingDialog();
				updateData(0, 20, true);
			}        
			}
			);
			break;
		case R.id.s_subject:
			builder.setTitle("学科");  
			builder.setSingleChoiceItems(subjects, subjectNum, new DialogInterface.OnClickListener() {  
			 @Override
			public void onClick(DialogInterface dialog, int which) {    
				// Maps the chosen position to a subject ID; subjectNum and the label are updated
				// after the switch, so a position above 12 changes the label but keeps the
				// previous subjectId.
				switch (which) {
				case 0:
					subjectId = "354";
					break;
				case 1:
					subjectId = "355";
					break;
				case 2:
					subjectId = "356";
					break;
				case 3:
					subjectId = "357";
					break;

				case 4:
					subjectId = "358";
					break;
				case 5:
					subjectId = "359";
					break;

				case 6:
					subjectId = "360";
					break;

				case 7:
					subjectId = "361";
					break;

				case 8:
					subjectId = "362";
					break;
				case 9:
					subjectId = "363";
					break;

				case 10:
					subjectId = "364";
					break;

				case 11:
					subjectId = "365";
					break;
					
				case 12:
					subjectId = "366";
					break;

				default:
					break;
				}
					subjectNum = which;  
					subject.setText(subjects[subjectNum]);
					showLoadingDialog();
					updateData(0, 20, true);
					dialog.dismiss();   
				}  
				}
				)
				;
			break;
		case R.id.s_theme:
			builder.setTitle("主题");  
			builder.setSingleChoiceItems(themes, themeNum, new DialogInterface.OnClickListener() {  
			 @Override
			public void onClick(DialogInterface dialog, int which) {    
					themeNum = which; 
					theme.setText(themes[themeNum]);
					// Position 0 is the inserted "all" entry with an empty categoryID, so picking
					// it clears the theme filter and restores the placeholder label; with three
					// server themes, position 2 is the second server theme in both themes and
					// ltheme.
					if (which==0) {
						theme.setText("主题");
					}
					themeId = ltheme.get(which).categoryID;
					showLoadingDialog();
					updateData(0, 20, true);
					dialog.dismiss();   
				}  
				}
				)
				;
			break;

		case R.id.s_lesson:
			builder.setTitle("课程");  
			builder.setSingleChoiceItems(lessons, lessonNum, new DialogInterface.OnClickListener() {  
			 @Override
			public void onClick(DialogInterface dialog, int which) {    
					lessonNum = which;  
					lesson.setText(lessons[lessonNum]);
					// Same layout as themes: position 0 clears lessonId and restores the
					// placeholder label.
					if(which==0){
						lesson.setText("课程");
					}
					lessonId = llesson.get(which).categoryID;
					showLoadingDialog();
					updateData(0, 20, true);
					dialog.dismiss();   
				}  
				}
				)
				;
			break;

		default:
			break;
		}
		
		// 显示 
		

		builder.create().show();
	}
	
	private class GetClassifyResourceAsy extends
	AsyncTask<Object, Void, List<ClassifyResourceCategory>> {

		private int categoryType;

		@Override
		protected void onPreExecute() {
			showLoadingDialog();
			super.onPreExecute();
		}

		@Override
		protected List<ClassifyResourceCategory> doInBackground(
				Object... params) {
			List<ClassifyResourceCategory> mResourcesClassify = null;
			// categoryType picks which category group is requested; each group is fetched for the
			// current classsId with the range given as the strings "0" and "100".
			categoryType = (Integer) params[0];
			try {
				switch (categoryType) {

				case 0:
					mResourcesClassify = Api.getInstance(getBaseContext())
					.gardenResourceClassify(EducationApplication.user.userId,
							"353", classsId, "0", "100",
							10064);
					break;
				case 1:
					mResourcesClassify = Api.getInstance(getBaseContext())
					.gardenResourceClassify(EducationApplication.user.userId,
							"422", classsId, "0", "100",
							10064);
					break;
				case 2:
					mResourcesClassify = Api.getInstance(getBaseContext())
					.gardenResourceClassify(EducationApplication.user.userId,
							"423", classsId, "0", "100",
							10064);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mResourcesClassify;
		}

		@Override
		protected void onPostExecute(List<ClassifyResourceCategory> result) {
			super.onCancelled(result);
			hidenDialog();
			// Builds a name array from the result and opens the matching dialog; a null result
			// after an exception or an empty one only shows a toast, so the cache stays null and
			// the next press retries.
			switch (categoryType) {
			case 0:
				if (result != null && result.size() > 0) {
					lsubject = result;
					subjects = new String[result.size()];
					int i = 0;
					for (ClassifyResourceCategory crc : result) {
						subjects[i] = crc.name;
						i++;
					}
					showSingleChoiceDialog(R.id.s_subject);
				} else {
					showShortToast("没有可以选择的学科");
				}
				break;
			case 1:
				if (result != null && result.size() > 0) {
					ltheme = result;
					// One extra slot holds the "all" entry at index 0, with server names shifted
					// to start at 1; inserting the same entry at 0 of ltheme keeps both aligned.
					themes = new String[result.size() + 1];
					int i = 1;
					for (ClassifyResourceCategory crc : result) {
						themes[i] = crc.name;
						i++;
					}
					ClassifyResourceCategory crc = new ClassifyResourceCategory();
					crc.name = "———— 全 部 ————";
					crc.categoryID = "";
					ltheme.add(0, crc);
					themes[0] = crc.name;
					showSingleChoiceDialog(R.id.s_theme);
				} else {
					showShortToast("没有可以选择的主题");
				}
				break;
			case 2:
				if (result != null && result.size() > 0) {
					llesson = result;
					lessons = new String[result.size() + 1];
					int i = 1;
					for (ClassifyResourceCategory crc : result) {
						lessons[i] = crc.name;
						i++;
					}
					ClassifyResourceCategory crc = new ClassifyResourceCategory();
					crc.name = "———— 全 部 ————";
					crc.categoryID = "";
					llesson.add(0, crc);
					lessons[0] = crc.name;
					showSingleChoiceDialog(R.id.s_lesson);
				} else {
					showShortToast("没有可以选择的课程");
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void getAllowDownload(final int startIndex, final int totalPages, final PopupWindow popubWindow) {
		// Fetches up to 500 items from index 0 with the current filters, ignoring startIndex and
		// totalPages, and passes the list (null on failure) to showAllDownLoad with the popup.
		new AsyncTask<String, Integer, List<ResourceDetail>>(){

			@Override
			protected void onPreExecute() {
				showLoadingDialog();
			}
			
			@Override
			protected List<ResourceDetail> doInBackground(String... params) {
				List<ResourceDetail> resourceList = new ArrayList<ResourceDetail>();
				 IApi api = Api.getInstance(getBaseContext());
				 try {
					 resourceList = api.findGardenResourceClassifyList(lessonId, subjectId, themeId, EducationApplication.user.userId, classsId, 0, 500, 10065);
				} catch (Exception e) {
					e.printStackTrace();
					resourceList = null;
				}
				return resourceList;
			}
			
			@Override
			protected void onPostExecute(List<ResourceDetail> result) {
				hidenDialog();
				showAllDownLoad(popubWindow, result);
			}
			
		}.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
		
	}

}
