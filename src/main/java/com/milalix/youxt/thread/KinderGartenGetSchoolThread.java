/*
 * Fetches the kindergartens for the region ids proviceID, cityID and countryID and the given user,
 * and posts them to a Handler. Success sends what 1 with the list in obj, and any exception sends
 * -1.
 */
package com.milalix.youxt.thread;

import android.os.Handler;
import android.os.Message;

import com.milalix.youxt.bean.Kindergarten;
import com.milalix.youxt.net.IApi;

import java.util.List;

public class KinderGartenGetSchoolThread extends Thread {

    private IApi api;
    private Handler handler;
    private String proviceID;
    private String cityID;
    private String countryID;
    private String userID;


    /**
     * The parameter order differs from the fields: handler and api come first, then userID before
     * the three region ids.
     */
    public KinderGartenGetSchoolThread(Handler handler, IApi api,
                                       String userID, String proviceID, String cityID, String countryID) {
        this.handler = handler;
        this.api = api;
        this.userID = userID;
        this.proviceID = proviceID;
        this.cityID = cityID;
        this.countryID = countryID;
    }

    @Override
    public void run() {
        super.run();
        Message msg = new Message();
        try {
            List<Kindergarten> rvt = api.getKindergartens(proviceID, cityID, countryID, userID, 10009);
            msg.what = 1;
            msg.obj = rvt;
        } catch (Exception e) {
            e.printStackTrace();
            msg.what =-1;
        }
        handler.sendMessage(msg);

    }

}
