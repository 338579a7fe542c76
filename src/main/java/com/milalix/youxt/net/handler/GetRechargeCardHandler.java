/*
 * Reads recharge card entries into recharingCenter beans, each holding an id, a name and a number
 * as strings. "data" is handled as an array of such objects when getJSONArray gives one. Otherwise
 * it is handled as a single object that produces a one-element list. Both branches copy the same
 * three fields, so a field change must be made in both. A JSONException is printed and the list
 * gathered so far is returned.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.recharingCenter;
import com.milalix.youxt.utils.JsonArrayWrapper;
import com.milalix.youxt.utils.JsonObjWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 获取充值卡信息handler
 * 
 *
 */
public class GetRechargeCardHandler extends BaseResponseHandler<List<recharingCenter>>{

	@Override
	public List<recharingCenter> resolveResponse(ResponseWrapper myWrapper) {

		List<recharingCenter> recharingCenterList = new ArrayList<recharingCenter>();
		String json = parseText(myWrapper);
		try {
			JsonObjWrapper wrapper = new JsonObjWrapper(json);
			JsonArrayWrapper jsonArrayWrapper = wrapper.getJSONArray("data");
			if(jsonArrayWrapper!=null){
				for(int i=0;i<jsonArrayWrapper.length();i++){
					JsonObjWrapper objWrapper = jsonArrayWrapper.getJSONObject(i);
					String recharingId = objWrapper.getString("recharingId");
					String recharingName = objWrapper.getString("recharingName");
					String recharingNum =  objWrapper.getString("recharingNum");
					recharingCenter recharingCenter = new recharingCenter();
					recharingCenter.setRecharingId(recharingId);
					recharingCenter.setRecharingName(recharingName);
					recharingCenter.setRecharingNum(recharingNum);
					recharingCenterList.add(recharingCenter);
				}
			}else{
				// Single-object fallback; when getJSONObject also gives null the list is returned
				// empty.
				JsonObjWrapper jsonObject =  wrapper.getJSONObject("data");
				if(jsonObject!=null){
					String recharingId = jsonObject.getString("recharingId");
					String recharingName = jsonObject.getString("recharingName");
					String recharingNum = jsonObject.getString("recharingNum");
					recharingCenter  recharingCenter = new recharingCenter();
					recharingCenter.setRecharingId(recharingId);
					recharingCenter.setRecharingName(recharingName);
					recharingCenter.setRecharingNum(recharingNum);
					recharingCenterList.add(recharingCenter);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return recharingCenterList;
	}

}
