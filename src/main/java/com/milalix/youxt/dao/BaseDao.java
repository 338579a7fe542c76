package com.milalix.youxt.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.milalix.youxt.db.DBHelper;

/**
 * Base of the DAOs on the "youxt1" database: getWritableDatabase and getReadableDatabase fill
 * dbWrite and dbRead before a subclass uses them.
 */
public class BaseDao {
	/**
	 * Both stay null until the matching get...Database method has run.
	 */
	protected SQLiteDatabase dbWrite;
	protected SQLiteDatabase dbRead;
	private DBHelper dbHelper;

	public BaseDao(Context context) {
		// The application context is passed, so the helper is never given the caller's own
		// context.
		dbHelper = DBHelper.getInstance(context.getApplicationContext());
	}

	public SQLiteDatabase getWritableDatabase() {
		dbWrite = dbHelper.getWritableDatabase();
		return dbWrite;
	}

	public SQLiteDatabase getReadableDatabase() {
		dbRead = dbHelper.getReadableDatabase();
		return dbRead;
	}
}
