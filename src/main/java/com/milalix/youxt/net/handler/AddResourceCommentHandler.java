/*
 * Returns the top-level "status" of a comment-submission reply, or -1 when a JSONException is
 * thrown while parsing it or reading that int.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

public class AddResourceCommentHandler extends BaseResponseHandler<Integer> {

    @Override
    public Integer resolveResponse(ResponseWrapper myWrapper) {
        int status = -1;
        String json = parseText(myWrapper);
        try {
            JsonObjWrapper jsonWrapper = new JsonObjWrapper(json);
            status = jsonWrapper.getInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }
}
