/*
 * Asks the server whether the given user may create a kindergarten and posts the answer to a
 * Handler. The arguments must be the user id string and then the Handler.
 */
package com.milalix.youxt.thread;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.net.IApi;

public class InspectionCreateKindergartenTask extends AsyncTask<Object, Integer, Integer> {

    private Handler handler;
    private String userID;

    @Override
    protected Integer doInBackground(Object... arg0) {
        userID = (String) arg0[0];
        handler = (Handler) arg0[1];

        IApi api = Api.getInstance(EducationApplication.context);
        // A thrown call leaves -1, which is reported as what -1.
        int res = -1;
        try {
            res = api.inspectionCreateKindergarten(userID, 10079);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    protected void onPostExecute(Integer result) {
        Message msg = new Message();
        msg.arg1 = result;
        // 1 and 0 give what 5 with a text in obj, -1 and -2 give what -1, and any other value is
        // sent with what 0. arg1 always holds the raw answer.
        switch (result) {
            case 1:
                msg.what = 5;
                msg.obj = "可以创建";
                break;
            case 0:
                msg.what = 5;
                msg.obj = "不能创建";
                break;
            case -1:
                msg.what = -1;
                break;
            case -2:
                msg.what = -1;
                break;
            default:
                break;
        }

        handler.sendMessage(msg);
        super.onPostExecute(result);
    }

}
