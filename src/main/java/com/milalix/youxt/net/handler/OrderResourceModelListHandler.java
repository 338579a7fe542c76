/*
 * Converts the "data" array of subscribed module entries into ResourceModel beans and renames
 * fields along the way: moduleId to id, moduleImageId to imageId, updateFileCount to updateNumber
 * and isSubscribe to isOrder. A null array or any failing read ends the loop and returns the
 * models parsed so far.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.ResourceModel;
import com.milalix.youxt.utils.JsonArrayWrapper;
import com.milalix.youxt.utils.JsonObjWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 已订的模块资源列表
 * 
 */
public class OrderResourceModelListHandler extends
		BaseResponseHandler<List<ResourceModel>> {

	@Override
	public List<ResourceModel> resolveResponse(ResponseWrapper myWrapper) {
		List<ResourceModel> modelList = new ArrayList<ResourceModel>();
		String json = parseText(myWrapper);
		try {
			JsonObjWrapper jsonParse = new JsonObjWrapper(json);
			JsonArrayWrapper jsonArrayWrapper = jsonParse.getJSONArray("data");
			// With a null array, length() throws a NullPointerException, which is caught below and
			// gives an empty list.
			for (int i = 0; i < jsonArrayWrapper.length(); i++) {
				JsonObjWrapper objWrapper = jsonArrayWrapper.getJSONObject(i);
				String moduleId = objWrapper.getString("moduleId");
				String moduleName = objWrapper.getString("moduleName");
				String moduleImageId = objWrapper.getString("moduleImageId");
				int updateFileCount = objWrapper.getInt("updateFileCount");
				int position = objWrapper.getInt("position");
				boolean isSubscribe = objWrapper.getBoolean("isSubscribe");
				int type = objWrapper.getInt("type");
				ResourceModel model = new ResourceModel();
				model.id = moduleId;
				model.name = moduleName;
				model.imageId = moduleImageId;
				model.updateNumber = updateFileCount;
				model.position = position;
				model.isOrder = isSubscribe;
				model.type = type;
				// moduleFlag is the only field read with optInt.
				model.moduleFlag = objWrapper.optInt("moduleFlag");
				modelList.add(model);
			}
		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
		}
		return modelList;
	}
}
