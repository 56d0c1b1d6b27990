/*
 * Wraps one counter of new contribution replies and answers whether there is nothing to show.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * New replies to the user's contributions.
 */
public class MyFeedback implements Serializable {
	private int contribCount;

	public int getContribCount() {
		return contribCount;
	}

	public void setContribCount(int contribCount) {
		this.contribCount = contribCount;
	}

	/**
	 * Treats 0 and any negative count as no message; a count of 2 gives false.
	 */
	public boolean noMessage() {
		return contribCount <= 0;
	}
}
