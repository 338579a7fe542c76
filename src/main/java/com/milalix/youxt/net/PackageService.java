/*
 * Retrofit interface that fetches a resource package by user and module ID, parsed directly as
 * ResourcePackageData with no BaseResponse wrapper.
 */
package com.milalix.youxt.net;

import com.milalix.youxt.bean.ResourcePackageData;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface PackageService {

    @GET("rest/android/course/getTRPByModuleId")
    Observable<ResourcePackageData> getPackageDetail(@Query("userId") String userId, @Query("moduleId") int moduleId);
}
