/*
 * Builds a list of classify categories from the "data" of a JSON response. It accepts either an
 * array of category objects or a single object. A JSONException is printed and the list gathered
 * until then is returned.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.ClassifyResourceCategory;
import com.milalix.youxt.utils.JsonArrayWrapper;
import com.milalix.youxt.utils.JsonObjWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 分类课程类别
 * 
 *
 */
public class GetClassifyResourceCategoryListHandler extends BaseResponseHandler<List<ClassifyResourceCategory>>{

	@Override
	public List<ClassifyResourceCategory> resolveResponse(
			ResponseWrapper myWrapper) {
		List<ClassifyResourceCategory> resourceCategoryList = new ArrayList<ClassifyResourceCategory>();
		String json = parseText(myWrapper);
		try {
			JsonObjWrapper wrapper = new JsonObjWrapper(json);
			JsonArrayWrapper jsonArrayWrapper = wrapper.getJSONArray("data");
			if(jsonArrayWrapper!=null){
				for(int i=0;i<jsonArrayWrapper.length();i++){
					JsonObjWrapper objWrapper = jsonArrayWrapper.getJSONObject(i);
					// Array elements set only categoryID and name; hasChildren is not read in this
					// branch, so it keeps whatever value the bean starts with.
					String categoryID = objWrapper.getString("categoryID");
					String categoryName = objWrapper.getString("name");
					ClassifyResourceCategory category = new ClassifyResourceCategory();
					category.categoryID = categoryID;
					category.name =categoryName;
					resourceCategoryList.add(category);
				}
			}else{
				JsonObjWrapper jsonObject =  wrapper.getJSONObject("data");
				if(jsonObject!=null){
					String categoryID = jsonObject.getString("categoryID");
					String categoryName = jsonObject.getString("name");
					// Unlike the array branch, the single-object branch also reads hasChildren.
					int hasChildren = jsonObject.getInt("hasChildren");
					ClassifyResourceCategory category = new ClassifyResourceCategory();
					category.categoryID = categoryID;
					category.name =categoryName;
					category.hasChildren = hasChildren;
					resourceCategoryList.add(category);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resourceCategoryList;
	}

}
