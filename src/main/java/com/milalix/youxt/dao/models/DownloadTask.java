/*
 * Holds one row of table DOWNLOAD_TASK as plain fields with getters and setters, with nothing
 * computed or checked. The all-argument constructor fills every column at once. The empty
 * constructor leaves taskId at zero and every text field null until the setters run.
 */
package com.milalix.youxt.dao.models;

/**
 * Entity mapped to table "DOWNLOAD_TASK". taskId is FileDownloader's id of the url and save path.
 */
public class DownloadTask {

    /**
     * The only numeric field; an instance made with the empty constructor holds zero here until
     * setTaskId is called.
     */
    private int taskId;
    private String resourceId;
    private String thumb;
    private String name;
    private String url;
    /**
     * Kept as text exactly as given; no unit or format is enforced here.
     */
    private String size;
    private String savePath;
    private String type;
    private String owner;

    public DownloadTask() {
    }

    /**
     * Arguments follow the field order, with savePath between size and type; every argument but
     * the first is a String, so two swapped arguments still compile but fill the wrong columns.
     */
    public DownloadTask(int taskId, String resourceId, String thumb, String name, String url, String size, String savePath, String type, String owner) {
        this.taskId = taskId;
        this.resourceId = resourceId;
        this.thumb = thumb;
        this.name = name;
        this.url = url;
        this.size = size;
        this.savePath = savePath;
        this.type = type;
        this.owner = owner;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

}
