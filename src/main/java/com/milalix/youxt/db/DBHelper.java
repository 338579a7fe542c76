package com.milalix.youxt.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * This file's tables are kept apart from the "youxt" database used by CustomDaoHelper.
     */
    final private static String DATABASE_NAME = "youxt1";
    private static DBHelper dbHelper;

    private DBHelper(Context context) {
        // 300 is the schema version; raising it runs onUpgrade with the old value.
        super(context, DATABASE_NAME, null, 300);
    }

    /**
     * This is not synchronized, so concurrent first calls can create two helpers; the context is
     * kept by the first caller.
     */
    public static DBHelper getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new DBHelper(context);
        }
        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createModel(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps are keyed on oldVersion so installs that skipped versions still apply every
        // migration after theirs.
        if (oldVersion < 300) {
            upgrade300(db);
        }
    }

    /**
     * 数据库版本300升级
     *
     * @param db
     */
    private void upgrade300(SQLiteDatabase db) {

    }

    /**
     * 创建资源模块数据表
     *
     * @param db
     */
    private void createModel(SQLiteDatabase db) {
        // The primary key on (_id, user_id) lets the same module exist once per user; a second
        // insert of that pair fails.
        String resourceModel = "create table resourcemodel(_id TEXT, user_id TEXT, " +
                "modelname TEXT, " +
                "modelimageid TEXT," +
                "position INTEGER," +
                "isorder INTEGER," +
                "type INTEGER," +
                "modelflag INTEGER," +
                "updatenumber INTEGER," +
                " PRIMARY KEY (_id, user_id));";
        db.execSQL(resourceModel);
    }
}
