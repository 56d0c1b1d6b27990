package com.dormevio.zhiyue.android.sqlite.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevio.zhiyue.android.sqlite.model.DBUserInfo;

/**
 * The user info JSON cached per user in user_info, one row per user id.
 */
public class DbUserInfoManager extends DBManager {

	public final static String TABLE_NAME = "user_info";

	public DbUserInfoManager(Context context) {
		super(context);
	}

	/**
	 * The newest row of this user, or null when there is none or the database is unavailable.
	 */
	public DBUserInfo getUserInfo(String userId) {
		SQLiteDatabase db = getDb();
		if (db == null || userId == null)
			return null;

		Cursor cursor = db.query(TABLE_NAME, null, DBUserInfo._userId + "=?", new String[] { userId }, null, null, "_id desc", "1");
		DBUserInfo info = null;
		if (cursor.moveToNext()) {
			info = new DBUserInfo(cursor.getString(cursor.getColumnIndex(DBUserInfo._userId)),
					cursor.getString(cursor.getColumnIndex(DBUserInfo._json)),
					cursor.getString(cursor.getColumnIndex(DBUserInfo._timeStamp)));
		}
		cursor.close();
		return info;
	}

	/**
	 * Replaces the user's row (delete then insert) in one transaction.
	 */
	public void updateUserInfo(DBUserInfo info) {
		SQLiteDatabase db = getDb();
		if (db == null)
			return;

		db.beginTransaction();
		try {
			db.delete(TABLE_NAME, DBUserInfo._userId + "=?", new String[] { info.getUserId() });
			db.insert(TABLE_NAME, null, info.toContentValues());
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
