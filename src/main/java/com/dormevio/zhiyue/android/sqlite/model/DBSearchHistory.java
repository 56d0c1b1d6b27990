package com.dormevio.zhiyue.android.sqlite.model;

import android.content.ContentValues;

/**
 * One search word and the time (ms, decimal text) it was last searched. The other search history
 * tables use the same columns.
 */
public class DBSearchHistory {

	public static String col_word = "word";
	public static String col_timeStamp = "timeStamp";

	private final String word;
	private final String timeStamp;

	public DBSearchHistory(String word) {
		this(word, null);
	}

	public DBSearchHistory(String word, String timeStamp) {
		this.word = word;
		this.timeStamp = timeStamp;
	}

	public String getWord() {
		return word;
	}

	public static String toTableString(String tableName) {
		return "CREATE TABLE IF NOT EXISTS " + tableName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ col_word + " VARCHAR," + col_timeStamp + " VARCHAR)";
	}

	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(col_word, word);
		cv.put(col_timeStamp, timeStamp);
		return cv;
	}
}
