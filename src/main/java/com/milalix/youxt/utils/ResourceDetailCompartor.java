/*
 * Compares ResourceDetail objects by the field chosen through orderType. It computes an
 * ascending-style result, then inverts its sign at the end.
 */
package com.milalix.youxt.utils;

import com.milalix.youxt.bean.ResourceDetail;

import java.util.Comparator;

public class ResourceDetailCompartor implements Comparator<ResourceDetail> {
	/**
	 * "0" compares usedTime, "1" size, "2" downloadCount; any other value makes all items equal.
	 */
	String orderType = "0";
	
	public ResourceDetailCompartor() {
	
	}
	
	public ResourceDetailCompartor(String orderType) {
		this.orderType = orderType;
	}
	@Override
	public int compare(ResourceDetail lhs, ResourceDetail rhs) {
		int result = 0;
		try {
			if ("0".equals(orderType)) {
				if (lhs.usedTime > rhs.usedTime) {
					result = 1;
				}else if(lhs.usedTime < rhs.usedTime) {
					result =-1;
				}else if(lhs.usedTime == rhs.usedTime) {
					result = 0;
				}
			}else if ("1".equals(orderType)) {
				// This branch is pre-reversed, so after the final inversion smaller sizes come
				// first. For sizes 5 and 9 the result is 1, then -1.
				if (lhs.size < rhs.size) {
					result = 1;
				}else if(lhs.size > rhs.size) {
					result =-1;
				}else if(lhs.size == rhs.size) {
					result = 0;
				}
			}else if ("2".equals(orderType)) {
				result = lhs.downloadCount.compareTo(rhs.downloadCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Inversion: usedTime 5 against 3 gives 1, then -1, so the newest entries sort first.
		// downloadCount ends in descending natural order.
		if (result > 0) {
			result = -1;
		}else if (result < 0) {
			result = 1;
		}
		return result;
	}

}
