package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.Area;
import com.milalix.youxt.utils.JsonArrayWrapper;
import com.milalix.youxt.utils.JsonObjWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 获取地区列表
 */
public class AreasHandler extends BaseResponseHandler<List<Area>> {

    /**
     * Accepts "data" as an array or as one object and always returns a list. The list is empty
     * if parsing fails first or "data" is missing or null.
     */
    @Override
    public List<Area> resolveResponse(ResponseWrapper myWrapper) {
        List<Area> areaList = new ArrayList<Area>();

        String json = parseText(myWrapper);

        try {
            JsonObjWrapper wrapper = new JsonObjWrapper(json);

            JsonArrayWrapper jsonArrayWrapper = wrapper.getJSONArray("data");
            // A null array means "data" holds one area object, or no data at all.
            if (jsonArrayWrapper != null) {
                for (int i = 0; i < jsonArrayWrapper.length(); i++) {
                    JsonObjWrapper objWrapper = jsonArrayWrapper.getJSONObject(i);
                    Area area = jsonObj2bea(objWrapper);
                    areaList.add(area);
                }
                return areaList;
            }

            JsonObjWrapper objWrapper = wrapper.getJSONObject("data");
            if (objWrapper != null) {
                Area area = jsonObj2bea(objWrapper);
                areaList.add(area);
            }

        } catch (JSONException e) {
            // On a parse error, the areas read before the failure are kept.
            e.printStackTrace();
        }

        return areaList;
    }

    private Area jsonObj2bea(JsonObjWrapper objWrapper) {
        int areaType = objWrapper.getInt("areaType");
        String areaId = objWrapper.getString("areaID");
        String areaName = objWrapper.getString("areaName");
        // hasChildren is required, so a missing key throws out of this method.
        boolean hasChildren = objWrapper.getBoolean("hasChildren");

        Area area = new Area();
        area.areaID = areaId;
        area.areaName = areaName;
        area.areaType = areaType;
        area.hasChildren = hasChildren;
        return area;
    }

}
