/*
 * Retrofit interface for the update check and the splash-screen data.
 */
package com.milalix.youxt.net;

import com.milalix.youxt.bean.SplashData;
import com.milalix.youxt.bean.UpdateData;
import com.milalix.youxt.net.response.ADResponse;
import com.milalix.youxt.net.response.BaseResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface SplashService {
    /**
     * 检查更新
     *
     */
    @GET
    Call<BaseResponse<UpdateData>> update(@Url String url);

    /**
     * 获取闪屏数据
     *
     */
    @GET("rest/android/course/getClientStartDiagram?channel=youxt&fromType=4")
    Call<BaseResponse<SplashData>> getSplash();

    /**
     * 获取闪屏数据
     *
     */
    @GET
    Observable<ADResponse> getSplash(@Url String url);
}
