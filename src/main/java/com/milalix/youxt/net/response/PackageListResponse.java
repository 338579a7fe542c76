/*
 * Reply type used by the Xiaomi session and order checks: resource packages wrapped in a data
 * object that also carries the shared ResponseData fields.
 */
package com.milalix.youxt.net.response;

import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.bean.ResponseData;

import java.util.List;

public class PackageListResponse {
	
	public PLRData data;

	public PLRData getData() {
		return data;
	}

	public void setData(PLRData data) {
		this.data = data;
	}

	/**
	 * Extends ResponseData so the package list arrives together with the common reply fields in
	 * one object.
	 */
	public static class PLRData extends ResponseData {
		public List<ResourcePackageData> list;

		public List<ResourcePackageData> getList() {
			return list;
		}

		public void setList(List<ResourcePackageData> list) {
			this.list = list;
		}
		
	}

}
