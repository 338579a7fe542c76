package com.milalix.youxt.net.handler;

import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

/**
 * 修改密码
 */
public class UpdateUserPasswordHandler extends BaseResponseHandler<Integer>
{
    /**
     * A parse failure returns 0, which cannot be told apart from a real status of 0.
     */
    @Override
    public Integer resolveResponse(ResponseWrapper myWrapper)
    {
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
