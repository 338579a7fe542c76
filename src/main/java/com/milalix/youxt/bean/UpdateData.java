/*
 * Update description with private fields behind plain getters and setters, one pair per field and
 * no logic or checks, so values come back exactly as set.
 */
package com.milalix.youxt.bean;

public class UpdateData {

    /**
     * Numeric ids are ints and default to 0 until set; String fields default to null.
     */
    private int apkid;
    private int appid;
    private int channelid;
    private String shortname;
    private String version;
    private String packagename;
    private String downloadurl;
    /**
     * Both date fields are longs defaulting to 0 until set.
     */
    private long createdate;
    private int updatemethod;
    private int dbstate;
    private String changelog;
    /**
     * Typed as Object, so the setter accepts any value and callers must cast what getPicurl
     * returns.
     */
    private Object picurl;
    private long updatedate;

    public int getApkid() {
        return apkid;
    }

    public void setApkid(int apkid) {
        this.apkid = apkid;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getChannelid() {
        return channelid;
    }

    public void setChannelid(int channelid) {
        this.channelid = channelid;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public long getCreatedate() {
        return createdate;
    }

    public void setCreatedate(long createdate) {
        this.createdate = createdate;
    }

    public int getUpdatemethod() {
        return updatemethod;
    }

    public void setUpdatemethod(int updatemethod) {
        this.updatemethod = updatemethod;
    }

    public int getDbstate() {
        return dbstate;
    }

    public void setDbstate(int dbstate) {
        this.dbstate = dbstate;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public Object getPicurl() {
        return picurl;
    }

    public void setPicurl(Object picurl) {
        this.picurl = picurl;
    }

    public long getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(long updatedate) {
        this.updatedate = updatedate;
    }
}
