/*
 * Returns the "status" of the first element of the response's "data" array, or -1 when parsing
 * throws a JSONException or NullPointerException.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

public class InspectionCreateKindergartenClassHandler extends BaseResponseHandler<Integer> {

	@Override
	public Integer resolveResponse(ResponseWrapper myWrapper) {
		int result=0;
		String json= parseText(myWrapper);
		try{
			// Any null link in this chain throws a NullPointerException, which the catch turns
			// into -1 alongside JSONException.
			result=new JsonObjWrapper(json).getJSONArray("data").getJSONObject(0).getInt("status");
		}catch(JSONException | NullPointerException e)
		{
			result=-1;
			e.printStackTrace();
		}
		return result;
	}

}
