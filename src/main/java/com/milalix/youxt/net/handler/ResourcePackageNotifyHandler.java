/*
 * Turns a response into ModuleFlag entries, each pairing a module id with its update time.
 * resolveResponse accepts "data" as an array, mapping every element, or, when no array comes back,
 * as one object; jsonObject2Bean does the mapping for both. A JSONException is printed and the
 * entries gathered so far are returned.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.ModuleFlag;
import com.milalix.youxt.utils.JsonArrayWrapper;
import com.milalix.youxt.utils.JsonObjWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ResourcePackageNotifyHandler extends BaseResponseHandler<List<ModuleFlag>>
{

    @Override
    public List<ModuleFlag> resolveResponse(ResponseWrapper myWrapper) {
        List<ModuleFlag> result = new ArrayList<>();
        String json = parseText(myWrapper);
        try {
            JsonObjWrapper wrapper = new JsonObjWrapper(json);
            JsonArrayWrapper jsonArrayWrapper = wrapper.getJSONArray("data");
            if (jsonArrayWrapper != null) {
                for (int i = 0; i < jsonArrayWrapper.length(); i++) {
                    JsonObjWrapper objWrapper = jsonArrayWrapper.getJSONObject(i);
                    ModuleFlag kindergarten = jsonObject2Bean(objWrapper);
                    result.add(kindergarten);
                }
                // The single-object branch below is reached only when "data" did not yield an
                // array.
                return result;
            }
            JsonObjWrapper jsonObject = wrapper.getJSONObject("data");
            // A missing "data" object leaves the list empty.
            if (jsonObject != null) {
                ModuleFlag moduleFlag = jsonObject2Bean(jsonObject);
                result.add(moduleFlag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private ModuleFlag jsonObject2Bean(JsonObjWrapper objWrapper) {
        String id = objWrapper.getString("moduleId");
        // The module's updateTime string becomes its curFlag as-is; no date parsing or conversion
        // is done.
        String curFlag = objWrapper.getString("updateTime");
        ModuleFlag result = new ModuleFlag();
        result.setId(id);
        result.setCurFlag(curFlag);
        return result;
    }

}
