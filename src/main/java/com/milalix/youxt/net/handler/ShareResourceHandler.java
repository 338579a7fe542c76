/*
 * Reads the integer "status" from a share-resource response and returns it. If parsing throws a
 * JSONException the result stays 0, the same value a response with status 0 produces.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

/**
 * 分享资源
 */

public class ShareResourceHandler extends BaseResponseHandler<Integer>
{
    @Override
    public Integer resolveResponse(ResponseWrapper myWrapper) {
        String json = parseText(myWrapper);
        Integer result = 0;
        try {
            JsonObjWrapper jsonParse = new JsonObjWrapper(json);
            result = jsonParse.getInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
