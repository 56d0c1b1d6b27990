package com.dormevio.zhiyue.android.sqlite.model;

/**
 * Search words of the second-hand search on the subject page. Same columns as DBSearchHistory.
 */
public class DBSubjectSearchHistory extends DBSearchHistory {

	public DBSubjectSearchHistory(String word, String timeStamp) {
		super(word, timeStamp);
	}
}
