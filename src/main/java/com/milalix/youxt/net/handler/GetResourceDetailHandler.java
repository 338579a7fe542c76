/*
 * Maps one resource detail JSON object into a ResourceDetail; the fields are read from the top
 * level of the body, with no "data" wrapper. Every value is read before the first assignment to
 * detail. If a read throws a JSONException, it is printed and detail is returned with only its
 * starting field values. The method returns a ResourceDetail object in every case, never null.
 * Several response keys differ from the bean field names; for example, "grade" goes to
 * resourceFromClass and "publisher" goes to resourceFromLaiyuan.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

/**
 * 获取资源详情
 * 
 *
 */
public class GetResourceDetailHandler extends BaseResponseHandler<ResourceDetail>{
	@Override
	public ResourceDetail resolveResponse(ResponseWrapper myWrapper) {
		ResourceDetail detail = new ResourceDetail();
		String json = parseText(myWrapper);
		try {
			JsonObjWrapper objWrapper = new JsonObjWrapper(json);
			String resourceID = objWrapper.getString("resourceID");
			//课程类型
			String  type = objWrapper.optString("type");
			//课程使用时长
			long usedTime = objWrapper.getLong("usedTime");
			String resourceName = objWrapper.getString("resourceName");
			String resourceDesc = objWrapper.getString("resourceDesc");
			String resourceIconId =objWrapper.getString("resourceIcon"); 
			String relationResourceIDs =objWrapper.getString("relationResourceIDs"); 
			//返回值是kb
			double resourceSize =objWrapper.getDouble("resourceSize"); 
			String downLoadCount =objWrapper.getString("downLoadCount"); 
			int markScroe =objWrapper.getInt("markScroe"); 
			int price =objWrapper.getInt("price"); 
			int  isServer =objWrapper.getInt("isServer");  
			String recommandTime =objWrapper.getString("recommandTime");
			String commentNum =objWrapper.getString("commentNum"); 
			String readNum =objWrapper.getString("readNum"); 
			String creator= objWrapper.getString("creator");
			long uploadTime= objWrapper.getLong("uploadTime");
			int newPrice = objWrapper.getInt("newPrice");
			String resourceType = objWrapper.getString("resourceType");
			String resourceFromClass = objWrapper.getString("grade");
			String resourceFromCebie = objWrapper.getString("volume");
			String resourceFromLaiyuan = objWrapper.getString("publisher");
			String resourceFromXueke = objWrapper.getString("subject");
			String categoryIDOne = objWrapper.getString("firstCategoryId");
			String categoryIDTwo = objWrapper.getString("secondCategoryId");
			String categoryIDThree = objWrapper.getString("thirdCategoryId");
			String resourceFromClassId = objWrapper.getString("classCategoryId");
			// The key is read as spelled, subjetCagegoryId, and is stored in resourceFromXuekeId.
			String resourceFromXuekeId = objWrapper.getString("subjetCagegoryId");
			String resourceFromLaiyuanId = objWrapper.getString("originCategoryId");
			String playAddress = objWrapper.getString("playAddress");
			detail.id =resourceID ;
			detail.type = type;
			detail.usedTime = usedTime;
			detail.name = resourceName;
			detail.contentDescription = resourceDesc;
			detail.imageId= resourceIconId;
			detail.relevantResourceids = relationResourceIDs;
			// Divides the kilobyte size by 1024 before passing it to
			// CommonUtil.calulateDecimalPoint; for example, 2048 gives 2.0 going into that call.
			detail.size = CommonUtil.calulateDecimalPoint(resourceSize/1024.0);
			detail.downloadCount = downLoadCount;
			detail.mark = markScroe;
			detail.price = price;
			detail.isServer = isServer;
			// recommandTime is assigned only when it is not null, so a null read leaves the bean's
			// existing value in place.
			if(recommandTime!=null){
				detail.recommandTime = recommandTime;
			}
			detail.commentNum = commentNum;
			detail.readNum = readNum;
			detail.creator = creator;
			detail.uploadTime = uploadTime;
			detail.newPrice = newPrice;
			detail.resourceType = resourceType;
			detail.resourceFromClass = resourceFromClass;
			detail.resourceFromCebie = resourceFromCebie;
			detail.resourceFromLaiyuan = resourceFromLaiyuan;
			detail.resourceFromXueke = resourceFromXueke;
			detail.categoryIDOne = categoryIDOne;
			detail.categoryIDTwo = categoryIDTwo;
			detail.categoryIDThree = categoryIDThree;
			detail.resourceFromClassId = resourceFromClassId;
			detail.resourceFromXuekeId = resourceFromXuekeId;
			detail.resourceFromLaiyuanId = resourceFromLaiyuanId;
			detail.playAddress = playAddress;
		} catch (JSONException e) {
			e.printStackTrace();
		} 	
		return detail;
	}
}
