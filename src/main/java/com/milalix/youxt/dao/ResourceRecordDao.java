/*
 * Stores and reads per-user resource records in the SQLite table "resourcerecord", where one row
 * is kept per (data_id, user_id) pair. addRecord and updateRecord map a ResourceDetail onto table
 * columns, and every reader maps those same columns back onto a new ResourceDetail. The integer
 * "state" column holds STATE_DOWNLOAD or STATE_OPEN, and its single "time" column is reported
 * either as downLoadTime or as openLookTime, depending on the state and on which list is asked
 * for. Writes go through the inherited dbWrite and reads through dbRead. Each reader closes the
 * Cursor it opens before returning.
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

public class ResourceRecordDao extends BaseDao {
	/**
	 * Value stored in the "state" column for a downloaded resource; updateToday writes it, and
	 * readers turn it into hasdownLoad = 1 with "time" copied to downLoadTime.
	 */
	public static final int STATE_DOWNLOAD = 1;
	/**
	 * Value stored in the "state" column for an opened resource; readers turn it into hasOpenLook
	 * = 1 with "time" copied to openLookTime.
	 */
	public static final int STATE_OPEN = 2;
	Context context;

	public ResourceRecordDao(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Inserts one row into resourcerecord and returns what SQLiteDatabase.insert returns: the new
	 * row id, or -1 when the insert fails. The keys in values must be column names of that table.
	 */
	public long insert(String nullColumnHack, ContentValues values) {
		// The return value is discarded; the write goes through the inherited dbWrite field, so
		// this call is made before dbWrite is touched.
		this.getWritableDatabase();
		long result = dbWrite.insert("resourcerecord", nullColumnHack, values);

		return result;
	}

	/**
	 * Returns the number of rows changed, which is 0 when the where clause matches nothing;
	 * whereArgs fill the "?" placeholders in order.
	 */
	public int update(ContentValues values, String where, String[] whereArgs) {
		this.getWritableDatabase();
		int result = dbWrite.update("resourcerecord", values, where, whereArgs);

		return result;
	}

	/**
	 * Returns the number of rows removed; with SQLiteDatabase.delete a null where clause removes
	 * every row of the table.
	 */
	public int delete(String where, String[] whereArgs) {
		this.getWritableDatabase();
		int result = dbWrite.delete("resourcerecord", where, whereArgs);

		return result;
	}

	/**
	 * The caller owns the returned Cursor and has to close it; each reader in this class iterates
	 * it and then closes it.
	 */
	public Cursor query(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		// Reads use the inherited dbRead field rather than the returned database.
		this.getReadableDatabase();
		Cursor cr = dbRead.query("resourcerecord", columns, selection,
				selectionArgs, groupBy, having, orderBy);
		return cr;
	}

	/**
	 * 删除一条为了选择中已下载的时候
	 * 
	 * @param string
	 */
	public void delete(String string, String userId) {
		this.getWritableDatabase();
		this.delete("data_id=? AND user_id=?", new String[] { string, userId });

	}

	/**
	 * 更新为已下载状态
	 * 
	 * @param string
	 */
	public void updateToday(String string, String userId) {
		this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("state", STATE_DOWNLOAD);
		this.update(values, "data_id=? and user_id=?", new String[] { string,
				userId });
	}

	/**
	 * Upsert keyed on (data_id, user_id). It writes every mapped field together with the given
	 * modelId, time and state. It returns the update count when a row already exists, or otherwise
	 * the insert result, which is the new row id or -1 on failure.
	 */
	public long addRecord(ResourceDetail rd, String userId, int modelId,
			long time, int state) {
		long result = 0;
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("model_id", modelId);
		values.put("time", time);
		values.put("state", state);
		// data_id together with user_id is the lookup key that every single-record reader and
		// every write below matches on.
		values.put("data_id", rd.id);
		values.put("type", rd.type);
		values.put("size", rd.size);
		// The rating goes into the column spelled "ratting"; the readers map it back into mark, so
		// any rename has to be made in every method.
		values.put("ratting", rd.mark);
		values.put("downloadcount", rd.downloadCount);
		values.put("title", rd.name);
		values.put("usedtime", rd.usedTime);
		values.put("contentdescription", rd.contentDescription);
		values.put("isServer", rd.isServer);
		values.put("imageId", rd.imageId);
		values.put("resourcetype", rd.resourceType);
		values.put("categoryIDOne", rd.categoryIDOne);
		values.put("categoryIDTwo", rd.categoryIDTwo);
		values.put("categoryIDThree", rd.categoryIDThree);
		values.put("resourceFromClass", rd.resourceFromClassId);
		values.put("resourceFromXueke", rd.resourceFromXuekeId);
		values.put("resourceFromLaiyuan", rd.resourceFromLaiyuanId);
		values.put("resourceCreator", rd.creator);
		// The existence check selects all columns only to see whether at least one row exists for
		// the key pair.
		Cursor cr = this.query(null, "data_id=? and user_id=?", new String[] {
				rd.id, userId }, null, null, null);
		// moveToFirst is true when at least one row matches, so an existing row is overwritten,
		// not duplicated. If several rows share the key, they are all updated and result counts
		// them.
		if (cr.moveToFirst()) {
			result = this.update(values, "data_id=? and user_id=?",
					new String[] { rd.id, userId });
		} else {
			result = this.insert(null, values);
		}
		// Closed after the branch because only the first-row test was needed.
		cr.close();
		return result;
	}

	/**
	 * 所有资源
	 * 
	 * @param userId
	 * @return
	 */
	public List<ResourceDetail> getAllResourceDetailsList(String userId) {
		Cursor cr = this.query(null, "user_id=?", new String[] { userId }, null,
				null, "time desc");
		List<ResourceDetail> list = new ArrayList<ResourceDetail>();
		// The cursor starts before the first row, so moveToNext visits each row once; an empty
		// result gives an empty list.
		while (cr.moveToNext()) {
			ResourceDetail rd = new ResourceDetail();
			// Column names here must match those written by addRecord and updateRecord. The same
			// mapping block is repeated in every reader, so a column change has to be applied to
			// each copy.
			rd.id = cr.getString(cr.getColumnIndex("data_id"));
			rd.name = cr.getString(cr.getColumnIndex("title"));
			rd.type = cr.getString(cr.getColumnIndex("type"));
			rd.usedTime = cr.getInt(cr.getColumnIndex("usedtime"));
			rd.contentDescription = cr.getString(cr
					.getColumnIndex("contentdescription"));
			rd.imageId = cr.getString(cr.getColumnIndex("imageId"));
			rd.downloadCount = cr.getString(cr.getColumnIndex("downloadcount"));
			rd.size = cr.getDouble(cr.getColumnIndex("size"));

			rd.mark = cr.getInt(cr.getColumnIndex("ratting"));
			rd.isServer = cr.getInt(cr.getColumnIndex("isServer"));
			rd.resourceType = cr.getString(cr.getColumnIndex("resourcetype"));
			rd.categoryIDOne = cr.getString(cr.getColumnIndex("categoryIDOne"));
			rd.categoryIDTwo = cr.getString(cr.getColumnIndex("categoryIDTwo"));
			rd.categoryIDThree = cr.getString(cr
					.getColumnIndex("categoryIDThree"));
			rd.resourceFromClassId = cr.getString(cr
					.getColumnIndex("resourceFromClass"));
			rd.resourceFromXuekeId = cr.getString(cr
					.getColumnIndex("resourceFromXueke"));
			rd.resourceFromLaiyuanId = cr.getString(cr
					.getColumnIndex("resourceFromLaiyuan"));
			rd.creator = cr.getString(cr.getColumnIndex("resourceCreator"));
			// The state chooses which timestamp field receives "time". Any value other than 1 or 2
			// leaves both flags and both times as the ResourceDetail constructor set them.
			int state = cr.getInt(cr.getColumnIndex("state"));
			if (state == STATE_DOWNLOAD) {
				rd.hasdownLoad = 1;
				rd.hasOpenLook = 0;
				rd.downLoadTime = cr.getLong(cr.getColumnIndex("time"));
			} else if (state == STATE_OPEN) {
				rd.hasdownLoad = 0;
				rd.hasOpenLook = 1;
				rd.openLookTime = cr.getLong(cr.getColumnIndex("time"));
			}
			list.add(rd);
		}
		cr.close();
		return list;
	}

	/**
	 * 所有资源
	 * 
	 * @param userId
	 * @return
	 */
	public List<ResourceDetail> getAllResourceDetailsList(String userId,
			String types) {
		Cursor cr = this.query(null, "user_id=? AND type IN "
				+ types, new String[] { userId }, null, null, "time desc");
		List<ResourceDetail> list = new ArrayList<ResourceDetail>();
		while (cr.moveToNext()) {
			ResourceDetail rd = new ResourceDetail();
			rd.id = cr.getString(cr.getColumnIndex("data_id"));
			rd.name = cr.getString(cr.getColumnIndex("title"));
			rd.type = cr.getString(cr.getColumnIndex("type"));
			rd.usedTime = cr.getInt(cr.getColumnIndex("usedtime"));
			rd.contentDescription = cr.getString(cr
					.getColumnIndex("contentdescription"));
			rd.imageId = cr.getString(cr.getColumnIndex("imageId"));
			rd.downloadCount = cr.getString(cr.getColumnIndex("downloadcount"));
			rd.size = cr.getDouble(cr.getColumnIndex("size"));

			rd.mark = cr.getInt(cr.getColumnIndex("ratting"));
			rd.isServer = cr.getInt(cr.getColumnIndex("isServer"));
			rd.resourceType = cr.getString(cr.getColumnIndex("resourcetype"));
			rd.categoryIDOne = cr.getString(cr.getColumnIndex("categoryIDOne"));
			rd.categoryIDTwo = cr.getString(cr.getColumnIndex("categoryIDTwo"));
			rd.categoryIDThree = cr.getString(cr
					.getColumnIndex("categoryIDThree"));
			rd.resourceFromClassId = cr.getString(cr
					.getColumnIndex("resourceFromClass"));
			rd.resourceFromXuekeId = cr.getString(cr
					.getColumnIndex("resourceFromXueke"));
			rd.resourceFromLaiyuanId = cr.getString(cr
					.getColumnIndex("resourceFromLaiyuan"));
			rd.creator = cr.getString(cr.getColumnIndex("resourceCreator"));
			int state = cr.getInt(cr.getColumnIndex("state"));
			if (state == STATE_DOWNLOAD) {
				rd.hasdownLoad = 1;
				rd.hasOpenLook = 0;
				rd.downLoadTime = cr.getLong(cr.getColumnIndex("time"));
			} else if (state == STATE_OPEN) {
				rd.hasdownLoad = 0;
				rd.hasOpenLook = 1;
				rd.openLookTime = cr.getLong(cr.getColumnIndex("time"));
			}
			list.add(rd);
		}
		cr.close();
		return list;
	}

	/**
	 * 已打开的资源，按 usedtime 降序
	 *
	 * @param userId
	 * @return
	 */
	public List<ResourceDetail> getOpenedResourceDetailsList(String userId) {
		Cursor cr = this.query(null, "user_id=?", new String[] { userId }, null,
				null, "usedtime desc");
		List<ResourceDetail> list = new ArrayList<ResourceDetail>();
		while (cr.moveToNext()) {
			ResourceDetail rd = new ResourceDetail();
			rd.id = cr.getString(cr.getColumnIndex("data_id"));
			rd.name = cr.getString(cr.getColumnIndex("title"));
			rd.type = cr.getString(cr.getColumnIndex("type"));
			rd.usedTime = cr.getInt(cr.getColumnIndex("usedtime"));
			rd.contentDescription = cr.getString(cr
					.getColumnIndex("contentdescription"));
			rd.imageId = cr.getString(cr.getColumnIndex("imageId"));
			rd.downloadCount = cr.getString(cr.getColumnIndex("downloadcount"));
			rd.size = cr.getDouble(cr.getColumnIndex("size"));
			rd.mark = cr.getInt(cr.getColumnIndex("ratting"));
			rd.isServer = cr.getInt(cr.getColumnIndex("isServer"));
			rd.resourceType = cr.getString(cr.getColumnIndex("resourcetype"));
			rd.categoryIDOne = cr.getString(cr.getColumnIndex("categoryIDOne"));
			rd.categoryIDTwo = cr.getString(cr.getColumnIndex("categoryIDTwo"));
			rd.categoryIDThree = cr.getString(cr
					.getColumnIndex("categoryIDThree"));
			rd.resourceFromClassId = cr.getString(cr
					.getColumnIndex("resourceFromClass"));
			rd.resourceFromXuekeId = cr.getString(cr
					.getColumnIndex("resourceFromXueke"));
			rd.resourceFromLaiyuanId = cr.getString(cr
					.getColumnIndex("resourceFromLaiyuan"));
			rd.creator = cr.getString(cr.getColumnIndex("resourceCreator"));

			int state = cr.getInt(cr.getColumnIndex("state"));
			// A downloaded row is discarded here after full mapping, so the list holds opened
			// records only.
			if (state == STATE_OPEN) {
				rd.hasdownLoad = 0;
				rd.hasOpenLook = 1;
				rd.openLookTime = cr.getLong(cr.getColumnIndex("time"));
				list.add(rd);
			}
		}
		cr.close();
		return list;
	}

	/**
	 * 下载列表
	 * 
	 * @param userId
	 * @return
	 */
	public List<ResourceDetail> getDownLoadResourceDetailsList(String userId) {
		Cursor cr = this.query(null, "user_id=?", new String[] { userId }, null,
				null, "time desc");
		List<ResourceDetail> list = new ArrayList<ResourceDetail>();
		while (cr.moveToNext()) {
			ResourceDetail rd = new ResourceDetail();
			rd.id = cr.getString(cr.getColumnIndex("data_id"));
			rd.name = cr.getString(cr.getColumnIndex("title"));
			rd.type = cr.getString(cr.getColumnIndex("type"));
			rd.usedTime = cr.getInt(cr.getColumnIndex("usedtime"));
			rd.contentDescription = cr.getString(cr
					.getColumnIndex("contentdescription"));
			rd.imageId = cr.getString(cr.getColumnIndex("imageId"));
			rd.downloadCount = cr.getString(cr.getColumnIndex("downloadcount"));
			rd.size = cr.getDouble(cr.getColumnIndex("size"));
			rd.mark = cr.getInt(cr.getColumnIndex("ratting"));
			rd.isServer = cr.getInt(cr.getColumnIndex("isServer"));

			rd.resourceType = cr.getString(cr.getColumnIndex("resourcetype"));
			rd.categoryIDOne = cr.getString(cr.getColumnIndex("categoryIDOne"));
			rd.categoryIDTwo = cr.getString(cr.getColumnIndex("categoryIDTwo"));
			rd.categoryIDThree = cr.getString(cr
					.getColumnIndex("categoryIDThree"));
			rd.resourceFromClassId = cr.getString(cr
					.getColumnIndex("resourceFromClass"));
			rd.resourceFromXuekeId = cr.getString(cr
					.getColumnIndex("resourceFromXueke"));
			rd.resourceFromLaiyuanId = cr.getString(cr
					.getColumnIndex("resourceFromLaiyuan"));
			rd.creator = cr.getString(cr.getColumnIndex("resourceCreator"));

			int state = cr.getInt(cr.getColumnIndex("state"));
			// An opened row counts as downloaded as well, so this list is a superset of the opened
			// list for the same user.
			if (state == STATE_DOWNLOAD || state == STATE_OPEN) {
				rd.hasdownLoad = 1;
				rd.hasOpenLook = 0;
				rd.downLoadTime = cr.getLong(cr.getColumnIndex("time"));
				list.add(rd);
			}
		}
		cr.close();
		return list;
	}

	/**
	 * Returns null when no row matches the pair. Each loop pass replaces rd, so with duplicate
	 * rows the last one read is returned.
	 */
	public ResourceDetail getAllResourceDetails(String id, String userId) {
		Cursor cr = this.query(null, "data_id=? and user_id=?", new String[] {
				id, userId }, null, null, null);

		ResourceDetail rd = null;
		while (cr.moveToNext()) {
			rd = new ResourceDetail();
			rd.id = cr.getString(cr.getColumnIndex("data_id"));
			rd.name = cr.getString(cr.getColumnIndex("title"));
			rd.type = cr.getString(cr.getColumnIndex("type"));
			rd.usedTime = cr.getInt(cr.getColumnIndex("usedtime"));
			rd.contentDescription = cr.getString(cr
					.getColumnIndex("contentdescription"));
			rd.imageId = cr.getString(cr.getColumnIndex("imageId"));
			rd.downloadCount = cr.getString(cr.getColumnIndex("downloadcount"));
			rd.size = cr.getDouble(cr.getColumnIndex("size"));

			rd.mark = cr.getInt(cr.getColumnIndex("ratting"));
			rd.isServer = cr.getInt(cr.getColumnIndex("isServer"));

			rd.resourceType = cr.getString(cr.getColumnIndex("resourcetype"));
			rd.categoryIDOne = cr.getString(cr.getColumnIndex("categoryIDOne"));
			rd.categoryIDTwo = cr.getString(cr.getColumnIndex("categoryIDTwo"));
			rd.categoryIDThree = cr.getString(cr
					.getColumnIndex("categoryIDThree"));
			rd.resourceFromClassId = cr.getString(cr
					.getColumnIndex("resourceFromClass"));
			rd.resourceFromXuekeId = cr.getString(cr
					.getColumnIndex("resourceFromXueke"));
			rd.resourceFromLaiyuanId = cr.getString(cr
					.getColumnIndex("resourceFromLaiyuan"));
			rd.creator = cr.getString(cr.getColumnIndex("resourceCreator"));
			int state = cr.getInt(cr.getColumnIndex("state"));
			if (state == STATE_DOWNLOAD) {
				rd.hasdownLoad = 1;
				rd.hasOpenLook = 0;
				rd.downLoadTime = cr.getLong(cr.getColumnIndex("time"));
			} else if (state == STATE_OPEN) {
				rd.hasdownLoad = 0;
				rd.hasOpenLook = 1;
				rd.openLookTime = cr.getLong(cr.getColumnIndex("time"));
			}
		}
		cr.close();
		return rd;
	}

	/**
	 * Returns the record whatever its state; only a STATE_OPEN row gets hasOpenLook = 1 and
	 * openLookTime. A non-null result therefore does not alone show that the resource was opened.
	 */
	public ResourceDetail getOpenedResourceDetails(String id, String userId) {
		Cursor cr = this.query(null, "data_id=? and user_id=?", new String[] {
				id, userId }, null, null, null);

		ResourceDetail rd = null;
		while (cr.moveToNext()) {
			rd = new ResourceDetail();
			rd.id = cr.getString(cr.getColumnIndex("data_id"));
			rd.name = cr.getString(cr.getColumnIndex("title"));
			rd.type = cr.getString(cr.getColumnIndex("type"));
			rd.usedTime = cr.getInt(cr.getColumnIndex("usedtime"));
			rd.contentDescription = cr.getString(cr
					.getColumnIndex("contentdescription"));
			rd.imageId = cr.getString(cr.getColumnIndex("imageId"));
			rd.downloadCount = cr.getString(cr.getColumnIndex("downloadcount"));
			rd.size = cr.getDouble(cr.getColumnIndex("size"));
			rd.mark = cr.getInt(cr.getColumnIndex("ratting"));
			rd.isServer = cr.getInt(cr.getColumnIndex("isServer"));
			rd.resourceType = cr.getString(cr.getColumnIndex("resourcetype"));
			rd.categoryIDOne = cr.getString(cr.getColumnIndex("categoryIDOne"));
			rd.categoryIDTwo = cr.getString(cr.getColumnIndex("categoryIDTwo"));
			rd.categoryIDThree = cr.getString(cr
					.getColumnIndex("categoryIDThree"));
			rd.resourceFromClassId = cr.getString(cr
					.getColumnIndex("resourceFromClass"));
			rd.resourceFromXuekeId = cr.getString(cr
					.getColumnIndex("resourceFromXueke"));
			rd.resourceFromLaiyuanId = cr.getString(cr
					.getColumnIndex("resourceFromLaiyuan"));
			rd.creator = cr.getString(cr.getColumnIndex("resourceCreator"));

			int state = cr.getInt(cr.getColumnIndex("state"));
			if (state == STATE_OPEN) {
				rd.hasdownLoad = 0;
				rd.hasOpenLook = 1;
				rd.openLookTime = cr.getLong(cr.getColumnIndex("time"));
			}
		}
		cr.close();
		return rd;
	}

	/**
	 * Unlike the download list, only STATE_DOWNLOAD sets the download flag and downLoadTime here.
	 * An opened row is still returned, with its flags as constructed.
	 */
	public ResourceDetail getDownLoadResourceDetails(String id, String userId) {
		Cursor cr = this.query(null, "data_id=? and user_id=?", new String[] {
				id, userId }, null, null, null);
		ResourceDetail rd = null;
		while (cr.moveToNext()) {
			rd = new ResourceDetail();
			rd.id = cr.getString(cr.getColumnIndex("data_id"));
			rd.name = cr.getString(cr.getColumnIndex("title"));
			rd.type = cr.getString(cr.getColumnIndex("type"));
			rd.usedTime = cr.getInt(cr.getColumnIndex("usedtime"));
			rd.contentDescription = cr.getString(cr
					.getColumnIndex("contentdescription"));
			rd.imageId = cr.getString(cr.getColumnIndex("imageId"));
			rd.downloadCount = cr.getString(cr.getColumnIndex("downloadcount"));
			rd.size = cr.getDouble(cr.getColumnIndex("size"));

			rd.mark = cr.getInt(cr.getColumnIndex("ratting"));
			rd.isServer = cr.getInt(cr.getColumnIndex("isServer"));

			rd.resourceType = cr.getString(cr.getColumnIndex("resourcetype"));
			rd.categoryIDOne = cr.getString(cr.getColumnIndex("categoryIDOne"));
			rd.categoryIDTwo = cr.getString(cr.getColumnIndex("categoryIDTwo"));
			rd.categoryIDThree = cr.getString(cr
					.getColumnIndex("categoryIDThree"));
			rd.resourceFromClassId = cr.getString(cr
					.getColumnIndex("resourceFromClass"));
			rd.resourceFromXuekeId = cr.getString(cr
					.getColumnIndex("resourceFromXueke"));
			rd.resourceFromLaiyuanId = cr.getString(cr
					.getColumnIndex("resourceFromLaiyuan"));
			rd.creator = cr.getString(cr.getColumnIndex("resourceCreator"));

			int state = cr.getInt(cr.getColumnIndex("state"));
			if (state == STATE_DOWNLOAD) {

				rd.hasdownLoad = 1;
				rd.hasOpenLook = 0;
				rd.downLoadTime = cr.getLong(cr.getColumnIndex("time"));
			}
		}
		// The cursor is closed only if it is still open.
		if (!cr.isClosed()) {
			cr.close();
		}
		return rd;
	}

	/**
	 * 具体时间段内打开的
	 * 
	 * @param s
	 *            　开始时间
	 * @param e
	 *            结束时间
	 * @param userId
	 * @return
	 */
	public List<ResourceDetail> getOpenedTimeResourceDetailsList(Long s,
			Long e, String userId) {

		Cursor cr = this.query(null, "user_id=?", new String[] { userId }, null,
				null, null);
		List<ResourceDetail> list = new ArrayList<ResourceDetail>();
		while (cr.moveToNext()) {
			ResourceDetail rd = new ResourceDetail();
			rd.id = cr.getString(cr.getColumnIndex("data_id"));
			rd.name = cr.getString(cr.getColumnIndex("title"));
			rd.type = cr.getString(cr.getColumnIndex("type"));
			rd.usedTime = cr.getInt(cr.getColumnIndex("usedtime"));
			rd.contentDescription = cr.getString(cr
					.getColumnIndex("contentdescription"));
			rd.imageId = cr.getString(cr.getColumnIndex("imageId"));
			rd.downloadCount = cr.getString(cr.getColumnIndex("downloadcount"));
			rd.size = cr.getDouble(cr.getColumnIndex("size"));
			rd.mark = cr.getInt(cr.getColumnIndex("ratting"));
			rd.isServer = cr.getInt(cr.getColumnIndex("isServer"));
			rd.resourceType = cr.getString(cr.getColumnIndex("resourcetype"));
			rd.categoryIDOne = cr.getString(cr.getColumnIndex("categoryIDOne"));
			rd.categoryIDTwo = cr.getString(cr.getColumnIndex("categoryIDTwo"));
			rd.categoryIDThree = cr.getString(cr
					.getColumnIndex("categoryIDThree"));
			rd.resourceFromClassId = cr.getString(cr
					.getColumnIndex("resourceFromClass"));
			rd.resourceFromXuekeId = cr.getString(cr
					.getColumnIndex("resourceFromXueke"));
			rd.resourceFromLaiyuanId = cr.getString(cr
					.getColumnIndex("resourceFromLaiyuan"));
			rd.creator = cr.getString(cr.getColumnIndex("resourceCreator"));

			int state = cr.getInt(cr.getColumnIndex("state"));
			if (state == STATE_OPEN) {
				rd.hasdownLoad = 0;
				rd.hasOpenLook = 1;
				rd.openLookTime = cr.getLong(cr.getColumnIndex("time"));

				// s and e are unboxed to long here, so a null bound throws NullPointerException.
				// The bounds are recomputed for every opened row, although they do not change.
				long startTime = dateToTime(s);
				long endTime = dateToTime(e);
				long openTime = dateToTime(rd.openLookTime);
				// Only seconds since local midnight are compared, so the calendar date is ignored.
				// With s at 08:00:00 (28800) and e at 12:00:00 (43200), an open at 09:15:30 on any
				// day (33330) is kept, while one at exactly 08:00:00 is dropped. When the start
				// second is later than the end second, no row passes.
				if (openTime > startTime && openTime < endTime) {
					list.add(rd);
				}
			}
		}
		cr.close();

		return list;
	}

	/**
	 * dateTime 转 时分秒
	 * 
	 * @param time
	 * @return
	 */
	private long dateToTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(time));
		long hour = (long) calendar.get(Calendar.HOUR_OF_DAY);
		long minute = (long) calendar.get(Calendar.MINUTE);
		long second = (long) calendar.get(Calendar.SECOND);
		return (hour * 60 * 60 + minute * 60 + second);
	}

	/**
	 * 本地分类资源
	 * 
	 * @param userId
	 * @return
	 */
	public List<ResourceDetail> getClassificationResourceDownLoadResourceDetailsList(
			String resourceType, String userId) {
		Cursor cr = this.query(null, "resourcetype=? and user_id=?",
				new String[] { resourceType, userId }, null, null,
				"time desc");
		List<ResourceDetail> list = new ArrayList<ResourceDetail>();
		while (cr.moveToNext()) {
			ResourceDetail rd = new ResourceDetail();
			rd.id = cr.getString(cr.getColumnIndex("data_id"));
			rd.name = cr.getString(cr.getColumnIndex("title"));
			rd.type = cr.getString(cr.getColumnIndex("type"));
			rd.usedTime = cr.getInt(cr.getColumnIndex("usedtime"));
			rd.contentDescription = cr.getString(cr
					.getColumnIndex("contentdescription"));
			rd.imageId = cr.getString(cr.getColumnIndex("imageId"));
			rd.downloadCount = cr.getString(cr.getColumnIndex("downloadcount"));
			rd.size = cr.getDouble(cr.getColumnIndex("size"));
			rd.mark = cr.getInt(cr.getColumnIndex("ratting"));
			rd.isServer = cr.getInt(cr.getColumnIndex("isServer"));
			rd.resourceType = cr.getString(cr.getColumnIndex("resourcetype"));
			rd.categoryIDOne = cr.getString(cr.getColumnIndex("categoryIDOne"));
			rd.categoryIDTwo = cr.getString(cr.getColumnIndex("categoryIDTwo"));
			rd.categoryIDThree = cr.getString(cr
					.getColumnIndex("categoryIDThree"));
			rd.resourceFromClassId = cr.getString(cr
					.getColumnIndex("resourceFromClass"));
			rd.resourceFromXuekeId = cr.getString(cr
					.getColumnIndex("resourceFromXueke"));
			rd.resourceFromLaiyuanId = cr.getString(cr
					.getColumnIndex("resourceFromLaiyuan"));
			rd.creator = cr.getString(cr.getColumnIndex("resourceCreator"));

			int state = cr.getInt(cr.getColumnIndex("state"));
			if (state == STATE_DOWNLOAD || state == STATE_OPEN) {
				rd.hasdownLoad = 1;
				rd.hasOpenLook = 0;
				rd.downLoadTime = cr.getLong(cr.getColumnIndex("time"));
				list.add(rd);
			}
		}
		cr.close();
		return list;
	}

	/**
	 * 本地模块资源
	 * 
	 * @param userId
	 * @return
	 */
	public List<ResourceDetail> getDownLoadResourceDetailsListByModel(
			String modelId, String userId) {
		Cursor cr = this.query(null, "model_id=? and user_id=?", new String[] {
				modelId, userId }, null, null, "usedtime desc");
		List<ResourceDetail> list = new ArrayList<ResourceDetail>();
		while (cr.moveToNext()) {
			ResourceDetail rd = new ResourceDetail();
			rd.id = cr.getString(cr.getColumnIndex("data_id"));
			rd.name = cr.getString(cr.getColumnIndex("title"));
			rd.type = cr.getString(cr.getColumnIndex("type"));
			rd.usedTime = cr.getInt(cr.getColumnIndex("usedtime"));
			rd.contentDescription = cr.getString(cr
					.getColumnIndex("contentdescription"));
			rd.imageId = cr.getString(cr.getColumnIndex("imageId"));
			rd.downloadCount = cr.getString(cr.getColumnIndex("downloadcount"));
			rd.size = cr.getDouble(cr.getColumnIndex("size"));

			rd.mark = cr.getInt(cr.getColumnIndex("ratting"));
			rd.isServer = cr.getInt(cr.getColumnIndex("isServer"));

			rd.resourceType = cr.getString(cr.getColumnIndex("resourcetype"));
			rd.categoryIDOne = cr.getString(cr.getColumnIndex("categoryIDOne"));
			rd.categoryIDTwo = cr.getString(cr.getColumnIndex("categoryIDTwo"));
			rd.categoryIDThree = cr.getString(cr
					.getColumnIndex("categoryIDThree"));
			rd.resourceFromClassId = cr.getString(cr
					.getColumnIndex("resourceFromClass"));
			rd.resourceFromXuekeId = cr.getString(cr
					.getColumnIndex("resourceFromXueke"));
			rd.resourceFromLaiyuanId = cr.getString(cr
					.getColumnIndex("resourceFromLaiyuan"));
			rd.creator = cr.getString(cr.getColumnIndex("resourceCreator"));

			int state = cr.getInt(cr.getColumnIndex("state"));
			if (state == STATE_DOWNLOAD || state == STATE_OPEN) {
				rd.hasdownLoad = 1;
				rd.hasOpenLook = 0;

				rd.downLoadTime = cr.getLong(cr.getColumnIndex("time"));
				list.add(rd);
			}
		}
		cr.close();
		return list;
	}

	/**
	 * 本地分类资源 筛选
	 * 
	 * @param userId
	 * @return
	 */
	public List<ResourceDetail> classificationResourceListScreen(
			String resourceType, String userId, String categoryIDOne,
			String categoryIDTwo, String categoryIDThree) {
		Cursor cr = null;
		// A null or empty id counts as not given, so the next shallower level is tried.
		if (categoryIDThree != null && !"".equals(categoryIDThree)) {
			cr = this.query(null,
					"resourcetype=? and user_id=? and categoryIDThree=?",
					new String[] { resourceType, userId, categoryIDThree },
					null, null, "time desc");
		} else if (categoryIDTwo != null && !"".equals(categoryIDTwo)) {
			cr = this.query(null,
					"resourcetype=? and user_id=? and categoryIDTwo=?",
					new String[] { resourceType, userId, categoryIDTwo }, null,
					null, "time desc");
		} else if (categoryIDOne != null && !"".equals(categoryIDOne)) {
			cr = this.query(null,
					"resourcetype=? and user_id=? and categoryIDOne=?",
					new String[] { resourceType, userId, categoryIDOne }, null,
					null, "time desc");
		} else {
			cr = this.query(null, "resourcetype=? and user_id=?", new String[] {
					resourceType, userId }, null, null, "time desc");
		}
		List<ResourceDetail> list = new ArrayList<ResourceDetail>();
		while (cr.moveToNext()) {
			ResourceDetail rd = new ResourceDetail();
			rd.id = cr.getString(cr.getColumnIndex("data_id"));
			rd.name = cr.getString(cr.getColumnIndex("title"));
			rd.type = cr.getString(cr.getColumnIndex("type"));
			rd.usedTime = cr.getInt(cr.getColumnIndex("usedtime"));
			rd.contentDescription = cr.getString(cr
					.getColumnIndex("contentdescription"));
			rd.imageId = cr.getString(cr.getColumnIndex("imageId"));
			rd.downloadCount = cr.getString(cr.getColumnIndex("downloadcount"));
			rd.size = cr.getDouble(cr.getColumnIndex("size"));
			rd.mark = cr.getInt(cr.getColumnIndex("ratting"));
			rd.isServer = cr.getInt(cr.getColumnIndex("isServer"));
			rd.resourceType = cr.getString(cr.getColumnIndex("resourcetype"));
			rd.categoryIDOne = cr.getString(cr.getColumnIndex("categoryIDOne"));
			rd.categoryIDTwo = cr.getString(cr.getColumnIndex("categoryIDTwo"));
			rd.categoryIDThree = cr.getString(cr
					.getColumnIndex("categoryIDThree"));
			rd.resourceFromClassId = cr.getString(cr
					.getColumnIndex("resourceFromClass"));
			rd.resourceFromXuekeId = cr.getString(cr
					.getColumnIndex("resourceFromXueke"));
			rd.resourceFromLaiyuanId = cr.getString(cr
					.getColumnIndex("resourceFromLaiyuan"));
			rd.creator = cr.getString(cr.getColumnIndex("resourceCreator"));

			int state = cr.getInt(cr.getColumnIndex("state"));
			if (state == STATE_DOWNLOAD || state == STATE_OPEN) {
				rd.hasdownLoad = 1;
				rd.hasOpenLook = 0;
				rd.downLoadTime = cr.getLong(cr.getColumnIndex("time"));
				list.add(rd);
			}
		}
		cr.close();
		return list;
	}

	/**
	 * 本地园本资源 筛选
	 * 
	 * @param userId
	 * @return
	 */
	public List<ResourceDetail> gartenSelfResourceListScreen(
			String resourceType, String userId, String classId, String xueke,
			String laiyuan) {
		Cursor cr = null;
		if (classId != null && xueke != null && laiyuan != null) {
			// At least one id is "-1". The seven branches below cover each combination of wildcard
			// and given value, so cr is always assigned.
			if ("-1".equals(classId) || "-1".equals(xueke)
					|| "-1".equals(laiyuan)) {
				// All three wildcards reduce the query to resourcetype and user.
				if ("-1".equals(classId) && "-1".equals(xueke)
						&& "-1".equals(laiyuan)) {
					cr = this.query(null,
							"resourcetype=? and user_id=?", new String[] {
									resourceType, userId }, null, null,
							"time desc");
				} else if ("-1".equals(classId) && !"-1".equals(xueke)
						&& !"-1".equals(laiyuan)) {
					cr = this.query(null,
							"resourcetype=? and user_id=? and resourceFromXueke=? and resourceFromLaiyuan=?",
							new String[] { resourceType, userId, xueke,
									laiyuan }, null, null, "time desc");
				} else if (!"-1".equals(classId) && "-1".equals(xueke)
						&& !"-1".equals(laiyuan)) {
					cr = this.query(null,
							"resourcetype=? and user_id=? and resourceFromClass=? and resourceFromLaiyuan=?",
							new String[] { resourceType, userId, classId,
									laiyuan }, null, null, "time desc");
				} else if (!"-1".equals(classId) && !"-1".equals(xueke)
						&& "-1".equals(laiyuan)) {
					cr = this.query(null,
							"resourcetype=? and user_id=? and resourceFromClass=? and resourceFromXueke=?",
							new String[] { resourceType, userId, classId,
									xueke }, null, null, "time desc");
				} else if (!"-1".equals(classId) && "-1".equals(xueke)
						&& "-1".equals(laiyuan)) {
					cr = this.query(null,
							"resourcetype=? and user_id=? and resourceFromClass=?",
							new String[] { resourceType, userId, classId },
							null, null, "time desc");
				} else if ("-1".equals(classId) && !"-1".equals(xueke)
						&& "-1".equals(laiyuan)) {
					cr = this.query(null,
							"resourcetype=? and user_id=? and resourceFromXueke=?",
							new String[] { resourceType, userId, xueke }, null,
							null, "time desc");
				} else if ("-1".equals(classId) && "-1".equals(xueke)
						&& !"-1".equals(laiyuan)) {
					cr = this.query(null,
							"resourcetype=? and user_id=? and resourceFromLaiyuan=?",
							new String[] { resourceType, userId, laiyuan },
							null, null, "time desc");
				}
			} else {
				cr = this.query(null,
						"resourcetype=? and user_id=? and resourceFromClass=? and resourceFromXueke=? and resourceFromLaiyuan=?",
						new String[] { resourceType, userId, classId, xueke,
								laiyuan }, null, null, "time desc");
			}
		} else {
			cr = this.query(null, "resourcetype=? and user_id=?", new String[] {
					resourceType, userId }, null, null, "time desc");
		}

		List<ResourceDetail> list = new ArrayList<ResourceDetail>();
		while (cr.moveToNext()) {
			ResourceDetail rd = new ResourceDetail();
			rd.id = cr.getString(cr.getColumnIndex("data_id"));
			rd.name = cr.getString(cr.getColumnIndex("title"));
			rd.type = cr.getString(cr.getColumnIndex("type"));
			rd.usedTime = cr.getInt(cr.getColumnIndex("usedtime"));
			rd.contentDescription = cr.getString(cr
					.getColumnIndex("contentdescription"));
			rd.imageId = cr.getString(cr.getColumnIndex("imageId"));
			rd.downloadCount = cr.getString(cr.getColumnIndex("downloadcount"));
			rd.size = cr.getDouble(cr.getColumnIndex("size"));
			rd.mark = cr.getInt(cr.getColumnIndex("ratting"));
			rd.isServer = cr.getInt(cr.getColumnIndex("isServer"));
			rd.resourceType = cr.getString(cr.getColumnIndex("resourcetype"));
			rd.categoryIDOne = cr.getString(cr.getColumnIndex("categoryIDOne"));
			rd.categoryIDTwo = cr.getString(cr.getColumnIndex("categoryIDTwo"));
			rd.categoryIDThree = cr.getString(cr
					.getColumnIndex("categoryIDThree"));
			rd.resourceFromClassId = cr.getString(cr
					.getColumnIndex("resourceFromClass"));
			rd.resourceFromXuekeId = cr.getString(cr
					.getColumnIndex("resourceFromXueke"));
			rd.resourceFromLaiyuanId = cr.getString(cr
					.getColumnIndex("resourceFromLaiyuan"));
			rd.creator = cr.getString(cr.getColumnIndex("resourceCreator"));

			int state = cr.getInt(cr.getColumnIndex("state"));
			// As in the other filtered lists, both states are reported as downloaded, with "time"
			// copied to downLoadTime.
			if (state == STATE_DOWNLOAD || state == STATE_OPEN) {
				rd.hasdownLoad = 1;
				rd.hasOpenLook = 0;
				rd.downLoadTime = cr.getLong(cr.getColumnIndex("time"));
				list.add(rd);
			}
		}
		cr.close();
		return list;
	}

	/**
	 * Rewrites the mapped fields and model_id of an existing record but leaves its time and state
	 * unchanged. If no row exists for (rd.id, userId), nothing is written, since there is no
	 * insert fallback. The update count is not returned.
	 */
	public void updateRecord(ResourceDetail rd, String userId, int modelId) {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("model_id", modelId);
		values.put("data_id", rd.id);
		values.put("type", rd.type);
		values.put("size", rd.size);
		values.put("ratting", rd.mark);
		values.put("downloadcount", rd.downloadCount);
		values.put("title", rd.name);
		values.put("usedtime", rd.usedTime);
		values.put("contentdescription", rd.contentDescription);
		values.put("isServer", rd.isServer);
		values.put("imageId", rd.imageId);
		values.put("resourcetype", rd.resourceType);
		values.put("categoryIDOne", rd.categoryIDOne);
		values.put("categoryIDTwo", rd.categoryIDTwo);
		values.put("categoryIDThree", rd.categoryIDThree);
		values.put("resourceFromClass", rd.resourceFromClassId);
		values.put("resourceFromXueke", rd.resourceFromXuekeId);
		values.put("resourceFromLaiyuan", rd.resourceFromLaiyuanId);
		values.put("resourceCreator", rd.creator);
		Cursor cr = this.query(null, "data_id=? and user_id=?", new String[] {
				rd.id, userId }, null, null, null);
		// The update runs only when the key pair already has a row; otherwise the cursor is simply
		// closed.
		if (cr.moveToFirst()) {
			this.update(values, "data_id=? and user_id=?", new String[] { rd.id,
					userId });
		}
		cr.close();
	}
}
