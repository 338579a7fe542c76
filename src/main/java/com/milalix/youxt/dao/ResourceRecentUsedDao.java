/*
 * Records which resources a user downloaded or opened in the resourcerecentused table, one row per
 * resource id and user. addRecord copies a ResourceDetail plus user, module, time and state into a
 * row, updating the existing row when one matches, so each resource keeps only its latest action.
 * The two readers rebuild ResourceDetail objects from rows and keep only those in STATE_OPEN:
 * either all of them newest first, or those whose time of day falls in a given window. addRecord
 * and both readers close their cursors through closeCursor.
 */
package com.milalix.youxt.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.milalix.youxt.bean.ResourceDetail;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ResourceRecentUsedDao extends BaseDao {
	/** 下载 **/
	public static final int STATE_DOWNLOAD = 1;
	/** 打开 **/
	public static final int STATE_OPEN = 2;
	Context context;

	public ResourceRecentUsedDao(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * These four methods pass their arguments straight to SQLiteDatabase on this table after
	 * opening the handle through BaseDao; insert returns the row id or -1, and update and delete
	 * return the affected row count.
	 */
	public long insert(String nullColumnHack, ContentValues values) {
		getWritableDatabase();
		long id = dbWrite.insert("resourcerecentused", nullColumnHack, values);
		return id;
	}

	public int update(ContentValues values, String whereClause, String[] whereArgs) {
		getWritableDatabase();
		int count = dbWrite.update("resourcerecentused", values, whereClause, whereArgs);
		return count;
	}

	public int delete(String whereClause, String[] whereArgs) {
		getWritableDatabase();
		int count = dbWrite.delete("resourcerecentused", whereClause, whereArgs);
		return count;
	}

	public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		getReadableDatabase();
		Cursor cursor = dbRead.query("resourcerecentused", columns, selection, selectionArgs, groupBy, having, orderBy);
		return cursor;
	}

	/**
	 * 添加记录
	 * 
	 * @param resourceDetail
	 * @return
	 */
	public long addRecord(ResourceDetail resourceDetail, String userId, int moduleId, long time, int state) {
		// Ends up holding either an affected-row count from the update path or a new row id from
		// the insert path, so only "above zero means a row was written" holds for both.
		long id = 0;

		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("model_id", moduleId);
		values.put("time", time);
		values.put("state", state);
		values.put("data_id", resourceDetail.id);
		values.put("type", resourceDetail.type);
		values.put("size", resourceDetail.size);
		values.put("ratting", resourceDetail.mark);
		values.put("downloadcount", resourceDetail.downloadCount);
		values.put("title", resourceDetail.name);
		// Stored as a long, while both readers read it back with getInt.
		values.put("usedtime", Long.valueOf(resourceDetail.usedTime));
		values.put("contentdescription", resourceDetail.contentDescription);
		values.put("isServer", resourceDetail.isServer);
		values.put("imageId", resourceDetail.imageId);
		values.put("resourcetype", resourceDetail.resourceType);
		values.put("categoryIDOne", resourceDetail.categoryIDOne);
		values.put("categoryIDTwo", resourceDetail.categoryIDTwo);
		values.put("categoryIDThree", resourceDetail.categoryIDThree);
		values.put("resourceFromClass", resourceDetail.resourceFromClassId);
		values.put("resourceFromXueke", resourceDetail.resourceFromXuekeId);
		values.put("resourceFromLaiyuan", resourceDetail.resourceFromLaiyuanId);
		values.put("resourceCreator", resourceDetail.creator);
		values.put("allowDownload", resourceDetail.allowDownload);
		values.put("playAddress", resourceDetail.playAddress);

		// Upsert keyed on data_id and user_id: a second call for the same resource and user
		// overwrites state and time, so a download followed by an open leaves one row in
		// STATE_OPEN.
		Cursor cursor = query(null, "data_id=? and user_id=?", new String[] { resourceDetail.id, userId }, null, null,
				null);
		// The cursor is closed in both branches before the write, so no read cursor stays open
		// during it.
		if (cursor.moveToFirst()) {
			closeCursor(cursor);
			id = update(values, "data_id=? and user_id=?", new String[] { resourceDetail.id, userId });
		} else {
			closeCursor(cursor);
			id = insert(null, values);
		}
		return id;
	}

	public List<ResourceDetail> getAllResourceDetailsList(String userId) {
		// Newest first by the stored time column.
		Cursor cursor = query(null, "user_id=?", new String[] { userId }, null, null, "time desc");
		List<ResourceDetail> list = new ArrayList<ResourceDetail>();
		while (cursor.moveToNext()) {
			ResourceDetail resourceDetail = new ResourceDetail();
			resourceDetail.id = cursor.getString(cursor.getColumnIndex("data_id"));
			resourceDetail.name = cursor.getString(cursor.getColumnIndex("title"));
			resourceDetail.type = cursor.getString(cursor.getColumnIndex("type"));
			resourceDetail.usedTime = cursor.getInt(cursor.getColumnIndex("usedtime"));
			resourceDetail.contentDescription = cursor.getString(cursor.getColumnIndex("contentdescription"));
			resourceDetail.imageId = cursor.getString(cursor.getColumnIndex("imageId"));
			resourceDetail.downloadCount = cursor.getString(cursor.getColumnIndex("downloadcount"));
			resourceDetail.size = cursor.getDouble(cursor.getColumnIndex("size"));
			resourceDetail.mark = cursor.getInt(cursor.getColumnIndex("ratting"));
			resourceDetail.isServer = cursor.getInt(cursor.getColumnIndex("isServer"));
			resourceDetail.resourceType = cursor.getString(cursor.getColumnIndex("resourcetype"));
			resourceDetail.categoryIDOne = cursor.getString(cursor.getColumnIndex("categoryIDOne"));
			resourceDetail.categoryIDTwo = cursor.getString(cursor.getColumnIndex("categoryIDTwo"));
			resourceDetail.categoryIDThree = cursor.getString(cursor.getColumnIndex("categoryIDThree"));
			resourceDetail.resourceFromClassId = cursor.getString(cursor.getColumnIndex("resourceFromClass"));
			resourceDetail.resourceFromXuekeId = cursor.getString(cursor.getColumnIndex("resourceFromXueke"));
			resourceDetail.resourceFromLaiyuanId = cursor.getString(cursor.getColumnIndex("resourceFromLaiyuan"));
			resourceDetail.creator = cursor.getString(cursor.getColumnIndex("resourceCreator"));
			resourceDetail.allowDownload = cursor.getInt(cursor.getColumnIndex("allowDownload"));
			resourceDetail.playAddress = cursor.getString(cursor.getColumnIndex("playAddress"));
			int state = cursor.getInt(cursor.getColumnIndex("state"));
			// Rows whose latest action was a download are dropped, so the list holds only opened
			// resources, each flagged hasOpenLook 1 and stamped with its open time.
			if (state == STATE_OPEN) {
				resourceDetail.hasdownLoad = 0;
				resourceDetail.hasOpenLook = 1;
				resourceDetail.openLookTime = cursor.getLong(cursor.getColumnIndex("time"));
				list.add(resourceDetail);
			}
			

		}
		closeCursor(cursor);
		return list;
	}

	/**
	 * The isClosed check makes a second close on the same cursor harmless.
	 */
	private void closeCursor(Cursor cursor) {
		if (!cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * The cursor is closed before returning. The range check uses only the time of day, so the date part is
	 * ignored. Example: with start 08:00 and end 18:00, an item opened at 12:30 on any day is
	 * included. A range that crosses midnight, such as 22:00 to 02:00, returns nothing. Both
	 * bounds are exclusive.
	 */
	public List<ResourceDetail> getOpenedTimeResourceDetailsList(Long startTimeS, Long endTimeS, String userId) {
		// No ordering is requested, so matches come in the database's own order.
		Cursor cursor = query(null, "user_id=?", new String[] { userId }, null, null, null);
		List<ResourceDetail> list = new ArrayList<ResourceDetail>();
		while (cursor.moveToNext()) {
			ResourceDetail resourceDetail = new ResourceDetail();
			resourceDetail.id = cursor.getString(cursor.getColumnIndex("data_id"));
			resourceDetail.name = cursor.getString(cursor.getColumnIndex("title"));
			resourceDetail.type = cursor.getString(cursor.getColumnIndex("type"));
			resourceDetail.usedTime = cursor.getInt(cursor.getColumnIndex("usedtime"));
			resourceDetail.contentDescription = cursor.getString(cursor.getColumnIndex("contentdescription"));
			resourceDetail.imageId = cursor.getString(cursor.getColumnIndex("imageId"));
			resourceDetail.downloadCount = cursor.getString(cursor.getColumnIndex("downloadcount"));
			resourceDetail.size = cursor.getDouble(cursor.getColumnIndex("size"));
			resourceDetail.mark = cursor.getInt(cursor.getColumnIndex("ratting"));
			resourceDetail.isServer = cursor.getInt(cursor.getColumnIndex("isServer"));
			resourceDetail.resourceType = cursor.getString(cursor.getColumnIndex("resourcetype"));
			resourceDetail.categoryIDOne = cursor.getString(cursor.getColumnIndex("categoryIDOne"));
			resourceDetail.categoryIDTwo = cursor.getString(cursor.getColumnIndex("categoryIDTwo"));
			resourceDetail.categoryIDThree = cursor.getString(cursor.getColumnIndex("categoryIDThree"));
			resourceDetail.resourceFromClassId = cursor.getString(cursor.getColumnIndex("resourceFromClass"));
			resourceDetail.resourceFromXuekeId = cursor.getString(cursor.getColumnIndex("resourceFromXueke"));
			resourceDetail.resourceFromLaiyuanId = cursor.getString(cursor.getColumnIndex("resourceFromLaiyuan"));
			resourceDetail.creator = cursor.getString(cursor.getColumnIndex("resourceCreator"));
			resourceDetail.allowDownload = cursor.getInt(cursor.getColumnIndex("allowDownload"));
			resourceDetail.playAddress = cursor.getString(cursor.getColumnIndex("playAddress"));
			int state = cursor.getInt(cursor.getColumnIndex("state"));
			if (state == STATE_OPEN) {
				resourceDetail.hasdownLoad = 0;
				resourceDetail.hasOpenLook = 1;
				resourceDetail.openLookTime = cursor.getLong(cursor.getColumnIndex("time"));

				// The Long arguments are unboxed here, so a null bound throws
				// NullPointerException, but only once some row is in STATE_OPEN.
				long startTime = dateToTime(startTimeS);
				long endTime = dateToTime(endTimeS);
				long recentOpenTime = dateToTime(resourceDetail.openLookTime);
				if (recentOpenTime > startTime) {
					if (recentOpenTime < endTime) {
						list.add(resourceDetail);
					}
				}

			}
		}
		closeCursor(cursor);
		return list;
	}

	/**
	 * Reduces epoch milliseconds to seconds since midnight in the default time zone, in the range
	 * 0 to 86399. Example: a time at 12:30:15 gives 12*3600 + 30*60 + 15 = 45015.
	 */
	private long dateToTime(long openLookTime) {
		Calendar date = Calendar.getInstance();
		date.setTime(new Date(openLookTime));
		long hour = (long) date.get(Calendar.HOUR_OF_DAY);
		long minute = (long) date.get(Calendar.MINUTE);
		long second = (long) date.get(Calendar.SECOND);
		return hour * 3600 + minute * 60 + second;
	}

}
