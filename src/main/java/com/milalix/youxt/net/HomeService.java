/*
 * Declares Retrofit endpoints for the home page, subscribed packages, search and messages, each
 * returning an RxJava Observable of a response type.
 */
package com.milalix.youxt.net;

import com.milalix.youxt.net.response.HomeResponse;
import com.milalix.youxt.net.response.MessageResponse;
import com.milalix.youxt.net.response.PackageListResponse;
import com.milalix.youxt.net.response.ResultResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface HomeService {

    @GET("rest/android/refactor/getSubscibePackage")
    Observable<PackageListResponse> getSubscibePackage();


    @GET("rest/android/refactor/homePage")
    Observable<HomeResponse> homePage(@Query("cityCode") String city
            , @Query("deviceID") String deviceId
            , @Query("channel") String channel
            , @Query("ip") String ip
            , @Query("category") String recommendFlag);

    @GET
    Observable<MessageResponse> message(@Url String url);
    @GET("rest/android/course/seach")
    Observable<PackageListResponse> search(@Query("content") String content
            ,@Query("userId") String userId
            ,@Query("pageIndex") int pageIndex
            ,@Query("pageSize") int pageSize
            ,@Query("categoryId") String categoryId
            ,@Query("moduleID") String moduleID
    );
    /**
     * Sent as a form-encoded POST body, so both values travel as fields rather than query
     * parameters; the package ids go as one string.
     */
    @FormUrlEncoded
    @POST("rest/android/refactor/uploadSubscibePackage")
    Observable<ResultResponse> uploadSubscibePackage( @Field("userId") String userId
            , @Field("subscibe") String subscibePackageIds);
}
