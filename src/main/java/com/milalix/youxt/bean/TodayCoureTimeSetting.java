/*
 * Holds morning and afternoon class start and end times as strings, plus a remark and an update
 * time. The getters rename the fields: startTime and endTime are the AM pair, startTimepm and
 * endTimepm are the PM pair. remark and updateTime have no getters.
 */
package com.milalix.youxt.bean;

/**
 * 学校上下午的上课时间（毫秒数的文字）
 */
public class TodayCoureTimeSetting {
	private String remark;
	private String startTime;
	private String endTime;
	private String startTimepm;
	private String endTimepm;
	private String updateTime;

	public TodayCoureTimeSetting() {
	}

	public TodayCoureTimeSetting(String remark, String startTime, String endTime, String startTimepm,
			String endTimepm, String updateTime) {
		this.remark = remark;
		this.startTime = startTime;
		this.endTime = endTime;
		this.startTimepm = startTimepm;
		this.endTimepm = endTimepm;
		this.updateTime = updateTime;
	}

	public String getStartTimeAM() {
		return startTime;
	}

	public String getEndTimeAM() {
		return endTime;
	}

	public String getStartTimePM() {
		return startTimepm;
	}

	public String getEndTimePM() {
		return endTimepm;
	}
}
