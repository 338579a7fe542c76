/*
 * Parses the reply to an add-kindergarten request from the first element of the "data" array. On
 * status 1 it stores the returned id in the Kindergarten singleton.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.Kindergarten;
import com.milalix.youxt.utils.JsonObjWrapper;
import com.milalix.youxt.utils.LogUtil;

import org.json.JSONException;

/**
 * Returns true on success. Any other status, or a parse failure, gives false; the server message
 * is logged.
 */
public class AddKindergartenHandler extends BaseResponseHandler<Boolean> {

    @Override
    public Boolean resolveResponse(ResponseWrapper myWrapper) {
        String json = parseText(myWrapper);
        Boolean result = false;
        try {
            JsonObjWrapper jsonParse = new JsonObjWrapper(json);

            JsonObjWrapper jsonObjWrapper = jsonParse.getJSONArray("data").getJSONObject(0);

            int status = jsonObjWrapper.getInt("status");
            String message = jsonObjWrapper.getString("message");

            switch (status) {
                case 1:
                    int kindergartenId = jsonObjWrapper.getInt("kindergartenId");
                    // Writing the id into the object returned by Kindergarten.getInstance() is a
                    // side effect that stays after this handler returns.
                    Kindergarten.getInstance().kindergartenID = kindergartenId;
                    result = true;
                    break;
                // Status 0 and any unexpected value take the same path: the server message is only
                // logged, and result stays false.
                case 0:
                default:
                    LogUtil.i(this, message);
                    break;

            }

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        return result;
    }

}
