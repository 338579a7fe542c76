package com.milalix.youxt.net;

import com.milalix.youxt.bean.CommentData;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.bean.ResponseData;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.net.response.ResourceState;
import com.milalix.youxt.net.response.SubscribeResourceResponse;
import com.milalix.youxt.net.response.SubscribeResponse;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/*
* 资源
* */
public interface ResourceService {

    /**
     * 获取资源tab列表
     * @param moduleID  栏目id|积木包id
     * @param userID  用户ID
     * @param sortType  排序规则
     * @param resourceType  资源类型
     * @param pageIndex  页码
     */
    @GET("rest/android/course/getResourseList")
    Observable<BaseResponse<List<ResourceData>>> resourceLists(@Query("moduleID") int moduleID,
                                              @Query("userID") String userID,
                                              @Query("typeOrder") String sortType,
                                              @Query("resourceType") String resourceType,
                                              @Query("pageIndex") int pageIndex);

    /**
     * App上获取资源列表
     * @param moduleId  栏目id|积木包id
     * @param userID  用户ID
     * @param resourceType  资源类型
     * @param pageNo  页码
     */
    @GET("rest/android/course/getResourseList")
    Observable<BaseResponse<List<ResourceData>>> resourceLists(@Query("moduleID") int moduleId,
                                              @Query("userID") String userID,
                                              @Query("resourceType") String resourceType,
                                              @Query("pageIndex") int pageNo);

    /**
     * App上获取资源列表
     * @param moduleId  栏目id|积木包id
     * @param userID  用户ID
     * @param resourceType  资源类型
     * @param pageIndex  页码
     */
    @GET("rest/android/course/getResourseList")
    Observable<BaseResponse<ResourceData>> resourceList(@Query("moduleID") int moduleId,
                                              @Query("userID") String userID,
                                              @Query("resourceType") String resourceType,
                                              @Query("pageIndex") int pageIndex);

    /**
     * App上获取资源列表
     * @param moduleId  栏目id|积木包id
     * @param userID  用户ID
     * @param sortType  排序规则
     * @param resourceType  资源类型
     * @param pageNo  页码
     */
    @GET("rest/android/course/getResourseList")
    Observable<BaseResponse<ResourceData>> resourceList(@Query("moduleID") int moduleId,
                                              @Query("userID") String userID,
                                              @Query("typeOrder") String sortType,
                                              @Query("resourceType") String resourceType,
                                              @Query("pageIndex") int pageNo);

    /**
     * 获取资源操作状态
     * @param userId  用户ID
     * @param resourceID  资源id
     */
    @GET("rest/android/course/getResourceOperaStatus")
    Observable<ResourceState> getResourceOperaStatus(@Query("userId") String userId, @Query("resourceId") String resourceID);

    /**
     * 获取评论列表
     * @param resourceID  资源id
     * @param userId  用户ID
     */
    @GET("rest/android/course/getResourceCommentList")
    Observable<BaseResponse<List<CommentData>>> commentLists(@Query("resourceID") String resourceID, @Query("userId") String userId);

    /**
     * 获取评论列表
     * @param resourceID  资源id
     * @param userId  用户ID
     */
    @GET("rest/android/course/getResourceCommentList")
    Observable<BaseResponse<CommentData>> commentList(@Query("resourceID") String resourceID, @Query("userId") String userId);

    /**
     * 获取相关课程积木包列表
     * @param resourceID  资源id
     */
    @GET("rest/android/course/getModuleInfoByResourceId")
    Observable<BaseResponse<ResourcePackageData>> getPackage(@Query("resourceId") String resourceID);

    /**
     * 推荐资源到栏目
     * @param userId  用户ID
     * @param resourceID  资源id
     */
    @GET("rest/android/course/recommandResourceById")
    Observable<ResponseData> recommandResourceById(@Query("userId") String userId, @Query("resourceId") String resourceID);

    /**
     * 新增评论
     * @param resourceID  资源id
     * @param score  评分
     * @param commentContent  评论内容
     * @param userID  用户ID
     */
    @FormUrlEncoded
    @POST("rest/android/course/addResourceComment")
    Observable<ResponseData> addResourceComment(@Field("resourceID") String resourceID,
            @Field("score") String score,
            @Field("comment") String commentContent,
            @Field("userID") String userID);

    /**
     * 订阅积木包
     * @param uid  用户id
     * @param moduleIds  积木包id
     */
    @FormUrlEncoded
    @POST("rest/android/refactor/uploadSubscibePackage")
    Observable<SubscribeResponse> subscribe(@Field("userId") String uid,
                                              @Field("subscibe") String moduleIds);

    /**
     * 获取已订阅的积木包列表
     * @param uid  用户id
     */
    @GET("rest/android/refactor/getSubscibePackage")
    Observable<SubscribeResourceResponse> subscribeList(@Query("userId") String uid);

    /**
     *获取资源详情
     * @param resourceID  资源id
     * @param userId  用户id
     */
    @GET("rest/android/course/getResourceByResourceId")
    Observable<ResourceData> resourceDetail(@Query("resourceID") String resourceID, @Query("userId") String userId);

    /**
     *获取分类积木包（资源）数据
     * @param categoryId  分类id
     * @param resourceType 资源类型
     * @param pageIndex  页码
     * @param pageSize  每页数量
     */
    @GET("rest/android/course/queryResourceByClassifyId")
    Observable<BaseResponse<List<ResourceData>>> categoryResourceList(@Query("categoryId") int categoryId, @Query("resourceType") String resourceType, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     *搜索资源
     * @param userID  用户ID
     * @param content  关键字
     * @param pageSize 每页数量
     * @param pageIndex 页码
     */
    @GET("rest/android/course/seach")
    Observable<BaseResponse<ResourceData>>  searchResourceList(@Query("userID") String userID, @Query("content") String content, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     *搜索资源
     * @param userID  用户ID
     * @param content  关键字
     * @param moduleId 模块id
     * @param categoryId 分类id
     * @param pageSize 每页数量
     * @param pageIndex 页码
     */
    @GET("rest/android/course/seach")
    Observable<BaseResponse<ResourceData>>  searchResourceList(@Query("userID") String userID, @Query("content") String content, @Query("moduleID") int moduleId, @Query("categoryId") String categoryId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     *搜索资源
     * @param userID  用户ID
     * @param content  关键字
     * @param pageSize 每页数量
     * @param pageIndex 页码
     */
    @GET("rest/android/course/seach")
    Observable<BaseResponse<List<ResourceData>>>  searchResourceLists(@Query("userID") String userID, @Query("content") String content, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     *搜索资源
     * @param userID  用户ID
     * @param content  关键字
     * @param moduleID 模块id
     * @param categoryId 分类id
     * @param pageSize 每页数量
     * @param pageIndex 页码
     */
    @GET("rest/android/course/seach")
    Observable<BaseResponse<List<ResourceData>>>  searchResourceLists(@Query("userID") String userID, @Query("content") String content, @Query("moduleID") int moduleID, @Query("categoryId") String categoryId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);
}
