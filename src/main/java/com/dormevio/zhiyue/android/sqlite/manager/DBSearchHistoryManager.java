/*
 * Keeps search words in the search_history table. put inserts a word, or updates the existing row
 * by _id when has finds the word already stored, so put never adds a second row for a word that is
 * present. getAll lists the newest twenty words, delete removes one word and clear removes
 * everything.
 */
package com.dormevio.zhiyue.android.sqlite.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevio.zhiyue.android.sqlite.model.DBSearchHistory;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class DBSearchHistoryManager extends DBManager {

	public final static String TABLE_NAME = "search_history";

	public DBSearchHistoryManager(Context context) {
		super(context);
	}

	/**
	 * Returns an empty list, never null, when no database is open. Only the word column is
	 * selected, so getString(0) reads it; rows come newest first by timestamp, and the limit "20"
	 * caps the result at twenty words.
	 */
	public List<DBSearchHistory> getAll() {
		List<DBSearchHistory> ret = new ArrayList<>();
		SQLiteDatabase db = getDb();
		if (db == null)
			return ret;

		String[] columns = { DBSearchHistory.col_word };
		String orderBy = DBSearchHistory.col_timeStamp + " desc";

		final Cursor cursor;
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.query(TABLE_NAME, columns, null, null, null, null, orderBy, "20");
		} else {
			cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db, TABLE_NAME, columns, null, null, null, null, orderBy, "20");
		}
		while (cursor.moveToNext()) {
			String word = cursor.getString(0);
			ret.add(new DBSearchHistory(word));
		}
		cursor.close();
		return ret;
	}

	public void put(DBSearchHistory dbSearchHistory) {
		SQLiteDatabase db = getDb();
		if (db == null)
			return;

		// has returns the row's _id or -1. A negative id means the word is new and is inserted;
		// otherwise the existing row is rewritten with the new values.
		int id = has(dbSearchHistory.getWord());
		if (id < 0) {
			ContentValues values = dbSearchHistory.toContentValues();
			if (!(db instanceof SQLiteDatabase)) {
				db.insert(TABLE_NAME, null, values);
			} else {
				NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, TABLE_NAME, null, values);
			}
		} else {
			ContentValues values = dbSearchHistory.toContentValues();
			String whereClause = "_id = ?";
			String[] whereArgs = new String[] { "" + id };
			if (!(db instanceof SQLiteDatabase)) {
				db.update(TABLE_NAME, values, whereClause, whereArgs);
			} else {
				NBSSQLiteInstrumentation.update((SQLiteDatabase) db, TABLE_NAME, values, whereClause, whereArgs);
			}
		}
	}

	/**
	 * Returns the _id of the first row whose word equals the argument, or -1 when none matches or
	 * no database is open. put relies on -1 meaning the word is absent.
	 */
	public int has(String word) {
		SQLiteDatabase db = getDb();
		if (db == null)
			return -1;

		String[] columns = { "_id" };
		String selection = DBSearchHistory.col_word + " = ?";
		String[] selectionArgs = new String[] { word };
		final Cursor cursor;
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
		} else {
			cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db, TABLE_NAME, columns, selection, selectionArgs, null, null, null);
		}
		int id = -1;
		if(cursor.moveToNext()){
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}

	public void delete(DBSearchHistory dbSearchHistory) {
		SQLiteDatabase db = getDb();
		if (db == null)
			return;

		// Removes every row holding this exact word, not just one.
		String whereClause = DBSearchHistory.col_word + "= ?";
		String[] whereArgs = new String[] { dbSearchHistory.getWord() };
		if (!(db instanceof SQLiteDatabase)) {
			db.delete(TABLE_NAME, whereClause, whereArgs);
		} else {
			NBSSQLiteInstrumentation.delete((SQLiteDatabase) db, TABLE_NAME, whereClause, whereArgs);
		}
	}

	public void clear() {
		SQLiteDatabase db = getDb();
		if (db == null)
			return;
		// A null where clause deletes all rows of the table.
		if (!(db instanceof SQLiteDatabase)) {
			db.delete(TABLE_NAME, null, null);
		} else {
			NBSSQLiteInstrumentation.delete((SQLiteDatabase) db, TABLE_NAME, null, null);
		}
	}

}
