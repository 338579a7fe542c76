/*
 * Declares the Retrofit endpoints for account work: QR and password login, registration and code
 * checks, profile reads and edits, password change, avatar upload, school-time settings and
 * feedback. Most methods return RxJava Observables, which send the request when subscribed.
 * qrLogin instead returns a Call that the caller executes or enqueues itself. Relative paths
 * resolve against the base URL of the Retrofit instance that creates this interface. The @Url
 * methods take a full address supplied at call time.
 */
package com.milalix.youxt.net;

import com.milalix.youxt.bean.RegisterData;
import com.milalix.youxt.bean.ResponseData;
import com.milalix.youxt.bean.User;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.net.response.BaseWrapperResponse;
import com.milalix.youxt.net.response.RegisterValidateRepos;
import com.milalix.youxt.net.response.ResultResponse;
import com.milalix.youxt.net.response.SchoolTimeResponse;
import com.milalix.youxt.net.response.UserInfoRepos;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface UserService {

	/**
	 * The JsonObject is serialized as the request body, and the caller passes the whole target
	 * URL.
	 */
	@Headers({"Content-Type: application/json"})
	@POST
	Observable<ResponseData> qrlogin(@Url String url, @Body JsonObject params);

	@Headers({"Content-Type: application/json"})
	@POST
	Observable<BaseResponse<User>> login(@Url String url, @Body JsonObject params);

	@FormUrlEncoded
	@POST("rest/android/user/inputUserInfo")
	Observable<RegisterData> register(
			@Field("registerType") String registerType,
			@Field("userName") String userName,
			@Field("password") String password,
			@Field("nickName") String nickName,
			@Field("birthday") String birthday,
			@Field("roleType") int roleType,
			@Field("kindergartenName") String kindergartenName
			);

	@GET("rest/android/user/findAccountCode")
	Observable<ResultResponse> findAccountCode(@Query("validateCode") String validateCode
			,@Query("accountNumber") String accountNumber
			,@Query("registerType") String registerType
			);

	/**
	 * Takes the same three query parameters as findAccountCode but calls a different path, and the
	 * reply is read as a validateStatus holder.
	 */
	@GET("rest/android/user/register")
	Observable<RegisterValidateRepos> validateCode(@Query("validateCode") String validateCode
						,@Query("accountNumber") String accountNumber
						,@Query("registerType") String registerType
						);

	@GET("rest/android/user/getNewUserInfo")
	Observable<UserInfoRepos> getUserInfo(@Query("userId") String userId);

	/**
	 * Profile edits go as query parameters on a GET rather than in a request body.
	 */
	@GET("rest/android/user/updateUserInfo")
	Observable<ResultResponse> updateUserInfo(@Query("userId") String userId
			,@Query("nickName") String nickName
			,@Query("bbsName") String bbsName);

	@GET("rest/android/user/updateUserPassword")
	Observable<ResponseData> updateUserPassword(@Query("loginName") String loginName,
											 @Query("newPassword")String newPassword);

	/**
	 * The userIcon part name carries a filename clause, so the part's Content-Disposition header
	 * names the file image.jpg; each part's content type comes from its RequestBody.
	 */
	@Multipart
	@POST("userAction_uploadProfile.action")
	Observable<BaseWrapperResponse> updateUserAvatar(@Part("userID") RequestBody userID,
	 @Part("iconType") RequestBody iconType, @Part("userIcon\"; filename=\"image.jpg\" ") RequestBody userIcon);

	/**
	 * Sends the same request as qrlogin but returns a Call, so it can run synchronously with
	 * execute().
	 */
	@Headers({"Content-Type: application/json"})
	@POST
	Call<ResponseData> qrLogin(@Url String url, @Body JsonObject params);

	// 校内时间 查询
	@GET("rest/android/course/getSchoolTime")
	Observable<SchoolTimeResponse> getSchoolTime(@Query("userId") String userId);

	// 校内时间 修改
	@FormUrlEncoded
	@POST("rest/android/course/updateSchoolTime")
	Observable<BaseResponse> updateSchoolTime(
			@Field("userId") String userId,
			@Field("startTime") String startTime,
			@Field("endTime") String endTime,
			@Field("startTimepm") String startTimepm,
			@Field("endTimepm") String endTimepm,
			@Field("remark") String remark,
			@Field("updateTime") String updateTime
	);

	// 建议反馈
	@GET("loginAction_sendMSG.action")
	Observable<ResultResponse> sendFeedback(@Query("headline") String headline,
											@Query("content") String content,
											@Query("phone") String phone,
											@Query("channel") String channel);
}
