/*
 * Plain public-field record for one area, with a children flag.
 */
package com.milalix.youxt.bean;

public class Area {
    public String areaID;
    public String areaName;
    public int areaType;
    public boolean hasChildren;
}
