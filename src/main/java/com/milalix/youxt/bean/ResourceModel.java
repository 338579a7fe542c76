/*
 * Entry describing one tile or module item with id, name, order state and type, passable as a
 * Parcelable; it can also be built from a ResourcePackage.
 */
package com.milalix.youxt.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceModel implements Parcelable {

	public String id;
	public String name = "";
	public String pic;
	public String imageId;
	public Image image;
	public String userId;
	public int updateNumber;
	/**
	 * -1 until a position is assigned; the ResourcePackage constructor leaves it there.
	 */
	public int position = -1;
	public boolean isOrder = false;

	public static final int TYPE_CONTENT = 1;

	public static final int TYPE_FUNCTION = 2;
	/**资源包添加*/
	public static final int TYPE_ADD = 3;
	/**分类资源*/
	public static final int TYPE_CATEGORY = 4;
	/**电台*/
	public static final int TYPE_PODCASTING = 5;

	/**
	 * One of the TYPE_ constants; defaults to TYPE_CONTENT.
	 */
	public int type = TYPE_CONTENT;
	public int moduleFlag = 0;
	public String icon;

	public ResourceModel() {
		super();
	}

	public ResourceModel(String id, String name, int updateNum,
						 boolean isOrder, int type, int position, int moduleFlag) {
		super();
		this.id = id;
		this.name = name;
		this.updateNumber = updateNum;
		this.isOrder = isOrder;
		this.type = type;
		this.position = position;
		this.moduleFlag = moduleFlag;
	}


	/**
	 * Reads id, name, imageId, updateNumber, position, isOrder, type, moduleFlag, icon, pic in
	 * writeToParcel's order; image and userId are not parcelled and come back null.
	 */
	public ResourceModel(Parcel parcel){
		id = parcel.readString();
		name = parcel.readString();

		imageId = parcel.readString();
		updateNumber = parcel.readInt();
		position = parcel.readInt();
		// isOrder travels as an int, 1 or 0; any nonzero value reads as true.
		isOrder = parcel.readInt() != 0;
		type = parcel.readInt();
		moduleFlag = parcel.readInt();
		icon = parcel.readString();
		pic = parcel.readString();

	}

	/**
	 * Maps a package onto this model: resourcePackageId becomes id and isOrder is true only when
	 * hasOrder equals 1, so hasOrder 2 gives false. type stays TYPE_CONTENT and position stays -1.
	 */
	public ResourceModel(ResourcePackage resourcePackage){
		this.id = resourcePackage.resourcePackageId;
		this.name = resourcePackage.name;
		this.moduleFlag = resourcePackage.moduleFlag;
		this.isOrder = 1 == resourcePackage.hasOrder ? true : false;
		this.pic = resourcePackage.pic;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.name);

		dest.writeString(this.imageId);
		dest.writeInt(this.updateNumber);
		dest.writeInt(this.position);
		dest.writeInt(this.isOrder == true ? 1 : 0);
		dest.writeInt(this.type);
		dest.writeInt(this.moduleFlag);
		dest.writeString(this.icon);
		dest.writeString(this.pic);
	}


	public static final Creator<ResourceModel> CREATOR = new Creator<ResourceModel>() {
		

		@Override
		public ResourceModel createFromParcel(Parcel parcel) {
			return new ResourceModel(parcel);
		}


		@Override
		public ResourceModel[] newArray(int size) {
			return new ResourceModel[size];
		}
	};
}
