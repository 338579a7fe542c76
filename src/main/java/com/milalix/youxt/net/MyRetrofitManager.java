/*
 * Builds and caches two Retrofit instances that share one OkHttpClient and the same base URL,
 * YXT_HOST, and both use Gson for bodies. The yxt instance also registers the RxJava call adapter,
 * so services built from it may return Observable; the normal instance can serve only Retrofit's
 * built-in Call return types. Each getter creates its instance lazily with a null check repeated
 * inside a lock on the class, and creates the client first.
 */
package com.milalix.youxt.net;

import com.milalix.youxt.EducationApplication;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyRetrofitManager {

    // 短缓存有效期
    public static final int CACHE_STALE_SHORT = 1;
    // 长缓存有效期（七天，单位秒）
    public static final int CACHE_STALE_LONG = 60 * 60 * 24 * 7;

    private static Retrofit yxtRetrofit;
    private static Retrofit normalRetrofit;
    private static OkHttpClient mOkHttpClient;

    // 系统属性youxt.server（如 http://127.0.0.1:PORT）给出时，两个地址都指向它
    public static String LOGIN_HOST = System.getProperty("youxt.server", "https://login.service.example") + "/";
    /**
     * The trailing "/" matters because Retrofit rejects a base URL whose path does not end in a
     * slash.
     */
    private static String YXT_HOST = System.getProperty("youxt.server", "https://www.service.example") + "/";
    private static String DEBUG_HOST = "https://test.service.example/";//测试环境


    /**
     * 初始化 OkHttpClient
     */
    private static void initOkHttpClient() {

        //设置拦截器
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Level BODY logs request and response headers and bodies. The interceptor is built on
        // every call but is attached only when the client is first created.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // The null check is repeated inside the class lock so that only one client and one cache
        // directory are ever created.
        if (mOkHttpClient == null) {
            synchronized (MyRetrofitManager.class) {
                if (mOkHttpClient == null) {
                    //设置缓存文件
                    Cache cache = new Cache(new File(EducationApplication.DIR_CACHE, "HttpCache"), 1024 * 1024 * 100);
                    // The cache lives in the HttpCache folder under EducationApplication.DIR_CACHE
                    // and holds up to 1024 * 1024 * 100 = 104,857,600 bytes. The timeouts are 30 s
                    // to connect, 60 s to read and 1000 s to write, and a failed connection is
                    // retried.
                    mOkHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(1000, TimeUnit.SECONDS)
                            .cache(cache)
                            .addInterceptor(interceptor)
                            .retryOnConnectionFailure(true)
                            .build();
                }
            }
        }
    }

    /**
     * Returns the Retrofit instance whose services may declare Observable return types, as the
     * Kindergarten service does.
     */
    public static Retrofit getYxtRetrofit() {

        try {
            if (yxtRetrofit == null) {
                synchronized (MyRetrofitManager.class) {
                    if (yxtRetrofit == null) {
                        // Java locks are reentrant, so taking the same class lock again inside
                        // initOkHttpClient cannot deadlock. It runs first so mOkHttpClient is
                        // non-null when passed to client().
                        initOkHttpClient();
                        yxtRetrofit = new Retrofit.Builder()
                                .baseUrl(YXT_HOST)
                                .client(mOkHttpClient)
                                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();
                    }
                }
            }
        } catch (Exception e) {
            // If building fails, for example because the base URL does not parse, the error is
            // only printed and the getter returns null.
            e.printStackTrace();
        }
        return yxtRetrofit;
    }

    /**
     * Without a call adapter, any service created from this instance must declare Call return
     * types, like the update and no-argument getSplash methods.
     */
    public static Retrofit getNormalRetrofit() {

        try {
            if (normalRetrofit == null) {
                synchronized (MyRetrofitManager.class) {
                    if (normalRetrofit == null) {
                        initOkHttpClient();
                        normalRetrofit = new Retrofit.Builder()
                                .baseUrl(YXT_HOST)
                                .client(mOkHttpClient)
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return normalRetrofit;
    }
}
