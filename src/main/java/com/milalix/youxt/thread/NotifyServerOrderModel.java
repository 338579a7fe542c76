/*
 * Sends one module subscription status to the server on a worker thread. It only prints the result
 * or an error to standard output, so callers get no callback.
 */
package com.milalix.youxt.thread;

import com.milalix.youxt.net.IApi;

/**
 * 本线程负责将本地预订的模块通知服务器
 */

public class NotifyServerOrderModel extends Thread {

    private IApi api;
    private String userId;
    private String moduleId;
    private String orderStatus;

    /**
     * Leaves api unset, so run reaches the catch and prints the error line.
     */
    public NotifyServerOrderModel() {
    }

    public NotifyServerOrderModel(IApi api, String userId, String moduleId,
                                  String orderStatus) {
        this.api = api;
        this.userId = userId;
        this.moduleId = moduleId;
        this.orderStatus = orderStatus;
    }


    @Override
    public void run() {
        super.run();

        try {
            // Null strings are sent as empty strings rather than passed on.
            if (userId == null) {
                userId = "";
            }
            if (moduleId == null) {
                moduleId = "";
            }
            if (orderStatus == null) {
                orderStatus = "";
            }
            Boolean res = api.subscribeTRP(userId, moduleId, orderStatus, 10048);
            System.out.println("NotifyServerOrderModel:" + res);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("NotifyServerOrderModel:error");
        }

    }
}
