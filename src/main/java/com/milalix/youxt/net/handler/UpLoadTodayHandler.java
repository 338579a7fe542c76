/*
 * Extracts the integer "status" field of the upload response. A JSONException is printed and 0 is
 * returned, which matches what a response whose status is 0 would give.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

public class UpLoadTodayHandler extends BaseResponseHandler<Integer>
{

    @Override
    public Integer resolveResponse(ResponseWrapper myWrapper) {

        int status = 0;
        String json = parseText(myWrapper);
        try {
            JsonObjWrapper dataArray = new JsonObjWrapper(json);
            status = dataArray.getInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

}
