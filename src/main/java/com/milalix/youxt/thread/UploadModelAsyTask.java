/*
 * AsyncTask that serializes a list of resource models to JSON and uploads it for the logged-in
 * user. It returns the server's integer reply, or -1 when the conversion or request throws,
 * including when no user is logged in.
 */
package com.milalix.youxt.thread;

import android.os.AsyncTask;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.ResourceModel;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.net.IApi;
import com.milalix.youxt.utils.ResourceModelJsonUtil;

import java.util.List;

public class UploadModelAsyTask extends AsyncTask<List<ResourceModel>, Void, Integer> {

    @Override
    protected Integer doInBackground(List<ResourceModel>... params) {
        int result = -1;
        try {
        	String list = ResourceModelJsonUtil.convertResource2JsonArray(params[0]);            
            IApi api = Api.getInstance(EducationApplication.context);
            result = api.updatePersonTableInfo(EducationApplication.user.userId, list,10035);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
    	 
        super.onPostExecute(result);
    }
}
