/*
 * Subscription reply that carries only a ResponseData object under data.
 */
package com.milalix.youxt.net.response;

import com.milalix.youxt.bean.ResponseData;

public class SubscribeResponse {

    public ResponseData data;

}
