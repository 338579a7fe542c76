/*
 * Class binding details: names of the bound class and kindergarten, member users, a count, and
 * several status codes.
 */
package com.milalix.youxt.net.response;

import com.milalix.youxt.bean.User;

import java.util.List;

public class ClassDetailResponse {

    public String className;            //已绑定的班级名称
    public String kindergartenName;     //已绑定的幼儿园名称
    public List<User> userList;
    public int count;
    public int bindStatus;
    public int status;
    public int operate;

}
