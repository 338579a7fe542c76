/*
 * Creates the app's own SQLite schema at version 300, through one process-wide helper returned by
 * getInstance. On first open, onCreate builds the resourcemodel table and the favorite, image,
 * message, resourcedetail, resourcerecentused and resourcerecord tables. onUpgrade runs upgrade300
 * for any database older than version 300.
 */
package com.milalix.youxt.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    final private static String DATABASE_NAME = "youxt1";
    private static DBHelper dbHelper;

    /**
     * Private, so instances come only from getInstance; 300 is the schema version that drives
     * onCreate and onUpgrade.
     */
    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, 300);
    }

    public static DBHelper getInstance(Context context) {
        // The first caller's context is kept for the life of the helper, and later calls ignore
        // their argument.
        if (dbHelper == null) {
            dbHelper = new DBHelper(context);
        }
        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createModel(db);
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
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
        // The composite primary key lets the same module id appear once per user; inserting a
        // second row with an identical pair fails.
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

    /**
     * 创建收藏、图片、消息、资源缓存、最近使用、资源记录数据表，列与各Dao读写的一致
     *
     * @param db
     */
    private void createTables(SQLiteDatabase db) {
        // Columns shared by favorite, resourcerecentused and resourcerecord; each table appends
        // its own extra columns after this list.
        String resourceColumns = "data_id TEXT, user_id TEXT, model_id INTEGER, time INTEGER, " +
                "type TEXT, size REAL, ratting INTEGER, downloadcount TEXT, title TEXT, usedtime INTEGER, " +
                "contentdescription TEXT, isServer INTEGER, imageId TEXT, resourcetype TEXT, " +
                "categoryIDOne TEXT, categoryIDTwo TEXT, categoryIDThree TEXT, resourceFromClass TEXT, " +
                "resourceFromXueke TEXT, resourceFromLaiyuan TEXT, resourceCreator TEXT";
        // Favorites are keyed per user like resourcemodel, while the recent-used and record tables
        // use an autoincrement id and so allow repeated entries for the same data_id.
        db.execSQL("create table favorite(_id TEXT, " + resourceColumns +
                ", allowDownload INTEGER, playAddress TEXT, PRIMARY KEY (_id, user_id));");
        db.execSQL("create table image(_id TEXT PRIMARY KEY, localpath TEXT);");
        db.execSQL("create table message(_id INTEGER PRIMARY KEY AUTOINCREMENT, msgtitle TEXT, " +
                "msgContext TEXT, msgTime INTEGER, isRead TEXT, user_id TEXT);");
        db.execSQL("create table resourcedetail(_id TEXT, resourcemodel_idtype TEXT, title TEXT, " +
                "imageId TEXT, contentdescription TEXT, usedtime INTEGER, type TEXT, isServer INTEGER);");
        db.execSQL("create table resourcerecentused(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + resourceColumns +
                ", state INTEGER, allowDownload INTEGER, playAddress TEXT);");
        db.execSQL("create table resourcerecord(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + resourceColumns +
                ", state INTEGER);");
    }
}
