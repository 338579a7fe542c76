/*
 * Logs in against the server on a worker thread and hands the outcome to a Handler after a
 * two-second delay. When the status code is 0, the returned User gets the entered name and
 * password and becomes EducationApplication.user. Any returned user, even a failed or null one, is
 * sent with logincompleate, while an exception sends NET_ERROR.
 */
package com.milalix.youxt.thread;

import android.os.Handler;
import android.os.Message;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.User;
import com.milalix.youxt.net.IApi;
import com.milalix.youxt.utils.SPUtil;

public class LoginServerThread extends Thread {

    public static final int logincompleate = 0;
    public static final int NET_ERROR = -1;

    private final IApi api;
    private Handler handler = null;
    private final String userName;
    private final String passWord;
    private final String userId;

    public LoginServerThread(IApi api, Handler handler, String userName, String passWord, String userId) {
        this.api = api;
        this.handler = handler;
        this.userName = userName;
        this.passWord = passWord;
        this.userId = userId;
    }

    public void run() {
        super.run();
        Message msg = new Message();
        User user = null;
        try {
            // The saved device token is sent with the login, as an empty string if none was
            // stored.
            String umToken = SPUtil.getInstance(EducationApplication.context).getString("umeng_device_token", "");
            user = api.login(userName, passWord, umToken, userId, 10001);
            if (user != null && 0 == user.statusCode) {
                user.userName = userName;
                user.password = passWord;
                EducationApplication.user = user;
            }
            msg.what = logincompleate;
            msg.obj = user;
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = NET_ERROR;
        }
        // With no Handler the shared user is still set on success, but nothing is reported.
        if (handler != null) {
            handler.sendMessageDelayed(msg, 2000L);
        }
    }
}
