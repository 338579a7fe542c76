/*
 * Caches lists of ResourceDetail in the resourcedetail table, grouping rows by the
 * resourcemodel_idtype string passed as idtype. Lists are written with insertList or updateList,
 * removed as a whole group by deleteList and read back by getResourceDetailList. Reading also
 * attaches each item's Image by looking up its imageId through ImageDao. Only the id, title, image
 * id, description, used time, type and isServer fields are stored.
 */
package com.milalix.youxt.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.milalix.youxt.bean.Image;
import com.milalix.youxt.bean.ResourceDetail;

import java.util.ArrayList;
import java.util.List;

public class ResourceDetailDao extends BaseDao {

	private String table="resourcedetail";
	private Context context;
	public ResourceDetailDao(Context context) {
		super(context);
		this.context=context;


	}
	public int delete( String whereClause, String[] whereArgs){
		getWritableDatabase();
		int cnt = dbWrite.delete(table, whereClause, whereArgs);
		return cnt;
	}
	public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy){
		getReadableDatabase();
		Cursor cursor = dbRead.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		return cursor;
	}
	public long insert(String nullColumnHack, ContentValues values){
		getWritableDatabase();
		long cnt = dbWrite.insert(table, nullColumnHack, values);
		return cnt;
	}
	public int update(ContentValues values, String whereClause, String[] whereArgs){
		getWritableDatabase();
		int cnt = dbWrite.update(table, values, whereClause, whereArgs);
		return cnt;
	}
	public void updateList(List<ResourceDetail> list,String idtype){
		getWritableDatabase();
		for(ResourceDetail resourceDetail:list){
			ContentValues cv=getContentValues(resourceDetail,idtype);
			// Rows are matched on both _id and the group, so the same resource id in another group
			// is left alone; an entry with no stored row is not inserted.
			dbWrite.update(table, cv, "_id=? and resourcemodel_idtype=?",new String[]{resourceDetail.id,idtype});
		}
	}
	public void deleteList(String idtype){
		getWritableDatabase();
		// Drops every row of the group in one statement.
		delete("resourcemodel_idtype=?",new String[]{idtype});
	}
	public void insertList(List<ResourceDetail> list,String idtype){
		getWritableDatabase();
		// Each entry becomes a separate insert, and the insert results are not checked.
		for(final ResourceDetail resourceDetail:list){
				ContentValues cv=getContentValues(resourceDetail,idtype);
				dbWrite.insert(table, null, cv);
		}
	}
	public List<ResourceDetail> getResourceDetailList(String idtype) {
		Cursor c = query(null, "resourcemodel_idtype=?", new String[] { idtype },
				null, null, null);
		return getList(c);
	}


	private  List<ResourceDetail> getList(Cursor c){
		List<ResourceDetail> resourceDetailList=new ArrayList<ResourceDetail>();
		// A null or empty cursor gives an empty list.
		if(c!=null&&c.getCount()>0) {
			while (c.moveToNext()) {
				ResourceDetail resourceDetail = new ResourceDetail();
				resourceDetail.id = c.getString(c.getColumnIndex("_id"));
				resourceDetail.name = c.getString(c.getColumnIndex("title"));
				resourceDetail.imageId = c.getString(c.getColumnIndex("imageId"));
				resourceDetail.contentDescription = c.getString(c.getColumnIndex("contentdescription"));
				resourceDetail.usedTime = c.getLong(c.getColumnIndex("usedtime"));
				resourceDetail.type=c.getString(c.getColumnIndex("type"));
				resourceDetail.isServer = (c.getInt(c.getColumnIndex("isServer")));
				// A fresh ImageDao queries the image table for each row. findImageById returns
				// null for a null or empty imageId or an id that is not found, which leaves image
				// null.
				ImageDao imageDao=new ImageDao(context);
				Image image=imageDao.findImageById(resourceDetail.imageId);
				resourceDetail.image=image;
				resourceDetailList.add(resourceDetail);
			}

		}
		c.close();
		return resourceDetailList;
	}

	public  ContentValues getContentValues(ResourceDetail resourceDetail,String idtype){
		ContentValues cv=new ContentValues();
		// Tags the row with its group so that the idtype-filtered queries, updates and deletes
		// find it.
		cv.put("resourcemodel_idtype", idtype);
		cv.put ("_id", resourceDetail.id);
		cv.put ("title", resourceDetail.name);
		cv.put ("imageId", resourceDetail.imageId);
		cv.put ("contentdescription", resourceDetail.contentDescription);
		cv.put ("usedtime",resourceDetail.usedTime);
		cv.put("type",resourceDetail.type);
		cv.put("isServer",resourceDetail.isServer);
		return  cv;
	}

}
