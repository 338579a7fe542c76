/*
 * Returns the top-level "rechargeAppStatus" integer of a recharge response, or -1 if a
 * JSONException stops the read.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

public class RechargeHandler extends BaseResponseHandler<Integer> {

	@Override
	public Integer resolveResponse(ResponseWrapper myWrapper) {
		String json = parseText(myWrapper);
		int state = -1;
		try {
			JsonObjWrapper jsonParse = new JsonObjWrapper(json);
			state = jsonParse.getInt("rechargeAppStatus");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}

}
