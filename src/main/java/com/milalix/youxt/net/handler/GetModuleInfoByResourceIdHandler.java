/*
 * Parses a module-info response into TRPInfo beans that carry moduleId, moduleName and remark.
 * resolveResponse reads "data" as an array when getJSONArray gives one and converts each element
 * with jsonObj2Bean. Otherwise the early-return branch handles a single object. A JSONException is
 * printed and the list built so far is returned.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.TRPInfo;
import com.milalix.youxt.utils.JsonArrayWrapper;
import com.milalix.youxt.utils.JsonObjWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetModuleInfoByResourceIdHandler extends BaseResponseHandler<List<TRPInfo>>{
	@Override
	public List<TRPInfo> resolveResponse(ResponseWrapper myWrapper) {
		String json = parseText(myWrapper);
		List<TRPInfo> result = new ArrayList<TRPInfo>();
		try {
			JsonObjWrapper wrapper;
			wrapper = new JsonObjWrapper(json);
			JsonArrayWrapper jsonArrayWrapper = wrapper.getJSONArray("data");
			// A non-array "data" is treated as one object and returned at once as a one-element
			// list, or as an empty list when "data" is absent.
			if(jsonArrayWrapper == null){
				JsonObjWrapper dataObj = wrapper.getJSONObject("data");
				if(dataObj != null){
					result.add(jsonObj2Bean(dataObj));
				}
				return result;
			}
			// Elements are added in array order, so the result keeps the order of the response.
			for(int i=0;i<jsonArrayWrapper.length();i++){
				JsonObjWrapper objWrapper = jsonArrayWrapper.getJSONObject(i);
				TRPInfo packageInfoDetail = jsonObj2Bean(objWrapper);
				result.add(packageInfoDetail);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Builds one TRPInfo from the three string fields through its constructor.
	 */
	private TRPInfo jsonObj2Bean(JsonObjWrapper objWrapper){
		String moduleId = objWrapper.getString("moduleId");
		String moduleName = objWrapper.getString("moduleName");
		String remark = objWrapper.getString("remark");
		TRPInfo packageInfoDetail = new TRPInfo(moduleId, moduleName, remark);
		return packageInfoDetail;
	}
}
