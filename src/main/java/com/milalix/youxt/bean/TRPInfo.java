/*
 * Describes one module: its ids, name, description, resource count and mode strings, an order
 * flag, a local/network flag and an optional icon. All descriptive values are strings, so a count
 * such as resNum must be parsed before use.
 */
package com.milalix.youxt.bean;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

public class TRPInfo {
	private String ageInfo;//课程ID
	private String moduleId;//模块ID
	private String moduleName;//模块名称
	private String publicInfo;//状态信息,即权限字段：共享/专享
	private String remark;//模块描述：小标题
	private String resNum;//资源数量，即模块资源条数
	private String subjectInfo;//上传模式
	private String typeInfo;//模块类型
	
	public int hasOrder=0;		/*是否为订单资源*/
	public int moduleFlag=1;//0是不代表任何意义，1：既有网络也有本地，2：只有本地
	
	public TRPInfo(){};
	/**
	 * Sets only id, name and remark; the other strings stay null, hasOrder stays 0 and moduleFlag
	 * keeps its default 1.
	 */
	public TRPInfo(String moduleId, String moduleName,String remark){
		this.moduleId = moduleId;
		this.moduleName = moduleName;
		this.remark = remark;
	}
	
	
	/**
	 * Sets every string plus moduleFlag; hasOrder is not a parameter and stays 0.
	 */
	public TRPInfo(String ageInfo, String moduleId, String moduleName, String publicInfo, String remark,
			String resNum, String subjectInfo, String typeInfo,int moduleFlag) {
		super();
		this.ageInfo = ageInfo;
		this.moduleId = moduleId;
		this.moduleName = moduleName;
		this.publicInfo = publicInfo;
		this.remark = remark;
		this.resNum = resNum;
		this.subjectInfo = subjectInfo;
		this.typeInfo = typeInfo;
		this.moduleFlag = moduleFlag;
	}


	public String getAgeInfo() {
		return ageInfo;
	}
	public void setAgeInfo(String ageInfo) {
		this.ageInfo = ageInfo;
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
	public String getPublicInfo() {
		return publicInfo;
	}
	public void setPublicInfo(String publicInfo) {
		this.publicInfo = publicInfo;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getResNum() {
		return resNum;
	}
	public void setResNum(String resNum) {
		this.resNum = resNum;
	}
	public String getSubjectInfo() {
		return subjectInfo;
	}
	public void setSubjectInfo(String subjectInfo) {
		this.subjectInfo = subjectInfo;
	}
	public String getTypeInfo() {
		return typeInfo;
	}
	public void setTypeInfo(String typeInfo) {
		this.typeInfo = typeInfo;
	}

	/**
	 * Held softly so the garbage collector can free the bitmap under memory pressure; get() may
	 * then return null, and the reference itself is null until set.
	 */
	private SoftReference<Bitmap> moduleIcon;

	public SoftReference<Bitmap> getModuleIcon() {
		return moduleIcon;
	}
	public void setModuleIcon(SoftReference<Bitmap> moduleIcon) {
		this.moduleIcon = moduleIcon;
	}
	
	
}
