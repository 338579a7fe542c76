/*
 * Describes one media resource with its catalogue, pricing and playback fields, and moves it
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel share one
 * fixed field order; the static helpers convert to and from the local DownloadTask, PlayHistory
 * and ResourceLike models, copying only the handful of fields those models hold.
 */
package com.milalix.youxt.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.milalix.youxt.dao.models.DownloadTask;
import com.milalix.youxt.dao.models.PlayHistory;
import com.milalix.youxt.dao.models.ResourceLike;
import com.milalix.youxt.utils.CommonUtil;

public class ResourceData implements Parcelable {

	public String resourceID;
	public String resourceName;
	public String publisher;
	public String imgPath;
	public String subject;
	public String grade;
	public String themeName;
	public String creator;
	public String courseName;
	public String resourceType;
	public int markScroe;
	public long uploadTime;//上传时间
	public int readNum;
	public String subjetCagegoryId;
	public String secondCategoryId;
	public String resourceSize;
	public String type;
	public long usedTime;
	public int authority;
	public String downLoadCount;
	public int allowDownload;
	public String classCategoryId;
	/**
	 * Boxed Longs starting at 0; neither they nor the three state enums below are written to the
	 * parcel, so a copy rebuilt from a parcel returns to these defaults.
	 */
	public Long downLoadTime = 0L;
	public Long openLookTime = 0L;//打开时间
	public String resourceIcon;
	public String playAddress;

	public String firstCategoryId;
	public String thirdCategoryId;
	public int commentNum;
	public String resourceDesc;

	public int isServer;
	public int sortNumber;
	public String volume;
	public String originCategoryId;
	public String sortName;
	public long sortDate;
	public int price;
	public int newPrice;

	public int vipFlag;
	public int payFlag;
	public int teacherFlag;
	public int teacherFree;

	public long recommandTime;
	public String relationResourceIDs;

	/**
	 * Per-instance state starting as NOT, NOTFAV and NOTRECOMMEND; the conversion helpers below
	 * leave them at these values.
	 */
	public DownloadState downloadState = DownloadState.NOT;
	public FavState favState = FavState.NOTFAV;
	public RecommendState recommendState = RecommendState.NOTRECOMMEND;
	public enum DownloadState {
		NOT, ONGOING, PAUSE, DONE;
	}

	public enum FavState {
		FAV, NOTFAV;
	}
	/**
	 * Stored in the parcel as one byte, 1 for true and 0 for false.
	 */
	public boolean empty;

	public ResourceData(){

	}
	public enum RecommendState {
		RECOMMEND, NOTRECOMMEND;
	}

	/**
	 * Reads in the same order writeToParcel writes: mostly alphabetical by field name, with
	 * vipFlag, teacherFlag, payFlag and teacherFree appended last. Inserting or reordering a field
	 * on only one side shifts every later read onto the wrong value.
	 */
	protected ResourceData(Parcel in) {
		allowDownload = in.readInt();
		authority = in.readInt();
		classCategoryId = in.readString();
		commentNum = in.readInt();
		courseName = in.readString();
		creator = in.readString();
		downLoadCount = in.readString();
		// Any nonzero byte counts as true.
		empty = in.readByte() != 0;
		firstCategoryId = in.readString();
		grade = in.readString();
		imgPath = in.readString();
		isServer = in.readInt();
		markScroe = in.readInt();
		newPrice = in.readInt();
		originCategoryId = in.readString();
		playAddress = in.readString();
		price = in.readInt();
		publisher = in.readString();
		readNum = in.readInt();
		recommandTime = in.readLong();
		relationResourceIDs = in.readString();
		resourceDesc = in.readString();
		resourceID = in.readString();
		resourceIcon = in.readString();
		resourceName = in.readString();
		resourceSize = in.readString();
		resourceType = in.readString();
		secondCategoryId = in.readString();
		sortDate = in.readLong();
		sortName = in.readString();
		sortNumber = in.readInt();
		subject = in.readString();
		subjetCagegoryId = in.readString();
		themeName = in.readString();
		thirdCategoryId = in.readString();
		type = in.readString();
		uploadTime = in.readLong();
		usedTime = in.readLong();
		volume = in.readString();
		vipFlag = in.readInt();
		teacherFlag = in.readInt();
		payFlag = in.readInt();
		teacherFree = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(allowDownload);
		dest.writeInt(authority);
		dest.writeString(classCategoryId);
		dest.writeInt(commentNum);
		dest.writeString(courseName);
		dest.writeString(creator);
		dest.writeString(downLoadCount);
		dest.writeByte((byte) (empty ? 1 : 0));
		dest.writeString(firstCategoryId);
		dest.writeString(grade);
		dest.writeString(imgPath);
		dest.writeInt(isServer);
		dest.writeInt(markScroe);
		dest.writeInt(newPrice);
		dest.writeString(originCategoryId);
		dest.writeString(playAddress);
		dest.writeInt(price);
		dest.writeString(publisher);
		dest.writeInt(readNum);
		dest.writeLong(recommandTime);
		dest.writeString(relationResourceIDs);
		dest.writeString(resourceDesc);
		dest.writeString(resourceID);
		dest.writeString(resourceIcon);
		dest.writeString(resourceName);
		dest.writeString(resourceSize);
		dest.writeString(resourceType);
		dest.writeString(secondCategoryId);
		dest.writeLong(sortDate);
		dest.writeString(sortName);
		dest.writeInt(sortNumber);
		dest.writeString(subject);
		dest.writeString(subjetCagegoryId);
		dest.writeString(themeName);
		dest.writeString(thirdCategoryId);
		dest.writeString(type);
		dest.writeLong(uploadTime);
		dest.writeLong(usedTime);
		dest.writeString(volume);
		dest.writeInt(vipFlag);
		dest.writeInt(teacherFlag);
		dest.writeInt(payFlag);
		dest.writeInt(teacherFree);
	}

	/**
	 * 0 means no file descriptors in the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Used by Parcel and Intent extras to rebuild instances through the protected constructor.
	 */
	public static final Creator<ResourceData> CREATOR = new Creator<ResourceData>() {
		@Override
		public ResourceData createFromParcel(Parcel in) {
			return new ResourceData(in);
		}

		@Override
		public ResourceData[] newArray(int size) {
			return new ResourceData[size];
		}
	};

	/**
	 * Builds a lightweight resource from a DownloadTask: the saved file path becomes playAddress,
	 * and only id, name, type and thumbnail are copied besides it, so every other field keeps its
	 * default.
	 */
	public static ResourceData fromDownloadTask(DownloadTask model){
		ResourceData info = new ResourceData();
		info.resourceID = model.getResourceId();
		info.playAddress = model.getSavePath();
		info.resourceName = model.getName();
		info.type = model.getType();
		info.imgPath = model.getThumb();
		return info;
	}

	/**
	 * Same as fromDownloadTask but takes playAddress from the history entry's URL.
	 */
	public static ResourceData fromPlayHistory(PlayHistory model){
		ResourceData info = new ResourceData();
		info.resourceID = model.getResourceId();
		info.playAddress = model.getUrl();
		info.resourceName = model.getName();
		info.type = model.getType();
		info.imgPath = model.getThumb();
		return info;
	}

	/**
	 * Copies id, name, thumbnail, URL, size and type into a new ResourceLike and sets its owner
	 * from CommonUtil.getUserID(), so the result is tied to whatever user id that returns at call
	 * time.
	 */
	public static ResourceLike toResourceLike(ResourceData model){
		ResourceLike favData = new ResourceLike();
		favData.setResourceId(model.resourceID);
		favData.setName(model.resourceName);
		favData.setThumb(model.imgPath);
		favData.setUrl(model.playAddress);
		favData.setSize(model.resourceSize);
		favData.setType(model.type);
		favData.setOwner(CommonUtil.getUserID());
		return favData;
	}

	/**
	 * Inverse of toResourceLike for the six copied fields; the owner is not carried over.
	 */
	public static ResourceData fromResourceLike(ResourceLike model) {
		ResourceData resouInfo = new ResourceData();
		resouInfo.resourceID = model.getResourceId();
		resouInfo.resourceName = model.getName();
		resouInfo.playAddress = model.getUrl();
		resouInfo.imgPath = model.getThumb();
		resouInfo.type = model.getType();
		resouInfo.resourceSize = model.getSize();
		return resouInfo;
	}
}
