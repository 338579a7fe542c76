/*
 * Extracts the "status" of the first "data" element of the create-kindergarten response as an
 * Integer.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

/**
 * 创建幼儿园结果分析器，解析失败时返回 -1
 * 
 */
public class InspectionCreateKindergartenHandler extends
		BaseResponseHandler<Integer> {

	@Override
	public Integer resolveResponse(ResponseWrapper myWrapper) {
		// The initial 0 is always overwritten, either by the parsed status or by -1 in the catch.
		int result = 0;
		String json = parseText(myWrapper);
		try {
			JsonObjWrapper jsonParse = new JsonObjWrapper(json);
			// A null "data" array or element raises a NullPointerException, which the catch maps
			// to -1 just like a JSONException.
			result=jsonParse.getJSONArray("data").getJSONObject(0).getInt("status");

		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
			result=-1;
		}
		return result;

	}

}
