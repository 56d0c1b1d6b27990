package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

/**
 * What the signed-in user did to an article: liked (above 0), agreed and starred it.
 */
public class UserStat implements Serializable {

	private int liked;
	private boolean agreed;
	private boolean starred;

	public int getLiked() {
		return liked;
	}

	public void setLiked(int liked) {
		this.liked = liked;
	}

	public boolean isAgreed() {
		return agreed;
	}

	public void setAgreed(boolean agreed) {
		this.agreed = agreed;
	}

	public boolean isStarred() {
		return starred;
	}

	public void setStarred(boolean starred) {
		this.starred = starred;
	}
}
