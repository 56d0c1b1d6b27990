/*
 * Carries one agreeing user's id, avatar and display name as plain strings, each with a getter and
 * setter. ArticleBvo and CommentBvo hold lists of it, and AgreeUsersMeta pages through it.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * A user who agreed with an article or comment.
 */
public class AgreeUser implements Serializable {
	private String userId;
	private String avatar;
	private String name;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
