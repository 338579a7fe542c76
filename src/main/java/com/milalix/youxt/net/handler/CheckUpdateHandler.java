/*
 * Reads the "appInfo" object of an update-check reply into an UpdateInfo. It returns null when
 * that object is absent or a JSONException is thrown.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.UpdateInfo;
import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

public class CheckUpdateHandler extends BaseResponseHandler<UpdateInfo> {

    @Override
    public UpdateInfo resolveResponse(ResponseWrapper myWrapper) {
        String json = parseText(myWrapper);

        UpdateInfo updateInfo = null;
        try {
            JsonObjWrapper jsonParse = new JsonObjWrapper(json)
                    .getJSONObject("appInfo");
            // A missing "appInfo" and a caught exception both leave the caller with null.
            if (jsonParse == null) {
                return null;
            }

            // versionCode and downUrl are read with get calls; the other four fields use opt
            // reads.
            int versionCode = jsonParse.getInt("versionCode");
            String versionName = jsonParse.optString("versionName");
            String downUrl = jsonParse.getString("downUrl");
            String updateTime = jsonParse.optString("updateTime");
            int updateFlag = jsonParse.optInt("updateFlag");
            String updateLog = jsonParse.optString("updateLog");

            updateInfo = new UpdateInfo(versionCode, versionName, downUrl,
                    updateTime, updateFlag, updateLog);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updateInfo;
    }

}
