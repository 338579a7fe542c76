/*
 * Returns the integer "status" from the table-data upload response. The starting value -1 is kept
 * when a JSONException occurs, so a failed parse reads differently from a server status of 0.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

/**
 * 上传表格数据
 */
public class UpdatePersonTableInfoHandler extends BaseResponseHandler<Integer>
{
    @Override
    public Integer resolveResponse(ResponseWrapper myWrapper)
    {
        int status = -1;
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
