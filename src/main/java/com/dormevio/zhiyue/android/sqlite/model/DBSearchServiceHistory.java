package com.dormevio.zhiyue.android.sqlite.model;

/**
 * Search words of the service search. Same columns as DBSearchHistory.
 */
public class DBSearchServiceHistory extends DBSearchHistory {

	public DBSearchServiceHistory(String word, String timeStamp) {
		super(word, timeStamp);
	}
}
