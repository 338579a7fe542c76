/*
 * Builds a Kindergarten list from a response whose "data" object carries its own "status" and a
 * nested "data" array. Entries are added only when that status is 1; otherwise the list stays
 * empty. Failures are printed and whatever was parsed is returned, so the result is never null.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.Kindergarten;
import com.milalix.youxt.utils.JsonArrayWrapper;
import com.milalix.youxt.utils.JsonObjWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 获取幼儿园列表分析器
 *
 */
public class KindergartenListHandler extends BaseResponseHandler<List<Kindergarten>> {

	@Override
	public List<Kindergarten> resolveResponse(ResponseWrapper myWrapper) {
		List<Kindergarten> kindergartenList = new ArrayList<Kindergarten>();
		String json = parseText(myWrapper);
		try {
			JsonObjWrapper object =new JsonObjWrapper(json);
			JsonObjWrapper wrapper= object.getJSONObject("data");
			// A null outer "data" object throws a NullPointerException here and yields an empty
			// list.
			if(wrapper.getInt("status")==1){
				JsonArrayWrapper array =wrapper.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JsonObjWrapper item=array.getJSONObject(i);
					kindergartenList.add(jsonObject2Bean(item));
				}

			}
		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
		}
		return kindergartenList;
	}
	
	/**
	 * Maps one array item, reading address through optString and the other three fields through
	 * get accessors.
	 */
	private Kindergarten jsonObject2Bean(JsonObjWrapper objWrapper){
		int bindStatus = objWrapper.getInt("bindStatus");
		String kindergartenName = objWrapper.getString("kindergartenName");
		int kindergartenID = objWrapper.getInt("kindergartenID");
		String address = objWrapper.optString("address");
		Kindergarten kindergarten = new Kindergarten();
		kindergarten.kindergartenID = kindergartenID;
		kindergarten.bindStatus = bindStatus;
		kindergarten.kindergartenName = kindergartenName;
		kindergarten.address = address;
		return kindergarten;
		
	}

}
