package com.milalix.youxt.utils;

import com.milalix.youxt.bean.PlayerVideoInfo;

import java.util.Comparator;

/**
 * Returns -1 when lhs has the smaller index, 1 when it has the larger index and 0 otherwise, so indexes sort in
 * ascending order, the order of the list positions they are given from.
 */
public class PlayerVideoInfoComparator implements Comparator<PlayerVideoInfo> {

	@Override
	public int compare(PlayerVideoInfo lhs, PlayerVideoInfo rhs) {
		if (lhs != null && rhs != null) {
			if (lhs.getIndex() < rhs.getIndex()) {
				return -1;
			} else if (lhs.getIndex() > rhs.getIndex()) {
				return 1;
			}
		}

		return 0;
	}



}
