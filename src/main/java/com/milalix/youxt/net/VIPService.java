/*
 * Retrofit endpoints for paid content: purchase history, module prices, Alipay order creation and
 * polling, Xiaomi session and order checks, and paid resource listings. The first four return Call
 * objects that the caller runs itself; the rest return Observables. The numbered Xiaomi comments
 * set an order: the session check comes before the order query.
 */
package com.milalix.youxt.net;

import com.milalix.youxt.net.response.AlipayResponse;
import com.milalix.youxt.net.response.BillResponse;
import com.milalix.youxt.net.response.ModulePriceResponse;
import com.milalix.youxt.net.response.PackageListResponse;
import com.milalix.youxt.net.response.ResourceListResponse;
import com.milalix.youxt.net.response.ResultResponse;
import com.milalix.youxt.net.response.VIPPackageListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface VIPService {

	//购买记录
	@GET("rest/android/payResources/queryBuyRecord")
	Call<BillResponse> queryBuyRecord(@Query("userId") String userId);

	//查询模块价格
	@GET("rest/android/payResources/queryModulePrice")
	Call<ModulePriceResponse> queryModulePrice(@Query("moduleId") int moduleId);

	//轮询订单
	@GET("rest/android/payResources/pollingAliOrder")
	Call<ResultResponse> pollingAliOrder(@Query("userId") String userId,
										 @Query("orderCode") String orderCode);

	//购买支付宝
	@FormUrlEncoded
	@POST("rest/android/payResources/entryToAlipay")
	Call<AlipayResponse> entryToAlipay(
			@Field("userId") String userId,
			@Field("moduleId") int moduleId,
			@Field("buyType") int buyType,
			@Field("monetary") double monetary,
			@Field("platform") String platform);

	//小米支付
	//1.校验session
	@GET("rest/android/payResources/verifySessionXiaoMi")
	Observable<PackageListResponse> verifySessionXiaoMi(@Query("xiaomiUId") int xiaomiUId);//小米用户id

	//2.查询订单
	@GET("rest/android/payResources/queryOrderXiaoMi")
	Observable<PackageListResponse> queryOrderXiaoMi(@Query("xiaomiUId") int xiaomiUId,
	@Query("orderId") int orderId);

	//模块下的付费资源
	@GET("rest/android/payResources/getPayResourceByModuleId")
	Observable<ResourceListResponse> getPayResourceByModuleId(@Query("userId") String userId,
															  @Query("moduleId") int moduleId,
															  @Query("pageIndex") int pageIndex,
															  @Query("pageSize") int pageSize);

	//vip资源包
	@GET("rest/android/payResources/getPayModule")
	Observable<VIPPackageListResponse> getPayModule(@Query("userId") String userId);
}
