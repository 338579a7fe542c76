/*
 * Pairs an image id with a local file path and can travel as a Parcel or through Java
 * serialization. Both ways carry only id and localPath, so icon is null on the received copy and
 * has to be loaded again.
 */
package com.milalix.youxt.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 图片：id与本地路径；icon只在内存中，不随序列化或Parcel传递
 */
public class Image implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String localPath;
	public transient Bitmap icon;

	public Image() {
	}

	/**
	 * Reads in the same order writeToParcel writes, id then localPath; changing one order without
	 * the other swaps the two fields.
	 */
	private Image(Parcel p) {
		id = p.readString();
		localPath = p.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeString(id);
		p.writeString(localPath);
	}

	/**
	 * Android rebuilds Parcelable objects through this static field, so it must stay public and
	 * keep the name CREATOR.
	 */
	public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {

		@Override
		public Image createFromParcel(Parcel source) {
			return new Image(source);
		}

		@Override
		public Image[] newArray(int n) {
			return new Image[n];
		}
	};
}
