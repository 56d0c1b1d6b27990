/*
 * Records push keys with a timestamp in the push_info table. addDBPushInfo inserts a row inside a
 * transaction, getDBPushInfo returns the newest row for a key, and deletePushInfo prunes rows at
 * or before a given time.
 */
package com.dormevio.zhiyue.android.sqlite.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevio.zhiyue.android.sqlite.model.DBPushInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class DBPushInfoManager extends DBManager {

	public final static String TABLE_NAME = "push_info";

	public DBPushInfoManager(Context context) {
		super(context);
	}

	/**
	 * Rows are sorted by timeStamp descending and only the first is read, so when a key appears
	 * more than once the most recent row wins. Returns null when no row matches or no database is
	 * open.
	 */
	public DBPushInfo getDBPushInfo(final String key) {
		SQLiteDatabase db = getDb();
		if (db == null)
			return null;
		String selection = DBPushInfo._key + "=?";
		String[] selectionArgs = new String[] { key };
		String orderBy = DBPushInfo._timeStamp + " desc";

		final Cursor cursor;
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, orderBy);
		} else {
			cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db, TABLE_NAME, null, selection, selectionArgs, null, null, orderBy);
		}
		DBPushInfo dbPushInfo = null;
		if (cursor.moveToNext()) {
			dbPushInfo = new DBPushInfo();
			dbPushInfo.key = cursor.getString(cursor.getColumnIndex(DBPushInfo._key));
			dbPushInfo.timeStamp = cursor.getLong(cursor.getColumnIndex(DBPushInfo._timeStamp));
			cursor.close();
		} else {
			cursor.close();
		}
		return dbPushInfo;
	}

	public void addDBPushInfo(DBPushInfo dbPushInfo) {
		SQLiteDatabase db = getDb();
		if (db == null)
			return;

		// The transaction commits only if setTransactionSuccessful runs; an insert that throws is
		// rolled back by endTransaction in the finally block.
		db.beginTransaction();
		try {
			ContentValues values = dbPushInfo.toContentValues();
			if (!(db instanceof SQLiteDatabase)) {
				db.insert(TABLE_NAME, null, values);
			} else {
				NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Deletes every row, whatever its key, whose timeStamp is less than or equal to the argument.
	 * For example, 1000 removes rows stamped 999 and 1000 but keeps 1001.
	 */
	public void deletePushInfo(long timeStamp) {
		SQLiteDatabase db = getDb();
		if (db == null)
			return;

		String whereClause = DBPushInfo._timeStamp + "<=?";
		String[] whereArgs = new String[] { "" + timeStamp };
		if (!(db instanceof SQLiteDatabase)) {
			db.delete(TABLE_NAME, whereClause, whereArgs);
		} else {
			NBSSQLiteInstrumentation.delete((SQLiteDatabase) db, TABLE_NAME, whereClause, whereArgs);
		}
	}

}
