/*
 * Reply to getUserInfo: the user list under data, read and written through getdata and setdata.
 */
package com.milalix.youxt.net.response;

import com.milalix.youxt.bean.User;

import java.util.List;

public class UserInfoRepos {

	private List<User> data;

	public void setdata(List<User> data) {
		this.data = data;
	}

	public List<User> getdata() {
		return data;
	}
}
