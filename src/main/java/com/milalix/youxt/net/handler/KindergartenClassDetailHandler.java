/*
 * Loads a class's details from the first "data" element into the shared Kindergarten and
 * KindergartenClass singletons instead of returning them. The return value is only a status: null
 * on success, a fixed message when status is not 1, or the exception message when parsing fails.
 * Callers read the singletons after a null result.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.Kindergarten;
import com.milalix.youxt.bean.KindergartenClass;
import com.milalix.youxt.bean.User;
import com.milalix.youxt.utils.JsonArrayWrapper;
import com.milalix.youxt.utils.JsonObjWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 班级详情分析器，成功时返回 null，否则返回错误信息
 * 
 */
public class KindergartenClassDetailHandler extends BaseResponseHandler<String> {

	@Override
	public String resolveResponse(ResponseWrapper myWrapper) {
		String json = parseText(myWrapper);
		try {
			JsonObjWrapper wrapper = new JsonObjWrapper(json).getJSONArray("data").getJSONObject(0);
			int state = wrapper.getInt("status");
			// Only status 1 fills the singletons; any other value returns the fixed message and
			// leaves them untouched.
			if (1 == state)
			{
				wrapper.getInt("count");
				// The singletons are written field by field, so an exception partway through
				// leaves the earlier fields already updated.
				Kindergarten.getInstance().kindergartenName = wrapper.getString("kindergartenName");
				KindergartenClass.getInstance().operate = wrapper.getInt("operate");
				KindergartenClass.getInstance().bindStatus = wrapper.getInt("bindStatus");
				// The "className" value is stored in the class singleton's kindergartenName field.
				KindergartenClass.getInstance().kindergartenName = wrapper.getString("className");
					
				List<User> parent = new ArrayList<User>();
				List<User> teacher = new ArrayList<User>();
				JsonArrayWrapper jsonArrayWrapper = wrapper.getJSONArray("userList");
				for (int i = 0; i < jsonArrayWrapper.length(); i++) {
					JsonObjWrapper objWrapper = jsonArrayWrapper.getJSONObject(i);
					User user = new User();
					user.userId = objWrapper.getString("id");
					user.userName = objWrapper.optString("realName");
					user.nickName = objWrapper.optString("nickName");
					user.babyName = objWrapper.getString("babyName");
					user.headImgPath = objWrapper.getString("headImgPath");
					user.phoneNumber = objWrapper.getString("phoneNumber");
					user.roleID = objWrapper.getInt("role");
					// Role 7 marks a parent; every other role value is put in the teacher list.
					if (user.roleID == 7)
					{
						parent.add(user);
					}
					else
					{
						teacher.add(user);
					}
				}
				// The singleton's lists are replaced only after the whole userList is read, so a
				// failing entry keeps the previous lists.
				KindergartenClass.getInstance().parentList = parent;
				KindergartenClass.getInstance().teacherList = teacher;
				return null;
			}
			else{
				return "班级不存在";
			}
		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
			return e.getMessage();
		}
	}
}
