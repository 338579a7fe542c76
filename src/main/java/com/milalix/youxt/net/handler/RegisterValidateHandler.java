/*
 * Turns the "validateStatus" of a verification-code check into "0", "1" or "2".
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

/**
 * 注册接口判断 判断验证码是否正确
 * 
 */
public class RegisterValidateHandler extends BaseResponseHandler<String> {

	@Override
	public String resolveResponse(ResponseWrapper myWrapper) {
		// The default is "1", so unknown statuses and a JSONException both read like status 1.
		String result="1";
		String json = parseText(myWrapper);
		try {
			JsonObjWrapper jsonParse = new JsonObjWrapper(json);
			int status = jsonParse.getInt("validateStatus");
			if (status == 0) {
				result = "0";
			} else if (status == 1) {
				result = "1";
			} else if (status == 2) {
				result = "2";
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
