/*
 * AsyncTask that calls relieveBind on the server for a user id and turns the numeric reply into a
 * Message for a Handler. execute must receive the user id and then the Handler; the Handler is
 * used only on the UI thread.
 */
package com.milalix.youxt.thread;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.net.IApi;

/**
 * 异步线程，用于踢出班级中的成员
 */
public class RemoveClassMemberTask extends AsyncTask<Object, Integer, Integer> {
    private String userID;
    private Handler handler;

    @Override
    protected Integer doInBackground(Object... params) {
        userID = (String) params[0];
        handler = (Handler) params[1];
        IApi api = Api.getInstance(EducationApplication.context);
        Integer response;
        try {
            response = api.relieveBind(userID, 10076);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception is reported like a -1 reply, so the Handler sees what -1.
            response = -1;
        }
        return response;
    }

    @Override
    protected void onPostExecute(Integer response) {
        Message msg = new Message();
        // -2 and -1 give what -1 with no text; 0, 1 and 2 give what 4 with a text; any other reply
        // still sends a Message with what 0.
        switch (response) {
            case -2:
            case -1:
                msg.what = -1;
                break;
            case 0:
                msg.what = 4;
                msg.obj = "失败";
                break;
            case 1:
                msg.what = 4;
                msg.obj = "成功";
                break;
            case 2:
                msg.what = 4;
                msg.obj = "无绑定关系";
                break;
            default:
                break;
        }
        handler.sendMessage(msg);
        super.onPostExecute(response);
    }
}
