/*
 * Plain public-field record for one splash screen entry's data.
 */
package com.milalix.youxt.bean;

public class SplashData {
    public String url;
    public int id;
    public String tvStr;
    public String phoneSrc;//启动图像地址
}
