package com.milalix.youxt.net.response;

import com.milalix.youxt.bean.ResponseData;

public class SubscribeResourceResponse {
    public ResponseData data;
}
