package com.dormevio.zhiyue.android.sqlite.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dormevio.zhiyue.android.sqlite.ZhiyueHelper;

/**
 * Base of the table managers. All managers share one helper on the application context, so the
 * database is opened once per process and stays open; SQLiteOpenHelper serialises access to it.
 */
public class DBManager {

	private static ZhiyueHelper helper;

	public DBManager(Context context) {
		synchronized (DBManager.class) {
			if (helper == null) {
				helper = new ZhiyueHelper(context.getApplicationContext());
			}
		}
	}

	/**
	 * The writable database, or null when it cannot be opened (e.g. no space left).
	 */
	protected SQLiteDatabase getDb() {
		try {
			return helper.getWritableDatabase();
		} catch (Exception e) {
			return null;
		}
	}
}
