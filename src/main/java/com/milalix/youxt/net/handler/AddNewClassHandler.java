/*
 * Parses an add-class reply from the first "data" element. On status 1 it stores the returned
 * classId in the KindergartenClass singleton; for any other status it hands the server message
 * back to the caller.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.KindergartenClass;
import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

public class AddNewClassHandler extends BaseResponseHandler<String> {

    @Override
    public String resolveResponse(ResponseWrapper myWrapper) {
        String json = parseText(myWrapper);
        // Null is returned both on status 1 and when parsing throws. A non-null value is the
        // server message for any other status.
        String result = null;
        try {

            JsonObjWrapper jsonParse = new JsonObjWrapper(json);

            JsonObjWrapper jsonObjWrapper = jsonParse.getJSONArray("data")
                    .getJSONObject(0);

            int status = jsonObjWrapper.getInt("status");
            String message = jsonObjWrapper.getString("message");

            switch (status) {
                case 1:
                    String class_id = jsonObjWrapper.getString("classId");
                    // The class id string is written into the field named kindergartenID on the
                    // class singleton, and result stays null.
                    KindergartenClass.getInstance().kindergartenID = class_id;
                    break;
                case 0:
                default:
                    result = message;
                    break;
            }

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        return result;
    }
}
