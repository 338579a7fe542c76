/*
 * Parses a login response into a User, or returns null when a JSONException occurs before the User
 * is built. Every top-level field is read first. Blank id, role, session and status values are
 * then skipped, so the User keeps its defaults for them.
 */
package com.milalix.youxt.net.handler;

import android.text.TextUtils;

import com.milalix.youxt.bean.User;
import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

/**
 * 登录结果分析器
 * 
 */
public class LoginHandler extends BaseResponseHandler<User> {

	@Override
	public User resolveResponse(ResponseWrapper myWrapper) {
		String json = parseText(myWrapper);
		User user = null;
		try {
			JsonObjWrapper jsonParse = new JsonObjWrapper(json);
			// userID, roledID, loginStatus and userInfo are read with getString, and sessionID,
			// loginMessage and lastedLoginDeviceTokens with optString.
			String id = jsonParse.getString("userID");
			String roleId = jsonParse.getString("roledID");
			String status = jsonParse.getString("loginStatus");
			String sessionId = jsonParse.optString("sessionID");
			String message = jsonParse.optString("loginMessage");
			String lastedLoginDeviceTokens = jsonParse.optString("lastedLoginDeviceTokens");
			String userInfo = jsonParse.getString("userInfo");
			if (json != null && !"".equals(json.trim())) {
				user = new User();
				if (id != null && !"".equals(id.trim())) {
					user.userId = id;
				}
				if (roleId != null && !"".equals(roleId.trim())) {
					// roledID and loginStatus arrive as numeric strings and are converted with
					// Integer.valueOf.
					user.roleID = Integer.valueOf(roleId);
				}
				if (sessionId != null && !"".equals(sessionId.trim())) {
					user.sessionId = sessionId;
				}
				if (status != null && !"".equals(status.trim())) {
					user.statusCode = Integer.valueOf(status);
				}
				user.lastedLoginDeviceTokens = lastedLoginDeviceTokens;
				if(userInfo != null && !"".equals(userInfo.trim())){
					// Each comma-separated entry is split on "-": part 0 goes to userIds, and
					// parts 1 to 3 are rejoined. For "a-b-c-d,e-f-g-h", userIds becomes [a, e] and
					// userInfo becomes "b-c-d,f-g-h". Any parts after the fourth are dropped.
					String[] infos = userInfo.split(",");
					user.userIds = new String[infos.length];
					for (int i = 0; i < infos.length; i++) {
						String[] u = infos[i].split("-");
						infos[i] = u[1] + "-" + u[2] + "-" + u[3];
						user.userIds[i] = u[0];
					}
					user.userInfo = TextUtils.join(",", infos);
				}
				user.loginMessage = message;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

}
