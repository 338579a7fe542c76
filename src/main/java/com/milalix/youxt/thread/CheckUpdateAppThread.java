/*
 * Runs an update check off the UI thread and reports the outcome to the caller's Handler as one
 * Message. The Bundle always carries back the isAutoAction flag given to the constructor. The
 * message has what 5 with the UpdateInfo in obj when the server returns one, and what -1 when it
 * returns null or the call throws.
 */
package com.milalix.youxt.thread;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.milalix.youxt.bean.UpdateInfo;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.net.IApi;

public class CheckUpdateAppThread extends Thread {

    Context ctx = null;
    private String platFormType = "";
    private Handler handler = null;
    private String channel;
    private boolean isAutoAction;

    public CheckUpdateAppThread(Context ctx, String platFormType,  Handler handler,String channel,boolean isAutoAction) {
        this.ctx = ctx;
        this.platFormType = platFormType;
        this.handler = handler;
        this.channel = channel;
        this.isAutoAction = isAutoAction;
    }

    @Override
    public void run() {
        super.run();
        IApi api = Api.getInstance(ctx);
        Message msg = new Message();

        Bundle bundle = new Bundle();
        bundle.putBoolean("isAutoAction", isAutoAction);
        msg.setData(bundle);

        UpdateInfo info = null;
        try {
            info = api.checkUpdate(platFormType,channel, 10007);
            if (info != null) {
                msg.what = 5;
                msg.obj = info;
            } else {
                msg.what = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = -1;
        }
        // Reached on every path, so each run sends exactly one message to the handler.
        handler.sendMessage(msg);
    }
}
