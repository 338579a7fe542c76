/*
 * Asks the server to delete a list of resources in a module and reports the result to a Handler.
 * The constructor flattens the list into one id string once, and run sends it. The message has
 * what 10 when deleteResource returns true, 11 when it returns false, and -1 when it throws.
 */
package com.milalix.youxt.thread;

import android.os.Handler;
import android.os.Message;

import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.net.IApi;

import java.util.List;

public class DeleteResourceThread extends Thread {

    private IApi api;

    private String moduleId;
    private List<ResourceDetail> resourceList;
    private String userId;
    private int apiId;
    private Handler handler;
    /**
     * Starts empty, so an empty resource list sends an empty string.
     */
    private String resourceId = "";

    public DeleteResourceThread(IApi api, String moduleId, List<ResourceDetail> resourceList, String userId, int apiId, Handler handler) {
        this.api = api;
        this.moduleId = moduleId;
        this.resourceList = resourceList;
        this.userId = userId;
        this.apiId = apiId;
        this.handler = handler;
        // For module "-101" each entry becomes "id,usedTime" and entries are joined by ";", so ids
        // 7 and 9 with times 30 and 0 give "7,30;9,0". Other modules get plain ids joined by ",",
        // as in "7,9".
        if("-101".equals(moduleId)) {
            ResourceDetail rd;
            for(int i = 0; i < resourceList.size(); i++){
                rd = resourceList.get(i);

                long usedTime = 0 ;
                // A positive openLookTime takes precedence; a null or non-positive one falls back
                // to usedTime.
                if(rd.openLookTime != null && rd.openLookTime > 0){
                    usedTime = rd.openLookTime;
                }else{
                    usedTime = rd.usedTime;
                }
                resourceId += rd.id + "," + usedTime;
                if(i != resourceList.size() - 1){
                    resourceId += ";";
                }
            }
        }else {
            ResourceDetail rd;
            for (int i = 0; i < resourceList.size(); i++) {
                rd = resourceList.get(i);
                resourceId += rd.id;

                if (i != resourceList.size() - 1) {
                    resourceId += ",";
                }
            }
        }
    }

    @Override
    public void run() {
        super.run();
        Message msg = new Message();
        boolean  getSet = false;
        try {
            getSet = api.deleteResource(moduleId,resourceId, userId, apiId);
            if (getSet) {
                msg.what = 10;
            } else {
                msg.what = 11 ;
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = -1;
        }
        handler.sendMessage(msg);
    }
}
