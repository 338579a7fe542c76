/*
 * Stores resource entries in the resourcemodel table, each row keyed by _id together with the
 * user_id of the logged-in user, or "0" when EducationApplication.user is null. Writers turn a
 * ResourceModel into columns with getContentValues, and readers turn cursors back into models with
 * getList, which also loads each entry's Image through ImageDao and decodes its local file. The
 * type column separates entry kinds: the list queries use 1 for content, 2 for functions, 4 for
 * categories and 5 for podcasts. Subscribed entries have isorder 1 and are read back by position
 * or, in the A-Z lists, by the first pinyin letter of their name.
 */
package com.milalix.youxt.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.Image;
import com.milalix.youxt.bean.ResourceModel;
import com.milalix.youxt.bean.User;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.SortUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ResourceModelDao extends BaseDao {

	private final String table = "resourcemodel";
	/**
	 * Kept for ImageDao in getList and for CommonUtil when delete() reseeds the current user's
	 * rows.
	 */
	private final Context context;

	public ResourceModelDao(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * These four methods pass their arguments straight to SQLiteDatabase on this table after
	 * opening the matching handle through BaseDao; insert returns the new row id or -1, and the
	 * others return the number of rows affected.
	 */
	public long insert(String nullColumnHack, ContentValues values) {
		getWritableDatabase();
		long id = dbWrite.insert(table, nullColumnHack, values);
		return id;
	}

	public int delete(String whereClause, String[] whereArgs) {
		getWritableDatabase();
		int count = dbWrite.delete(table, whereClause, whereArgs);
		return count;
	}

	public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		getReadableDatabase();
		Cursor cursor = dbRead.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		return cursor;
	}

	public int update(ContentValues values, String whereClause, String[] whereArgs) {
		getWritableDatabase();
		int count = dbWrite.update(table, values, whereClause, whereArgs);
		return count;
	}

	/**
	 * 删除资源包下的资源
	 * 
	 * @param list
	 */
	public void deleteList(List<ResourceModel> list) {
		// When no user is logged in the rows under user_id "0" are deleted. Rows are matched on
		// both _id and user_id, so another user's copy of the same _id stays.
		getWritableDatabase();
		User user = EducationApplication.user;
		if (user == null) {
			user = new User();
			user.userId = "0";
		}
		for (ResourceModel resourceModel : list) {
			dbWrite.delete(table, " _id=? and user_id=?", new String[] { resourceModel.id, user.userId });
		}
	}

	/**
	 * Resets the current user's rows: it deletes them all, then inserts the default entries built
	 * by CommonUtil.initMoelData2Db. Each step catches its own exception, so a failed delete still
	 * lets the insert run, and a failed insert leaves the user with no rows. With no logged-in
	 * user nothing is changed.
	 */
	public void delete() {
		getWritableDatabase();
		User user = EducationApplication.user;
		if (user == null) {
			user = new User();
			user.userId = "0";
		} else {
			try {
				dbWrite.delete(table, " user_id=?", new String[] { user.userId });
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				insertList(CommonUtil.initMoelData2Db(context, false));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Clears the rows of every user; an error is printed, not thrown.
	 */
	public void deleteAll() {
		getWritableDatabase();
		try {
			dbWrite.delete(table, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据主键在当前用户下更新
	 * 
	 * @param resourceModel
	 * @return
	 */
	public int update(ResourceModel resourceModel) {
		// Unlike updateList, the match also needs modelflag, so a model whose moduleFlag differs
		// from the stored one updates nothing and the call returns 0. The new values carry the
		// current user's id, not resourceModel.userId.
		getWritableDatabase();
		User user = EducationApplication.user;
		if (user == null) {
			user = new User();
			user.userId = "0";
		}
		return dbWrite.update(table, getContentValues(resourceModel), "_id=? and user_id=? and modelflag=?",
				new String[] { resourceModel.id, user.userId, resourceModel.moduleFlag + "" });
	}

	/**
	 * Matches on _id and user only and discards each count, so a model with no stored row is
	 * skipped without notice.
	 */
	public void updateList(List<ResourceModel> objList) {
		getWritableDatabase();
		User user = EducationApplication.user;
		if (user == null) {
			user = new User();
			user.userId = "0";
		}
		for (ResourceModel resourceModel : objList) {
			dbWrite.update(table, getContentValues(resourceModel), "_id=? and user_id=?", new String[] {
					resourceModel.id, user.userId });
		}
	}

	/**
	 * 插入资源包下的资源
	 * 
	 * @param objList
	 */
	public void insertList(List<ResourceModel> objList) {
		// Each row is inserted on its own: a failing row is printed and the rest still go in.
		// Because user_id comes from getContentValues, every row lands under the current user.
		getWritableDatabase();
		for (ResourceModel resourceModel : objList) {
			try {
				dbWrite.insert(table, null, getContentValues(resourceModel));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Dispatches on type: 1, 4 and 5 insert a new row, 2 updates the matching row through
	 * update(ResourceModel), and any other type is ignored.
	 */
	public void insertOrUpdateList(List<ResourceModel> list) {
		for (ResourceModel resourceModel : list) {
			if (resourceModel.type == 1) {
				dbWrite.insert(table, null, getContentValues(resourceModel));
			} else if (resourceModel.type == 2) {
				update(resourceModel);
			} else if (resourceModel.type == 4) {
				dbWrite.insert(table, null, getContentValues(resourceModel));
			}else if(resourceModel.type==5){
			 dbWrite.insert(table,null,getContentValues(resourceModel));
			}
		}
	}
	
	
	
	public void inserOrUpdateModel(ResourceModel resourceModel){
	}

	/**
	 * This and getContentList return the current user's rows of type 2 or 1, in whatever order the
	 * database yields them.
	 */
	public List<ResourceModel> getFunctionList() {
		User user = EducationApplication.user;
		if (user == null) {
			user = new User();
			user.userId = "0";
		}
		Cursor cursor = query(null, "type=? and user_id=?", new String[] { "2", user.userId }, null, null, null);
		return getList(cursor);
	}

	public List<ResourceModel> getContentList() {
		User user = EducationApplication.user;
		if (user == null) {
			user = new User();
			user.userId = "0";
		}
		Cursor cursor = query(null, "type=? and user_id=?", new String[] { "1", user.userId }, null, null, null);
		return getList(cursor);
	}

	public boolean isResourcePackageExist(String id) {
		// The cursor is closed before returning, here and in the other existence checks.
		Cursor cursor = query(null, "type=? and _id=? and user_id=?", new String[] { "1", id, EducationApplication.user==null?"0":EducationApplication.user.userId }, null, null, null);
		boolean exist = cursor.getCount() > 0;
		cursor.close();
		return exist;
	}

	public boolean isCategoryExist(String id) {
		Cursor cursor = query(null, "type=? and _id=? and user_id=?", new String[] { "4", id,EducationApplication.user==null?"0":EducationApplication.user.userId }, null, null, null);
		boolean exist = cursor.getCount() > 0;
		cursor.close();
		return exist;
	}

	/**
	 * 返回添加到订阅列表上的资源列表
	 * 
	 * @return
	 */
	public List<ResourceModel> getOrderList(User user) {
		// Takes the user as a parameter instead of reading EducationApplication.user, with null
		// falling back to "0"; returns subscribed rows of every type ordered by position.
		if (user == null) {
			user = new User();
			user.userId = "0";
		}
		Cursor cursor = query(null, "isorder=? and user_id=?", new String[] { "1", user.userId }, null, null,
				"position ASC");
		return getList(cursor);
	}

	/**
	 * The ordering clause does not affect the result, which depends only on whether a subscribed
	 * row with this _id exists for the current user.
	 */
	public boolean isOrder(String id) {
		Cursor cursor = query(null, "isorder=? and _id=? and user_id=?", new String[] { "1", id, EducationApplication.user==null?"0":EducationApplication.user.userId },
				null, null, "position ASC");
		boolean exist = cursor.getCount() > 0;
		cursor.close();
		return exist;
	}

	/**
	 * 字母由A-Z顺序
	 * 
	 * @return
	 */
	public List<ResourceModel> getOrderListAZASC() {
		// Functions come first, then categories, then content and podcasts sorted together by
		// MyComparator. Example: function F, category C, content with pinyin initials B and A and
		// a podcast with initial 7 yield [F, C, A, B, 7]. Collections.sort is stable, so entries
		// with the same initial keep content-before-podcast order.
		List<ResourceModel> days = new ArrayList<ResourceModel>();
		List<ResourceModel> list1 = getOrderContentList();
		days.addAll(list1);
		List<ResourceModel> list2 = new ArrayList<ResourceModel>();
		list2 = getOrderPodcastingList();
		days.addAll(list2);
		Collections.sort(days, new MyComparator());
		// Categories are prepended before functions, which is what leaves functions at the very
		// front.
		days.addAll(0, getOrderCategoryList());
		days.addAll(0, getOrderFunctionList());
		return days;
	}

	/**
	 * 字母由Z-A顺序
	 * 
	 * @return
	 */
	public List<ResourceModel> getOrderListAZDES() {
		List<ResourceModel> days = new ArrayList<ResourceModel>();
		List<ResourceModel> list1 = getOrderContentList();
		days.addAll(list1);
		List<ResourceModel> list2 = new ArrayList<ResourceModel>();
		list2 = getOrderPodcastingList();
		days.addAll(list2);
		Collections.sort(days, new MyComparator());
		// Only the sorted content and podcasts are reversed; functions and categories are
		// prepended afterwards and stay in position order. With the example above the result is
		// [F, C, 7, B, A].
		Collections.reverse(days);
		days.addAll(0, getOrderCategoryList());
		days.addAll(0, getOrderFunctionList());
		return days;
	}

	/**
	 * 返回功能列表
	 * 
	 * @return
	 */
	public List<ResourceModel> getOrderFunctionList() {
		User user = EducationApplication.user;
		if (user == null) {
			user = new User();
			user.userId = "0";
		}
		Cursor cursor = query(null, "isorder=? and type=? and user_id=?", new String[] { "1", "2", user.userId }, null,
				null, "position");
		return getList(cursor);
	}

	/**
	 * 返回目录列表
	 * 
	 * @return
	 */
	private List<ResourceModel> getOrderCategoryList() {
		Cursor cursor = query(null, "isorder=? and type=? and user_id=?", new String[] { "1", "4" ,EducationApplication.user==null?"0":EducationApplication.user.userId}, null, null,
				"position");
		return getList(cursor);
	}

	/**
	 * 返回资源包列表
	 * 
	 * @return
	 */
	public List<ResourceModel> getOrderContentList() {
		User user = EducationApplication.user;
		if (user == null) {
			user = new User();
			user.userId = "0";
		}
		// Ordering by modelname here sets the order of ties that the stable A-Z sort keeps.
		Cursor cursor = query(null, "type=? and isorder=? and user_id=?", new String[] { "1", "1", user.userId }, null,
				null, "modelname ASC");
		return getList(cursor);
	}

	/**
	 * 返回播客列表
	 * 
	 * @return
	 */
	private List<ResourceModel> getOrderPodcastingList() {
		Cursor cursor = query(null, "isorder=? and type=? and user_id=?", new String[] { "1", "5" ,EducationApplication.user==null?"0":EducationApplication.user.userId}, null, null,
				"position");
		return getList(cursor);
	}

	/**
	 * 生成列表
	 * 
	 * @param cursor
	 * @return
	 */
	private List<ResourceModel> getList(Cursor cursor) {
		// Consumes and closes the cursor, so a caller must not use it afterwards.
		List<ResourceModel> resourceModels = new ArrayList<ResourceModel>();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				ResourceModel resourceModel = new ResourceModel();
				resourceModel.id = cursor.getString(cursor.getColumnIndex("_id"));
				resourceModel.userId = cursor.getString(cursor.getColumnIndex("user_id"));
				resourceModel.name = cursor.getString(cursor.getColumnIndex("modelname"));
				resourceModel.imageId = cursor.getString(cursor.getColumnIndex("modelimageid"));
				resourceModel.isOrder = cursor.getInt(cursor.getColumnIndex("isorder")) == 1 ? true : false;
				resourceModel.updateNumber = cursor.getInt(cursor.getColumnIndex("updatenumber"));
				resourceModel.position = cursor.getInt(cursor.getColumnIndex("position"));
				resourceModel.type = cursor.getInt(cursor.getColumnIndex("type"));
				resourceModel.moduleFlag = cursor.getInt(cursor.getColumnIndex("modelflag"));

				// A new ImageDao and one image lookup run for every row, and any local file is
				// decoded into a Bitmap right away, so a long list costs one query and one decode
				// per entry.
				ImageDao imageDao = new ImageDao(context);
				Image image = imageDao.findImageById(resourceModel.imageId);
				// A missing image leaves image null, and an empty path leaves icon unset, rather
				// than failing the row.
				if (image != null) {
					if (image.localPath != null && !"".equals(image.localPath)) {
						image.icon = BitmapFactory.decodeFile(image.localPath);
					}
				}

				resourceModel.image = image;

				resourceModels.add(resourceModel);
			}

		}
		cursor.close();
		return resourceModels;
	}

	/**
	 * 获取ContentValues
	 * 
	 * @param resourceModel
	 * @return
	 */
	public ContentValues getContentValues(ResourceModel resourceModel) {
		// user_id always comes from the logged-in user, falling back to "0", never from
		// resourceModel.userId, so writing a model read for another user stores it under the
		// current one.
		ContentValues values = new ContentValues();
		values.put("_id", resourceModel.id);
		if (EducationApplication.user != null) {
			values.put("user_id", EducationApplication.user.userId);
		} else {
			values.put("user_id", "0");
		}
		values.put("modelname", resourceModel.name);
		values.put("modelimageid", resourceModel.imageId);
		// Stored as 1 or 0; getList reads only 1 back as true.
		values.put("isorder", resourceModel.isOrder ? 1 : 0);
		values.put("position", resourceModel.position);
		values.put("updatenumber", resourceModel.updateNumber);
		values.put("type", resourceModel.type);
		values.put("modelflag", resourceModel.moduleFlag);
		return values;
	}
	
	/**
	 * Compares only the first character of each name's pinyin, after converting it to upper case.
	 * Empty names sort first; letters sort A-Z before digits. Digits sort by value, and names
	 * that reach the fallback case compare as equal.
	 */
	private class MyComparator implements Comparator<ResourceModel> {
		public int compare(ResourceModel o1, ResourceModel o2) {
			String module1 = SortUtil.converterToPinYin(o1.name);
			String module2 = SortUtil.converterToPinYin(o2.name);
			if (SortUtil.isEmpty(module1) && SortUtil.isEmpty(module2)) {
				return 0;
			} else if (SortUtil.isEmpty(module1)) {
				return -1;
			} else if (SortUtil.isEmpty(module2)) {
				return 1;
			} else {
				// If taking the first character fails, both names stay empty and fall to the later
				// branches.
				String empty = "";
				String name1 = empty;
				String name2 = empty;
				try {
					name1 = module1.toUpperCase().substring(0, 1);
					name2 = module2.toUpperCase().substring(0, 1);
				} catch (Exception e) {

				}
				if (SortUtil.isWord(name1) && SortUtil.isWord(name2)) {
					// 按字母顺序排列
					return name1.compareTo(name2);
				} else if (SortUtil.isNumeric(name1) && SortUtil.isWord(name2)) {
					// 数字+字母的排在字母后
					return 1;
				} else if (SortUtil.isNumeric(name2) && SortUtil.isWord(name1)) {
					// 字母+数字的提前
					return -1;
				} else if (SortUtil.isNumeric(name1) && SortUtil.isNumeric(name2)) {
					// 数字按照大小排序
					return name1.compareTo(name2);
				} else if (SortUtil.isAllWord(name1) && !SortUtil.isAllWord(name2)) {
					// Names that are neither two letters nor digit-versus-letter are split by
					// isAllWord: a name that passes sorts before one that does not.
					return -1;
				} else if (!SortUtil.isAllWord(name1) && SortUtil.isAllWord(name2)) {
					return 1;
				} else {
					// Equal here means the stable sort keeps their incoming order.
					return 0;
				}
			}
		}
	}

}
