/*
 * Plain advertisement record; ResourcePackageData's constructor copies its picurl, vipFlag,
 * adtype, adid and moduleName.
 */
package com.milalix.youxt.bean;

public class AdvertisementData {
    public int adid;
    public String picurl;
    public String acturl;
    public int adtype;
    public int opentype;
    public int vipFlag;
    public String moduleName;
    public String startdate;
    public String endtdate;
}
