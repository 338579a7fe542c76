/*
 * Parses promoted-product categories into ResourceCategory beans holding an ID, a name and
 * hasChildren. Only an array "data" is read, element by element in order. A JSONException is
 * printed and the partial list is returned.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.ResourceCategory;
import com.milalix.youxt.utils.JsonArrayWrapper;
import com.milalix.youxt.utils.JsonObjWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 推广产品类别
 * 
 *
 */
public class GetResourceCategoryListHandler extends BaseResponseHandler<List<ResourceCategory>>{

	@Override
	public List<ResourceCategory> resolveResponse(
			ResponseWrapper myWrapper) {
		List<ResourceCategory> resourceCategoryList = new ArrayList<ResourceCategory>();
		String json = parseText(myWrapper);
		try {
			JsonObjWrapper wrapper = new JsonObjWrapper(json);
			JsonArrayWrapper jsonArrayWrapper = wrapper.getJSONArray("data");
			// A missing or non-array "data" yields an empty list.
			if (jsonArrayWrapper == null) {
				return resourceCategoryList;
			}
			for(int i=0;i<jsonArrayWrapper.length();i++){
				JsonObjWrapper objWrapper = jsonArrayWrapper.getJSONObject(i);
				String categoryID = objWrapper.getString("categoryID");
				String categoryName = objWrapper.getString("name");
				// hasChildren is read for every element and stored as the raw integer from the
				// response.
				int hasChildren = objWrapper.getInt("hasChildren");
				ResourceCategory category = new ResourceCategory();
				category.categoryID = categoryID;
				category.name =categoryName;
				category.hasChildren = hasChildren;
				resourceCategoryList.add(category);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resourceCategoryList;
	}

}
