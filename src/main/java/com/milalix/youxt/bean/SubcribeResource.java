/*
 * Describes one subscribed package. The no-argument constructor lets a row be filled field by
 * field through the setters, and the other constructor copies from server data. moduleId,
 * moduleType and isOrder are public fields that sit alongside their getters.
 */
package com.milalix.youxt.bean;

/**
 * 订阅的资源包（订阅列表中的一项，也是本地订阅表的一行）
 */
public class SubcribeResource {
	public String moduleId;
	private String moduleName;
	private String icon;
	private int location;
	public int moduleType;
	private int vipFlag;
	public boolean isOrder;

	public SubcribeResource() {
	}

	/**
	 * moduleId为0的资源包以resourcePackageId为id
	 */
	public SubcribeResource(ResourcePackageData data) {
		// Example: moduleId 0 with resourcePackageId 37 gives "37"; moduleId 5 gives "5" whatever
		// the package id is.
		moduleId = String.valueOf(data.moduleId == 0 ? data.resourcePackageId : data.moduleId);
		moduleName = data.moduleName;
		icon = data.icon;
		location = data.location;
		moduleType = data.moduleFlag;
		vipFlag = data.vipFlag;
		// Only hasOrder equal to 1 counts as ordered; 0, 2 or any other value gives false.
		isOrder = data.hasOrder == 1;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getLocation() {
		return location;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	public int getModuleType() {
		return moduleType;
	}

	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}

	public int getVipFlag() {
		return vipFlag;
	}

	public void setVipFlag(int vipFlag) {
		this.vipFlag = vipFlag;
	}
}
