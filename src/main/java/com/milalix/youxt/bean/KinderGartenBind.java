/*
 * Holds one kindergarten binding record, with plain getters and setters for the kindergarten ID,
 * its name and an int bind status.
 */
package com.milalix.youxt.bean;

public class KinderGartenBind
{
	/**
	 * 幼儿园id
	 */
	private String kindergartenID;
	/**
	 * 幼儿园名称
	 */
	private String kindergartenName;
	/**
	 * 绑定状态
	 */
	private int bindStatus;

	public String getKindergartenID()
	{
		return kindergartenID;
	}

	public void setKindergartenID(String kindergartenID)
	{
		this.kindergartenID = kindergartenID;
	}

	public String getKindergartenName()
	{
		return kindergartenName;
	}

	public void setKindergartenName(String kindergartenName)
	{
		this.kindergartenName = kindergartenName;
	}

	public int getBindStatus()
	{
		return bindStatus;
	}

	public void setBindStatus(int bindStatus)
	{
		this.bindStatus = bindStatus;
	}
	
	

}
