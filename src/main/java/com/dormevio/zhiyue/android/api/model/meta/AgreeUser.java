package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * A user who agreed with an article or comment.
 */
public class AgreeUser implements Serializable {
	private String userId;
	private String avatar;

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
}
