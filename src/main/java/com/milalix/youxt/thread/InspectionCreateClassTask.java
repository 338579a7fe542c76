/*
 * Asks the server whether the given user may create a class and posts the answer to a Handler.
 * doInBackground takes the user id string and then the Handler, and onPostExecute maps the integer
 * answer onto a Message.
 */
package com.milalix.youxt.thread;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.net.IApi;

public class InspectionCreateClassTask extends AsyncTask<Object, Integer, Integer> {

    private Handler handler;
    private String userID;

    @Override
    protected Integer doInBackground(Object... arg0) {

        // Arguments must come in this order, or the casts fail.
        userID = (String) arg0[0];
        handler = (Handler) arg0[1];

        IApi api = Api.getInstance(EducationApplication.context);
        // Stays -1 when the call throws, which becomes what -1.
        int res = -1;
        try {
            res = api.inspectionCreateClass(userID, 10080);
        } catch (Exception e) {
        }
        return res;
    }

    @Override
    protected void onPostExecute(Integer result) {
        Message msg = new Message();
        msg.arg1 = result;
        // 1, 0 and 2 give what 4 with a text in obj, and -1 and -2 give what -1. Any other value
        // is still sent, with the default what 0 and the raw value in arg1.
        switch (result) {
            case 1:
                msg.what = 4;
                msg.obj = "可以创建";
                break;
            case 0:
                msg.what = 4;
                msg.obj = "已创建过";
                break;
            case -1:
                msg.what = -1;
                break;
            case -2:
                msg.what = -1;
                break;
            case 2:
                msg.what = 4;
                msg.obj = "已经和其他班级绑定";
                break;
            default:
                break;
        }

        handler.sendMessage(msg);
        super.onPostExecute(result);
    }

}
