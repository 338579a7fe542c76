/*
 * AsyncTask that uploads a list of resources as favourites for the logged-in user in one call. It
 * then closes the calling activity's dialog and opens MainActivity, whatever the upload returned.
 */
package com.milalix.youxt.thread;

import android.content.Intent;
import android.os.AsyncTask;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.activity.BaseActivity;
import com.milalix.youxt.activity.MainActivity;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.net.IApi;

import java.util.List;

public class UploadFavTask extends AsyncTask<List<ResourceDetail>, Void, Integer> {

    private final BaseActivity fromActivity;

    public UploadFavTask(BaseActivity fromActivity) {
        this.fromActivity = fromActivity;
    }

    @Override
    protected Integer doInBackground(List<ResourceDetail>... params) {
        int result = -1;

        try {
            StringBuffer resourceIds = new StringBuffer();

            // Each id is followed by a comma, so ids "7" and "9" build "7,9,", and the substring
            // below sends "7,9".
            for (ResourceDetail rd : params[0]) {
                resourceIds.append(rd.id + ",");
            }

            IApi api = Api.getInstance(EducationApplication.context);
            // An empty list makes the substring end -1, which throws and leaves result at -1; a
            // missing user does the same.
            result = api.batchCollectResource(resourceIds.substring(0, resourceIds.length() - 1).toString(), EducationApplication.user.userId,10068);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void onPostExecute(Integer result) {
        fromActivity.hidenDialog();
        Intent jumpIntent = new Intent(fromActivity, MainActivity.class);
        jumpIntent.putExtra("login_result", true);
        fromActivity.startActivity(jumpIntent);
        fromActivity.finish();
        super.onPostExecute(result);
    }

}
