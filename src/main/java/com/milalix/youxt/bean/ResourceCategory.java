/*
 * Node of a category tree. The child list can be set but is private with no getter, and
 * hasChildren is an int flag.
 */
package com.milalix.youxt.bean;

import java.util.List;

/**
 * 资源分类，可带子分类
 */
public class ResourceCategory {
	public String categoryID;
	public String name;
	public int hasChildren;
	private List<ResourceCategory> childResourceCategory;

	public void setChildResourceCategory(List<ResourceCategory> childResourceCategory) {
		this.childResourceCategory = childResourceCategory;
	}
}
