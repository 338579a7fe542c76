/*
 * Turns a resource-list reply into ResourceDetail objects and keeps only those whose allowDownload
 * flag is non-zero. resolveResponse accepts "data" as an array or, when no array comes back, as
 * one object, and passes each object to json2Obj. json2Obj builds the bean and appends it to the
 * list it is given instead of returning it. Because json2Obj is public and static, it can fill any
 * list without a handler instance, applying the same filter.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.JsonArrayWrapper;
import com.milalix.youxt.utils.JsonObjWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 获取允许下载的资源详情列表
 */
public class AllowDownloadResourceDetailListHandler extends BaseResponseHandler<List<ResourceDetail>> {

    @Override
    public List<ResourceDetail> resolveResponse(ResponseWrapper myWrapper) {
        List<ResourceDetail> resourceDetailList = new ArrayList<ResourceDetail>();

        String json = parseText(myWrapper);

        try {
            JsonObjWrapper wrapper = new JsonObjWrapper(json);

            JsonArrayWrapper jsonArrayWrapper = wrapper.getJSONArray("data");
            if (jsonArrayWrapper != null) {
                for (int i = 0; i < jsonArrayWrapper.length(); i++) {
                    JsonObjWrapper objWrapper = jsonArrayWrapper.getJSONObject(i);
                    json2Obj(resourceDetailList, objWrapper);
                }
                // An array ends parsing here. The single-object branch below runs only when no
                // array was returned.
                return resourceDetailList;
            }

            JsonObjWrapper jsonObject = wrapper.getJSONObject("data");
            if (jsonObject != null) {
                json2Obj(resourceDetailList, jsonObject);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // After a JSONException the list keeps whatever was added before the failure.
        return resourceDetailList;
    }

    /**
     * Adds at most one entry to resourceDetailList: the bean for objWrapper, and only when its
     * allowDownload value is non-zero.
     */
    public static void json2Obj(List<ResourceDetail> resourceDetailList, JsonObjWrapper objWrapper) {
        String resourceID = objWrapper.getString("resourceID");
        String type = objWrapper.getString("type");
        long usedTime = objWrapper.getLong("usedTime");
        String resourceName = objWrapper.getString("resourceName");
        String resourceDesc = objWrapper.getString("resourceDesc");
        String resourceIconId = objWrapper.getString("resourceIcon");
        String relationResourceIDs = objWrapper.getString("relationResourceIDs");

        double resourceSize = objWrapper.getDouble("resourceSize");
        String downLoadCount = objWrapper.getString("downLoadCount");
        int markScroe = objWrapper.getInt("markScroe");
        int price = objWrapper.getInt("price");
        String recommandTime = objWrapper.getString("recommandTime");

        String commentNum = objWrapper.getString("commentNum");
        String readNum = objWrapper.getString("readNum");
        String creator = objWrapper.getString("creator");
        long uploadTime = objWrapper.getLong("uploadTime");
        int newPrice = objWrapper.getInt("newPrice");
        String resourceType = objWrapper.getString("resourceType");

        String categoryIDOne = objWrapper.getString("firstCategoryId");
        String categoryIDTwo = objWrapper.getString("secondCategoryId");
        String categoryIDThree = objWrapper.getString("thirdCategoryId");

        String resourceFromClassId = objWrapper.getString("classCategoryId");
        String resourceFromXuekeId = objWrapper.getString("subjetCagegoryId");
        String resourceFromLaiyuanId = objWrapper.getString("originCategoryId");

        // Unlike the fields above, this one is read with optInt. A resulting value of 0 keeps the
        // item out of the list at the end of this method.
        int allowDownload = objWrapper.optInt("allowDownload");

        ResourceDetail appwall = new ResourceDetail();
        appwall.id = resourceID;
        appwall.type = type;
        appwall.usedTime = usedTime;
        appwall.name = resourceName;
        appwall.contentDescription = resourceDesc;
        appwall.imageId = resourceIconId;
        appwall.relevantResourceids = relationResourceIDs;

        // The raw size is divided by 1024 before CommonUtil rounds it. For example, a resourceSize
        // of 3072 becomes 3.0 before calulateDecimalPoint is applied.
        appwall.size = CommonUtil.calulateDecimalPoint(resourceSize / 1024);
        // The count is stored as display text with a suffix appended, so "12" becomes "12次下载".
        appwall.downloadCount = downLoadCount + "次下载";
        appwall.mark = markScroe;
        appwall.price = price;
        appwall.creator = creator;
        appwall.commentNum = commentNum;
        appwall.readNum = readNum;
        appwall.uploadTime = uploadTime;
        appwall.newPrice = newPrice;
        appwall.resourceType = resourceType;
        appwall.categoryIDOne = categoryIDOne;
        appwall.categoryIDTwo = categoryIDTwo;
        appwall.categoryIDThree = categoryIDThree;
        appwall.resourceFromClassId = resourceFromClassId;
        appwall.resourceFromXuekeId = resourceFromXuekeId;
        appwall.resourceFromLaiyuanId = resourceFromLaiyuanId;
        appwall.allowDownload = allowDownload;
        // recommandTime is copied only when it is non-null; otherwise the bean keeps its own
        // default.
        if (recommandTime != null) {
            appwall.recommandTime = recommandTime;
        }

        // Beans with allowDownload 0 are built but never added, so the list can end up shorter
        // than the array, or empty.
        if (appwall.allowDownload != 0) {
            resourceDetailList.add(appwall);
        }
    }

}
