package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.Kindergarten;
import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

/**
 * Returns null on success. On any other status it returns the server message, and on a parse
 * failure a network-check text.
 */
public class AddKindergartenHandler extends BaseResponseHandler<String> {

    @Override
    public String resolveResponse(ResponseWrapper myWrapper) {
        String json = parseText(myWrapper);
        String result = null;
        try {
            JsonObjWrapper jsonParse = new JsonObjWrapper(json);

            // Only the first element of the "data" array is read.
            JsonObjWrapper jsonObjWrapper = jsonParse.getJSONArray("data").getJSONObject(0);

            int status = jsonObjWrapper.getInt("status");
            String message = jsonObjWrapper.getString("message");

            switch (status) {
                case 1:
                    int kindergartenId = jsonObjWrapper.getInt("kindergartenId");
                    // On success the new id is stored in the shared Kindergarten instance.
                    Kindergarten.getInstance().kindergartenID = kindergartenId;
                    break;
                case 0:
                default:
                    result = message;
                    break;

            }

        } catch (JSONException e) {
            e.printStackTrace();
            result = "亲，请检查网络连接是否正常";
        }

        return result;
    }

}
