/*
 * Serializable bean of three int counters with plain accessors; each defaults to 0 until its
 * setter runs, so a missing count reads as zero, never null.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * The user's post and follower counts.
 */
public class VoUserStat implements Serializable {
	private int posts;
	private int followed;
	private int follows;

	public int getPosts() {
		return posts;
	}

	public void setPosts(int posts) {
		this.posts = posts;
	}

	public int getFollowed() {
		return followed;
	}

	public void setFollowed(int followed) {
		this.followed = followed;
	}

	public int getFollows() {
		return follows;
	}

	public void setFollows(int follows) {
		this.follows = follows;
	}
}
