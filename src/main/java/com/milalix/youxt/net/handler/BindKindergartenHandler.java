/*
 * Produces the message to show after a kindergarten-binding request, from the reply's
 * "bindAppStatus" and "message" fields.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

public class BindKindergartenHandler extends BaseResponseHandler<String> {

    @Override
    public String resolveResponse(ResponseWrapper myWrapper) {
        String json = parseText(myWrapper);
        // The default text stays when bindAppStatus is 0 or parsing throws. Any non-zero status
        // replaces it with the server's message.
        String message = "申请失败，请重试";
        try {
            JsonObjWrapper jsonParse = new JsonObjWrapper(json);

            int status = jsonParse.getInt("bindAppStatus");
            if (status != 0) {
                message = jsonParse.getString("message");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

}
