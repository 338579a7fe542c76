/*
 * Holds one VIP purchase option: a duration label, its price and a purchase type code.
 */
package com.milalix.youxt.bean;

public class VIPPeriod {

	public String length;
	public double price;
	public int buyType;

	public VIPPeriod(String length, double price, int buyType) {
		this.length = length;
		this.price = price;
		this.buyType = buyType;
	}

}
