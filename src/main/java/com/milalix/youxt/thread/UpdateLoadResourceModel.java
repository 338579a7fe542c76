/*
 * AsyncTask that fetches a resource module's info from the server by its id. When the returned
 * module name differs from the local one, it renames the model, saves it through the DAO and
 * signals MainActivity's handler. The network call runs in the background, while the comparison,
 * database write and message run on the UI thread.
 */
package com.milalix.youxt.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.activity.MainActivity;
import com.milalix.youxt.bean.ResourceModel;
import com.milalix.youxt.bean.TRPInfo;
import com.milalix.youxt.dao.ResourceModelDao;
import com.milalix.youxt.net.Api;

public class UpdateLoadResourceModel extends AsyncTask<Void,Void,TRPInfo>{

	private Context context;
	private ResourceModel model;
	public UpdateLoadResourceModel(Context context,ResourceModel model){
		this.context = context;
		this.model = model;
	}
	@Override
	protected TRPInfo doInBackground(Void... params) {
		TRPInfo info = null;
		// Empty ids are sent when no user is logged in or the model has no id; the request is not
		// skipped.
		String userId ="";
		String moduleId = "";
		if(EducationApplication.user != null){
			userId = EducationApplication.user.userId;
		}
		
		if(model != null && model.id != null){
			moduleId = model.id;
		}
		
		try{
		    info = Api.getInstance(context).getTRPInfoByModuleId(userId, moduleId,10046);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return info;
	}
	@Override
	protected void onPostExecute(TRPInfo info) {
		super.onPostExecute(info);
		
		ResourceModelDao modelDao = new ResourceModelDao(context);
		if(model != null && info != null && info.getModuleName() != null && !info.getModuleName().equals(model.name)){
			model.name = info.getModuleName();
			modelDao.update(model);
			Message message = MainActivity.mainHandler.obtainMessage();
			message.what = 65538;
			message.sendToTarget();
		}
	}

}
