/*
 * Declares Retrofit GET endpoints for course resource packages, category trees and garden resource
 * classifications, each returning an RxJava Observable of a BaseResponse wrapper. Paths are
 * relative to the base URL of the Retrofit instance that creates the service, and each request is
 * sent when its Observable is subscribed.
 */
package com.milalix.youxt.net;

import com.milalix.youxt.bean.ClassifyResourceCategoryNew;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.net.response.BaseResponse;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface CategoryResourceService {
    /**
     * The user parameter is spelled userID here and in getClassifyResourceCategoryList but userId
     * in the garden endpoints, so the query names must be kept as written.
     */
    @GET("rest/android/course/getResourcePackageList")
    Observable<BaseResponse<List<ResourcePackageData>>> getResourcePackageList(
            @Query("userID") String userID
            , @Query("categoryID") String categoryID
            ,@Query("moduleFlag") int moduleFlag
            , @Query("pageIndex") int pageIndex
            , @Query("pageSize") int pageSize);

    @GET("rest/android/course/getClassifyResourceCategoryList")
    Observable<BaseResponse<List<ClassifyResourceCategoryNew>>> getClassifyResourceCategoryList(
            @Query("parentCategoryID") String parentCategoryID
            , @Query("userID") String userID
    );

    @GET("rest/android/course/findGardenResourceClassifyList")
    Observable<BaseResponse<ResourceData>> findGardenResourceClassifyList(
            @Query("lessonId") String lessonId
            , @Query("subjectId") String subjectId
            , @Query("themeId") String themeId
            , @Query("classId") String classId
            , @Query("userId") String userId
            , @Query("pageIndex") int pageIndex
            , @Query("pageSize") int pageSize
    );
    /**
     * Same path and parameters as findGardenResourceClassifyList; only the expected data shape
     * differs, a list of ResourceData instead of one object.
     */
    @GET("rest/android/course/findGardenResourceClassifyList")
    Observable<BaseResponse<List<ResourceData>>> findGardenResourceClassifyLists(
            @Query("lessonId") String lessonId
            , @Query("subjectId") String subjectId
            , @Query("themeId") String themeId
            , @Query("classId") String classId
            , @Query("userId") String userId
            , @Query("pageIndex") int pageIndex
            , @Query("pageSize") int pageSize
    );
    @GET("rest/android/course/gardenResourceClassify")
    Observable<BaseResponse<List<ClassifyResourceCategoryNew>>> gardenResourceClassify(
            @Query("categoryId") String categoryId
            , @Query("classId") String classId
            , @Query("userId") String userId
            , @Query("pageIndex") int pageIndex
            , @Query("pageSize") int pageSize
    );
    /**
     * The only call here without a user or category parameter: it pages through packages filtered
     * by moduleFlag alone.
     */
    @GET("rest/android/course/getPodcastPackage")
    Observable<BaseResponse<List<ResourcePackageData>>> getPodcastPackage(
            @Query("moduleFlag") int moduleFlag
            , @Query("pageIndex") int pageIndex
            , @Query("pageSize") int pageSize);
}
