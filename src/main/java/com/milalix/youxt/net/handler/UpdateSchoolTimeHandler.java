/*
 * Converts the school-time update response into a success flag. The flag is true only when
 * "status" is 0 and every read completes; any other status, or a JSONException, leaves it false.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

/**
 * 请求更新幼儿园时间解析
 */
public class UpdateSchoolTimeHandler extends BaseResponseHandler<Boolean>
{
    @Override
    public Boolean resolveResponse(ResponseWrapper myWrapper)
    {
        String json = parseText(myWrapper);
        boolean result = false;
        try {
            JsonObjWrapper jsonParse = new JsonObjWrapper(json);
            int code = jsonParse.getInt("status");
            String message = jsonParse.getString("message");
            // For example, status 0 gives true, while status 1 or -1 gives false.
            if (code == 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
