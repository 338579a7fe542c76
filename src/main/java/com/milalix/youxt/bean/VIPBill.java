/*
 * Plain data holder for one VIP purchase record: the module bought, its price, the validity dates
 * and the usage status.
 */
package com.milalix.youxt.bean;

public class VIPBill {

	public String buyTime;
	public String buyType;
	public String endTime;
	public int id;
	public String imgUrl;
	public int moduleId;
	public String moduleName;
	public double money;
	public int orderId;
	public String startTime;
	public int useStatus;
	public int userId;

}
