/*
 * Builds a User from a login-style response and keeps "userInfo" as the raw string rather than
 * splitting it. A JSONException on any of the five getString reads, including sessionID, returns
 * null.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.User;
import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

public class OpenAuthoriedHandler extends BaseResponseHandler<User> {

	@Override
	public User resolveResponse(ResponseWrapper myWrapper) {
		String json = parseText(myWrapper);
		User user = null;
		try {
			JsonObjWrapper jsonParse = new JsonObjWrapper(json);
			String id = jsonParse.getString("userID");
			String roleId = jsonParse.getString("roledID");
			String status = jsonParse.getString("loginStatus");
			String sessionId = jsonParse.getString("sessionID");
			String userInfo = jsonParse.getString("userInfo");
			if (json != null && !"".equals(json.trim())) {
				user = new User();
				if (id != null && !"".equals(id.trim())) {
					user.userId = id;
				}
				// Non-blank roledID and loginStatus are converted with Integer.valueOf; blank ones
				// leave the User defaults.
				if (roleId != null && !"".equals(roleId.trim())) {
					user.roleID = Integer.valueOf(roleId);
				}
				if (sessionId != null && !"".equals(sessionId.trim())) {
					user.sessionId = sessionId;
				}
				if (status != null && !"".equals(status.trim())) {
					user.statusCode = Integer.valueOf(status);
				}
				// Unlike the blank checks above, an empty userInfo string is still copied.
				if(userInfo != null){
					user.userInfo = userInfo;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

}
