/*
 * Plain record of one spending entry: when it happened as a Calendar, which resource it was for,
 * and the amount.
 */
package com.milalix.youxt.bean;

import java.util.Calendar;

public class ConsumeRecord {
	private Calendar calendar;	//消费时间
	private String resourceName;//消费资源名称
	/**
	 * The amount is kept as text, so any arithmetic on it needs parsing first.
	 */
	private String coast;		//消费金额
	
	public ConsumeRecord() {
		super();
	}


	public ConsumeRecord(Calendar calendar, String resourceName, String coast) {
		super();
		this.calendar = calendar;
		this.resourceName = resourceName;
		this.coast = coast;
	}


	public Calendar getCalendar() {
		return calendar;
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getCoast() {
		return coast;
	}

	public void setCoast(String coast) {
		this.coast = coast;
	}

}
