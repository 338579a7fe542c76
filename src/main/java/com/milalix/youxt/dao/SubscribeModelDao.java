/*
 * Stores each user's module subscription list in the resourcemodel SQLite table, and keys every
 * row by module id plus the current user id taken from CommonUtil. Reads go through query, which
 * opens the readable handle and returns a raw cursor. List reads pass that cursor to getList,
 * which maps each row to a SubcribeResource and closes the cursor; the existence checks count the
 * rows and close the cursor themselves. Writes open the writable handle first and build their rows
 * with getContentValues.
 */
package com.milalix.youxt.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.milalix.youxt.bean.SubcribeResource;
import com.milalix.youxt.bean.User;
import com.milalix.youxt.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class SubscribeModelDao extends BaseDao {
    /**
     * Table created by DBHelper.createModel, with the primary key (_id, user_id).
     */
    final private String table = "resourcemodel";
    private Context context;

    public SubscribeModelDao(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 查找操作
     *
     * @param columns       要查找的列
     * @param selection     条件
     * @param selectionArgs 条件参数值
     * @param groupBy       分组
     * @param having        having
     * @param orderBy       顺序
     * @return cursor
     */
    public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        Cursor cursor;
        // Called only to prepare dbRead; the returned cursor stays open and the caller must close
        // it.
        getReadableDatabase();
        cursor = dbRead.query(table, columns, selection,
                selectionArgs, groupBy, having, orderBy);

        return cursor;
    }

    /**
     * 更新方法
     *
     * @param values
     * @param whereClause
     * @param whereArgs
     */
    public int update(ContentValues values, String whereClause, String[] whereArgs) {
        int i;
        getWritableDatabase();
        // Returns the number of rows changed; the caller supplies the whole WHERE clause, so a
        // null clause updates every row for every user.
        i = dbWrite.update(table, values, whereClause, whereArgs);
        return i;
    }

    /**
     * 删除资源模块
     *
     * @param modelList
     */
    public void deleteList(List<SubcribeResource> modelList) {
        getWritableDatabase();
        // One delete per module, each limited to the current user's row, so other users' copies of
        // the same module are kept.
        for (SubcribeResource model : modelList) {
            dbWrite.delete(table, "_id=? and user_id=?", new String[]{model.getModuleId(),
                    CommonUtil.getUserID()});
        }
    }

    /**
     * 删除资源模块
     *
     * @param modelId
     */
    public void delete(String modelId) {
        getWritableDatabase();
        dbWrite.delete(table, "_id=? and user_id=?", new String[]{modelId,
                CommonUtil.getUserID()});
    }

    /**
     * 新增资源模块
     *
     * @param model
     */
    public void insert(SubcribeResource model) {
        getWritableDatabase();
        dbWrite.insert(table, "_id=? and user_id=?", getContentValues(model));
    }

    /**
     * 更新资源模块
     *
     * @param model
     */
    public int update(SubcribeResource model) {
        getWritableDatabase();
        // Unlike updateList, this also matches modelflag, so a row whose stored module type
        // differs from the model's is left alone and 0 is returned.
        return dbWrite.update(table, getContentValues(model), "_id=? and user_id=? and modelflag=?",
                new String[]{model.getModuleId(), CommonUtil.getUserID(), model.getModuleType() + ""});
    }

    /**
     * 更新资源表
     *
     * @param modelList
     */
    public void updateList(List<SubcribeResource> modelList) {
        getWritableDatabase();
        for (SubcribeResource model : modelList) {
            dbWrite.update(table, getContentValues(model), "_id=? and user_id=?",
                    new String[]{model.getModuleId(),
                            CommonUtil.getUserID()});
        }
    }

    /**
     * 插入资源表
     *
     * @param modelList
     */
    public void insertList(List<SubcribeResource> modelList) {
        getWritableDatabase();
        for (SubcribeResource model : modelList) {
                // An exception on one row is printed and the loop continues, so the rest of the
                // list is still inserted.
                try {
                    dbWrite.insert(table, null, getContentValues(model));
                } catch (Exception e){
                    e.printStackTrace();
                }
        }
    }

    /**
     * 获取订阅表里的内容
     */
    public List<SubcribeResource> getContentList() {
        Cursor c = this.query(null, "user_id=?", new String[]{
                CommonUtil.getUserID()}, null,
                null, null);
        return getList(c);
    }

    /**
     * 判断资源是否在表中存在
     */
    public boolean isResourcePackageExist(String moduleId) {
        // Only rows with type 1 count: a module stored with type 0 returns false here but true
        // from isExist.
        Cursor c = this.query(null, "type=? and _id=? and user_id=?", new String[]{"1",moduleId,
                CommonUtil.getUserID()}, null,
                null, null);
        // The cursor is closed before returning.
        boolean exist = c.getCount()>0;
        c.close();
        return exist;
    }

    /**
     * 判断资源是否在订阅表中存在
     */
    public boolean isExist(String moduleId) {
        Cursor c = this.query(null, "_id=? and user_id=?", new String[]{moduleId,
                CommonUtil.getUserID()}, null,
                null, null);
        boolean exist = c.getCount()>0;
        c.close();
        return exist;
    }
    /**
     * 我的栏目
     *
     * @param user
     */
    public List<SubcribeResource> getOrderList(User user) {
        // Takes the user id from the given user rather than from CommonUtil; with no user it
        // queries user id "0". Results come back in ascending position order.
        Cursor c = this.query(null, "isorder=? and user_id=?", new String[]{"1",
                user == null ? "0" : user.userId}, null,
                null, "position ASC");
        return getList(c);
    }
    /**
     * 判断资源是否已订阅
     */
    public boolean isOrder(String moduleId) {
        Cursor c = this.query(null, "isorder=? and _id=? and user_id=?", new String[]{"1",moduleId,
                CommonUtil.getUserID()}, null,
                null, "position ASC");
        boolean exist = c.getCount()>0;
        c.close();
        return exist;
    }
    /**
     * 可选择的栏目
     */
    public List<SubcribeResource> getOrderContentList() {
        // Requires both type 1 and isorder 1, and sorts the rows alphabetically by module name.
        Cursor c = this.query(null, "type=? and isorder=? and user_id=?", new String[]{"1",
                "1", CommonUtil.getUserID()}, null,
                null, "modelname ASC");
        return getList(c);
    }

    /**
     * 查询结果集
     *
     * @param c
     * @return list
     */
    private List<SubcribeResource> getList(Cursor c) {
        List<SubcribeResource> list = new ArrayList<SubcribeResource>();
        // The cursor is closed after mapping, so callers must not use it again.
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                SubcribeResource resourceModel = new SubcribeResource();
                resourceModel.setModuleId(c.getString(c
                        .getColumnIndex("_id")));
                resourceModel.setModuleName(c.getString(c
                        .getColumnIndex("modelname")));
                resourceModel.setIcon(c.getString(c
                        .getColumnIndex("modelimageid")));
                resourceModel.setLocation(c.getInt(c
                        .getColumnIndex("position")));
                resourceModel.setModuleType(c.getInt(c
                        .getColumnIndex("modelflag")));
                // The type column feeds the VIP flag.
                resourceModel.setVipFlag(c.getInt(c
                        .getColumnIndex("type")));
                list.add(resourceModel);
            }
        }
        c.close();
        return list;
    }

    /**
     * Always stamps the current user's id rather than any id from the model. Only six columns are
     * written, so rows inserted through it leave isorder, type and updatenumber empty, and updates
     * through it keep their existing values.
     */
    public ContentValues getContentValues(SubcribeResource model) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", model.getModuleId());
        contentValues.put("user_id", CommonUtil.getUserID());
        contentValues.put("modelname", model.getModuleName());
        contentValues.put("modelimageid", model.getIcon());
        contentValues.put("position", model.getLocation());
        contentValues.put("modelflag", model.getModuleType());
        return contentValues;
    }
}
