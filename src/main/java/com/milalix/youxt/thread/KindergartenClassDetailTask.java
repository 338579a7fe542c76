/*
 * Fetches the user list of a class in the background and posts the server's string to a Handler as
 * what 6. The arguments must be the Handler and then the class id string.
 */
package com.milalix.youxt.thread;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.KindergartenClass;
import com.milalix.youxt.net.Api;

public class KindergartenClassDetailTask extends AsyncTask<Object, Integer, String> {

    private Handler handler;
    private String classID;

    @Override
    protected String doInBackground(Object... arg0) {

        handler = (Handler) arg0[0];
        classID = (String) arg0[1];

        String rvt = null;
        try {
            rvt = Api.getInstance(EducationApplication.context).getClassUsers(
                    EducationApplication.user.userId, classID, 10075);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the exception text replaces the result, so obj may carry an error message
            // rather than data.
            rvt = e.getMessage();
        }
        return rvt;
    }

    @Override
    protected void onPostExecute(String result) {
        Message msg = new Message();
        // The class id is stored on the shared KindergartenClass instance only when the result is
        // null.
        if (result == null) {
            KindergartenClass.getInstance().kindergartenID = classID;
        }
        msg.what = 6;
        msg.obj = result;
        handler.sendMessage(msg);

        super.onPostExecute(result);
    }

}
