package com.milalix.youxt.bean;

import java.io.Serializable;

/**
 * Plain holder for the logged-in user; fields are public and filled directly, so any field may be
 * null or 0 until set.
 */
public class User implements Serializable {

	public String loginMessage;
	public String id;
	public String userInfo;
	public String userName;
	public String sessionId;
	public String phoneNumber;
	public String loginStatus;
	// 保存后台获取的用户层级
	public int role;
	/**
	 * Values compared against role: 7 parent, 6 teacher, 8 master.
	 */
	public static final int PARENT = 7;
	public static final int TEACHER = 6;
	public static final int MASTER = 8;
	// 积分
	public String integral;
	// 等级
	public String growth;
	// 积分距升级所需积分
	public String corn;
	// 真实姓名
	public String realName;
	// 是否绑定邮箱
	public String email;
	// 讨论区昵称
	public String bbsName;
	// 各种状态码
	public int statusCode;
	// 绑定班级状态
	public String kindtrateName;
	// 虚拟班级id
	public String classId;
	// 班级名称或者学校名称（家长）
	public String className;
	// 班级类型(班级)
	public String classType;
	// 昵称
	public String nickName;
	// 生日
	public String birthday;
	// 未接状态
	public String bindreason;
	// 注册宝宝姓名
	public String babyName;
	// 头像图片地址
	public String headImgPath;
	// 是否绑定状态
	public int bindStatus;
	// 角色ID
	public int roleID;
	// 幼儿园id
	public int kindergartenId;
	// 密码
	public String password;
	public String userId;
	// 消息推送userIds
	public String[] userIds;
	// 最近登陆的设备token
	public String lastedLoginDeviceTokens;

}
