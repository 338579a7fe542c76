/*
 * Fetches the areas under a parent area for one region type and posts them to a Handler. A
 * successful call sends get_areas_success with the list in obj and the region type as arg1; any
 * exception sends net_error.
 */
package com.milalix.youxt.thread;

import android.os.Handler;
import android.os.Message;

import com.milalix.youxt.bean.Area;
import com.milalix.youxt.net.IApi;

import java.util.List;

public class KinderGartenAreaThread extends Thread {
    private String parentAreaId;
    private String regionType;
    private Handler handler;
    private IApi api;

    // 发送给上层的消息类型
    public static final int get_areas_success = 0;
    public static final int net_error = -1;
    public static final int get_kindergartens = 1;
    public static final int bind_kindergartens = 2;

    public KinderGartenAreaThread(String parentAreaId, String regionType,
                                  Handler handler, IApi api) {
        this.parentAreaId = parentAreaId;
        this.regionType = regionType;
        this.handler = handler;
        this.api = api;
    }

    @Override
    public void run() {
        super.run();
        Message msg = new Message();
        try {
            List<Area> rvt = api.getAreas(parentAreaId,
                    regionType, 10008);
            msg.what = get_areas_success;
            msg.obj = rvt;
            // regionType must parse as an integer; otherwise the parse error lands in the catch
            // and the message becomes net_error even though the areas were fetched.
            msg.arg1 = Integer.parseInt(regionType);
        } catch (Exception e) {
            e.printStackTrace();
            msg.what =net_error;
        }
        handler.sendMessage(msg);
    }
}
