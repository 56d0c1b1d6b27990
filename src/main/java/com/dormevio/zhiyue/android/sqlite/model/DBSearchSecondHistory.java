package com.dormevio.zhiyue.android.sqlite.model;

/**
 * Search words of the classified-info search page. Same columns as DBSearchHistory.
 */
public class DBSearchSecondHistory extends DBSearchHistory {

	public DBSearchSecondHistory(String word, String timeStamp) {
		super(word, timeStamp);
	}
}
