/*
 * Loads the logged-in user's module list from the server after login, replaces the local module
 * table with it, and then moves on. onPreExecute shows a loading message, and doInBackground
 * fetches and stores the list and starts a separate thread for notify flags. onPostExecute either
 * calls the first supplied callback or opens MainActivity and finishes the starting activity.
 * Failures inside doInBackground are only printed, so onPostExecute still runs with whatever list
 * was built, possibly empty.
 */
package com.milalix.youxt.thread;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.activity.BaseActivity;
import com.milalix.youxt.activity.LoginActivity;
import com.milalix.youxt.activity.MainActivity;
import com.milalix.youxt.activity.SplashActivity;
import com.milalix.youxt.bean.ResourceModel;
import com.milalix.youxt.dao.ResourceModelDao;
import com.milalix.youxt.interfacecallback.CommonCallBack;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.net.IApi;
import com.milalix.youxt.utils.Constants;
import com.milalix.youxt.utils.PersonTableNotifyUtils;
import com.milalix.youxt.utils.ResourceModelJsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadModelAsyTask extends
		AsyncTask<Void, Void, List<ResourceModel>> {
	/**
	 * Only the first of the varargs callbacks is kept; with none, the task navigates to the main
	 * screen itself.
	 */
	@SuppressWarnings("rawtypes")
	private CommonCallBack callBack;
	private final BaseActivity fromActivity;
	private final TextView tvShowLoadingInfo;

	public DownloadModelAsyTask(BaseActivity fromActivity,
			TextView tvShowLoadingInfo, CommonCallBack... callBacks) {
		this.fromActivity = fromActivity;
		this.tvShowLoadingInfo = tvShowLoadingInfo;
		if (callBacks != null && callBacks.length > 0) {
			this.callBack = callBacks[0];
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		String loadingInfo = "登录成功，加载模块信息……";
		if (tvShowLoadingInfo != null) {
			tvShowLoadingInfo.setText(loadingInfo);
		}
	}

	@Override
	protected List<ResourceModel> doInBackground(Void... params) {
		List<ResourceModel> moduleList = new ArrayList<ResourceModel>();

		try {
			IApi api = Api.getInstance(EducationApplication.context);
			String respListStr = api.getPersonTableInfo(
					EducationApplication.user.userId,
					10036);
			if (!"".equals(respListStr)) {
				moduleList = ResourceModelJsonUtil.jsonArray2ConvertResource(
						respListStr, EducationApplication.context);
			}

			// The stored table is cleared and rewritten only when the new list has entries, so an
			// empty or null result keeps the old rows.
			if (moduleList != null && moduleList.size() > 0) {
				ResourceModelDao modelDao = new ResourceModelDao(
						EducationApplication.context);
				modelDao.delete();
				modelDao.insertOrUpdateList(moduleList);
			}

			// 开启线程去更新通知标识
			new Thread() {
				@Override
				public void run() {
					// From the splash screen the flags are updated; from the login screen they are
					// updated if the user's .serialModelNofity.info file exists and initialised
					// otherwise. Other activities do nothing here. The thread is not awaited, so
					// onPostExecute may run before it ends.
					if (fromActivity instanceof SplashActivity) {
						PersonTableNotifyUtils
								.updateModuleNotifyFlag(fromActivity);
					} else if (fromActivity instanceof LoginActivity) {
						try {
							boolean isExist = false;
							String path = Constants.FOLDER_ROOT + "user/"
									+ "userID_"
									+ EducationApplication.user.userId
									+ "/.serialModelNofity.info";
							File f = new File(path);
							if (f.exists()) {
								isExist = true;
							}
							if (isExist) {
								PersonTableNotifyUtils
										.updateModuleNotifyFlag(fromActivity);
							} else {
								PersonTableNotifyUtils
										.initModuleNotifyFlag(fromActivity);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				};
			}.start();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return moduleList;
	}

	@Override
	protected void onPostExecute(List<ResourceModel> result) {
		super.onPostExecute(result);
		if (callBack != null) {
			callBack.after();
		} else {
			fromActivity.hidenDialog();
			Intent intent = new Intent(fromActivity, MainActivity.class);
			intent.putExtra("login_result", true);
			fromActivity.startActivity(intent);
			fromActivity.finish();
		}

	}
}
