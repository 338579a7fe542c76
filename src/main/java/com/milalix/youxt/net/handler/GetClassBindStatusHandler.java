/*
 * Parses the class binding status response into a list of KinderGartenBind beans. The body text
 * from parseText is read as a JSON object. Its "data" is taken as an array when getJSONArray gives
 * one, and otherwise as a single object. Each element goes through json2Obj. Parse failures are
 * printed and the partial list is returned.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.KinderGartenBind;
import com.milalix.youxt.utils.JsonArrayWrapper;
import com.milalix.youxt.utils.JsonObjWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 获取班级绑定状态
 * 
 *
 */
public class GetClassBindStatusHandler extends BaseResponseHandler<List<KinderGartenBind>>{

	@Override
	public List<KinderGartenBind> resolveResponse(
			ResponseWrapper myWrapper) {
		List<KinderGartenBind> kinderGartenBindList = new ArrayList<KinderGartenBind>();
		String json = parseText(myWrapper);
		try {
			JsonObjWrapper wrapper = new JsonObjWrapper(json);
			JsonArrayWrapper jsonArrayWrapper = wrapper.getJSONArray("data");
			if(jsonArrayWrapper!=null){
				for(int i=0;i<jsonArrayWrapper.length();i++){
					JsonObjWrapper objWrapper = jsonArrayWrapper.getJSONObject(i);
					KinderGartenBind kinderGartenBind = json2Obj(objWrapper);
					kinderGartenBindList.add(kinderGartenBind);
				}
			}else{
				// A single-object "data" becomes a one-element list; when this also gives null the
				// list is returned empty.
				JsonObjWrapper jsonObject = wrapper.getJSONObject("data");
				if(jsonObject!=null){
					kinderGartenBindList.add(json2Obj(jsonObject));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return kinderGartenBindList;
	}
	
	/**
	 * Copies the kindergarten ID, name and integer bindStatus onto a new bean through its setters.
	 */
	private KinderGartenBind json2Obj(JsonObjWrapper objWrapper){
		String kindergartenID = objWrapper.getString("kindergartenID");
		String kindergartenName = objWrapper.getString("kindergartenName");
		int bindStatus = objWrapper.getInt("bindStatus");
		KinderGartenBind kinderGartenBind = new KinderGartenBind();
		kinderGartenBind.setKindergartenID(kindergartenID);
		kinderGartenBind.setKindergartenName(kindergartenName);
		kinderGartenBind.setBindStatus(bindStatus);
		return kinderGartenBind;
	}

}
