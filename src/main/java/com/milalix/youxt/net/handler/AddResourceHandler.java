/*
 * Reports whether an add-resource reply succeeded, treating status 0 as success and every other
 * status as failure.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.utils.JsonObjWrapper;
import com.milalix.youxt.utils.LogUtil;

import org.json.JSONException;

public class AddResourceHandler extends BaseResponseHandler<Boolean> {

    @Override
    public Boolean resolveResponse(ResponseWrapper myWrapper) {
        String json = parseText(myWrapper);

        // This stays false if parsing throws a JSONException before the status is checked.
        boolean result = false;

        try {
            JsonObjWrapper jsonParse = new JsonObjWrapper(json);
            int status = jsonParse.getInt("status");
            // For a non-zero status, resourceID is read and only logged.
            if (status != 0) {
                String resourceID = jsonParse.getString("resourceID");
                LogUtil.i(this, resourceID);
            }

            // Success here means status 0, while the kindergarten and class handlers treat status
            // 1 as success.
            if (status == 0){
                result=true;
            } else {
                result=false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

}
