/*
 * Parses an activity-list reply into ActivityInfo objects, taking "data" as an array of activity
 * objects or, when no array comes back, as one object. resolveResponse gets the text from
 * parseText, and jsonObj2bean turns each object into a bean. Each bean holds the activity link,
 * the phone image and a state computed from the start and end times.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.ActivityInfo;
import com.milalix.youxt.utils.DateUtil;
import com.milalix.youxt.utils.JsonArrayWrapper;
import com.milalix.youxt.utils.JsonObjWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ActivityListHandler extends BaseResponseHandler<List<ActivityInfo>> {

    @Override
    public List<ActivityInfo> resolveResponse(ResponseWrapper myWrapper) {
        List<ActivityInfo> adREcommandResourcePackageList = new ArrayList<ActivityInfo>();

        String json = parseText(myWrapper);

        try {
            JsonObjWrapper wrapper = new JsonObjWrapper(json);

            JsonArrayWrapper jsonArrayWrapper = wrapper.getJSONArray("data");
            if (jsonArrayWrapper != null) {
                for (int i = 0; i < jsonArrayWrapper.length(); i++) {
                    JsonObjWrapper objWrapper = jsonArrayWrapper.getJSONObject(i);
                    ActivityInfo appwall = jsonObj2bean(objWrapper);
                    adREcommandResourcePackageList.add(appwall);
                }
                // Once an array has been handled the method returns here. The single-object lookup
                // below runs only when no array was returned.
                return adREcommandResourcePackageList;
            }

            JsonObjWrapper objWrapper = wrapper.getJSONObject("data");
            ActivityInfo appwall = jsonObj2bean(objWrapper);
            adREcommandResourcePackageList.add(appwall);

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        // This line is reached after the single-object branch or after a caught JSONException or
        // NullPointerException. In the failure case the list holds only the items added before the
        // error, which may be none.
        return adREcommandResourcePackageList;
    }

    private ActivityInfo jsonObj2bean(JsonObjWrapper objWrapper){
        String link = objWrapper.getString("activityLink");
        objWrapper.getInt("activityStatus");
        String pic = objWrapper.getString("phoneSrc");
        objWrapper.optInt("activityCategory");
        objWrapper.optString("activityName");
        objWrapper.optString("activityProvince");
        objWrapper.optString("intro");
        String startTime = objWrapper.optString("startTime");
        String endTime = objWrapper.optString("endTime");
        // DateUtil computes the state from the two time strings. ActivityInfo receives only the
        // link, the picture and this state.
        int state = DateUtil.activityState(startTime, endTime);
        ActivityInfo result = new ActivityInfo(link, pic, state);
        return result;
    }

}
