/*
 * Turns a JSON response into a list of recommended resource packages, one for each object under
 * "data". resolveResponse reads the body text through parseText from the base handler. It then
 * takes "data" as an array when getJSONArray gives one, and otherwise as a single object. Each
 * object goes through jsonObj2bean. A JSONException is printed and the list collected so far is
 * returned, so callers get a list, possibly empty, and never an exception from parsing.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.AdRecommandResourcePackage;
import com.milalix.youxt.utils.JsonArrayWrapper;
import com.milalix.youxt.utils.JsonObjWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 获取推荐页课程包列表
 * 
 *
 */
public class GetAdRecommandResourcePackage extends BaseResponseHandler<List<AdRecommandResourcePackage>>{

	@Override
	public List<AdRecommandResourcePackage> resolveResponse(ResponseWrapper myWrapper) {
		List<AdRecommandResourcePackage> adREcommandResourcePackageList = new ArrayList<AdRecommandResourcePackage>();
		String json = parseText(myWrapper);
		try {
			JsonObjWrapper wrapper = new JsonObjWrapper(json);
			JsonArrayWrapper jsonArrayWrapper = wrapper.getJSONArray("data");
			if (jsonArrayWrapper != null) {
				for (int i = 0; i < jsonArrayWrapper.length(); i++) {
					JsonObjWrapper objWrapper = jsonArrayWrapper.getJSONObject(i);
					AdRecommandResourcePackage appwall = jsonObj2bean(objWrapper);
					adREcommandResourcePackageList.add(appwall);
				}
			}else{
				// Fallback for a "data" that is one object: it becomes a one-element list, and
				// when getJSONObject also gives null the list stays empty.
				JsonObjWrapper objWrapper = wrapper.getJSONObject("data");
				if (objWrapper != null) {
					AdRecommandResourcePackage appwall = jsonObj2bean(objWrapper);
					adREcommandResourcePackageList.add(appwall);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return adREcommandResourcePackageList;
	}
	
	/**
	 * Maps one package object to the bean through its constructor; moduleFlag and activityLink are
	 * read with optInt/optString, while the other five fields use getString.
	 */
	private AdRecommandResourcePackage jsonObj2bean(JsonObjWrapper objWrapper){
		String moduleId = objWrapper.getString("moduleId");
		String moduleName = objWrapper.getString("moduleName");
		String remark = objWrapper.getString("remark");
		String resNum = objWrapper.getString("resNum");
		String imageUrl = objWrapper.getString("imgUrl");
		int moduleFlag = objWrapper.optInt("moduleFlag");
		String activityLink = objWrapper.optString("activityLink");
		AdRecommandResourcePackage result = new AdRecommandResourcePackage(moduleId, moduleName, remark, resNum, imageUrl,moduleFlag , activityLink);
		return result;
	}

}
