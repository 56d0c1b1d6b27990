/*
 * Holds a user's profile counters and level image as strings, plus a flag string, and turns that
 * flag into a boolean.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * Profile counters as the server formats them, and the level badge image. userAgree is "1" when
 * the signed-in user has agreed with this user.
 */
public class UserExtInfo implements Serializable {
	/**
	 * Each counter is a String, so any arithmetic needs parsing first.
	 */
	private String posts;
	private String subject;
	private String followed;
	private String follows;
	private String agree;
	private String agreeCnt;
	private String reply;
	private String levelImg;
	private String userAgree;

	public String getPosts() {
		return posts;
	}

	public void setPosts(String posts) {
		this.posts = posts;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getFollowed() {
		return followed;
	}

	public void setFollowed(String followed) {
		this.followed = followed;
	}

	public String getFollows() {
		return follows;
	}

	public void setFollows(String follows) {
		this.follows = follows;
	}

	public String getAgree() {
		return agree;
	}

	public void setAgree(String agree) {
		this.agree = agree;
	}

	public String getAgreeCnt() {
		return agreeCnt;
	}

	public void setAgreeCnt(String agreeCnt) {
		this.agreeCnt = agreeCnt;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getLevelImg() {
		return levelImg;
	}

	public void setLevelImg(String levelImg) {
		this.levelImg = levelImg;
	}

	public String getUserAgree() {
		return userAgree;
	}

	public void setUserAgree(String userAgree) {
		this.userAgree = userAgree;
	}

	/**
	 * Only the exact text "1" gives true; "0", "true" and " 1" give false. A null field returns
	 * false without an exception, because equals is called on the literal.
	 */
	public boolean userAgreed() {
		return "1".equals(userAgree);
	}
}
