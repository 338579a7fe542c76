/*
 * Reports whether the server accepted a resource-use notification, returning true only when the
 * top-level "status" is 0.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

/**
 * 通知服务器使用资源的结果分析器
 * 
 */
public class NotifyServerUseResourceHandler extends BaseResponseHandler<Boolean> {

	@Override
	public Boolean resolveResponse(ResponseWrapper myWrapper) {
		// Any other status, or a JSONException, leaves this false default.
		Boolean result=false;
		String json = parseText(myWrapper);
		try {
			JsonObjWrapper jsonParse = new JsonObjWrapper(json);
			int status = jsonParse.getInt("status");
			if (status == 0) {
				result=true;
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
