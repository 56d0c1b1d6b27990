/*
 * Holds the quoted comment's author id, author name, text and floor, each with a getter and setter
 * and no logic; unset fields stay null.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * The comment that a reply quotes.
 */
public class CommentQuoteBvo implements Serializable {
	private String userId;
	private String name;
	private String message;
	/**
	 * floor is a String, so it must be parsed before comparing floors numerically.
	 */
	private String floor;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}
}
