/*
 * Returns the top-level "status" of a batch-collect reply. If parsing throws a JSONException, it
 * returns 0, the same value a reply with status 0 gives.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

public class BatchCollectResourceHandler extends BaseResponseHandler<Integer> {

    @Override
    public Integer resolveResponse(ResponseWrapper myWrapper) {
        String json = parseText(myWrapper);
        int status = 0;
        try {
            JsonObjWrapper wrapper = new JsonObjWrapper(json);

            status = wrapper.getInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

}
