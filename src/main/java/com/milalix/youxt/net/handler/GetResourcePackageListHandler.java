/*
 * Parses a resource package response into a list of ResourcePackageData. The "data" field is read
 * first as an array, and each element becomes one package. If no array comes back, "data" is read
 * as a single object and gives a one-element list. A JSONException is printed and the packages
 * parsed so far are returned, so the result is a possibly empty list, not null.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.utils.JsonArrayWrapper;
import com.milalix.youxt.utils.JsonObjWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 获取资源包列表分析器
 */
public class GetResourcePackageListHandler extends
		BaseResponseHandler<List<ResourcePackageData>> {

	@Override
	public List<ResourcePackageData> resolveResponse(ResponseWrapper myWrapper) {
		List<ResourcePackageData> resourcePackageList = new ArrayList<ResourcePackageData>();
		String json = parseText(myWrapper);
		try {
			JsonObjWrapper wrapper = new JsonObjWrapper(json);
			JsonArrayWrapper jsonArrayWrapper = wrapper.getJSONArray("data");
			// A null array sends parsing to the single-object branch below, so a response whose
			// "data" is one object still yields a list.
			if (jsonArrayWrapper != null) {
				for (int i = 0; i < jsonArrayWrapper.length(); i++) {
					JsonObjWrapper objWrapper = jsonArrayWrapper
							.getJSONObject(i);
					// resourcePackageId, name and hasOrder are read with get accessors, while
					// moduleFlag and resourceTotal go through optInt.
					int packsgeID = objWrapper.getInt("resourcePackageId");
					String packageName = objWrapper.getString("name");
					int hasOrder = objWrapper.getInt("hasOrder");
					ResourcePackageData resourcePackage = new ResourcePackageData();
					resourcePackage.resourcePackageId = packsgeID;
					resourcePackage.name = packageName;
					resourcePackage.hasOrder = hasOrder;
					resourcePackage.moduleFlag = objWrapper.optInt("moduleFlag");
					resourcePackage.resourceTotal = objWrapper.optInt("resourceTotal");
					resourcePackageList.add(resourcePackage);
				}
				// Returning here skips the object branch, so the array alone decides the result;
				// an empty array gives an empty list.
				return resourcePackageList;
			} else {
				JsonObjWrapper objWrapper = wrapper.getJSONObject("data");
				// If "data" is neither an array nor an object, the list stays empty.
				if(objWrapper != null){
					int packsgeID = objWrapper.getInt("resourcePackageId");
					String packageName = objWrapper.getString("name");
					int hasOrder = objWrapper.getInt("hasOrder");
					ResourcePackageData resourcePackage = new ResourcePackageData();
					resourcePackage.resourcePackageId = packsgeID;
					resourcePackage.name = packageName;
					resourcePackage.hasOrder = hasOrder;
					resourcePackage.moduleFlag = objWrapper.optInt("moduleFlag");
					resourcePackage.resourceTotal = objWrapper.optInt("resourceTotal");
					resourcePackageList.add(resourcePackage);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resourcePackageList;
	}

}
