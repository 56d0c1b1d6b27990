package com.dormevio.zhiyue.android.view.activity.article.tabloid.bean;

import java.io.Serializable;

/**
 * An option of a tabloid vote: count votes so far, voted when the user chose it.
 */
public class TabloidItemVoteOption implements Serializable {
	private long optionId;
	private String text;
	private int count;
	private boolean voted;

	public long getOptionId() {
		return optionId;
	}

	public String getText() {
		return text;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isVoted() {
		return voted;
	}

	public void setVoted(boolean voted) {
		this.voted = voted;
	}
}
