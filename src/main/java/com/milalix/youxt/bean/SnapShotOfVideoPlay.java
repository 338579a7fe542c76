/*
 * Keeps video playback state in static fields, so one snapshot is shared across the process and
 * none of it is written by serialization.
 */
package com.milalix.youxt.bean;

import java.io.Serializable;

public class SnapShotOfVideoPlay implements Serializable {
	private static final long serialVersionUID = 1L;
	public static boolean isPlaying;
	public static int playIndex;
	public static long currentTime;
	public static int sumTime = 0;
	public static int playPosition;

}
