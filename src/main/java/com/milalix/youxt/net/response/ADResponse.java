/*
 * Holds an advertisement list returned with a message and a numeric state.
 */
package com.milalix.youxt.net.response;

import com.milalix.youxt.bean.AdvertisementData;

import java.util.List;

public class ADResponse {

	public List<AdvertisementData> adlist;
	
	public String message;
	
	public int state;

}
