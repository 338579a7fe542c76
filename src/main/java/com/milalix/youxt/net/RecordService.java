/*
 * Retrofit interface for today's class records: deleting resources through GET query parameters
 * and uploading records as a form POST.
 */
package com.milalix.youxt.net;

import com.milalix.youxt.bean.ResponseData;
import com.milalix.youxt.net.response.ResultResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Both resource-ID parameters are single strings, so any batch is sent as one value that the
 * caller formats, and both replies are parsed without a BaseResponse wrapper.
 */
public interface RecordService {

    /**
     * 删除（批量）今日上课记录
     * @param resourceID 资源id
     */
    @GET("rest/android/course/deleteResource")
    Observable<ResponseData> deleteResource(@Query("resourceID") String resourceID,
                                            @Query("moduleID") int moduleId,
                                            @Query("userID") String userID);

    /**
     * 批量上传上课记录
     * @param resourceIDs 资源ids
     */
    @FormUrlEncoded
    @POST("rest/android/course/uploadTodayCourse")
    Observable<ResultResponse> uploadTodayCourse(@Field("resourceIDs") String resourceIDs,
                                             @Field("userID") String userId);
}
