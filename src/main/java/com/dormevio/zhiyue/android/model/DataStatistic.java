package com.dormevio.zhiyue.android.model;

/**
 * Where the user came from, for the statistics: the current push, column (cl), square entry (sq),
 * street (st) and article entry, each a kind and its id, plus the steps of a goods purchase.
 */
public class DataStatistic {
	public String serialNum;
	public String entranceId;
	public String goodId;
	public String actionId;
	/**
	 * The id of the current square entry.
	 */
	public String SQ_ARGS;

	String currentPush, pushArgs;
	String currentCl, clArgs;
	String currentSq;
	String currentSt, stArgs;
	String currentArticle;

	public void setCurrentPush(String type, String args) {
		currentPush = type;
		pushArgs = args;
	}

	public void setCurrentCl(String type, String args) {
		currentCl = type;
		clArgs = args;
	}

	public void setCurrentSq(String type, String args) {
		currentSq = type;
		SQ_ARGS = args;
	}

	public String getCurrentSq() {
		return currentSq;
	}

	public void setCurruntSt(String type, String args) {
		currentSt = type;
		stArgs = args;
	}

	public void setCurrentArticle(String type) {
		currentArticle = type;
	}

	public void clear() {
		serialNum = entranceId = goodId = actionId = SQ_ARGS = null;
		currentPush = pushArgs = currentCl = clArgs = currentSq = currentSt = stArgs = currentArticle = null;
	}
}
