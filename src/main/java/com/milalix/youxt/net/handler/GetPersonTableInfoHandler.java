/*
 * Returns the response body text from parseText as it is, without parsing.
 */
package com.milalix.youxt.net.handler;

public class GetPersonTableInfoHandler extends BaseResponseHandler<String>{

	@Override
	public String resolveResponse(ResponseWrapper myWrapper) {
		String json = parseText(myWrapper);
		return json;
	}
}
