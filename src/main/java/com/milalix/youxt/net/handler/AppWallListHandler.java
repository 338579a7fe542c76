/*
 * Builds AppWall entries from an app-wall reply, in server order. "data" is taken as an array of
 * app objects or, when no array comes back, as one object. jsonObj2bean reads each object's fields
 * into a new AppWall, partly through direct field assignment and partly through setters.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.AppWall;
import com.milalix.youxt.utils.JsonArrayWrapper;
import com.milalix.youxt.utils.JsonObjWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 获取应用墙列表
 */
public class AppWallListHandler extends BaseResponseHandler<List<AppWall>> {

    @Override
    public List<AppWall> resolveResponse(ResponseWrapper myWrapper) {
        List<AppWall> appwallList = new ArrayList<AppWall>();

        String json = parseText(myWrapper);

        try {
            JsonObjWrapper wrapper = new JsonObjWrapper(json);

            JsonArrayWrapper jsonArrayWrapper = wrapper.getJSONArray("data");
            if (jsonArrayWrapper != null) {
                for (int i = 0; i < jsonArrayWrapper.length(); i++) {
                    JsonObjWrapper objWrapper = jsonArrayWrapper.getJSONObject(i);
                    AppWall appwall = jsonObj2bean(objWrapper);
                    appwallList.add(appwall);
                }
                // Returns as soon as the array is handled. The single-object lookup below is only
                // a fallback for when no array came back.
                return appwallList;
            }

            JsonObjWrapper objWrapper = wrapper.getJSONObject("data");
            // When neither an array nor an object is returned, the list is empty.
            if (objWrapper != null) {
                AppWall appwall = jsonObj2bean(objWrapper);
                appwallList.add(appwall);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If a JSONException is thrown partway through the array, the entries already added are
        // still returned.
        return appwallList;
    }

    /**
     * Every field is read with a get call, and all nine values are copied into the new AppWall
     * before it is returned.
     */
    private AppWall jsonObj2bean(JsonObjWrapper objWrapper) {
        String appID = objWrapper.getString("appID");
        String name = objWrapper.getString("name");
        String iconId = objWrapper.getString("iconId");
        int appScroe = objWrapper.getInt("appScroe");
        long downloadCount = objWrapper.getLong("downloadCount");
        double appSize = objWrapper.getDouble("appSize");
        String downloadUrl = objWrapper.getString("downloadUrl");
        String packageName = objWrapper.getString("packageName");
        String versionCode = objWrapper.getString("versionCode");

        AppWall appwall = new AppWall();
        appwall.appID = appID;
        appwall.setAppName(name);
        appwall.iconID = iconId;
        appwall.setScore(appScroe);
        appwall.setAppSize(appSize);
        appwall.setDownloadDesc(downloadCount);
        appwall.setDownloadUrl(downloadUrl);
        appwall.setPackageName(packageName);
        appwall.setVersionCode(versionCode);
        return appwall;
    }

}
