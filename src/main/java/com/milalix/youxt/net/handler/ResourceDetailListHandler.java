/*
 * Parses a resource-center response into a list of ResourceDetail objects. resolveResponse gets
 * the body text from parseText, then reads the "data" member in one of two ways: as an array,
 * converting each element, or as a single object when no array comes back. Both routes hand each
 * JSON object to the static json2Obj, which builds one ResourceDetail and appends it to the
 * caller's list. A JSONException is printed and the entries already added are returned, so the
 * result may be empty.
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
 * 请求资源中心的资源详情
 */
public class ResourceDetailListHandler extends BaseResponseHandler<List<ResourceDetail>>
{
    @Override
    public List<ResourceDetail> resolveResponse(ResponseWrapper myWrapper)
    {
        // The list is created before parsing so that both the normal exit and the exception path
        // return a list rather than null.
        List<ResourceDetail> detailList = new ArrayList<>();
        String json = parseText(myWrapper);
        try
        {
            JsonObjWrapper wrapper = new JsonObjWrapper(json);
            JsonArrayWrapper jsonArrayWrapper = wrapper.getJSONArray("data");
            if (jsonArrayWrapper != null)
            {
                for (int i = 0; i < jsonArrayWrapper.length(); i++)
                {
                    JsonObjWrapper objWrapper = jsonArrayWrapper.getJSONObject(i);
                    json2Obj(detailList, objWrapper);
                }
                // Returning here keeps an array response from also being read as a single object
                // below.
                return detailList;
            }
            JsonObjWrapper jsonObject = wrapper.getJSONObject("data");
            if (jsonObject != null)
            {
                json2Obj(detailList, jsonObject);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return detailList;
    }

    /**
     * Being public and static, it needs no handler instance. It appends to the passed list instead
     * of returning the object, adding one entry each time it runs to completion.
     */
    public static void json2Obj(List<ResourceDetail> detailList, JsonObjWrapper objWrapper)
    {
        String resourceID = objWrapper.getString("resourceID");
        String type = objWrapper.getString("type");
        long usedTime = objWrapper.getLong("usedTime");
        String resourceName = objWrapper.getString("resourceName");
        String resourceDesc = objWrapper.getString("resourceDesc");
        String resourceIconId = objWrapper.getString("resourceIcon");
        String relationResourceIDs = objWrapper.optString("relationResourceIDs");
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

        String playAddress = objWrapper.getString("playAddress");

        int allowDownload = objWrapper.optInt("allowDownload"); // 是否可以下载标志

        ResourceDetail detail = new ResourceDetail();
        detail.id = resourceID;
        detail.type = type;
        detail.usedTime = usedTime;
        detail.name = resourceName;
        detail.contentDescription = resourceDesc;
        detail.imageId = resourceIconId;
        detail.relevantResourceids = relationResourceIDs;
        // The raw size is divided by 1024 before rounding, so a resourceSize of 2048 is passed on
        // as 2, in the unit named by the trailing note.
        detail.size = CommonUtil.calulateDecimalPoint(resourceSize/1024);//转换为MB
        // The stored value already carries the 热度： label, so a downLoadCount of 35 is stored as
        // 热度：35 rather than as a bare number.
        detail.downloadCount = "热度：" + downLoadCount;
        detail.mark = markScroe;
        detail.price = price;
        detail.creator = creator;
        detail.commentNum = commentNum;
        detail.readNum = readNum;
        detail.uploadTime = uploadTime;
        detail.newPrice = newPrice;
        detail.resourceType = resourceType;
        detail.categoryIDOne = categoryIDOne;
        detail.categoryIDTwo = categoryIDTwo;
        detail.categoryIDThree = categoryIDThree;
        detail.resourceFromClassId = resourceFromClassId;
        detail.resourceFromXuekeId = resourceFromXuekeId;
        detail.resourceFromLaiyuanId = resourceFromLaiyuanId;
        detail.allowDownload = allowDownload;
        detail.playAddress = playAddress;

        // recommandTime is copied only when the read gives a non-null value, so a null read leaves
        // the field at whatever ResourceDetail sets by default.
        if(recommandTime != null)
        {
            detail.recommandTime = recommandTime;
        }
        detailList.add(detail);
    }

}
