/*
 * Walks the device's network interfaces and their addresses in the order the system lists them,
 * and returns the text form of the first IPv4 address that is not loopback. It returns an empty
 * string when there is none or when listing the interfaces throws.
 */
package com.milalix.youxt.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络工具
 */
public class NetUtils {

	/**
	 * 本机非回环的IPv4地址，没有时返回空串
	 */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
