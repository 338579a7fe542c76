/*
 * Keeps one liked resource as a plain bean of seven String columns, with getters and setters and
 * no checks. A new instance holds null in every field until the setters fill it.
 */
package com.milalix.youxt.dao.models;

/**
 * Entity mapped to table "RESOURCE_LIKE"; the resource id is the key, so an entry built again from
 * the same resource finds its row.
 */
public class ResourceLike {

    /**
     * No separate numeric id exists, so this string alone identifies the row and should be set
     * before the entry is used.
     */
    private String resourceId;
    private String name;
    private String thumb;
    private String url;
    private String size;
    private String type;
    private String owner;

    public ResourceLike() {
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

}
