/*
 * Parses resource search results into a list of ResourceDetail objects. resolveResponse reads
 * "data" as an array and maps every element, or, when no array is returned, maps "data" as a
 * single object. The two branches repeat the same eleven field reads inline. A JSONException is
 * printed and the list built so far is returned, possibly empty.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.utils.JsonArrayWrapper;
import com.milalix.youxt.utils.JsonObjWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 资源搜索
 */
public class ResourceSearchHandler extends BaseResponseHandler<List<ResourceDetail>>
{
    @Override
    public List<ResourceDetail> resolveResponse(ResponseWrapper myWrapper)
    {
        List<ResourceDetail> resourceList = new ArrayList<>();
        String json = parseText(myWrapper);
        // Declared outside both branches but assigned a new object for each element, so list
        // entries never share an instance.
        ResourceDetail detail ;

        try
        {
            JsonObjWrapper wrapper = new JsonObjWrapper(json);
            JsonArrayWrapper jsonArrayWrapper = wrapper.getJSONArray("data");
            if(jsonArrayWrapper!=null)
            {
                for(int i=0;i<jsonArrayWrapper.length();i++)
                {
                    JsonObjWrapper objWrapper=jsonArrayWrapper.getJSONObject(i);

                    String resourceId=objWrapper.getString("resourceID");
                    String type=objWrapper.getString("type");
                    long usedTime = objWrapper.getLong("usedTime");
                    String resourceName=objWrapper.getString("resourceName");
                    String resourceDesc=objWrapper.getString("resourceDesc");
                    String resourceIconId=objWrapper.getString("resourceIcon");
                    // Unlike ResourceDetailListHandler.json2Obj, this reads relationResourceIDs
                    // with getString rather than optString. Only these eleven fields are filled,
                    // and the rest keep ResourceDetail's defaults.
                    String relationResourceIds=objWrapper.getString("relationResourceIDs");
                    double resourceSize=objWrapper.getDouble("resourceSize");
                    String downloadCount=objWrapper.getString("downLoadCount");
                    int markScore=objWrapper.getInt("markScroe");
                    int price=objWrapper.getInt("price");

                    detail = new ResourceDetail();
                    detail.id = resourceId;
                    detail.type = type;
                    detail.usedTime = usedTime;
                    detail.name = resourceName;
                    detail.contentDescription = resourceDesc;
                    detail.imageId = resourceIconId;
                    detail.relevantResourceids = relationResourceIds;
                    // Size is stored as received, without the divide-by-1024 step used in
                    // ResourceDetailListHandler, and downloadCount has no label prefix. The same
                    // fields therefore hold differently formatted values depending on which
                    // handler produced them.
                    detail.size = resourceSize;
                    detail.downloadCount = downloadCount;
                    detail.mark = markScore;
                    detail.price = price;
                    resourceList.add(detail);
                }
                // Returning here means the single-object branch below runs only when "data" is not
                // an array.
                return resourceList;
            }
             JsonObjWrapper jsonObject = wrapper.getJSONObject("data");
             if(jsonObject!=null)
             {
                 String resourceId = jsonObject.getString("resourceID");
                 String type = jsonObject.getString("type");
                 long usedTime = jsonObject.getLong("usedTime");
                 String resourceName = jsonObject.getString("resourceName");
                 String resourceDesc = jsonObject.getString("resourceDesc");
                 String resourceIconId = jsonObject.getString("resourceIcon");
                 // Same mapping as the loop body above, so a change to one branch has to be
                 // repeated in the other.
                 String relationResourceIds = jsonObject.getString("relationResourceIDs");
                 double resourceSize = jsonObject.getDouble("resourceSize");
                 String downloadCount = jsonObject.getString("downLoadCount");
                 int markScore = jsonObject.getInt("markScroe");
                 int price = jsonObject.getInt("price");

                 detail = new ResourceDetail();
                 detail.id = resourceId;
                 detail.type = type;
                 detail.usedTime = usedTime;
                 detail.name = resourceName;
                 detail.contentDescription = resourceDesc;
                 detail.imageId = resourceIconId;
                 detail.relevantResourceids = relationResourceIds;
                 detail.size = resourceSize;
                 detail.downloadCount = downloadCount;
                 detail.mark = markScore;
                 detail.price = price;
                 resourceList.add(detail);
             }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return resourceList;
    }
}
