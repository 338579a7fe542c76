/*
 * Paged paid resources: the list sits at data.data, inside a ResponseData subclass.
 */
package com.milalix.youxt.net.response;

import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.bean.ResponseData;

import java.util.List;

public class ResourceListResponse {
	
	public RRData data;

	public class RRData extends ResponseData{
		public List<ResourceData> data;
	}
}
