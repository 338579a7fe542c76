/*
 * Maps the "registerStatus" integer of a registration response to its string form.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

/**
 * 注册接口 查询其他
 * 
 */
public class RegisterInputHandler extends BaseResponseHandler<String> {

	@Override
	public String resolveResponse(ResponseWrapper myWrapper) {
		// Statuses 0 to 5 become "0" to "5". Any other value, or a JSONException, keeps this "0"
		// default, so status 0 and a failure look the same.
		String result="0";
		String json = parseText(myWrapper);
		try {
			JsonObjWrapper jsonParse = new JsonObjWrapper(json);
			int status = jsonParse.getInt("registerStatus");
			if (status == 0) {
				result = "0";
			} else if (status == 1) {
				result = "1";
			} else if (status == 2) {
				result = "2";
			} else if (status == 3) {
				result = "3";
			} else if (status == 4) {
				result = "4";
			} else if( status == 5){
				result ="5";
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
