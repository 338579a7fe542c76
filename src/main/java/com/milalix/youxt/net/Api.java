/*
 * Turns each typed server call into a lookup of an interface definition by apiId, followed by a
 * generic HTTP request. A singleton parses the definitions once into a map. Each public method
 * forwards its arguments in order, as strings, to the private request method. That method pairs
 * them with the defined parameter names, creates the response handler named in the definition, and
 * sends a GET or POST through the shared HttpClientManager. The handler's result is returned
 * unchecked as the method's type, so the apiId must name a definition whose handler yields that
 * type; otherwise a ClassCastException arises at the caller.
 */
package com.milalix.youxt.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.ActivityInfo;
import com.milalix.youxt.bean.ApiInfo;
import com.milalix.youxt.bean.AppWall;
import com.milalix.youxt.bean.Area;
import com.milalix.youxt.bean.ClassifyResourceCategory;
import com.milalix.youxt.bean.ConsumeRecord;
import com.milalix.youxt.bean.ConsumeRecord2;
import com.milalix.youxt.bean.KinderGartenBind;
import com.milalix.youxt.bean.Kindergarten;
import com.milalix.youxt.bean.OfflineResource;
import com.milalix.youxt.bean.ResourceCategory;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.bean.ResourceModel;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.bean.TRPInfo;
import com.milalix.youxt.bean.TodayCoureTimeSetting;
import com.milalix.youxt.bean.UpdateInfo;
import com.milalix.youxt.bean.User;
import com.milalix.youxt.bean.recharingCenter;
import com.milalix.youxt.net.handler.BaseResponseHandler;
import com.milalix.youxt.utils.Constants;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * IApi的实现：按apiId取apis.xml中的接口定义，把参数按定义的参数名依次组装，经HttpClientManager发出请求，
 * 返回定义中的回显处理类解析的结果。
 */
public class Api implements IApi {

	/**
	 * Created lazily by getInstance and kept for the life of the process; access is guarded by the
	 * class lock of getInstance.
	 */
	private static Api instance = null;

	/**
	 * apis.xml中的接口定义，以id为键。
	 */
	private Map<Integer, ApiInfo> apis = new HashMap<Integer, ApiInfo>();

	/**
	 * A later definition with the same id replaces an earlier one in the map; if the parser
	 * returns null the map stays empty and every request fails with IllegalArgumentException.
	 */
	private Api(Context context) {
		List<ApiInfo> apiList = new ApiParser(context).parseApi();
		if (apiList != null) {
			for (ApiInfo apiInfo : apiList) {
				apis.put(apiInfo.getId(), apiInfo);
			}
		}
	}

	/**
	 * 接口定义只解析一次；context为null时使用应用的context。
	 */
	public static synchronized Api getInstance(Context context) {
		// Only the first caller's context is used and later ones are ignored; the application
		// context is kept so the singleton does not hold on to an activity.
		if (instance == null) {
			instance = new Api(context != null ? context.getApplicationContext() : EducationApplication.context);
		}
		return instance;
	}

	/**
	 * 发送apiId对应的请求。values按apis.xml中parames的顺序对应参数名，多出的名字不发送。
	 * 有InputStream时它作为post的请求体，参数放在url上。
	 */
	@SuppressWarnings("unchecked")
	private <T> T request(int apiId, InputStream is, long length, String... values) throws Exception {
		// An apiId with no definition fails here, before any network work, and the message names
		// the file the definitions come from.
		ApiInfo apiInfo = apis.get(apiId);
		if (apiInfo == null) {
			throw new IllegalArgumentException("Api " + apiId + " is not defined in " + Constants.APIFILENAME);
		}
		// LinkedHashMap keeps the names in definition order, which is the order they are written
		// into the query string below.
		Map<String, String> paramsMap = new LinkedHashMap<String, String>();
		List<String> names = apiInfo.getParames();
		if (names != null) {
			// Pairs names and values by position and stops at the shorter list: with names [a, b,
			// c] and values (x, y), only a=x and b=y are sent, and a value beyond the last name is
			// dropped too.
			for (int i = 0; i < names.size() && i < values.length; i++) {
				paramsMap.put(names.get(i), values[i]);
			}
		}
		// A fresh handler is made for every call through its no-argument constructor, so no
		// handler instance is shared between requests; newInstance throws if that constructor is
		// missing or not accessible.
		BaseResponseHandler<T> handler = (BaseResponseHandler<T>) apiInfo.getResolver().newInstance();
		// Trimmed so whitespace around the url in the definition does not reach the request.
		String url = apiInfo.getUrl().trim();
		// The method is compared ignoring case and surrounding spaces, so ' POST ' still posts;
		// any other method text falls through to GET.
		if ("post".equalsIgnoreCase(apiInfo.getMethod().trim())) {
			if (is != null) {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
					// Null values are skipped, so they do not appear in the query string at all.
					if (entry.getValue() != null) {
						pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				// With pairs a='x y' and b='1', the url becomes url?a=x+y&b=1, because form
				// encoding turns a space into a plus sign.
				url = url + "?" + URLEncodedUtils.format(pairs, "UTF-8");
				// The map is dropped because its fields already travel on the url, so post
				// receives null in its place.
				paramsMap = null;
			}
			// Without a stream, the map goes to post unchanged, with a null stream and length zero
			// from the short overload.
			return HttpClientManager.getInstance().post(url, paramsMap, "UTF-8", handler, is, length);
		}
		// GET never uses the stream or the length, so a stream passed for a GET definition is
		// never read.
		return HttpClientManager.getInstance().get(url, paramsMap, "UTF-8", handler);
	}

	/**
	 * Overload for calls without a body: no stream and length zero.
	 */
	private <T> T request(int apiId, String... values) throws Exception {
		return request(apiId, null, 0, values);
	}

	@Override
	public User login(String userName, String passWord, String umToken, String userId, int apiId) throws Exception {
		// The values must follow the order of the parameter names in this apiId's definition; a
		// different order sends each value under the wrong name.
		return request(apiId, userName, passWord, umToken, userId);
	}

	@Override
	public User getUserInfo(String userId, int apiId) throws Exception {
		return request(apiId, userId);
	}

	@Override
	public String validateCode(String validateCode, String accountNumber, String registerType, int apiId)
			throws Exception {
		return request(apiId, validateCode, accountNumber, registerType);
	}

	@Override
	public String commitRegisterUserInfo(String accountNumber, String registerType, String password, String nickName,
			String birthday, String roleId, String kindergartenName, int apiId) throws Exception {
		return request(apiId, accountNumber, registerType, password, nickName, birthday, roleId, kindergartenName);
	}

	@Override
	public List<ResourceDetail> search(String content, String modelId, String userId, int apiId) throws Exception {
		return request(apiId, content, modelId, userId);
	}

	@Override
	public List<ResourceDetail> search(String content, String modelId, String userId, int apiId, String startIndex,
			String pageSize) throws Exception {
		return request(apiId, content, modelId, userId, startIndex, pageSize);
	}

	@Override
	public List<ConsumeRecord> getConsumeRecords(String type, String userId, int apiId) throws Exception {
		return request(apiId, type, userId);
	}

	@Override
	public UpdateInfo checkUpdate(String platformType, String channel, int apiId) throws Exception {
		return request(apiId, platformType, channel);
	}

	@Override
	public List<Area> getAreas(String parentAreaId, String regionType, int apiId) throws Exception {
		return request(apiId, parentAreaId, regionType);
	}

	@Override
	public List<Kindergarten> getKindergartens(String proviceID, String cityID, String countryID, String userID,
			int apiId) throws Exception {
		return request(apiId, proviceID, cityID, countryID, userID);
	}

	@Override
	public String bindKindergarten(String classId, String userId, int apiId) throws Exception {
		return request(apiId, classId, userId);
	}

	@Override
	public Boolean addKindergarten(String proviceId, String cityId, String countryId, String kindergartenName,
			String contract, String userId, int apiId) throws Exception {
		return request(apiId, proviceId, cityId, countryId, kindergartenName, contract, userId);
	}

	@Override
	public List<AppWall> getAppWalls(String type, String userId, int apiId) throws Exception {
		return request(apiId, type, userId);
	}

	@Override
	public Bitmap getAppIcon(String appId, String userId, int apiId) throws Exception {
		return request(apiId, appId, userId);
	}

	@Override
	public List<ResourceModel> getOrderModels(String userId, int apiId) throws Exception {
		return request(apiId, userId);
	}

	@Override
	public List<ResourceDetail> getDetails(String modelId, String userId, String resourceType, String resourceTime,
			int apiId) throws Exception {
		return request(apiId, modelId, userId, resourceType, resourceTime);
	}

	@Override
	public List<ResourceDetail> getDetails(String modelId, String userId, String resourceType, String resourceTime,
			int apiId, String startIndex, String pageSize) throws Exception {
		return request(apiId, modelId, userId, resourceType, resourceTime, startIndex, pageSize);
	}

	@Override
	public Boolean deleteResource(String moduleId, String resourceIds, String userId, int apiId) throws Exception {
		return request(apiId, moduleId, resourceIds, userId);
	}

	@Override
	public Boolean uploadResource(String title, String userId, InputStream is, long length, int apiId)
			throws Exception {
		// The stream becomes the POST body and title and userId go on the url, but only when the
		// definition's method is post; a GET definition drops the stream.
		return request(apiId, is, length, title, userId);
	}

	@Override
	public Integer downloadResource(String userId, String resourceId, int apiId) throws Exception {
		return request(apiId, userId, resourceId);
	}

	@Override
	public Boolean updateResourceRecord(String userId, String resourceId, int apiId) throws Exception {
		return request(apiId, userId, resourceId);
	}

	@Override
	public Bitmap getResourceIcon(String resourceId, String userId, int apiId) throws Exception {
		return request(apiId, resourceId, userId);
	}

	@Override
	public Bitmap getResourceModelIcon(String moduleId, String userId, int apiId) throws Exception {
		return request(apiId, moduleId, userId);
	}

	@Override
	public List<ResourceCategory> getCategory(String categoryId, String userId, int apiId) throws Exception {
		return request(apiId, categoryId, userId);
	}

	@Override
	public List<ResourcePackageData> getPacksge(String categoryId, String userId, int moduleFlag, int apiId)
			throws Exception {
		// request accepts only String values, so the flag is sent as decimal text, for example 1
		// becomes "1".
		return request(apiId, categoryId, userId, String.valueOf(moduleFlag));
	}

	@Override
	public List<KinderGartenBind> getKinder(String userID, String kindergartenID, int apiId) throws Exception {
		return request(apiId, userID, kindergartenID);
	}

	@Override
	public Integer upLoadTodayCourse(String userId, String courseIDs, int apiId) throws Exception {
		return request(apiId, userId, courseIDs);
	}

	@Override
	public Integer updateUserInfo(String userId, String nickName, String phoneNumber, String email, String className,
			String schoolName, int apiId) throws Exception {
		return request(apiId, userId, nickName, phoneNumber, email, className, schoolName);
	}

	@Override
	public String findAccountCode(String validateCode, String accountNumber, String registerType, int apiId)
			throws Exception {
		return request(apiId, validateCode, accountNumber, registerType);
	}

	@Override
	public Integer updateUserPassword(String accountNumber, String password, int apiId) throws Exception {
		return request(apiId, accountNumber, password);
	}

	@Override
	public Integer updatePersonTableInfo(String userId, String moduleList, int apiId) throws Exception {
		return request(apiId, userId, moduleList);
	}

	@Override
	public String getPersonTableInfo(String userId, int apiId) throws Exception {
		return request(apiId, userId);
	}

	@Override
	public TodayCoureTimeSetting getSchoolTime(String userId, int apiId) throws Exception {
		return request(apiId, userId);
	}

	@Override
	public TRPInfo getTRPInfoByModuleId(String userId, String moduleId, int apiId) throws Exception {
		return request(apiId, userId, moduleId);
	}

	@Override
	public Bitmap getTRPImageByModuleId(String userId, String moduleId, int apiId) throws Exception {
		return request(apiId, userId, moduleId);
	}

	@Override
	public Boolean subscribeTRP(String userId, String moduleId, String orderStatus, int apiId) throws Exception {
		return request(apiId, userId, moduleId, orderStatus);
	}

	@Override
	public Integer shareResource(String userId, String resourceId, int apiId) throws Exception {
		return request(apiId, userId, resourceId);
	}

	@Override
	public List<ConsumeRecord2> getConsumeDetailHistory2(String userId, String consumeType, String rechargeType,
			String startTime, String endTime, String startIndex, String pageSize, int apiId) throws Exception {
		return request(apiId, userId, consumeType, rechargeType, startTime, endTime, startIndex, pageSize);
	}

	@Override
	public List<OfflineResource> getOffLineGoods(int apiId) throws Exception {
		// No values are passed, so any parameter names in the definition are simply not sent.
		return request(apiId);
	}

	@Override
	public Bitmap getOffLineGoodsImg(String id, int apiId) throws Exception {
		return request(apiId, id);
	}

	@Override
	public List<recharingCenter> getRechargeCardList(String userId, int apiId) throws Exception {
		return request(apiId, userId);
	}

	@Override
	public Integer isRecharge(String cardNo, String userId, int apiId) throws Exception {
		return request(apiId, cardNo, userId);
	}

	@Override
	public Bitmap getResourceModelDumpIcon(String userId, String moduleId, int apiId) throws Exception {
		return request(apiId, userId, moduleId);
	}

	@Override
	public Boolean notifyServerUseResource(String userId, String resourceId, int apiId) throws Exception {
		return request(apiId, userId, resourceId);
	}

	@Override
	public User validateLoginToken(String appKey, String loginToken, int apiId) throws Exception {
		return request(apiId, appKey, loginToken);
	}

	@Override
	public List<ClassifyResourceCategory> gardenResourceClassify(String userId, String categoryId, String classId,
			String pageIndex, String pageSize, int apiId) throws Exception {
		return request(apiId, userId, categoryId, classId, pageIndex, pageSize);
	}

	@Override
	public List<ResourceDetail> findGardenResourceClassifyList(String lessonId, String subjectId, String themeId,
			String userId, String classId, int pageIndex, int pageSize, int apiId) throws Exception {
		// Page numbers go out as decimal text, so pageIndex 2 and pageSize 20 are sent as "2" and
		// "20".
		return request(apiId, lessonId, subjectId, themeId, userId, classId, String.valueOf(pageIndex),
				String.valueOf(pageSize));
	}

	@Override
	public Integer modifyUserPassword(String userName, String oldPassword, String newPassword, int apiId)
			throws Exception {
		return request(apiId, userName, oldPassword, newPassword);
	}

	@Override
	public Integer batchCollectResource(String resourceIds, String userId, int apiId) throws Exception {
		return request(apiId, resourceIds, userId);
	}

	@Override
	public List<ResourceDetail> queryResourceByClassifyId(String categoryId, String resourceType, int pageIndex,
			int pageSize, int apiId) throws Exception {
		return request(apiId, categoryId, resourceType, String.valueOf(pageIndex), String.valueOf(pageSize));
	}

	@Override
	public List<ActivityInfo> queryActivityList(String cityCode, String imei, String channel, String ip,
			String province, int startIndex, int pageSize, int apiId) throws Exception {
		return request(apiId, cityCode, imei, channel, ip, province, String.valueOf(startIndex),
				String.valueOf(pageSize));
	}

	@Override
	public String getClassUsers(String userId, String classId, int apiId) throws Exception {
		return request(apiId, userId, classId);
	}

	@Override
	public Integer relieveBind(String userID, int apiId) throws Exception {
		return request(apiId, userID);
	}

	@Override
	public Integer inspectionCreateKindergarten(String userID, int apiId) throws Exception {
		return request(apiId, userID);
	}

	@Override
	public Integer inspectionCreateClass(String userID, int apiId) throws Exception {
		return request(apiId, userID);
	}
}
