/*
 * Resource package as shown in a module or radio listing, carried between Android components as a
 * Parcelable and buildable from an advertisement. The parcel holds the display fields and pricing
 * flags in one fixed order; name, reslist, resourcePackageId and resourceTotal are not part of it.
 */
package com.milalix.youxt.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ResourcePackageData implements Parcelable {

	/**
	 * 资源包图标
	 */
	public String icon;

	/**
	 * 资源包图片
	 */
	public String image;

	/**
	 * 资源包在电台所处位置
	 */
	public int location;

	/**
	 * 资源包对应年龄段名称
	 */
	public String ageInfo;

	/**
	 * 模块ID
	 */
	public int moduleId;

	/**
	 * 模块名称
	 */
	public String moduleName;

	/**
	 * 公共信息，如音频包标注FM
	 */
	public String publicInfo;

	/**
	 * 备注
	 */
	public String remark;

	/**
	 * 资源内容指向的电台首页节目单页面
	 */
	public String resNum;

	/**
	 * 电台主题名
	 */
	public String subjectInfo;

	/**
	 * 类型，大师，赏析，对应banner区域普通布局高度不同
	 */
	public String typeInfo;

	public String imgUrl;

	public int payFlag = 0;

	/** 共享打赏 */
	public int vipFlag = 0;
	/** 老师打赏 */
	public int teacherFlag = 0;
	public int teacherFree = 0;
	public int hasOrder = 0;


	/** 资源包对应拥有等模块 */
	public int moduleFlag = 1;

	/**资源包中拥有的资源个数*/
	public int count;

	public String name;

	/** 资源包所包含的资源列表 */
	public ArrayList<ResourceData> reslist;

	public static final int FLAG_VIDEO = 1;
	public static final int FLAG_AUDIO = 2;
	public static final int FLAG_BROADCAST = 3;

	/**
	 * Int here, unlike the String resourcePackageId of ResourcePackage; neither it nor
	 * resourceTotal is parcelled, so both read back as 0.
	 */
	public int resourcePackageId;
	public int resourceTotal;

	public ResourcePackageData() {
	}

	/**
	 * Reads the nineteen values in writeToParcel's order, ending with count; a field added to one
	 * side must be added at the same position on the other.
	 */
	protected ResourcePackageData(Parcel in) {
		icon = in.readString();
		image = in.readString();
		location = in.readInt();
		ageInfo = in.readString();
		moduleId = in.readInt();
		moduleName = in.readString();
		publicInfo = in.readString();
		remark = in.readString();
		resNum = in.readString();
		subjectInfo = in.readString();
		typeInfo = in.readString();
		imgUrl = in.readString();
		payFlag = in.readInt();
		vipFlag = in.readInt();
		teacherFlag = in.readInt();
		teacherFree = in.readInt();
		hasOrder = in.readInt();
		moduleFlag = in.readInt();
		count = in.readInt();
	}

	public static final Creator<ResourcePackageData> CREATOR = new Creator<ResourcePackageData>() {
		@Override
		public ResourcePackageData createFromParcel(Parcel in) {
			return new ResourcePackageData(in);
		}

		@Override
		public ResourcePackageData[] newArray(int size) {
			return new ResourcePackageData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(icon);
		dest.writeString(image);
		dest.writeInt(location);
		dest.writeString(ageInfo);
		dest.writeInt(moduleId);
		dest.writeString(moduleName);
		dest.writeString(publicInfo);
		dest.writeString(remark);
		dest.writeString(resNum);
		dest.writeString(subjectInfo);
		dest.writeString(typeInfo);
		dest.writeString(imgUrl);
		dest.writeInt(payFlag);
		dest.writeInt(vipFlag);
		dest.writeInt(teacherFlag);
		dest.writeInt(teacherFree);
		dest.writeInt(hasOrder);
		dest.writeInt(moduleFlag);
		dest.writeInt(count);
	}

	/**
	 * Maps an advertisement onto a package: picurl becomes imgUrl, adtype replaces moduleFlag's
	 * default of 1 and adid becomes moduleId, while vipFlag and moduleName copy across; everything
	 * else keeps its field default, so payFlag stays 0.
	 */
	public ResourcePackageData(AdvertisementData data) {
		super();
		this.imgUrl = data.picurl;
		this.vipFlag = data.vipFlag;
		this.moduleFlag = data.adtype;
		this.moduleId = data.adid;
		this.moduleName = data.moduleName;

	}
}
