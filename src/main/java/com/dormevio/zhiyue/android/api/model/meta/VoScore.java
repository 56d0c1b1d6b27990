/*
 * Serializable points bean with one derived check, IsSignedToday, which compares the stored
 * sign-in time with the device clock.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.Calendar;

/**
 * The user's points and the time (seconds since the epoch) of the last sign-in.
 */
public class VoScore implements Serializable {
	private int score;
	private long signTime;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public long getSignTime() {
		return signTime;
	}

	public void setSignTime(long signTime) {
		this.signTime = signTime;
	}

	public boolean IsSignedToday() {
		Calendar sign = Calendar.getInstance();
		// signTime is in seconds, so it is scaled to milliseconds, e.g. 1700000000 becomes
		// 1700000000000.
		sign.setTimeInMillis(signTime * 1000L);
		Calendar now = Calendar.getInstance();
		// Today means the same year and the same day of year in the default time zone, so a
		// signTime of 0 reads as not signed.
		return sign.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& sign.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
	}
}
