/*
 * Classifies an activity as not started, in progress or ended by comparing the current time with
 * optional start and end strings.
 */
package com.milalix.youxt.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {
	public static final int STATE_UNBEGIN = 0;
	public static final int STATE_PROGRESSING = 1;
	public static final int STATE_END = 2;

	/**
	 * 活动状态：0未开始，1进行中，2已结束。时间为毫秒数或"yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd"，缺少的一端不限
	 */
	public static int activityState(String startTime, String endTime) {
		// A bound that is missing or fails to parse (-1) or parses to 0 is ignored. The start is
		// checked first, so a future start wins even if the end has already passed.
		long now = System.currentTimeMillis();
		long start = parseTime(startTime);
		long end = parseTime(endTime);
		if (start > 0 && now < start) {
			return STATE_UNBEGIN;
		}
		if (end > 0 && now > end) {
			return STATE_END;
		}
		return STATE_PROGRESSING;
	}

	/**
	 * Tries a plain millisecond number, then "yyyy-MM-dd HH:mm:ss", then "yyyy-MM-dd". Example:
	 * "2020-05-01" parses to local midnight, and "abc" gives -1.
	 */
	private static long parseTime(String time) {
		if (time == null || time.trim().length() == 0) {
			return -1;
		}
		time = time.trim();
		try {
			return Long.parseLong(time);
		} catch (NumberFormatException e) {
		}
		for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" }) {
			try {
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
			} catch (Exception e) {
			}
		}
		return -1;
	}
}
