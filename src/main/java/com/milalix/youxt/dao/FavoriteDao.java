/*
 * Stores per-user favourites in the favorite table, one row per resource and user. addRecord
 * flattens a ResourceDetail into a row stamped with the current time. getResourceDetailById and
 * getAllResourceDetailsList rebuild ResourceDetail objects from those rows, the latter newest
 * first. Both delete paths match on _id and user_id together, so removing a favourite touches only
 * that user's row. The generic insert, update, delete and query wrappers fix the table name and
 * open the database before each use.
 */
package com.milalix.youxt.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.milalix.youxt.bean.ResourceDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹
 */
@SuppressLint("NewApi")
public class FavoriteDao extends BaseDao {

	public FavoriteDao(Context context) {
		super(context);
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails.
	 */
	public long insert(String nullColumnHack, ContentValues values){
		getWritableDatabase();
		long cnt = dbWrite.insert("favorite", nullColumnHack, values);
		return cnt;
	}
	/**
	 * Returns the number of rows changed; placeholders in whereClause are bound from whereArgs in
	 * order.
	 */
	public int update(ContentValues values, String whereClause, String[] whereArgs){
		getWritableDatabase();
		int cnt = dbWrite.update("favorite", values, whereClause, whereArgs);
		return cnt;
	}
	public int delete(String whereClause, String[] whereArgs) {
		getWritableDatabase();
		int cnt = dbWrite.delete("favorite", whereClause, whereArgs);
		return cnt;
	}
	/**
	 * The caller owns the returned Cursor and must close it; the getters below close it through
	 * closeCursor.
	 */
	public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy){
		getReadableDatabase();
		Cursor cursor = dbRead.query("favorite", columns, selection, selectionArgs, groupBy, having, orderBy);
		return cursor;
	}
	/**
	 * Removes one resource from one user's favourites; the row count from the generic delete is
	 * discarded.
	 */
	public void delete(String id, String userId) {
		getWritableDatabase();
		delete("_id=? AND user_id=?", new String[] { id, userId });
	}

	/**
	 * Issues one delete per list entry, matching its id and readId as user_id. Returns true once
	 * the loop ends, whether or not any row matched; an empty list deletes nothing.
	 */
	public boolean  deleteList(List<ResourceDetail> list,String readId){
		getWritableDatabase();
		for(final ResourceDetail resourceDetail:list){
			dbWrite.delete("favorite", "_id=? and user_id=?", new String[] { resourceDetail.id, readId });
		}
		return true;

	}

	/*
		@Param UserID 用作user_id
	 */
	public long addRecord(ResourceDetail resoucceDetail, String UserID,int modelId) {
		ContentValues cv2 = new ContentValues();
		// The resource id goes into both _id and data_id; the readers rebuild rd.id from data_id.
		cv2.put("_id", resoucceDetail.id);
		cv2.put("user_id", UserID);
		cv2.put("model_id", modelId);
		// Insert time in milliseconds; getAllResourceDetailsList sorts on it so the newest
		// favourite comes first.
		cv2.put("time", System.currentTimeMillis());
		cv2.put("data_id", resoucceDetail.id);
		cv2.put("type", resoucceDetail.type);
		cv2.put("size", resoucceDetail.size);
		// Column names differ from field names here (mark is stored as ratting, name as title),
		// and the readers below must use the same mapping.
		cv2.put("ratting", resoucceDetail.mark);
		cv2.put("downloadcount", resoucceDetail.downloadCount);
		cv2.put("title", resoucceDetail.name);
		cv2.put("usedtime", resoucceDetail.usedTime);
		cv2.put("contentdescription", resoucceDetail.contentDescription);
		cv2.put("isServer", resoucceDetail.isServer);
		cv2.put("imageId", resoucceDetail.imageId);
		cv2.put("resourcetype", resoucceDetail.resourceType);

		cv2.put("categoryIDOne", resoucceDetail.categoryIDOne);
		cv2.put("categoryIDTwo", resoucceDetail.categoryIDTwo);
		cv2.put("categoryIDThree", resoucceDetail.categoryIDThree);

		cv2.put("resourceFromClass", resoucceDetail.resourceFromClassId);
		cv2.put("resourceFromXueke", resoucceDetail.resourceFromXuekeId);
		cv2.put("resourceFromLaiyuan", resoucceDetail.resourceFromLaiyuanId);
		cv2.put("resourceCreator", resoucceDetail.creator);

		cv2.put("allowDownload", resoucceDetail.allowDownload);
		cv2.put("playAddress", resoucceDetail.playAddress);


		// A null nullColumnHack is enough because the values always hold columns.
		return insert(null, cv2);
	}



	/**
	 * Returns null when this user has no favourite with this id; if several rows match, only the
	 * first is read.
	 */
	public ResourceDetail getResourceDetailById(String resourceId,String userId){
		Cursor c = query(null, "_id=? and user_id=?", new String[] { resourceId,userId },
				null, null, null);
		ResourceDetail rd = null;
		if (c.moveToNext()) {
			rd = new ResourceDetail();
			rd.id = c.getString(c.getColumnIndex("data_id"));
			rd.name = c.getString(c.getColumnIndex("title"));
			rd.type=c.getString(c.getColumnIndex("type"));
			rd.usedTime=c.getInt(c.getColumnIndex("usedtime"));
			rd.contentDescription=c.getString(c.getColumnIndex("contentdescription"));
			rd.imageId = c.getString(c.getColumnIndex("imageId"));
			rd.downloadCount = c.getString(c.getColumnIndex("downloadcount"));
			rd.size = c.getDouble(c.getColumnIndex("size"));
			rd.mark = c.getInt(c.getColumnIndex("ratting"));
			rd.isServer = c.getInt(c.getColumnIndex("isServer"));

			rd.resourceType = c.getString(c.getColumnIndex("resourcetype"));
			rd.categoryIDOne = c.getString(c.getColumnIndex("categoryIDOne"));
			rd.categoryIDTwo = c.getString(c.getColumnIndex("categoryIDTwo"));
			rd.categoryIDThree = c.getString(c.getColumnIndex("categoryIDThree"));

			rd.resourceFromClassId = c.getString(c.getColumnIndex("resourceFromClass"));
			rd.resourceFromXuekeId = c.getString(c.getColumnIndex("resourceFromXueke"));
			rd.resourceFromLaiyuanId = c.getString(c.getColumnIndex("resourceFromLaiyuan"));
			rd.creator = c.getString(c.getColumnIndex("resourceCreator"));

			rd.allowDownload = c.getInt(c.getColumnIndex("allowDownload"));
			rd.playAddress = c.getString(c.getColumnIndex("playAddress"));


		}
		closeCursor(c);
		return rd;
		
	}


	
	/**
	 * Returns an empty list, never null, when the user has no favourites.
	 */
	public List<ResourceDetail> getAllResourceDetailsList(String UserID) {

		
		Cursor c = query(null, "user_id=?", new String[] { UserID },
				null, null, "time desc");
		List<ResourceDetail> rds = new ArrayList<ResourceDetail>();
	
		while (c.moveToNext()) {
			ResourceDetail rd = new ResourceDetail();
			rd.id = c.getString(c.getColumnIndex("data_id"));
			rd.name = c.getString(c.getColumnIndex("title"));
			rd.type=c.getString(c.getColumnIndex("type"));
			rd.usedTime=c.getInt(c.getColumnIndex("usedtime"));
			rd.contentDescription=c.getString(c.getColumnIndex("contentdescription"));
			rd.imageId = c.getString(c.getColumnIndex("imageId"));
			rd.downloadCount = c.getString(c.getColumnIndex("downloadcount"));
			rd.size = c.getDouble(c.getColumnIndex("size"));
			rd.mark = c.getInt(c.getColumnIndex("ratting"));
			rd.isServer = c.getInt(c.getColumnIndex("isServer"));

			rd.resourceType = c.getString(c.getColumnIndex("resourcetype"));
			rd.categoryIDOne = c.getString(c.getColumnIndex("categoryIDOne"));
			rd.categoryIDTwo = c.getString(c.getColumnIndex("categoryIDTwo"));
			rd.categoryIDThree = c.getString(c.getColumnIndex("categoryIDThree"));

			rd.resourceFromClassId = c.getString(c.getColumnIndex("resourceFromClass"));
			rd.resourceFromXuekeId = c.getString(c.getColumnIndex("resourceFromXueke"));
			rd.resourceFromLaiyuanId = c.getString(c.getColumnIndex("resourceFromLaiyuan"));
			rd.creator = c.getString(c.getColumnIndex("resourceCreator"));

			rd.allowDownload = c.getInt(c.getColumnIndex("allowDownload"));
			rd.playAddress = c.getString(c.getColumnIndex("playAddress"));


			rds.add(rd);
		}
		closeCursor(c);
		return rds;
	}



	
	/**
	 * The isClosed check lets this run on a cursor that was already closed.
	 */
	private void closeCursor(Cursor cursor) {
		if (!cursor.isClosed()) {
			cursor.close();
		}
	}


}
