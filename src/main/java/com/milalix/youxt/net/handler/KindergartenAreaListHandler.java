/*
 * Turns a kindergarten response into a list of Kindergarten beans and accepts "data" either as a
 * single object or as an array. resolveResponse picks the shape, and jsonObject2Bean maps each
 * JSON object to a bean, so both shapes share one field mapping. On a JSONException or
 * NullPointerException, the entries parsed so far are returned.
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
public class KindergartenAreaListHandler extends BaseResponseHandler<List<Kindergarten>> {

	@Override
	public List<Kindergarten> resolveResponse(ResponseWrapper myWrapper) {
		List<Kindergarten> kindergartenList = new ArrayList<Kindergarten>();
		String json = parseText(myWrapper);
		try {
			JsonObjWrapper wrapper =new JsonObjWrapper(json);
			JsonObjWrapper objWrapper = wrapper.getJSONObject("data");
			// The object shape is tried first, and the array shape is read only when it is null. A
			// null array there throws a NullPointerException and ends with an empty list.
			if(objWrapper!=null){
				kindergartenList.add(jsonObject2Bean(objWrapper));
			}else {
				JsonArrayWrapper array = wrapper.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JsonObjWrapper item = array.getJSONObject(i);
					kindergartenList.add(jsonObject2Bean(item));
				}
			}
		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
		}
		return kindergartenList;
	}
	
	/**
	 * Copies bindStatus, kindergartenName and kindergartenID through get accessors and address
	 * through optString, so address is the only field read with an opt accessor.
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
