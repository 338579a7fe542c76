/*
 * Looks up and builds the rows of the image table, which maps an image id to a local file path.
 * getContentValues turns an Image into a row for insert, and findImageById reads one back.
 */
package com.milalix.youxt.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.milalix.youxt.bean.Image;

public class ImageDao extends BaseDao{
	private String table = "image";

	public ImageDao(Context context) {
		super(context);
	}

	public long insert(String nullColumnHack, ContentValues values) {
		getWritableDatabase();
		long cnt = dbWrite.insert(table, nullColumnHack, values);
		return cnt;
	}
	public ContentValues getContentValues(Image image){
		ContentValues cv = new ContentValues();
		cv.put("_id", image.id);
		cv.put("localpath", image.localPath);
		return cv;
	}
	public Image findImageById(String id){
		getReadableDatabase();
		Image image = null;
		// A null or empty id skips the query and returns null, as does an id with no row.
		if(id != null && !"".equals(id) ){
			Cursor cursor = dbRead.query(table, null, "_id=?", new String[]{ id }, null,null,null);
			if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
				image = new Image();
				image.id = cursor.getString(cursor.getColumnIndex("_id"));
				image.localPath = cursor.getString(cursor.getColumnIndex("localpath"));
			}
			cursor.close();
		}
		return image;
	}
}
