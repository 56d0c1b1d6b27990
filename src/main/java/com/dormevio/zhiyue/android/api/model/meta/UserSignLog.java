package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * One day of sign-ins and the points it gave.
 */
public class UserSignLog implements Serializable {
	private String date;
	private int score;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
