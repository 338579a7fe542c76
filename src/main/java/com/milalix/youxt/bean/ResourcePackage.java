/*
 * Resource package that adds package id, item count, purchase flag and four pricing flags to
 * ResourceModel. It replaces the inherited parcel layout with its own, which puts icon and pic
 * right after name and then appends its own fields, and its CREATOR rebuilds ResourcePackage
 * instances.
 */
package com.milalix.youxt.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourcePackage extends ResourceModel implements Parcelable {
	/**
	 * 资源包ID
	 */
	public String resourcePackageId;
	/**
	 * 资源包内资源个数
	 */
	public int count;
	/**
	 * 是否购买
	 */
	public int hasOrder;

	public int vipFlag;
	public int teacherFlag;
	public int payFlag;
	public int teacherFree;

	public String getResourcePackageId() {
		return resourcePackageId;
	}

	public void setResourcePackageId(String resourcePackageId) {
		this.resourcePackageId = resourcePackageId;
	}

	public int getHasOrder() {
		return hasOrder;
	}

	public void setHasOrder(int hasOrder) {
		this.hasOrder = hasOrder;
	}


	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Layout differs from ResourceModel.writeToParcel, so a parcel written here must be read with
	 * ResourcePackage.CREATOR, not ResourceModel's, or fields land in the wrong places.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeString(this.icon);
		dest.writeString(this.pic);

		dest.writeString(this.imageId);
		dest.writeInt(this.updateNumber);
		dest.writeInt(this.position);
		dest.writeInt(this.isOrder == true ? 1 : 0);
		dest.writeInt(this.type);
		dest.writeInt(this.moduleFlag);

		dest.writeString(this.resourcePackageId);
		dest.writeInt(this.count);
		dest.writeInt(this.hasOrder);

		dest.writeInt(this.vipFlag);
		dest.writeInt(this.teacherFlag);
		dest.writeInt(this.payFlag);
		dest.writeInt(this.teacherFree);
	}

	/**
	 * Sets the count and flags to 0, which int fields already hold by default.
	 */
	public ResourcePackage(){
		count = 0;
		vipFlag = 0;
		teacherFlag = 0;
		payFlag = 0;
		teacherFree = 0;
	}

	/**
	 * ResourceModel's no-argument constructor runs first, so image and userId keep their null
	 * defaults; the zero assignments are then overwritten by reads taken in writeToParcel's order.
	 */
	public ResourcePackage(Parcel parcel){
		count = 0;
		vipFlag = 0;
		teacherFlag = 0;
		payFlag = 0;
		teacherFree = 0;

		id = parcel.readString();
		name = parcel.readString();
		icon = parcel.readString();
		pic = parcel.readString();

		imageId = parcel.readString();
		updateNumber = parcel.readInt();
		position = parcel.readInt();
		isOrder = parcel.readInt() != 0 ? true: false;
		type = parcel.readInt();
		moduleFlag = parcel.readInt();

		resourcePackageId = parcel.readString();
		count = parcel.readInt();
		hasOrder  = parcel.readInt();
		vipFlag = parcel.readInt();
		teacherFlag = parcel.readInt();
		payFlag = parcel.readInt();
		teacherFree = parcel.readInt();
	}
	public static final Creator<ResourcePackage> CREATOR = new Creator<ResourcePackage>() {
		@Override
		public ResourcePackage createFromParcel(Parcel parcel) {
			return new ResourcePackage(parcel);
		}
		@Override
		public ResourcePackage[] newArray(int size) {
			return new ResourcePackage[size];
		}
	};
}
