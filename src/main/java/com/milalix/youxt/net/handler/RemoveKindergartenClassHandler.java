package com.milalix.youxt.net.handler;

import android.os.Message;

import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

/**
 * 删除班级分析器
 * 
 */
public class RemoveKindergartenClassHandler extends BaseResponseHandler<Message> {

	/**
	 * what 4 means parsed, with the status in arg1 and the message in obj; what -1 means failure,
	 * with the exception message in obj.
	 */
	@Override
	public Message resolveResponse(ResponseWrapper myWrapper) {
		// A new Message is built instead of one from Message.obtain, so it is not taken from the
		// pool.
		Message msg = new Message();
		String json = parseText(myWrapper);
		try {
			JsonObjWrapper jsonParse = new JsonObjWrapper(json).getJSONArray("data").getJSONObject(0);
			int status = jsonParse.getInt("status");
			String message = jsonParse.getString("message");
			msg.what = 4;
			msg.arg1 = status;
			msg.obj = message;
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = -1;
			msg.obj = e.getMessage();
		}
		return msg;
	}

}
