/*
 * Carries one play-history row as a plain bean with getters and setters and no logic. Only id and
 * playDate are not text; every other column is a String that stays null until its setter is
 * called.
 */
package com.milalix.youxt.dao.models;

/**
 * Entity mapped to table "PLAY_HISTORY"; one row per owner and resource, playDate is the last play.
 */
public class PlayHistory {

    /**
     * Boxed Long, so a new entry has a null id until one is assigned, unlike the primitive
     * playDate.
     */
    private Long id;
    private String resourceId;
    private String name;
    private String thumb;
    private String url;
    private String size;
    private String type;
    private String owner;
    /**
     * Primitive, so it reads as zero until setPlayDate is called.
     */
    private long playDate;

    public PlayHistory() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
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

    public long getPlayDate() {
        return playDate;
    }

    public void setPlayDate(long playDate) {
        this.playDate = playDate;
    }

}
