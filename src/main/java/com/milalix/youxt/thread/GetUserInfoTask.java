/*
 * Refreshes the logged-in user's profile from the server in the background and saves it. Selected
 * fields of the fetched User are copied onto the shared EducationApplication.user, which is then
 * written out with SeriaUtils. The task yields true only when both the fetch and the write finish
 * without throwing.
 */
package com.milalix.youxt.thread;

import android.os.AsyncTask;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.User;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.utils.SeriaUtils;

public class GetUserInfoTask extends AsyncTask<Object, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Object... arg0) {
        User user = new User();
        boolean res = false;
        try {
            user = Api.getInstance(EducationApplication.context).getUserInfo(EducationApplication.user.userId, 10002);
            // 更新用户信息
            EducationApplication.user.classType = user.classType;
            EducationApplication.user.birthday = user.birthday;
            EducationApplication.user.className = user.className;
            EducationApplication.user.corn = user.corn;
            EducationApplication.user.headImgPath = user.headImgPath;
            EducationApplication.user.growth = user.growth;
            EducationApplication.user.integral = user.integral;
            EducationApplication.user.kindtrateName = user.kindtrateName;
            EducationApplication.user.nickName = user.nickName;
            EducationApplication.user.phoneNumber = user.phoneNumber;
            EducationApplication.user.email = user.email;
            EducationApplication.user.bindStatus = user.bindStatus;
            EducationApplication.user.bindreason = user.bindreason;
            SeriaUtils.writeUserInfo(EducationApplication.user);
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
            res = false;
        }
        return res;
    }


}
