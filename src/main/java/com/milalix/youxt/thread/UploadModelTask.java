/*
 * AsyncTask that uploads a list of resource models for the logged-in user and stores the same list
 * in the local database. It then closes the calling activity's dialog, opens MainActivity and
 * finishes the caller.
 */
package com.milalix.youxt.thread;

import android.content.Intent;
import android.os.AsyncTask;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.activity.BaseActivity;
import com.milalix.youxt.activity.MainActivity;
import com.milalix.youxt.bean.ResourceModel;
import com.milalix.youxt.dao.ResourceModelDao;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.net.IApi;
import com.milalix.youxt.utils.ResourceModelJsonUtil;

import java.util.List;

public class UploadModelTask extends AsyncTask<List<ResourceModel>, Void, Integer> {

    private final BaseActivity fromActivity;

    public UploadModelTask(BaseActivity fromActivity) {
        this.fromActivity = fromActivity;
    }

    @Override
    protected Integer doInBackground(List<ResourceModel>... params) {
        // -1 is returned when the conversion or upload throws; an error in the local insert still
        // returns the server's reply.
        int result = -1;
        try {
        	String list = ResourceModelJsonUtil.convertResource2JsonArray(params[0]);            
            IApi api = Api.getInstance(EducationApplication.context);
            result = api.updatePersonTableInfo(EducationApplication.user.userId, list,10035);
            // Runs only if the upload call returned without throwing, so a failed request leaves
            // the local table untouched even though the navigation below still happens.
            ResourceModelDao rModelDao = new ResourceModelDao(fromActivity);
            rModelDao.insertList(params[0]);       
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        fromActivity.hidenDialog();
        // login_result is set to true whatever the upload returned.
        Intent jumpIntent = new Intent(fromActivity, MainActivity.class);
        jumpIntent.putExtra("login_result", true);
        fromActivity.startActivity(jumpIntent);
        fromActivity.finish();
        super.onPostExecute(result);
    }
}
