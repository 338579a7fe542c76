package com.milalix.youxt.utils;

import com.milalix.youxt.bean.PlayerVideoInfo;

import java.util.Comparator;

/**
 * Returns 1 when lhs has the smaller index and 0 otherwise, so it never reports lhs as smaller.
 */
public class PlayerVideoInfoComparator implements Comparator<PlayerVideoInfo> {

	@Override
	public int compare(PlayerVideoInfo lhs, PlayerVideoInfo rhs) {
		if (lhs != null && rhs != null) {
			if (lhs.getIndex() < rhs.getIndex()) {
				return 1;
			}
		}

		return 0;
	}



}
