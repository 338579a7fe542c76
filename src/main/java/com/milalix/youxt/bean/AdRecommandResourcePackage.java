/*
 * Holds one package record; the full constructor sets all seven fields, while the empty one leaves
 * the strings null and moduleFlag 0. Only the id, the flag and the image url have getters.
 */
package com.milalix.youxt.bean;

/**
 * 广告位推荐的资源包；moduleFlag为5时用自己的图片地址
 */
public class AdRecommandResourcePackage {
	private String moduleId;
	private String moduleName;
	private String remark;
	private String resNum;
	private String imageUrl;
	private int moduleFlag;
	private String activityLink;

	public AdRecommandResourcePackage() {
	}

	public AdRecommandResourcePackage(String moduleId, String moduleName, String remark, String resNum,
			String imageUrl, int moduleFlag, String activityLink) {
		this.moduleId = moduleId;
		this.moduleName = moduleName;
		this.remark = remark;
		this.resNum = resNum;
		this.imageUrl = imageUrl;
		this.moduleFlag = moduleFlag;
		this.activityLink = activityLink;
	}

	public String getModuleId() {
		return moduleId;
	}

	public int getModuleFlag() {
		return moduleFlag;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
