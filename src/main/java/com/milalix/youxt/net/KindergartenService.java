/*
 * Retrofit interface for the kindergarten binding endpoints: area lookup, school and class
 * bind-status lists, class members, joining or creating a class, unbinding, creating a school, the
 * create-permission checks, and school or class search. Each method returns an RxJava Observable
 * that sends its request when subscribed. @Query values go in the URL and @Field values go in a
 * form body, the latter only under @FormUrlEncoded. The key sent to the server is the annotation
 * string, and its case differs between endpoints (userId versus userID, classId for the classID
 * parameter). Several endpoints are declared twice with the same path and parameters, differing
 * only in whether BaseResponse wraps a List or a single object, so the caller chooses the shape
 * Gson parses. The search endpoints nest a second BaseResponse inside the first. Of the two
 * Retrofit instances in MyRetrofitManager, only getYxtRetrofit's registers the RxJava call adapter
 * that these Observable return types need.
 */
package com.milalix.youxt.net;

import com.milalix.youxt.bean.Area;
import com.milalix.youxt.bean.Kindergarten;
import com.milalix.youxt.bean.KindergartenClass;
import com.milalix.youxt.bean.ResponseData;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.net.response.ClassDetailResponse;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 班级
 */

public interface KindergartenService {
    /**
     * 获取地区列表
     * @param parentAreaId 地区父Id
     * @param regionType 地区类型
     */
    @GET("rest/android/bindKindergarten/getAreas")
    Observable<BaseResponse<List<Area>>> getAreas(@Query("parentAreaId") String parentAreaId,
                                                  @Query("regionType") int regionType);

    /**
     * 获取地区列表
     * @param parentAreaId 地区父Id
     * @param regionType 地区类型
     */
    @GET("rest/android/bindKindergarten/getAreas")
    Observable<BaseResponse<Area>> getArea(@Query("parentAreaId") String parentAreaId,
                                                  @Query("regionType") int regionType);

    /**
     * 获取学校列表
     * @param proviceID 省ID
     * @param cityID 市ID
     * @param countryID 区ID
     * @param userId 用户ID
     */
    @GET("rest/android/bindKindergarten/getKindergartenBindStatusList")
    Observable<BaseResponse<List<Kindergarten>>> getKindergartenBindStatusLists(@Query("proviceID") String proviceID,
                                                             @Query("cityID") String cityID,
                                                             @Query("countryID") String countryID,
                                                             @Query("userId") String userId);

    /**
     * Same path and query keys as getKindergartenBindStatusLists, but the body is parsed as a
     * BaseResponse wrapping one Kindergarten instead of a list.
     */
    @GET("rest/android/bindKindergarten/getKindergartenBindStatusList")
    Observable<BaseResponse<Kindergarten>> getKindergartenBindStatusList(@Query("proviceID") String proviceID,
                                                                             @Query("cityID") String cityID,
                                                                             @Query("countryID") String countryID,
                                                                             @Query("userId") String userId);

    /**
     * 获取班级加入状态列表
     * @param kindergartenID 学校ID
     * @param userID 用户ID
     */
    @GET("rest/android/bindKindergarten/getClassBindStatus")
    Observable<BaseResponse<List<KindergartenClass>>> getClassBindStatuses(@Query("kindergartenID") String kindergartenID,
                                                                 @Query("userID") String userID);
    /**
     * 获取班级
     * @param kindergartenID 学校ID
     * @param userID 用户ID
     */
    @GET("rest/android/bindKindergarten/getClassBindStatus")
    Observable<BaseResponse<KindergartenClass>> getClassBindStatus(@Query("kindergartenID") String kindergartenID,
                                                                           @Query("userID") String userID);

    /**
     * 获取班级详情
     * @param classID 班级ID
     * @param userID 用户ID
     */
    @GET("rest/android/bindKindergarten/getClassUsers")
    Observable<BaseResponse<List<ClassDetailResponse>>> getClassUsers(@Query("classId") String classID, @Query("userID") String userID);

    /**
     * 加入班级
     * @param userId 用户ID
     * @param classId 班级ID
     */
    @GET("rest/android/bindKindergarten/inviteClass")
    Observable<BaseResponse<List<ResponseData>>> inviteClass(@Query("userId") String userId, @Query("classId") String classId);

    /**
     * 创建班级
     * @param kindergartenID 学校ID
     * @param className 班级名称
     * @param userID 用户ID
     */
    @FormUrlEncoded
    @POST("rest/android/bindKindergarten/addNewClass")
    Observable<BaseResponse<List<ResponseData>>> addNewClass(@Field("kindergartenID") String kindergartenID,
                                                  @Field("className") String className,
                                                  @Field("userID") String userID);
    /**
     * 用户解绑
     * @param userID 用户ID
     */
    @GET("rest/android/bindKindergarten/relieveBind")
    Observable<BaseResponse<List<ResponseData>>> relieveBind(@Query("userID") String userID);

    /**
     * 创建学校
     * @param proviceID 省ID
     * @param cityID 市ID
     * @param regionID 区ID
     * @param kindergartenName 学校名称
     * @param address 学校地址
     * @param userID 用户ID
     */
    @FormUrlEncoded
    @POST("rest/android/bindKindergarten/addKindergarten")
    Observable<BaseResponse<List<ResponseData>>> addKindergarten(@Field("proviceID") String proviceID,
                                                      @Field("cityID") String cityID,
                                                      @Field("regionID") String regionID,
                                                      @Field("kindergartenName") String kindergartenName,
                                                      @Field("address") String address,
                                                      @Field("userID") String userID);

    /**
     * 检查是否创建学校
     * @param userID 用户ID
     */
    @GET("rest/android/bindKindergarten/inspectionCreateKindergarten")
    Observable<BaseResponse<List<ResponseData>>> inspectionCreateKindergarten(@Query("userID") String userID);

    /**
     * 检查是否创建班级
     * @param userID 用户ID
     */
    @GET("rest/android/bindKindergarten/inspectionCreateClass")
    Observable<BaseResponse<List<ResponseData>>> inspectionCreateClass(@Query("userID") String userID);

    /**
     * 学校班级搜索
     * @param proviceID 省ID
     * @param cityID 市ID
     * @param regionID 区ID
     * @param search 搜索key
     */
    @GET("rest/android/bindKindergarten/searchKindergartenOrClass")
    Observable<BaseResponse<BaseResponse<List<Kindergarten>>>> searchKindergartenOrClasses(@Query("proviceID") String proviceID,
                                                                          @Query("cityID") String cityID,
                                                                          @Query("regionID") String regionID,
                                                                          @Query("search") String search);

    /**
     * 搜索
     * @param proviceID 省ID
     * @param cityID 市ID
     * @param regionID 区ID
     * @param search 搜索key
     */
    @GET("rest/android/bindKindergarten/searchKindergartenOrClass")
    Observable<BaseResponse<BaseResponse<Kindergarten>>> searchKindergartenOrClass(@Query("proviceID") String proviceID,
                                                                                      @Query("cityID") String cityID,
                                                                                      @Query("regionID") String regionID,
                                                                                      @Query("search") String search);
}
