/*
 * Describes one resource with public fields for its id, naming, pricing, download and view state,
 * images and category origin. It moves between Android components as a Parcelable, whose
 * constructor reads fields in exactly the order writeToParcel writes them, and can also be stored
 * through Java serialization. Equality and hashing go by id alone, while the natural ordering puts
 * a higher usedTime plus numeric id first.
 */
package com.milalix.youxt.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Arrays;

public class ResourceDetail implements Serializable, Parcelable,
		Comparable<ResourceDetail> {
	// The value the class had before hashCode was added, so that stored lists still deserialize.
	private static final long serialVersionUID = -5244428259161934585L;
	/**
	 * Key for equals, hashCode and compareTo; equals and compareTo need it non-null, and compareTo
	 * also needs it to parse as an int.
	 */
	public String id;
	public String type = "txt";
	public long usedTime;
	public String name;
	public String contentDescription;
	public String imageId;
	public String relevantResourceids;
	public double size = 0d;
	public String downloadCount = "-1";
	public int mark;
	public int price;
	public int newPrice;
	public int isServer;
	public int hasdownLoad = 0;
	public int hasOpenLook = 0;
	public int allowDownload = 0;
	/**
	 * Boxed Longs that writeToParcel unboxes, so each must be non-null whenever the object is
	 * parcelled.
	 */
	public Long downLoadTime = 0L;
	public Long openLookTime = 0L;
	public Image image;
	public boolean isDownLoad = false;
	public boolean hasFav = false;
	public boolean hasRemmd = false;
	public Image[] images;
	public String recommandTime = "0";
	public String commentNum, readNum, creator;// 评论数，阅读数，创建者
	public long uploadTime;

	public String playAddress;//资源的播放地址

	public String resourceType = "";

	public static final String TYPE_PHOTO = "jpg";
	public static final String TYPE_SERVER = "server";

	public void setHasFav(boolean hasFav) {
		this.hasFav = hasFav;
	}

	public void setHasRemmd(boolean hasRemmd) {
		this.hasRemmd = hasRemmd;
	}

	public boolean isHasFav() {
		return hasFav;
	}

	public boolean isHasRemmd() {
		return hasRemmd;
	}

	public String resourceFromClass, resourceFromCebie, resourceFromLaiyuan,
			resourceFromXueke;// "资源来自"课程、册别、来源、学科
	public String categoryIDOne, categoryIDTwo, categoryIDThree,
            resourceFromClassId, resourceFromXuekeId, resourceFromLaiyuanId;

	public ResourceDetail() {
	}

	public ResourceDetail(String id, String name, double size,
			String downloadCount, int mark, Image image, String readNum,
			String commentNum) {
		super();
		this.id = id;
		this.name = name;
		this.size = size;
		this.downloadCount = downloadCount;
		this.mark = mark;
		this.image = image;
		this.readNum = readNum;
		this.commentNum = commentNum;
	}

	/**
	 * Reads in the same order writeToParcel wrote; a field added, removed or moved in one method
	 * must change identically in the other, or every later value lands in the wrong field.
	 */
	private ResourceDetail(Parcel p) {
		id = p.readString();
		type = p.readString();
		usedTime = p.readLong();
		name = p.readString();
		contentDescription = p.readString();
		imageId = p.readString();
		relevantResourceids = p.readString();
		size = p.readDouble();
		downloadCount = p.readString();
		mark = p.readInt();
		price = p.readInt();
		isServer = p.readInt();
		hasdownLoad = p.readInt();
		hasOpenLook = p.readInt();
		downLoadTime = p.readLong();
		openLookTime = p.readLong();
		image = p.readParcelable(Image.class.getClassLoader());
		Parcelable[] imageArray = p.readParcelableArray(Image[].class.getClassLoader());
		// readParcelableArray returns a Parcelable[], which cannot be cast to Image[]; copyOf
		// builds a real Image[] of the same length, and a null array stays null.
		images = imageArray == null ? null : Arrays.copyOf(imageArray, imageArray.length, Image[].class);
		// Booleans are stored inverted: 0 means true and any other value false, matching
		// writeToParcel, which writes 0 for true and 1 for false.
		hasFav = p.readInt() == 0 ? true : false;
		hasRemmd = p.readInt() == 0 ? true : false;
		recommandTime = p.readString();
		commentNum = p.readString();
		readNum = p.readString();
		creator = p.readString();
		uploadTime = p.readLong();
		// newPrice sits after uploadTime in the stream, not beside price, because the write side
		// puts it there too.
		newPrice = p.readInt();
		resourceType = p.readString();
		resourceFromClass = p.readString();
		resourceFromCebie = p.readString();
		resourceFromLaiyuan = p.readString();
		resourceFromXueke = p.readString();
		categoryIDOne = p.readString();
		categoryIDTwo = p.readString();
		categoryIDThree = p.readString();
		resourceFromClassId = p.readString();
		resourceFromXuekeId = p.readString();
		resourceFromLaiyuanId = p.readString();
		playAddress = p.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * allowDownload and isDownLoad are not written, so a parcelled copy gets their defaults 0 and
	 * false.
	 */
	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeString(id);
		p.writeString(type);
		p.writeLong(usedTime);
		p.writeString(name);
		p.writeString(contentDescription);
		p.writeString(imageId);
		p.writeString(relevantResourceids);
		p.writeDouble(size);
		p.writeString(downloadCount);
		p.writeInt(mark);
		p.writeInt(price);
		p.writeInt(isServer);
		p.writeInt(hasdownLoad);
		p.writeInt(hasOpenLook);
		p.writeLong(downLoadTime);
		p.writeLong(openLookTime);
		p.writeParcelable(image, flags);
		p.writeParcelableArray(images, flags);
		p.writeInt(hasFav ? 0 : 1);
		p.writeInt(hasRemmd ? 0 : 1);
		p.writeString(recommandTime);
		p.writeString(commentNum);
		p.writeString(readNum);
		p.writeString(creator);
		p.writeLong(uploadTime);
		p.writeInt(newPrice);
		p.writeString(resourceType);
		p.writeString(resourceFromClass);
		p.writeString(resourceFromCebie);
		p.writeString(resourceFromLaiyuan);
		p.writeString(resourceFromXueke);
		p.writeString(categoryIDOne);
		p.writeString(categoryIDTwo);
		p.writeString(categoryIDThree);
		p.writeString(resourceFromClassId);
		p.writeString(resourceFromXuekeId);
		p.writeString(resourceFromLaiyuanId);
		p.writeString(playAddress);
	}

	/**
	 * Required by Parcelable; Android calls createFromParcel to rebuild the object and newArray to
	 * make typed arrays.
	 */
	public static final Parcelable.Creator<ResourceDetail> CREATOR = new Parcelable.Creator<ResourceDetail>() {

		@Override
		public ResourceDetail createFromParcel(Parcel source) {
			return new ResourceDetail(source);
		}

		@Override
		public ResourceDetail[] newArray(int n) {
			return new ResourceDetail[n];
		}
	};

	@Override
	public int compareTo(ResourceDetail arg0) {
		// Sorts descending by usedTime plus id: with usedTime 100 and ids "5" and "3", this object
		// scores 105 and the argument 103, Long.compare(103, 105) is negative, so the id-5 object
		// comes first. A non-numeric id throws NumberFormatException.
		long thisUsedTime = usedTime + Integer.parseInt(id);
		long argUsedTime = arg0.usedTime + Integer.parseInt(arg0.id);
		return Long.compare(argUsedTime, thisUsedTime);
	}

	@Override
	public boolean equals(Object object) {
		if(object instanceof ResourceDetail) {
			ResourceDetail other = (ResourceDetail) object;
			// Same id means equal whatever the other fields hold; a null id here throws
			// NullPointerException.
			return this.id.equals(other.id);
		}
		return super.equals(object);
	}

	@Override
	public int hashCode() {
		// Hashes the id only, so equal objects share a hash code and HashSet or HashMap lookups
		// agree with equals; a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}

	public String getPlayAddress() {
		return playAddress;
	}

	public void setPlayAddress(String playAddress) {
		this.playAddress = playAddress;
	}

}
