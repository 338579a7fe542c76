/*
 * Turns device-list text into Displays entries, and turns comma-separated key=value text into a
 * map. Both device parsers read only the text before the first "]" and split it on commas.
 * parseDisplays expects four fields per device, while parseDisplaysDefault takes one field per
 * device and reads the text after "]" as the remembered-device list.
 */
package com.milalix.youxt.utils;

import com.milalix.youxt.syncscreen.Displays;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class MiracastUtil {

	/**
	 * 解析设备列表，每个设备占四项（名称、isAvailable、canConnect、isRemembered）
	 */
	public static List<Displays> parseDisplays(String deviceList) {

		String mstrDisplays = deviceList;
		List<Displays> initialDisplaysDefault = new ArrayList<Displays>();
		// The input must contain "]", since indexOf returns -1 otherwise and substring(0, -1)
		// throws.
		String displaysDevices = mstrDisplays.substring(0,
				mstrDisplays.indexOf("]"));
		String[] displaysDevicesDetail = displaysDevices.split(",");
		if (displaysDevicesDetail.length > 3) {
			// The field count must be a multiple of four, or the reads for the last device run
			// past the array. Example: "TV (aa:bb), isAvailable true, canConnect true,
			// isRemembered false" gives name TV, address aa:bb and flags true, true, false;
			// parseBoolean is true only for "true", ignoring case.
			for (int i = 0; i < displaysDevicesDetail.length; i += 4) {

				Displays dis = new Displays();
				String deviceName = displaysDevicesDetail[i].trim();

				// The first field must hold a name and an address in parentheses, separated by a
				// space, for example "TV (aa:bb)". The address is taken after the last space, so
				// the name may contain spaces.
				dis.name = deviceName.substring(0, deviceName.lastIndexOf(" ")).trim();
				dis.address = parseDeviceAddress(deviceName.substring(deviceName.lastIndexOf(" ") + 1));

				String isAvailable = displaysDevicesDetail[i + 1];
				dis.isAvailable = Boolean
						.parseBoolean(isAvailable.substring(isAvailable.indexOf("isAvailable") + "isAvailable".length()).trim());

				String canConnect = displaysDevicesDetail[i + 2];
				dis.canConnect = Boolean
						.parseBoolean(canConnect.substring(canConnect.indexOf("canConnect") + "canConnect".length()).trim());

				String isRemembered = displaysDevicesDetail[i + 3];
				dis.isRemembered = Boolean.parseBoolean(isRemembered
						.substring(isRemembered.indexOf("isRemembered") + "isRemembered".length()).trim());
				initialDisplaysDefault.add(dis);
			}
		}
		return initialDisplaysDefault;
	}

	public static String parseDeviceAddress(String deviceName) {
		return deviceName.substring(deviceName.indexOf("(") + 1, deviceName.indexOf(")"));
	}

	/**
	 * 处理未连接过的和已经连接过的设备
	 */
	public static List<Displays> parseDisplaysDefault(String deviceList) {

		String mstrDisplays = deviceList;
		List<Displays> initialDisplaysDefault = new ArrayList<Displays>();
		String displaysDevices = mstrDisplays.substring(0,mstrDisplays.indexOf("]"));
		String[] displaysDevicesDetail = displaysDevices.split(",");

		String remeberdDevice = mstrDisplays.substring(mstrDisplays.indexOf("]") + 1);
		// Input of just "]" splits into [""], whose first element is empty, so an empty list is
		// returned.
		if (displaysDevicesDetail.length > 0 && displaysDevicesDetail[0].length() > 1) {
			for (String s : displaysDevicesDetail) {
				Displays dis = new Displays();
				String deviceName = s.trim();

				dis.name = deviceName.substring(0, deviceName.lastIndexOf(" ")).trim();
				dis.address = parseDeviceAddress(deviceName.substring(deviceName.lastIndexOf(" ") + 1));

				if (remeberdDevice != null
						&& remeberdDevice.contains(dis.name)) {
					dis.isRemembered = true;
				}

				dis.canConnect = true;
				initialDisplaysDefault.add(dis);
			}
		}
		return initialDisplaysDefault;
	}

	/**
	 * 字符串转换为map集合
	 */
	public static Map<String, String> transStringToMap(String mapString) {
		Map<String, String> map = new HashMap<String, String>();
		StringTokenizer items;
		StringTokenizer entrys = new StringTokenizer(mapString, ",");
		while (entrys.hasMoreTokens()) {
			items = new StringTokenizer(entrys.nextToken(), "=");
			// A piece without "=" maps its trimmed key to null, so "a=1, b" gives {a=1, b=null}.
			// Only the first two tokens of a piece count, later keys overwrite earlier ones, and a
			// piece made only of "=" throws because it has no key token.
			map.put(items.nextToken().trim(), items.hasMoreTokens() ? items.nextToken().trim() : null);
		}
		return map;
	}
}
