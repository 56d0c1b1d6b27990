/*
 * Maps one push key record to a table row: toTableString creates the table and toContentValues
 * fills a row with the same column names.
 */
package com.dormevio.zhiyue.android.sqlite.model;

import android.content.ContentValues;

/**
 * One push key in push_info with the time (ms) it was recorded.
 */
public class DBPushInfo {

	public String key;
	/**
	 * Stored in an INTEGER column, unlike the text time stamps of the other tables, so SQL can
	 * compare it numerically.
	 */
	public long timeStamp;

	public static String _key = "key";
	public static String _timeStamp = "timeStamp";

	public static String toTableString(String tableName) {
		return "CREATE TABLE IF NOT EXISTS " + tableName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ _key + " VARCHAR," + _timeStamp + " INTEGER)";
	}

	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(_key, key);
		cv.put(_timeStamp, timeStamp);
		return cv;
	}
}
