/*
 * Reads a remark, start and end times, their pm counterparts and an update time from the top-level
 * response fields into a TodayCoureTimeSetting.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.TodayCoureTimeSetting;
import com.milalix.youxt.utils.JsonObjWrapper;

import org.json.JSONException;

/**
 * 获取时间设置分析器
 * 
 */
public class GetSchoolTimeHandler extends
		BaseResponseHandler<TodayCoureTimeSetting> {

	@Override
	public TodayCoureTimeSetting resolveResponse(ResponseWrapper myWrapper) {
		String json = parseText(myWrapper);
		// This default setting is returned when a JSONException stops parsing, so the result is
		// not null.
		TodayCoureTimeSetting result = new TodayCoureTimeSetting();
		try {
			JsonObjWrapper jsonParse  = new JsonObjWrapper(json);
			String remark = jsonParse.getString("remark");
			String startTime = jsonParse.getString("startTime");
			String endTime = jsonParse.getString("endTime");
			String startTimepm = jsonParse.getString("startTimepm");
			String endTimepm = jsonParse.getString("endTimepm");
			String updateTime = jsonParse.getString("updateTime");
			// All six fields are read before the object is built, so a failing read leaves the
			// default instead of a partly filled setting.
			result = new TodayCoureTimeSetting(remark,startTime,endTime,startTimepm,endTimepm,updateTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
