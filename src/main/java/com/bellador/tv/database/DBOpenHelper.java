/*
 * Keeps one app-wide SQLite helper for the database file, and on first creation builds two tables
 * with the same columns, one for favourites and one for watch records. Callers reach it only
 * through getHelper, which builds it from the application object.
 */
package com.bellador.tv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bellador.tv.app.BelladorApplication;

public class DBOpenHelper extends SQLiteOpenHelper {
	/**
	 * 数据库名
	 */
	private static final String DATABASENAME = "bellador.db";
	/**
	 * 数据库版本号
	 */
	private static final int DATABASEVERSION = 1;
	public static final String TABLE_FAV = "fav_record";
	public static final String TABLE_WATCH = "watch_record";
	private static DBOpenHelper instance = null;

	private DBOpenHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
		instance = this;
	}

	/**
	 * Both the method lock and the inner block lock are on DBOpenHelper.class, so the second null
	 * check runs under the same lock as the first.
	 */
	public synchronized static DBOpenHelper getHelper() {
		if (instance == null) {
			synchronized (DBOpenHelper.class) {
				if (instance == null) {
					instance = new DBOpenHelper(
							BelladorApplication.getInstance());
				}
			}

		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only id has a declared type; the other columns take whatever type each insert binds,
		// e.g. create_time gets whole seconds from DBService.
		db.execSQL("CREATE TABLE  IF NOT EXISTS "
				+ TABLE_FAV
				+ " (id integer primary key autoincrement, cover_url, tid  , tname  , uid  , uname, updatenumber, watchnumber, create_time,update_time)");
		db.execSQL("CREATE TABLE  IF NOT EXISTS "
				+ TABLE_WATCH
				+ " (id integer primary key autoincrement, cover_url, tid  , tname  , uid  , uname, updatenumber, watchnumber, create_time,update_time)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
