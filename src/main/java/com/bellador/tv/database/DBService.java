/*
 * Reads and writes the favourites and watch-record tables through the shared DBOpenHelper, mapping
 * rows to FavInfo and WatchInfo. Every method is static synchronized, so all calls share one lock
 * on DBService and never run at the same time. Write methods print a failed statement's exception
 * and return false, while the list readers return whatever rows were mapped before a failure.
 * Lookups, updates and deletes go by tid, while id is only the autoincrement key.
 */
package com.bellador.tv.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bellador.tv.model.FavInfo;
import com.bellador.tv.model.WatchInfo;
import com.bellador.tv.util.Loger;

import java.util.ArrayList;

public class DBService {

	/**
	 * Newest favourites come first because rows are sorted by create_time, which saveFavInfo fills
	 * with epoch seconds.
	 */
	public synchronized static ArrayList<FavInfo> getFavList() {
		SQLiteDatabase db = DBOpenHelper.getHelper().getReadableDatabase();
		ArrayList<FavInfo> list = new ArrayList<FavInfo>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from "
					+ DBOpenHelper.TABLE_FAV + " order by create_time desc",
					null);
			// moveToNext starts before the first row, so an empty table yields an empty list
			// rather than null.
			while (cursor.moveToNext()) {
				FavInfo fav = new FavInfo();
				// id is read as text though declared integer, so 7 arrives as "7".
				fav.setId(cursor.getString(cursor.getColumnIndex("id")));
				fav.setCoverUrl(cursor.getString(cursor
						.getColumnIndex("cover_url")));
				fav.setTid(cursor.getString(cursor.getColumnIndex("tid")));
				fav.setTname(cursor.getString(cursor.getColumnIndex("tname")));
				fav.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				fav.setUname(cursor.getString(cursor.getColumnIndex("uname")));
				fav.setUpdatenumber(cursor.getInt(cursor
						.getColumnIndex("updatenumber")));
				fav.setWatchnumber(cursor.getInt(cursor
						.getColumnIndex("watchnumber")));
				list.add(fav);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * Inserts without checking tid, so calling it twice for one title leaves two rows; hasFaved
	 * reports either as present and deleteFavInfo removes both.
	 */
	public synchronized static boolean saveFavInfo(final FavInfo info) {
		boolean result = true;
		SQLiteDatabase db = DBOpenHelper.getHelper().getWritableDatabase();
		try {
			// create_time is stored in whole seconds, e.g. 12,345 ms divides to 12 with the
			// remainder dropped; update_time is left NULL.
			db.execSQL(
					"insert into "
							+ DBOpenHelper.TABLE_FAV
							+ "(cover_url,tid,tname,uid,uname,updatenumber,watchnumber,create_time) values (?,?,?,?,?,?,?,?)",
					new Object[] {
							info.getCoverUrl(),
							info.getTid(),
							info.getTname(),
							info.getUid(),
							info.getUname(),
							info.getUpdatenumber(),
							info.getWatchnumber(),
							System.currentTimeMillis() / 1000 });
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * True only when at least one row has this tid; a query failure also yields false, so an error
	 * reads as not favourited.
	 */
	public synchronized static boolean hasFaved(final String tid) {
		boolean result = true;
		SQLiteDatabase db = DBOpenHelper.getHelper().getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery("select count(*) from "
					+ DBOpenHelper.TABLE_FAV + " where   tid=? ",
					new String[] { tid });
			// count(*) always yields exactly one row, so moving to the first row is enough before
			// reading column 0.
			cursor.moveToFirst();
			int count = cursor.getInt(0);
			cursor.close();
			if (count <= 0) {
				result = false;
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	public synchronized static boolean deleteFavInfo(String tid) {
		boolean result = true;
		SQLiteDatabase db = DBOpenHelper.getHelper().getWritableDatabase();
		try {
			db.execSQL("delete from  " + DBOpenHelper.TABLE_FAV
					+ " where tid=?", new Object[] { tid });
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Changes updatenumber on every favourite row with this tid and leaves create_time, and so the
	 * list order, unchanged. Zero matching rows is not an error and still returns true.
	 */
	public synchronized static boolean updateFavUpdateNum(
			Integer updateNumber, String tid) {
		boolean result = true;
		SQLiteDatabase db = DBOpenHelper.getHelper().getWritableDatabase();
		try {
			db.execSQL("update  " + DBOpenHelper.TABLE_FAV
					+ " set updatenumber=? where tid=?", new Object[] {
					updateNumber, tid });
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sorts by update_time first; SQLite orders NULL below any value, so rows that were only
	 * inserted, whose update_time is NULL, come after every updated row and are then ordered by
	 * create_time.
	 */
	public synchronized static ArrayList<WatchInfo> getWatchList() {
		SQLiteDatabase db = DBOpenHelper.getHelper().getReadableDatabase();
		ArrayList<WatchInfo> list = new ArrayList<WatchInfo>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from "
					+ DBOpenHelper.TABLE_WATCH
					+ " order by update_time desc,create_time desc", null);
			while (cursor.moveToNext()) {
				WatchInfo watch = new WatchInfo();
				watch.setId(cursor.getString(cursor.getColumnIndex("id")));
				watch.setCoverUrl(cursor.getString(cursor
						.getColumnIndex("cover_url")));
				watch.setTid(cursor.getString(cursor.getColumnIndex("tid")));
				watch.setTname(cursor.getString(cursor.getColumnIndex("tname")));
				watch.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				watch.setUname(cursor.getString(cursor.getColumnIndex("uname")));
				watch.setUpdatenumber(cursor.getInt(cursor
						.getColumnIndex("updatenumber")));
				watch.setWatchnumber(cursor.getInt(cursor
						.getColumnIndex("watchnumber")));
				list.add(watch);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * The nested calls take the same reentrant DBService lock, so no other DBService call can add
	 * this tid between the check and the insert. A failed hasWatched counts as not watched and
	 * leads to an insert.
	 */
	public synchronized static boolean saveOrUpdateWatch(
			final WatchInfo watchInfo) {

		if (hasWatched(watchInfo.getTid())) {
			return updateWatchNum(watchInfo);
		} else {
			return saveWatchInfo(watchInfo);
		}
	}

	public synchronized static boolean saveWatchInfo(final WatchInfo info) {
		boolean result = true;
		SQLiteDatabase db = DBOpenHelper.getHelper().getWritableDatabase();
		try {
			db.execSQL(
					"insert into "
							+ DBOpenHelper.TABLE_WATCH
							+ "(cover_url,tid,tname,uid,uname,updatenumber,watchnumber,create_time) values (?,?,?,?,?,?,?,?)",
					new Object[] {
							info.getCoverUrl(),
							info.getTid(),
							info.getTname(),
							info.getUid(),
							info.getUname(),
							info.getUpdatenumber(),
							info.getWatchnumber(),
							System.currentTimeMillis() / 1000 });
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Only watchnumber and update_time change; cover, names and updatenumber keep the values from
	 * the first insert. update_time gets epoch seconds the same way create_time does.
	 */
	public synchronized static boolean updateWatchNum(final WatchInfo info) {
		boolean result = true;
		SQLiteDatabase db = DBOpenHelper.getHelper().getWritableDatabase();
		try {
			db.execSQL("update  "
					+ DBOpenHelper.TABLE_WATCH
					+ " set watchnumber=?,update_time=? where tid=?",
					new Object[] { info.getWatchnumber(),
							System.currentTimeMillis() / 1000, info.getTid() });
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	public synchronized static boolean hasWatched(final String tid) {
		boolean result = true;
		SQLiteDatabase db = DBOpenHelper.getHelper().getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery("select count(*) from "
					+ DBOpenHelper.TABLE_WATCH + " where   tid=? ",
					new String[] { tid });
			cursor.moveToFirst();
			int count = cursor.getInt(0);
			// Logs the count read a second time from the still-open cursor, before it is closed.
			Loger.e("cursor.getInt(0):" + cursor.getInt(0));
			cursor.close();
			if (count <= 0) {
				result = false;
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Removes every row with this tid, which covers duplicates left by calling saveWatchInfo
	 * directly more than once.
	 */
	public synchronized static boolean deleteWatchInfo(String tid) {
		boolean result = true;
		SQLiteDatabase db = DBOpenHelper.getHelper().getWritableDatabase();
		try {
			db.execSQL("delete from  " + DBOpenHelper.TABLE_WATCH
					+ " where tid=?", new Object[] { tid });
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

}
