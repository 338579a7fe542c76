package com.milalix.youxt.net.handler;

import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

/**
 * 更新用户信息
 */
public class UpdateUserInfoHandler extends BaseResponseHandler<Integer>
{
    /**
     * The fallback is -1 when parsing fails, so that it never reads as the success status 0.
     */
    @Override
    public Integer resolveResponse(ResponseWrapper myWrapper) {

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
