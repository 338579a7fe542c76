/*
 * Keeps video playback state in static fields shared by all code using the class; serializing an
 * instance writes none of them.
 */
package com.milalix.youxt.video;

import java.io.Serializable;

public class SnapShotOfVideoPlay implements Serializable {
    private static final long serialVersionUID = 1L;
    public static int playPosition;//播放视频地址
    public static boolean isPlaying;//是否播放
    public static long currentTime;//当前播放进度
    public static int sumTime = 0;//总时长
    public static int playIndex;
}
