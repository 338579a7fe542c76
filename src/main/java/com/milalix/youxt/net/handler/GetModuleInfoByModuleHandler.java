/*
 * Returns the body text from parseText unchanged, leaving any JSON parsing to the caller.
 */
package com.milalix.youxt.net.handler;

/**
 * 按照模块ID获取模块信息
 * 
 *
 */
public class GetModuleInfoByModuleHandler extends BaseResponseHandler<String>{
	@Override
	public String resolveResponse(ResponseWrapper myWrapper) {
		String result = "";
		String json = parseText(myWrapper);
		result = json;
		//json: 直接返回数据
		return result;
	}
}
