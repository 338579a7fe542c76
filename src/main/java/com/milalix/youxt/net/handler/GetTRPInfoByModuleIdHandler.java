/*
 * Maps the top-level fields of a module's resource-info response into one TRPInfo; on a
 * JSONException the empty TRPInfo created up front is returned instead.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.TRPInfo;
import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

/**
 * 根据模块ID获取资源信息分析器
 * 
 */
public class GetTRPInfoByModuleIdHandler extends
		BaseResponseHandler<TRPInfo> {

	@Override
	public TRPInfo resolveResponse(ResponseWrapper myWrapper) {
		String json = parseText(myWrapper);
		TRPInfo result = new TRPInfo();
		try {
			JsonObjWrapper jsonParse  = new JsonObjWrapper(json);
			String ageInfo = jsonParse.getString("ageInfo");
			String moduleId = jsonParse.getString("moduleId");
			String moduleName = jsonParse.getString("moduleName");
			String publicInfo = jsonParse.getString("publicInfo");
			String remark = jsonParse.getString("remark");
			// resNum is kept as the string the wrapper returns, not parsed into a number.
			String resNum = jsonParse.getString("resNum");
			String subjectInfo = jsonParse.getString("subjectInfo");
			String typeInfo = jsonParse.getString("typeInfo");
			// moduleFlag alone goes through optInt; every other field is read with getString.
			int moduleFlag = jsonParse.optInt("moduleFlag");
			// The object is built only after all nine reads succeed, so callers get either a fully
			// filled TRPInfo or the default one, never a mix.
			result = new TRPInfo(ageInfo, moduleId, moduleName, publicInfo, remark, resNum,subjectInfo, typeInfo,moduleFlag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
