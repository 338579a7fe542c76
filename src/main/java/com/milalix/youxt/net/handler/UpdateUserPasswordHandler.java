package com.milalix.youxt.net.handler;

import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

/**
 * 修改密码
 */
public class UpdateUserPasswordHandler extends BaseResponseHandler<Integer>
{
    /**
     * A parse failure returns -1, the failure value its callers start from, so it never reads as success.
     */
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
