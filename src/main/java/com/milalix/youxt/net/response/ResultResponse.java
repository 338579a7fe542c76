/*
 * Generic reply whose only content is a ResponseData object under data.
 */
package com.milalix.youxt.net.response;

import com.milalix.youxt.bean.ResponseData;

public class ResultResponse {
	
	public ResponseData data;
}
