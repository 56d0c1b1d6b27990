/*
 * Holds one immutable user_info row and converts it for SQLite. toTableString creates the table,
 * toContentValues gives the insert values, and the constructor rebuilds an object from a row that
 * has been read.
 */
package com.dormevio.zhiyue.android.sqlite.model;

import android.content.ContentValues;

/**
 * One row of user_info: a user's info as JSON and the time (ms, decimal text) it was stored.
 */
public class DBUserInfo {

	public static String _userId = "userId";
	public static String _json = "json";
	public static String _timeStamp = "timeStamp";

	private final String userId;
	private final String json;
	private final String timeStamp;

	public DBUserInfo(String userId, String json, String timeStamp) {
		this.userId = userId;
		this.json = json;
		this.timeStamp = timeStamp;
	}

	public String getUserId() {
		return userId;
	}

	public String getJson() {
		return json;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public static String toTableString(String tableName) {
		// userId has no unique constraint, so the table keeps one row per user only when callers
		// delete before inserting.
		return "CREATE TABLE IF NOT EXISTS " + tableName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ _userId + " VARCHAR," + _json + " VARCHAR," + _timeStamp + " VARCHAR)";
	}

	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(_userId, userId);
		cv.put(_json, json);
		cv.put(_timeStamp, timeStamp);
		return cv;
	}
}
