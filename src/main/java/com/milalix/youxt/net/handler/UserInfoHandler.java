/*
 * Builds a User from the first element of the response's "data" array. All fields are read first
 * and then copied into a new User. A JSONException or NullPointerException is printed and the
 * current value of user is returned, so a failure before construction yields null, which callers
 * must allow for.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.User;
import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

/**
 * 获取用户信息
 */

public class UserInfoHandler extends BaseResponseHandler<User>
{
    @Override
    public User resolveResponse(ResponseWrapper myWrapper) {
        String json = parseText(myWrapper);
        User user = null;
        try {
            JsonObjWrapper data = new JsonObjWrapper(json);
            // Only index 0 is used, and any further array elements are ignored. If getJSONArray
            // returns null, the NullPointerException from this call is caught below and null is
            // returned.
            JsonObjWrapper jsonParse = data.getJSONArray("data").getJSONObject(0);
            int bindStatus = jsonParse.optInt("bindStatus");
            String bindreason = jsonParse.optString("bindreason");
            String birthday = jsonParse.getString("birthday");
            String className = jsonParse.optString("className");
            String classType = jsonParse.optString("classType");
            String corn = jsonParse.getString("corn");
            String email = jsonParse.getString("email");
            String growth = jsonParse.getString("growth");
            String headImgPath = jsonParse.getString("headImgPath");
            String integral = jsonParse.getString("integral");
            String kindtrateName = jsonParse.getString("kindtrateName");
            String nickName = jsonParse.getString("nickName");
            String phoneNumber = jsonParse.getString("phoneNumber");
            int roleID = jsonParse.optInt("roleID");

            user = new User();
            user.birthday = birthday;
            user.className = className;
            user.corn = corn;
            user.growth = growth;
            user.headImgPath = headImgPath;
            user.integral = integral;
            user.kindtrateName = kindtrateName;
            user.nickName = nickName;
            user.phoneNumber = phoneNumber;
            user.email = email;
            user.bindStatus = bindStatus;
            user.bindreason = bindreason;
            user.classType = classType;
            user.roleID = roleID;

            // These two reads run after user is assigned, so a failure here returns a partly
            // filled User instead of null.
            user.classId = jsonParse.optString("classId");
            user.kindergartenId = jsonParse.optInt("kindergartenId");


        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return user;
    }
}
