/*
 * Reads the collect, recommend, comment and buy flags and the file size of a course from a
 * top-level JSON object into a ResourceOperationStatus. isCollect and isComment are turned into
 * booleans by int2Boolean, while isRecommend and isBuy are passed on as integers. On a
 * JSONException the default-constructed status is returned.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.ResourceOperationStatus;
import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

/**
 * 获取课程操作状态信息
 *
 */
public class GetResourceOperaStatusHandler extends BaseResponseHandler<ResourceOperationStatus> {

	@Override
	public ResourceOperationStatus resolveResponse(ResponseWrapper myWrapper) {
		String json = parseText(myWrapper);
		ResourceOperationStatus result = new ResourceOperationStatus();
		try {
			JsonObjWrapper jsonParse = new JsonObjWrapper(json);
			int isCollect = jsonParse.getInt("isCollect");
			int isRecommend = jsonParse.getInt("isRecommend");
			int isComment = jsonParse.getInt("isComment");
			int isBuy = jsonParse.getInt("isBuy");
			// filesize is read as a double, and the cast truncates it toward zero; for example,
			// 1536.9 becomes 1536.
			long fileSize =  (long)jsonParse.getDouble("filesize");
			result = new ResourceOperationStatus(int2Boolean(isCollect), isRecommend, int2Boolean(isComment), isBuy, fileSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 把接口传过来的0,1字段传化成boolean(0:false  1:true)
	 * @param intStatus
	 * @return
	 */
	public boolean int2Boolean(int intStatus){
		// Only exactly 1 gives true; 0, 2 and -1 all give false.
		boolean result = false;
		if(intStatus == 1){
			result = true;
		}
		return result;
	}

}
