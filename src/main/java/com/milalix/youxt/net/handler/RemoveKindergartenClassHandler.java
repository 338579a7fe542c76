/*
 * Reads the status of the first "data" element of a class-removal response.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

/**
 * 删除班级分析器
 * 
 */
public class RemoveKindergartenClassHandler extends BaseResponseHandler<Integer> {

	/**
	 * Returns the status of the first "data" element; -1 means a parse failure.
	 */
	@Override
	public Integer resolveResponse(ResponseWrapper myWrapper) {
		// Both catches leave this value, so a null "data" array or element gives the same result
		// as a JSONException.
		int status = -1;
		String json = parseText(myWrapper);
		try {
			JsonObjWrapper jsonParse = new JsonObjWrapper(json).getJSONArray("data").getJSONObject(0);
			status = jsonParse.getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return status;
	}

}
